/*
 * Handles taps in the NDC result list. It unwraps the NdcCursorAdapter from the header-wrapping
 * adapter and moves the cursor to the tapped row. It then marks the row checked, records the
 * position on the activity, detaches the text watcher from the NDC field and launches a scan for
 * the row's trimmed ndc.
 */
package com.evnotor.android.pillid;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

class ResultItemClickListener implements OnItemClickListener {
	
    final EnterNDCActivity activity;

	ResultItemClickListener(EnterNDCActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// The list's adapter is expected to be a HeaderViewListAdapter wrapping an
		// NdcCursorAdapter; any other adapter makes these casts throw.
		NdcCursorAdapter adp = (NdcCursorAdapter) ((HeaderViewListAdapter)((ListView)l).getAdapter()).getWrappedAdapter();
		Cursor cursor = adp.getCursor();
		// the list has a header row, so positions are shifted by one
		if (cursor.moveToPosition(position-1)) {
			// A tap on the header (position 0) moves the cursor to -1, which returns false, so
			// nothing happens. The stored position counts the header: the first data row is 1,
			// which is cursor row 0.
			activity.activatedPosition = position;
		    try {
		        ((CheckableRelativeLayout) v).setChecked(true);
		    } catch (ClassCastException cce) {}				
			activity.ndcEditText.removeTextChangedListener(activity.textWatcher);
			String ndcString = cursor.getString(cursor.getColumnIndexOrThrow("ndc")).trim();
			activity.launchScan(ndcString, true);
		}
	}
}
