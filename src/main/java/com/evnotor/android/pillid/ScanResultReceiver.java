package com.evnotor.android.pillid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Handles image download broadcasts for Scan2IDActivity.
 */
class ScanResultReceiver extends BroadcastReceiver {
	
    final Scan2IDActivity activity;

    ScanResultReceiver(Scan2IDActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// This is set, and showResults runs, for every broadcast, including ones for another pill.
		activity.picsCollectionDone = true;
		// Correspond this image set with the pill that it's from
		long imageSetId = extras.getLong("id");
		// A broadcast applies only when its id equals the current pill's id.
		if ((activity.pill!=null)&&(imageSetId==activity.pill.getId())) {
			int result = extras.getInt("resultcode");
			// A resultcode of 1 means the image list arrived.
			if (result==1) {
				activity.pill.setImageUrls(extras.getStringArrayList("image_list"));
				activity.saveImageUrls();
			} else {
				Toast.makeText(activity, "Image download failed.",
						Toast.LENGTH_LONG).show();
			}
		}
		activity.showResults();
	}
}
