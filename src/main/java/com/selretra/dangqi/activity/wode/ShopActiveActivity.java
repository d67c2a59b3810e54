/*
 * Shows a shop's promotions as a swipeable pager, one page per ShopSpreadDTO from the intent extra
 * "spreadList". MyAdapter inflates each page on demand in instantiateItem and fills in the
 * content, date range, time range and first image. Each page is registered with MyJazzyViewPager
 * by position. The page count comes from spreads; the views list is only handed to the adapter.
 */
package com.selretra.dangqi.activity.wode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.dto.ShopSpreadDTO;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.view.MyJazzyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: ShopActiveActivity.java</p>
 * <p>Description: 餐厅活动Viewpage页</p>
 *
 */
public class ShopActiveActivity extends CommonActivity {

	private MyJazzyViewPager mViewPager;
	private MyAdapter adapter;
	private List<View> views = new ArrayList<View>();
	/**
	 * Replaced in onCreate by the list from the intent.
	 */
	private ArrayList<ShopSpreadDTO> spreads = new ArrayList<ShopSpreadDTO>();
	private LayoutInflater inflater;
	/******************************** 图片加载 **********************************************/
	private ImageLoader imageLoader;
	public DisplayImageOptions ZFoptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_active);
		spreads = (ArrayList<ShopSpreadDTO>) getIntent().getSerializableExtra("spreadList");

		imageLoader = ImageLoader.getInstance();
		ZFoptions = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
		// MyAdapter uses this inflater, so it must be set before the pager asks for pages.
		inflater = LayoutInflater.from(this);

		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		mViewPager = (MyJazzyViewPager) findViewById(R.id.shop_viewPager);
		// The adapter is built here and set on the pager again in initView.
		adapter = new MyAdapter(views);
		mViewPager.setAdapter(adapter);
	}

	@Override
	protected void initView() {
		mViewPager.setAdapter(adapter);
	}

	public class MyAdapter extends PagerAdapter {

		public MyAdapter(List<View> list) {
			// Reassigns the outer views field to the list passed in, which here is that same list.
			views = list;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View v = inflater.inflate(R.layout.item_shop_active, null);
			ImageView icon = (ImageView) v.findViewById(R.id.i_sa_image);
			TextView content = (TextView) v.findViewById(R.id.i_sa_content);
			TextView beginDate = (TextView) v.findViewById(R.id.i_sa_begin_date);
			TextView endDate = (TextView) v.findViewById(R.id.i_sa_end_date);
			TextView beginTime = (TextView) v.findViewById(R.id.i_sa_begin_time);
			TextView endTime = (TextView) v.findViewById(R.id.i_sa_end_time);
			ShopSpreadDTO dto = spreads.get(position);
			content.setText(dto.getContent());
			// The dates are null-checked; the begin and end times go straight to
			// DateUtil.getHourByMinuter.
			if (dto.getBeginDate() != null) {
				beginDate.setText(DateUtil.sdfd.format(dto.getBeginDate()));
			}
			if (dto.getEndDate() != null) {
				endDate.setText(DateUtil.sdfd.format(dto.getEndDate()));
			}
			beginTime.setText(DateUtil.getHourByMinuter(dto.getBeginTime()));
			endTime.setText(DateUtil.getHourByMinuter(dto.getEndTime()));

			icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only the first image of the promotion is shown; with no images, the view keeps its
			// layout content.
			if (!BaseUtil.isEmptyList(dto.getImages())) {
				// 加载图片
				imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getImages().get(0), icon, ZFoptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
			}
			container.removeView(v);
			container.addView(v);
			// Records the page view against its position in the pager.
			mViewPager.setObjectForPosition(v, position);
			return v;
		}

		@Override
		public int getCount() {
			// The count comes from spreads, not from the views list.
			return spreads.size();
		}
	}

	/**
	 * 关闭
	 * @param v
	 */
	public void onClickClose(View v) {
		// Closes the screen; the view parameter matches the form of a view click handler.
		finish();
	}
}
