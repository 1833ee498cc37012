/*
 * Progress and error listener for one pager page's image load. It shows the page's spinner when
 * loading starts and hides it on success or failure. On failure it shows a short toast naming the
 * failure type, using the context of the fragment that owns the pager adapter.
 */
package com.evnotor.android.pillid;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class PillImageLoadingListener extends SimpleImageLoadingListener {
	final PillPicsPagerAdapter pagerAdapter;
	private final ProgressBar progressBar;

	PillImageLoadingListener(PillPicsPagerAdapter pagerAdapter,ProgressBar progressBar) {
		this.pagerAdapter = pagerAdapter;
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
		String message = null;
		// Each listed FailReason type has its own message. Any other type leaves message null, and
		// the toast is still shown.
		switch (failReason.getType()) {
			case IO_ERROR:
				message = "Unable to Display image:\n\nNetwork error detected";
				break;
			case DECODING_ERROR:
				message = "Unable to Display image:\n\nImage can't be decoded";
				break;
			case NETWORK_DENIED:
				message = "Unable to Display image:\n\nDownloads are denied";
				break;
			case OUT_OF_MEMORY:
				message = "Unable to Display image:\n\nOut Of Memory error";
				break;
			case UNKNOWN:
				message = "Unable to Display image:\n\nUnknown error";
				break;
			default:
				break;
		}
		Toast.makeText(pagerAdapter.fragment.context, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}
}
