/*
 * Reads the raw instructions resource as text on a background thread. Then, on the UI thread, it
 * shows the text as HTML in the EnterNDCActivity's web view, hides the progress bar and clears the
 * activity's loadTask reference. doInBackground and onPostExecute only delegate to readRawResource
 * and showHtml.
 */
package com.evnotor.android.pillid;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class InstructionsLoadTask extends AsyncTask<Void, Integer, String> {
	final EnterNDCActivity activity;

	InstructionsLoadTask(EnterNDCActivity activity) {
		this.activity = activity;
	}
	
    protected String readRawResource(Void... params) {
		InputStream inputStream = activity.getResources().openRawResource(R.raw.instructions);
		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			// Each line gets its '\n' back, since readLine strips it. The 5 ms sleep per line
			// makes the read time grow with the line count; for example, 200 lines add about one
			// second.
			while ((line = r.readLine()) != null) {
			    total.append(line).append('\n');
			    SystemClock.sleep(5);
			}
			r.close();
		} catch (IOException e) {
	    }
	    // After an IOException, the text read up to that point is returned.
	    return total.toString();    	
    }
	
	protected void showHtml(String html) {
		super.onPostExecute(html);
        // A cancelled task leaves the views as they are and keeps loadTask set.
        if (!isCancelled()) {
        	activity.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        	activity.progressBar.setVisibility(View.GONE);
    		activity.webView.setVisibility(View.VISIBLE);
			activity.loadTask = null;
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return readRawResource(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showHtml(result);
	}	
}
