/*
 * Runs once after a layout pass over the fragment's text view. It lets the fragment set the
 * visibility of the inactive ingredients button from that view's layout. It then removes itself
 * from the observer given to the constructor, so later layouts do not call it again.
 */
package com.evnotor.android.pillid;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.TextView;

/**
 * The inactive ingredients twin of FragmentLayoutListener: updates inactiveIngredientsButton after
 * a layout pass, then unregisters itself so this runs only once.
 */
class InactiveTextListener implements OnGlobalLayoutListener {

	final ScanPillidFragment fragment;
	private final ViewTreeObserver observer;
	private final TextView textView;

	InactiveTextListener(ScanPillidFragment fragment,TextView textView,ViewTreeObserver observer) {
		this.fragment = fragment;
		this.textView = textView;
		this.observer = observer;
	}

	@Override
	public void onGlobalLayout() {
		fragment.updateButtonVisibility(textView,fragment.inactiveIngredientsButton);
        // A ViewTreeObserver that is no longer alive throws on removal, so removal is attempted
        // only while it is still alive.
        if(observer.isAlive()) {
        	// removeOnGlobalLayoutListener exists only from API 16; older releases offer just the
        	// older-named method.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		observer.removeOnGlobalLayoutListener(this);
        	} else {
        		observer.removeGlobalOnLayoutListener(this);
        	}
          }
	}
}
