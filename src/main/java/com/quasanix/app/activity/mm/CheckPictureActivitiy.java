/*
 * Reads the picture list and the start index from the launching intent, then hands the list to the
 * inner PictureAdapter, which builds one zoomable PhotoView per page and loads its image through
 * the shared ImageLoader. A page-change listener and the initial showIndex call keep the "n/total"
 * label in step with the shown page. The activity is the click listener of every page view, so
 * onClick closes the screen for those and passes any other click to the base class.
 */
package com.quasanix.app.activity.mm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.view.photo.PhotoView;

import java.util.ArrayList;

import maybug.architecture.annotation.FindViewById;

/**
 * Full-screen photo viewer: pages through the URLs of "key_get_picture_list" (web or file://),
 * starting at "key_selected_picture"; each photo can be zoomed, and a tap closes the viewer.
 */
public class CheckPictureActivitiy extends QuasanixBaseActivity {

	@FindViewById(id = R.id.vp_check_picture)
	private ViewPager viewPager;
	@FindViewById(id = R.id.tv_check_picture_index)
	private TextView tvIndex;

	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullScreen and hideTopView run around addCenterView, and the viewPager and tvIndex
		// fields are first used after it, so the layout must be added before any of them is
		// touched.
		fullScreen();
		addCenterView(R.layout.check_picture, CheckPictureActivitiy.class);
		hideTopView();
		urls = getIntent().getStringArrayListExtra("key_get_picture_list");
		// A missing extra becomes an empty list, so getCount and showIndex never see null.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		viewPager.setAdapter(new PictureAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int selected = getIntent().getIntExtra("key_selected_picture", 0);
		// Clamps the start index into the list. With 5 URLs and 9 asked, min(9, 4) gives 4; with
		// an empty list, min gives -1 and max lifts it to 0.
		selected = Math.max(0, Math.min(selected, urls.size() - 1));
		// false jumps to the page without the scroll animation.
		viewPager.setCurrentItem(selected, false);
		// setCurrentItem does not report the first page through onPageSelected, so the label is
		// set here once.
		showIndex(selected);
	}

	/** "n/total", hidden for a single photo. */
	private void showIndex(int position) {
		// A single photo, or none, hides the label, so the "1/0" text of an empty list is never
		// shown.
		tvIndex.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
		tvIndex.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		if (v instanceof PhotoView) {
			finish();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public String getPageName() {
		return "查看图片";
	}

	class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh view; nothing is cached, and destroyItem drops the view when
			// its page leaves the pager.
			PhotoView photoView = new PhotoView(CheckPictureActivitiy.this);
			photoView.setOnClickListener(CheckPictureActivitiy.this);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls.get(position), photoView, GlobalField.options);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is the match.
			return view == object;
		}
	}
}
