/*
 * Shows a list of image paths one per page in a ViewPager, starting at the page given by the
 * "position" extra. With "isFabu" set, the paths are local files and a delete button removes the
 * current image from both urls and ZanchengFabuActivity.currentList; otherwise paths are prefixed
 * with HttpUtil.HEAD_URL and delete is hidden. One page view is inflated per URL into views, a
 * list MyAdapter holds by reference, so removing from it changes what the adapter reports.
 * MyListener keeps currentPosition and the "n/total" label in step with the selected page, and the
 * delete handler reads that position.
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
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.ZanchengFabuActivity;
import com.selretra.dangqi.dto.XiangceDetail;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopXiangceViewPagerActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;
	private LinearLayout backBtn;
	private LayoutInflater inflater;
	private View item;
	private ImageView itemImage;
	private List<String> urls = new ArrayList<String>();
	private TextView indexTxt;
	private MyAdapter adapter;
	private List<View> views = new ArrayList<View>();
	public ImageLoader imageLoader;
	public DisplayImageOptions ZFoptions;
	/**
	 * Kept as a string: set from the "position" extra and by onPageSelected, then parsed with
	 * Integer.valueOf when deleting, so it must hold a page index.
	 */
	private static String currentPosition;
	private boolean isFabu;
	private TextView delBtn;

	private String basePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_xiangce_grallery);
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		ZFoptions = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
		Intent intent = getIntent();
		isFabu = intent.getBooleanExtra("isFabu", false);
		urls = intent.getStringArrayListExtra("images");
		currentPosition = intent.getStringExtra("position");
		viewPager = (ViewPager) findViewById(R.id.shop_xc_view_pager);
		indexTxt = (TextView) findViewById(R.id.shop_xc_index);
		backBtn = (LinearLayout) findViewById(R.id.shop_xc_back);
		delBtn = (TextView)findViewById(R.id.shop_xc_del);
		if(isFabu){
			// Local paths become file URIs, so the same loader call serves both modes.
			basePath = "file://";
			delBtn.setVisibility(View.VISIBLE);
		}else{
			basePath = HttpUtil.HEAD_URL;
			delBtn.setVisibility(View.GONE);
		}
		if (!BaseUtil.isEmptyList(urls)) {
			// Views are only inflated here; each page's image is loaded later, in instantiateItem.
			for (int i = 0; i < urls.size(); i++) {	
				item = inflater.inflate(R.layout.item_image_grallery, null);
				views.add(item);
			}
			adapter = new MyAdapter(views);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new MyListener());
			if (!BaseUtil.isEmpty(currentPosition)) {
				// For example, a "position" of "2" opens the third image.
				viewPager.setCurrentItem(Integer.valueOf(currentPosition));
			}
			// Reads the pager's current item, so a missing "position" extra shows the first page.
			indexTxt.setText(String.valueOf(viewPager.getCurrentItem()+1)+"/"+urls.size());
		}

		backBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.shop_xc_back:
			finish();
			break;
		case R.id.shop_xc_del:
			if(!BaseUtil.isEmptyList(urls)){
				int index = Integer.valueOf(currentPosition);			
				boolean isFinish = false;
				// Decided before anything is removed: deleting the only image closes the screen
				// instead of rebuilding the pager.
				if(urls.size() <= 1){
					isFinish = true;
				}
				String path = urls.get(index);
				// Removes the first entry whose path matches, then stops, so a duplicate path
				// loses only one entry.
				for(Iterator<XiangceDetail> iter= ZanchengFabuActivity.currentList.iterator(); iter.hasNext();){
				    XiangceDetail item = iter.next();
				    if(path.equals(item.getPath())){
				        iter.remove();
				        break;
				    }
				}	
				for(Iterator<String> iter= urls.iterator(); iter.hasNext();){
				    String item = iter.next();
				    if(path.equals(item)){
				        iter.remove();
				        break;
				    }
				}					
				if(isFinish){			
					finish();					
				}else{
					// The adapter holds this same list, so after notifyDataSetChanged getCount
					// reports the shorter size.
					views.remove(index);
					adapter.notifyDataSetChanged();
					if(!BaseUtil.isEmptyList(urls)){
						// Picks the page to show after the delete. Deleting index 0 of 3 leaves 2
						// images and selects page 1. Deleting index 2 of 4 selects page 1
						// (index-1).
						if(index == 0){
							viewPager.setCurrentItem(1);
						}else if(urls.size() == 1){
							viewPager.setCurrentItem(0);
						}else{
							viewPager.setCurrentItem(index-1);
						}
					}
				} 
			}
			break;
		}
	}

	private class MyAdapter extends PagerAdapter {

		private List<View> views;

		public MyAdapter(List<View> views) {
			super();
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// Removes the page's own view, since the shared views list, which this adapter holds
			// by reference, is shrunk by the delete handler.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Page views are reused objects from views, and itemImage is reassigned on every call
			// to the image of the page being built.
			View item = views.get(position);
			itemImage = (ImageView) item.findViewById(R.id.i_grallery_image);
			// Taking the view out of the container first keeps addView from getting a view this
			// container already holds.
			container.removeView(views.get(position));
			container.addView(views.get(position));
			// The full URI is basePath plus the stored path; the listener adds nothing beyond the
			// default behaviour.
			imageLoader.displayImage(basePath+urls.get(position), itemImage, ZFoptions, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
											  Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
			});
			return views.get(position);
		}
	}

	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Pages count from zero but the label from one: page 0 of 4 shows "1/4".
			indexTxt.setText(String.valueOf(arg0+1)+"/"+urls.size());
			currentPosition = ""+arg0;
		}

	}

}
