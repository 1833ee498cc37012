package com.evnotor.android.pillid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Receives MakeDBService's result on Splash. A built database stores the required version, so
 * the next launch does not build again; either way the overlay goes and the buttons work again.
 */
class DbStatusReceiver extends BroadcastReceiver {
	final Splash splash;

	DbStatusReceiver(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("result", Activity.RESULT_CANCELED) == Activity.RESULT_OK) {
			splash.prefs.edit().putInt("dbv", Splash.requiredDbVersion).apply();
		}
		splash.progressOverlay.setVisibility(View.GONE);
		splash.scanButton.setClickable(true);
		splash.enterNdcButton.setClickable(true);
	}
}
