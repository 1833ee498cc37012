/*
 * Click handler for the popup's OK button that asks the ScanPillidFragment to dismiss its popup.
 */
package com.evnotor.android.pillid;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
	final ScanPillidFragment pillidFrag;


	PopupDismissClickListener(final ScanPillidFragment fragment) {
		this.pillidFrag = fragment;

	}
	
	@Override
	public void onClick(final View theView) {
		pillidFrag.dismissPopup();
	}
}
