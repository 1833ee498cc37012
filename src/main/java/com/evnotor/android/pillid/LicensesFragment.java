/*
 * Shows the open-source licenses in a cancellable dialog. onCreateView inflates the layout and
 * keeps its progress bar and web view. onActivityCreated then starts LicensesLoadTask on this
 * fragment, and onDestroy cancels that task if one was started.
 */
package com.evnotor.android.pillid;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class LicensesFragment extends DialogFragment {
	AsyncTask loadTask;
	ProgressBar progressBar;
	WebView licenseView;

	private void loadLicenses() {
		loadTask = new LicensesLoadTask(this).execute();
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		loadLicenses();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.getDialog().setTitle("Open Source Licenses");
		this.getDialog().setCancelable(true);
		this.getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.licenses_layout, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		licenseView = (WebView) view.findViewById(R.id.licensesView);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null)
			loadTask.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getDialog() != null) {
			// Makes the dialog a square whose side is the shorter screen dimension; a 1080 by 1920
			// display gives a 1080 by 1080 dialog.
			int width = Math.min(this.getActivity().getResources()
					.getDisplayMetrics().widthPixels, this.getActivity()
					.getResources().getDisplayMetrics().heightPixels);
			int height = width;

			getDialog().getWindow().setLayout(width, height);
		}
	}
}
