/*
 * Plays the raw beep sound once at full volume and stores the MediaPlayer in the ScanActivity's
 * mediaPlayer field, where the activity keeps hold of it after run returns.
 */
package com.evnotor.android.pillid;

import android.media.MediaPlayer;

class BeepRunnable implements Runnable {
	
	final ScanActivity activity;

	BeepRunnable(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        activity.mediaPlayer =  MediaPlayer.create(activity, R.raw.beep);
        activity.mediaPlayer.setVolume(1f,1f);
        activity.mediaPlayer.setLooping(false);
        activity.mediaPlayer.start();
		
	}
}
