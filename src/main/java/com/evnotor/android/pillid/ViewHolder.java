/*
 * Per-row cache of the four CheckedTextViews that an NdcCursorAdapter row binds. They are found
 * once by id when the row is inflated, and the holder is stored as the view's tag. adapter and
 * owner both refer to the adapter that created it.
 */
package com.evnotor.android.pillid;

import android.view.View;
import android.widget.CheckedTextView;

class ViewHolder {
	final NdcCursorAdapter adapter;
	CheckedTextView productCodeView;
	CheckedTextView brandView;
	CheckedTextView labelerView;
	CheckedTextView imprintView;
	final NdcCursorAdapter owner;
	
	ViewHolder(NdcCursorAdapter owner,View v) {
        this.owner = owner;
		this.adapter = owner;
        productCodeView = (CheckedTextView) v.findViewById(R.id.productCode);
        brandView = (CheckedTextView) v.findViewById(R.id.brand);
        labelerView = (CheckedTextView) v.findViewById(R.id.labeler);
        imprintView = (CheckedTextView) v.findViewById(R.id.imprint);
	}
}
