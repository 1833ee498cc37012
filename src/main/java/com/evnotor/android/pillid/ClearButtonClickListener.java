/*
 * Click listener that empties the EnterNDCActivity's NDC text field, reaching the field directly
 * through the activity passed to its constructor.
 */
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
		// Clears the field text.
		activity.ndcEditText.setText("");
	}
}
