/*
 * WebView client that hides the AboutDialog's progress bar, reached through the LoadHtmlTask it
 * holds, once the page finishes loading.
 */
package com.evnotor.android.pillid;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProgressHidingWebViewClient extends WebViewClient {
	final LoadHtmlTask task;

	ProgressHidingWebViewClient(final LoadHtmlTask loadTask) {
		this.task = loadTask;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		task.aboutDialog.progressBar.setVisibility(View.GONE);
	}
}
