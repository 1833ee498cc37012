package com.evnotor.android.pillid;

/**
 * Callback that delivers an image list along with the flag that hides the share and retry items.
 */
public interface ImageResultListener {
	public void onImagesLoaded(String[] imagesList, boolean hideShare);
}
