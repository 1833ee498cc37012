/*
 * One-shot global layout listener. After a layout pass it has the ScanPillidFragment update
 * drugClassButton's visibility for the given TextView. It then unregisters itself from the
 * observer it was given, provided that observer is still alive.
 */
package com.evnotor.android.pillid;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.TextView;

class FragmentLayoutListener implements OnGlobalLayoutListener {
	
	final ScanPillidFragment fragment;
	private final ViewTreeObserver observer;
	private final TextView textView;
	
	FragmentLayoutListener(ScanPillidFragment fragment,TextView textView,ViewTreeObserver observer) {
		this.fragment = fragment;
		this.textView = textView;
		this.observer = observer;
	}

	@Override
	public void onGlobalLayout() {
		fragment.updateButtonVisibility(textView,fragment.drugClassButton);
        // only needed once, after the first layout pass
        if(observer.isAlive()) {
        	// removeOnGlobalLayoutListener exists from Jelly Bean on; older versions only have the
        	// removeGlobalOnLayoutListener name.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		observer.removeOnGlobalLayoutListener(this);
        	} else {
        		observer.removeGlobalOnLayoutListener(this);
        	}
          }
		
	}
}
