/*
 * Touch handler that dismisses the fragment's popup when a touch lands outside it and consumes
 * that event; every other touch returns false, so normal handling goes on.
 */
package com.evnotor.android.pillid;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final ScanPillidFragment pillidFrag;

	PopupTouchListener(final ScanPillidFragment fragment) {
		this.pillidFrag = fragment;

	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		boolean returnVal = false;
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {	
			pillidFrag.dismissPopup();
			returnVal = true;
		}
		
		return returnVal;
	}
}
