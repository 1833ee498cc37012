/*
 * On each click, reads the activity's NDC field as typed, even if empty, and passes that text to
 * its searchNdc method.
 */
package com.evnotor.android.pillid;

import android.view.View;
import android.view.View.OnClickListener;

class SearchButtonClickListener implements OnClickListener {
	final EnterNDCActivity activity;

	SearchButtonClickListener(EnterNDCActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String query = activity.ndcEditText.getText().toString();
		activity.searchNdc(query);
	}
}
