/*
 * Shows a swipeable full-screen gallery of images whose relative paths arrive in the launching
 * intent, with a row of dot indicators. onCreate reads the path list, an optional start position
 * string and an isLocal flag that chooses the base URL put in front of every path. It then
 * inflates one page view per path; tapping a page closes the activity. initPosition builds one dot
 * per image. The adapter loads each image through the shared ImageLoader when its page is
 * instantiated, and the page listener moves the highlight to the selected dot.
 */
package com.selretra.dangqi.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selretra.dangqi.R;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerActivity extends Activity {
	/**
	 * 图片数据列表
	 */
	private List<String> urls = new ArrayList<String>();
	/**
	 * Holds one inflated page for each entry of urls, in the same order; the adapter indexes both
	 * lists by page position.
	 */
	private List<View> views = new ArrayList<View>();
	private MyAdapter adapter;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private View item;
	private String currentPosition;
	public ImageLoader imageLoader;
	public DisplayImageOptions ZFoptions;
	/**
	 * Reassigned on every instantiateItem call to the image view of the page being created.
	 */
	private ImageView itemImage;
	private LinearLayout indexLayout;
	/**
	 * Holds one dot per image. onPageSelected resets all dots to the plain drawable and then
	 * highlights the dot for the selected page.
	 */
	private ImageView[] indexImages;
	private boolean isLocal;
	/**
	 * Base prefix chosen once in onCreate from isLocal. Each image URL is this value joined to one
	 * path from urls.
	 */
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grallery);
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		ZFoptions = ImageLoaderConfig.initDisplayOptions(true,
				R.drawable.default_goods_icon);// 商品载值图

		Intent intent = getIntent();
		urls = intent.getStringArrayListExtra("images");
		currentPosition = intent.getStringExtra("position");
		isLocal = intent.getBooleanExtra("isLocal", false);
		if (isLocal) {
			url = HttpUtil.HEAD_URL_LOCAL;
		} else {
			url = HttpUtil.HEAD_URL;
		}
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indexLayout = (LinearLayout) findViewById(R.id.view_index);

		// With no paths the method returns before any adapter is set, which leaves an empty pager
		// with no dots.
		if (BaseUtil.isEmptyList(urls)) {
			return;
		}
		indexImages = new ImageView[urls.size()];

		for (int i = 0; i < urls.size(); i++) {
			item = inflater.inflate(R.layout.item_image_grallery, null);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageViewPagerActivity.this.finish();
				}
			});
			views.add(item);
		}

		// initPosition fills indexImages and indexLayout, so it has to run after both are set up
		// above.
		initPosition(urls);

		adapter = new MyAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyListener());
		// 设置默认显示图片位置
		if (!BaseUtil.isEmpty(currentPosition)) {
			// The position extra arrives as a string and is parsed with Integer.valueOf; for
			// example, "2" opens on the third image.
			viewPager.setCurrentItem(Integer.valueOf(currentPosition));
		}

	}

	public void initPosition(List<String> imgList) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
		lp.setMargins(7, 10, 7, 10);
		for (int i = 0; i < imgList.size(); i++) {
			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(lp);
			indexImages[i] = mImageView;
			indexImages[i].setBackgroundResource(R.drawable.page);
			indexLayout.addView(indexImages[i]);
		}
		// The first dot starts highlighted to match the pager's initial page.
		indexImages[0].setBackgroundResource(R.drawable.page_now);
	}

	private class MyAdapter extends PagerAdapter {
		private List<View> mList;

		public MyAdapter(List<View> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, because instantiateItem returns the view it
			// added.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = mList.get(position);
			itemImage = (ImageView) item.findViewById(R.id.i_grallery_image);
			// Removing the view before adding it means addView never finds the same view still
			// attached to this container.
			container.removeView(mList.get(position));
			container.addView(mList.get(position));
			// The image is fetched every time a page is instantiated, so a page that comes back
			// into range is requested again, with the default goods placeholder options.
			imageLoader.displayImage(url + urls.get(position), itemImage,
					ZFoptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
			return mList.get(position);
		}

	}

	private class MyListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg) {

		}

		public void onPageScrolled(int arg, float arg1, int arg2) {

		}

		public void onPageSelected(int arg) {
			for (int i = 0; i < indexImages.length; i++) {
				indexImages[i].setBackgroundResource(R.drawable.page);
			}
			indexImages[arg].setBackgroundResource(R.drawable.page_now);
		}

	}

}
