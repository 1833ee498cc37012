/*
 * Click handler for the splash screen's manual-entry button: it opens EnterNDCActivity with the
 * Splash as context, clearing activities above it and marking the switch as not user-driven.
 */
package com.evnotor.android.pillid;

import android.content.Intent;
import android.view.View;

class EnterNdcListener implements View.OnClickListener {
	final Splash splash;
	

	EnterNdcListener(final Splash splash) {
		this.splash = splash;

	
	}

	@Override
	public void onClick(final View theView) {
		
		Intent i = new Intent(splash,
				EnterNDCActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);	
		splash.startActivity(i);
			
	}
}
