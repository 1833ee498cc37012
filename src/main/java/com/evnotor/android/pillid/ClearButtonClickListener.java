package com.evnotor.android.pillid;

import android.view.View;
import android.view.View.OnClickListener;

class ClearButtonClickListener implements OnClickListener {
	final EnterNDCActivity activity;

	ClearButtonClickListener(EnterNDCActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Searches the raw field text, untrimmed and with its dashes kept.
		String query = activity.ndcEditText.getText().toString();
		activity.searchNdc(query);
	}
}
