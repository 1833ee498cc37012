package com.evnotor.android.pillid;

import android.view.View;

/**
 * Popup OK handler. It goes through the fragment so the slide-out animation runs.
 */
class PopupDismissClickListener implements View.OnClickListener {
	final ScanPillidFragment pillidFrag;


	PopupDismissClickListener(final ScanPillidFragment aboutDialog) {
		this.pillidFrag = aboutDialog;

	}
	
	@Override
	public void onClick(final View theView) {
		pillidFrag.dismissPopup();
	}
}
