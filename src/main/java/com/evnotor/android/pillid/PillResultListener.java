package com.evnotor.android.pillid;

/**
 * Callback for picking either a pill or an NDC with its product name.
 */
public interface PillResultListener {
	public void onPillSelected(Pill pill);
	public void onNdcSelected(String ndc, String productName);
}
