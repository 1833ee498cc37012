/*
 * Runs content-resolver operations asynchronously for a Scan2IDActivity, and does nothing when an
 * insert completes.
 */
package com.evnotor.android.pillid;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;

class InsertHandler extends AsyncQueryHandler {
	private final WeakReference activityRef;

    public InsertHandler(Context context) {
        super(context.getContentResolver());
        // A context that is not a Scan2IDActivity throws ClassCastException here. The weak
        // reference does not keep the activity alive.
        activityRef = new WeakReference<>( (Scan2IDActivity) context);
    }
	
	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
	}	
	
}
