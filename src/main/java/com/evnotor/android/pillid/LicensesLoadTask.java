/*
 * Reads the raw licenses resource as text on a background thread. Then, on the UI thread, it shows
 * the text as HTML in the LicensesFragment's licenseView, hides the progress bar and clears the
 * fragment's loadTask reference. doInBackground and onPostExecute only delegate to readLicenseText
 * and showLicenseText.
 */
package com.evnotor.android.pillid;

import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class LicensesLoadTask extends AsyncTask<Void, Integer, String> {
	final LicensesFragment fragment;

	LicensesLoadTask(LicensesFragment fragment) {
		this.fragment = fragment;
	}
	
    protected String readLicenseText(Void... params) {
		InputStream inputStream = fragment.getActivity().getResources().openRawResource(R.raw.licenses);
		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			while ((line = r.readLine()) != null) {
			    // Each line gets its '\n' back, since readLine strips it.
			    total.append(line).append('\n');
			}
			r.close();
		} catch (IOException e) {
	    }
	    // After an IOException, the text read up to that point is returned.
	    return total.toString();    	
    }
	
	protected void showLicenseText(String licenseText) {
		super.onPostExecute(licenseText);
        // Nothing is updated when the fragment has no activity or the task was cancelled; loadTask
        // is cleared only when the text is shown.
        if ((fragment.getActivity()!=null)&&(!isCancelled())) {
            fragment.progressBar.setVisibility(View.INVISIBLE);
            fragment.licenseView.setVisibility(View.VISIBLE);
            // A null base URL with the text/html type renders the text as HTML decoded as UTF-8.
            fragment.licenseView.loadDataWithBaseURL(null, licenseText, "text/html", "utf-8", null);
			fragment.loadTask = null;
        }
	}

	@Override
	protected String doInBackground(Void... params) {
		return readLicenseText(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showLicenseText(result);
	}	
}
