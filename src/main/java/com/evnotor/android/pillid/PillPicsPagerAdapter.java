/*
 * ViewPager adapter with one page per image URL, or a single placeholder page when no URLs were
 * given. Each page inflates item_pager_image and hands its ImageView to the owning fragment's
 * imageLoader, with a PillImageLoadingListener driving the page's spinner. No pager state is saved
 * or restored.
 */
package com.evnotor.android.pillid;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

class PillPicsPagerAdapter extends PagerAdapter {
	
	private LayoutInflater inflater;
	private String[] imageUrls;
	final PillPicsPagerFragment fragment;
	
	PillPicsPagerAdapter(PillPicsPagerFragment fragment, String[] imageUrls) {
		this.fragment = fragment;
		// A null array leaves imageUrls null, which getCount and instantiateItem treat as the
		// one-page placeholder case.
		if (imageUrls != null) {
			this.imageUrls = imageUrls;
		}
		inflater = (LayoutInflater) fragment.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// For example, three URLs give three pages, and null gives one.
		return (imageUrls==null)?1:imageUrls.length;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged recreates all
		// pages.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
		assert imageLayout != null;
		ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		ImageViewAware imageViewAware = new ImageViewAware(imageView, false);
		
		if (imageUrls==null) {
			// No listener is attached in this case, so the spinner is hidden here, and
			// displayImage gets a null URI.
			spinner.setVisibility(View.GONE);
			fragment.imageLoader.displayImage(null, imageViewAware);
		} else {
			try {
				fragment.imageLoader.displayImage(imageUrls[position], imageViewAware, new PillImageLoadingListener(this,spinner));
			} catch (Exception nde) {				
			}
		}
		((ViewPager) view).addView(imageLayout, 0);
		// The inflated layout serves as the page key: isViewFromObject compares against it and
		// destroyItem removes it.
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
