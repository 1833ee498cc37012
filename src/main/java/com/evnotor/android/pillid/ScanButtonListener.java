/*
 * Click handler for the splash screen's scan button; it calls Splash.openScanner.
 */
package com.evnotor.android.pillid;

import android.view.View;

class ScanButtonListener implements View.OnClickListener {
	final Splash splash;
	

	ScanButtonListener(final Splash splash) {
		this.splash = splash;

	
	}

	@Override
	public void onClick(final View theView) {
		
			
			
			
			splash.openScanner();
	}
}
