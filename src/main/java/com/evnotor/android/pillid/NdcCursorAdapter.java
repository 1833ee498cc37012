/*
 * List adapter for NDC search rows. newView inflates the row layout, caches the cursor's column
 * indexes in fields and attaches a ViewHolder. bindView then reads the ndc, brand, strength,
 * labeler and SPLIMPRINT columns through those cached indexes. Because the indexes are set only in
 * newView, bindView depends on newView having run for a cursor with the same columns.
 * convertToString gives the ndc column as an item's text.
 */
package com.evnotor.android.pillid;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NdcCursorAdapter extends SimpleCursorAdapter {
	
    /**
     * Column indexes cached by newView; getColumnIndex gives -1 for a column the cursor lacks.
     */
    int ndcIndex;
    int labelerIndex;
    int brandIndex;
    int strengthIndex;
    int imprintIndex;
    private int layoutResId;
    private LayoutInflater inflater;
	
	public NdcCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	    mContext  = context;
	    inflater = LayoutInflater.from(context);
	    layoutResId = layout;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String ndc = cursor.getString(ndcIndex);
        holder.productCodeView.setText("product code: " + ndc);
        // String.valueOf turns a null value into the text "null". For example, brand Advil with a
        // null strength shows as "Advil null".
        String brand = String.valueOf(cursor.getString(brandIndex));
        String strength  = String.valueOf(cursor.getString(strengthIndex));
        brand = new StringBuilder(brand).append(" ").append(strength).toString();
        String labeler = cursor.getString(labelerIndex);
        String imprint = cursor.getString(imprintIndex);
        holder.productCodeView.setText(ndc);		
        holder.brandView.setText(brand);
        holder.labelerView.setText(labeler);
		// A row with no imprint hides that text with INVISIBLE, not GONE, so the imprint view
		// keeps its layout space.
		if (cursor.getString(imprintIndex)!=null) {
			holder.imprintView.setVisibility(View.VISIBLE);
			holder.imprintView.setText("Imprint: "+imprint);
		} else {
			holder.imprintView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("ndc"));
	}
	
	@Override
	public Object getItem(int pos) {
		return super.getItem(pos);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ndcIndex = cursor.getColumnIndex("ndc");
		labelerIndex = cursor.getColumnIndex("labeler");
		brandIndex = cursor.getColumnIndex("brand");
		strengthIndex = cursor.getColumnIndex("strength");
		imprintIndex = cursor.getColumnIndex("SPLIMPRINT");
        final View view = inflater.inflate(layoutResId, parent, false);
        // The holder keeps the row's four CheckedTextViews, so bindView does not call findViewById
        // again when a row is reused.
        view.setTag(new ViewHolder(this,view));
        return view;
	}
}
