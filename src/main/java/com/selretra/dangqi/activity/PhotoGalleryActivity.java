/*
 * Pages through images, each built from HEAD_URL plus an id, and shows which page is current as
 * "n/total". A tap on any image closes the screen.
 */
package com.selretra.dangqi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MyPagerAdapter;
import com.selretra.dangqi.http.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over server images (ids under PHOTOIMGS); a tap closes it.
 */
public class PhotoGalleryActivity extends CommonActivity implements View.OnClickListener {

	/** Extra: ArrayList of image ids under HttpUtil.HEAD_URL. */
	public static final String PHOTOIMGS = "photoImgs";

	private ViewPager pager;
	private TextView index;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);
		// A missing extra becomes an empty list, so the pager is empty and the index text blank.
		urls = getIntent().getStringArrayListExtra(PHOTOIMGS);
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		pager = (ViewPager) findViewById(R.id.photo_gallery_pager);
		index = (TextView) findViewById(R.id.photo_gallery_index);
	}

	@Override
	protected void initView() {
		List<View> views = new ArrayList<View>();
		// One ImageView per id, all built and loading up front rather than as pages come into
		// view.
		for (String url : urls) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each image shares the screen's click listener, which closes the screen.
			image.setOnClickListener(this);
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + url, image,
					MyApplication.getInstance().getDisplayImageOptions());
			views.add(image);
		}
		pager.setAdapter(new MyPagerAdapter(views));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The pager starts on the first page and does not call onPageSelected for it, so the index
		// is set here.
		showIndex(0);
	}

	private void showIndex(int position) {
		// Position is zero-based: page 0 of 3 shows "1/3"; an empty list shows nothing.
		index.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
