/*
 * Instruction screen that shows two HTML strings and always closes with RESULT_OK. finish is
 * overridden, so the back key and CloseMe both set that result; CloseMe takes a View so that a
 * layout onClick attribute can call it.
 */
package com.evnotor.android.pillid;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class SwipeyActivity extends ActionBarActivity {

	public void CloseMe(View view) {
		finish();
	}

	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent());
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pillid_swipe);

		ActionBar ab = getSupportActionBar();
		ab.setIcon(R.drawable.pillid_white_pill_transparent_bg_48);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayUseLogoEnabled(true);

		Resources res = this.getResources();
		TextView t = (TextView) findViewById(R.id.swipe_text);
		// The string is looked up by name at run time through getIdentifier, then rendered as
		// HTML.
		String swipe =  getString(res.getIdentifier("swipe", "string",
				getPackageName()));
		t.setText(Html.fromHtml(swipe));

		// The arrows text is drawn in a font loaded from the app's assets.
		Typeface font = Typeface
				.createFromAsset(getAssets(), "wmarrows1.TTF");
		TextView t2 = (TextView) findViewById(R.id.arrows_text);
		t2.setTypeface(font);
		String arrows = getString(res.getIdentifier("arrows", "string",
				getPackageName()));
		t2.setText(Html.fromHtml(arrows));

	}
}
