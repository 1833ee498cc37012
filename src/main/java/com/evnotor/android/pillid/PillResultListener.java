package com.evnotor.android.pillid;

/**
 * Callback that shows the pill found for a code, or a message for a code that found none.
 */
public interface PillResultListener {
	public void showPill(Pill pill);
	public void showUnrecognized(String message, String code);
}
