package com.evnotor.android.pillid;

/**
 * Callback that delivers an image list along with the forceSwipey flag.
 */
public interface ImageResultListener {
	public void onImagesLoaded(String[] imagesList, boolean forceSwipey);
}
