package com.evnotor.android.pillid;

/**
 * Callback for picking either a pill or an NDC with its product name.
 */
public interface PillResultListener {
	public void showPill(Pill pill);
	public void showUnrecognized(String ndc, String productName);
}
