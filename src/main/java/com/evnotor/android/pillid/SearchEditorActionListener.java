/*
 * Starts an NDC search from the field's editor action. The query is trimmed and its dashes are
 * removed. A purely numeric query is searched at once; any other query is searched only if it
 * contains a run of 11 digits.
 */
package com.evnotor.android.pillid;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SearchEditorActionListener implements OnEditorActionListener {

	final EnterNDCActivity activity;

	SearchEditorActionListener(EnterNDCActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any of the six listed IME actions triggers the search, as does a key event that is a
		// down action or carries the Enter key code. Everything else returns false.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH) 
			 ||(actionId == EditorInfo.IME_ACTION_DONE)
			 ||(actionId == EditorInfo.IME_ACTION_GO)
			 ||(actionId == EditorInfo.IME_ACTION_SEND)
			 ||(actionId == EditorInfo.IME_ACTION_NEXT)
			 ||(actionId == EditorInfo.IME_ACTION_PREVIOUS)
				|| ((event != null)&&((event.getAction() == KeyEvent.ACTION_DOWN)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
			)) {
			String query = v.getText().toString().trim();
			// For example, "12345-678-90" becomes "1234567890".
			query = query.replaceAll("-", "");
			try {
				// Long.valueOf only tests that the text parses as a long. Empty text, letters, or
				// more than 19 digits throw and fall to the pattern check below.
				Long.valueOf(query);
				activity.searchNdc(query);
				return true;
			} catch (NumberFormatException nfe) {
				// not purely numeric: accept codes with an 11 digit product code
				Pattern pattern01 = Pattern.compile("N*?(01)*?([0|1]03)*?\\d{11}");
				Matcher matcher01 = pattern01.matcher(query);
				if (matcher01.find()) {
					activity.searchNdc(query);
				}
			}
		}
		// Also returned after a search on the pattern path.
		return false;
	}
}
