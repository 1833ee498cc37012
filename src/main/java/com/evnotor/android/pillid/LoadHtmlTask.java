/*
 * Background task that reads one raw HTML resource and shows it in the AboutDialog's WebView.
 * doInBackground picks the resource from the static AboutDialog.dialogType and reads it into a
 * string. onPostExecute runs on the UI thread: it fills in the app version, inserts a checkbox and
 * loads the page with a client that hides the dialog's progress bar when loading ends.
 */
package com.evnotor.android.pillid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class LoadHtmlTask extends AsyncTask {
	final AboutDialog aboutDialog;

	LoadHtmlTask(final AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;

	}

	protected String loadLegalText(Void... none) {

		InputStream inputStream = null;
		
		// Any value other than 0, 1 or 2 reads the disclaimer resource.
		switch (AboutDialog.dialogType) {
		case 0:
		
			inputStream = aboutDialog.context.getResources().openRawResource(
					R.raw.about);
			break;
		case 1:
		
			inputStream = aboutDialog.context.getResources().openRawResource(
					R.raw.disable_legal);
			break;
		case 2:

			inputStream = aboutDialog.context.getResources().openRawResource(
					R.raw.no_connection);
			break;
		default:

			inputStream = aboutDialog.context.getResources().openRawResource(
					R.raw.disclaimer);
			break;
		}
	
		BufferedReader in = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder buf = new StringBuilder();
		String str;

		try {
			// readLine strips line ends, so a newline is added back after each line; an
			// IOException stops reading and returns the text read so far.
			while ((str = in.readLine()) != null) {
				buf.append(str + "\n");

			}
			in.close();
		} catch (IOException e) {
		}
		return buf.toString();
	
	}

	protected void showLegalText(String legalString) {
		super.onPostExecute(legalString);

		// If the dialog has no context or the task was cancelled, the view is left untouched.
		if (aboutDialog.context == null || isCancelled()) {
			
		
		} else {
			Context context = aboutDialog.context;

			// Only the about page gets a version; only the first @VN@ is replaced, and it becomes
			// empty if the package is not found.
			if (AboutDialog.dialogType == 0) {
				String version = "";
				PackageInfo pInfo = null;
				try {
					pInfo = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0);
					version = pInfo.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
				legalString = legalString.replaceFirst("@VN@", version);
			}

			String mimeType = "text/html";
			String encoding = "utf-8";
			String htmlText;
			String button = "<input type='checkbox' name='cb1' id='cb1' onchange='checkboxclicked(this.checked)' /><label for='cb1'>Don't show this again!</label>";
			String build = Build.VERSION.RELEASE;
			// On releases whose version string contains 2.3 the <checkbox> tag stays as it is;
			// elsewhere its first occurrence becomes a checkbox that calls the page's
			// checkboxclicked script.
			if (build.contains("2.3")) {
				htmlText = legalString;
			} else {
				htmlText = legalString.replaceFirst("<checkbox>", button);
			}

			WebViewClient progressHider = new ProgressHidingWebViewClient(this);

			aboutDialog.webView.setWebViewClient(progressHider);
			aboutDialog.webView.loadDataWithBaseURL(null, htmlText, mimeType,
					encoding, null);

			// Clears the dialog's reference to this task once the page has been handed to the
			// WebView.
			aboutDialog.loadTask = null;
		}

		}

	@Override
	protected Object doInBackground(Object... nones) {
		return loadLegalText();
	}

	@Override
	protected void onPostExecute(Object result) {
		showLegalText((String) result);
	}

}
