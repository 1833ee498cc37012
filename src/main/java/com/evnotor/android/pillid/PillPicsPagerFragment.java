/*
 * Shows a pill's pictures in a swipeable pager inside Scan2IDActivity and adds clear and share
 * items to the action bar. onAttach registers the fragment as the activity's imageListener, and
 * onDetach removes it. onImagesLoaded builds a PillPicsPagerAdapter over the URLs, hides the
 * progress bar and shows page dots only for two or more pictures. The clear item asks the host to
 * retry with a progress view on the item until images arrive, and hideShare from the last load
 * makes onPrepareOptionsMenu drop both items.
 */
package com.evnotor.android.pillid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

public class PillPicsPagerFragment extends Fragment implements
		ImageResultListener {
	Context context;
	ImageLoader imageLoader;
	PillPicsHostListener listener;
	private ViewPager viewPager;
	private ProgressBar progressBar;
	private PillPicsPagerAdapter pagerAdapter;
	private CirclePageIndicator pageIndicator;
	private ShareActionProvider shareProvider;
	private MenuItem clearMenuItem;
	private int placeholderImage = R.drawable.ic_launcher;
	private boolean hideShare = false;

	/**
	 * Seeds the share provider with an image/jpeg send intent that carries no content; selecting
	 * the share item replaces it with the host's intent.
	 */
	private Intent buildShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		return intent;
	}

	public void setShareIntent(Intent shareIntent) {
		if (shareProvider != null) {
			shareProvider.setShareIntent(shareIntent);
		}
	}

	@Override
	public void onImagesLoaded(String[] pictureUrls, boolean hideShare) {
		this.hideShare = hideShare;

		// Removes the progress view that onOptionsItemSelected placed on the clear item when the
		// retry started.
		if (clearMenuItem != null) {
			if (MenuItemCompat.getActionView(clearMenuItem) != null)
				MenuItemCompat.setActionView(clearMenuItem, (View) null);
		}

		this.pagerAdapter = new PillPicsPagerAdapter(this, pictureUrls);
		// Needs onCreateView to have run, since viewPager, progressBar and getView() are used
		// without checks.
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		// Keeps up to three pages on each side of the current page alive.
		viewPager.setOffscreenPageLimit(3);
		progressBar.setVisibility(View.GONE);
		pageIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
		// One picture or none needs no dots, so the indicator is hidden and the field cleared;
		// three URLs show three dots.
		if (pictureUrls != null && pictureUrls.length >= 2) {
			pageIndicator.setViewPager(viewPager);
			pageIndicator.notifyDataSetChanged();
			pageIndicator.setCurrentItem(0);
			pageIndicator.setVisibility(View.VISIBLE);
		} else {
			pageIndicator.setVisibility(View.GONE);
			pageIndicator = null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = getActivity();
		// Both casts throw ClassCastException unless the host implements PillPicsHostListener and
		// is a Scan2IDActivity.
		listener = (PillPicsHostListener) activity;
		Scan2IDActivity scanActivity = (Scan2IDActivity) activity;
		scanActivity.imageListener = this;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((Scan2IDActivity) context).imageListener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		imageLoader = ApplicationContextProvider.getImageLoader();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.option_menu, menu);
		clearMenuItem = menu.findItem(R.id.menu_item_clear);
		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu
				.findItem(R.id.menu_item_share_actionprovider));
		// shareProvider is assigned only here, so setShareIntent has no effect until the menu has
		// been created.
		shareProvider.setShareIntent(buildShareIntent());
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pill_pictures_pager, container,
				false);
		this.viewPager = (ViewPager) view.findViewById(R.id.pills_view_pager);
		this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two handled items; any other item is passed to the superclass.
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.menu_item_clear:
			MenuItemCompat.setActionView(clearMenuItem,
					R.layout.action_bar_pharma);
			if (listener != null)
				listener.retrySearch();
			break;
		case R.id.menu_item_share_actionprovider:
			if (listener != null)
				this.setShareIntent(listener.createShareIntent());
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// When the last load set hideShare, the share and clear items are removed before the menu
		// is shown.
		if (hideShare) {
			menu.removeItem(R.id.menu_item_share_actionprovider);
			menu.removeItem(R.id.menu_item_clear);
		}
	}

}
