/*
 * Dialog button handler that closes the dialog whichever button was pressed; the AboutDialog
 * passed in is only stored.
 */
package com.evnotor.android.pillid;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnClickListener {
	final AboutDialog aboutDialog;


	AboutDismissListener(final AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;

	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		dialog.dismiss();
	}
}
