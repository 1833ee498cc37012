/*
 * Contract for a host: retrySearch with no result, and createShareIntent, which returns an Intent.
 */
package com.evnotor.android.pillid;

import android.content.Intent;

public interface PillPicsHostListener {
    void retrySearch();
	Intent createShareIntent();
}
