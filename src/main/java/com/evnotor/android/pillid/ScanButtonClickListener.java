package com.evnotor.android.pillid;

import android.view.View;
import android.view.View.OnClickListener;

class ScanButtonClickListener implements OnClickListener {
	final EnterNDCActivity activity;

	ScanButtonClickListener(EnterNDCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only clears the field text; no scan is started.
		activity.ndcEditText.setText("");
	}
}
