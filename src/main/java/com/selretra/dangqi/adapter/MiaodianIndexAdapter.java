/*
 * Binds each nearby shop in a list of PageIndexShop entries to one recycled row: shop name,
 * picture and distance, a signal-strength icon with a percentage, an optional featured good with
 * its sale state, countdown and prices, and a count of further goods. getView inflates a row once,
 * caches its child views in a ViewHolder kept as the view's tag, then rewrites the fields from the
 * item at that position. The sale-state codes come from MiaodianTimedGoodAdapter, and tapping a
 * good that is on sale hands it to the hosting MiaodianTabIndexActivity.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.MiaodianTabIndexActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianIndexAdapter extends BaseAdapter {
	
	/**
	 * Kept only for the click handler, which casts it to MiaodianTabIndexActivity, so the adapter
	 * must be built with that activity or a tap on an on-sale good throws ClassCastException.
	 */
	private Context context;
	private List<PageIndexShop> list;
	private LayoutInflater inflater; 
	private ImageLoader imageLoader; // 图片加载器
	private DisplayImageOptions options; // 图片显示配置
	
	public MiaodianIndexAdapter(Context context, List<PageIndexShop> list) {
		this.list=list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Rounded-corner display options from ImageLoaderConfig, shared by the shop icon and the
		// good icon.
		options = ImageLoaderConfig.initRoundJiaoDisplayOptions(true);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// children are looked up once; recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_miaodian_index, null);
			holder = new ViewHolder();
			holder.miaodianWifi = (RelativeLayout) convertView
					.findViewById(R.id.miaodian_wifi);
			holder.miaodianGood = (RelativeLayout) convertView
					.findViewById(R.id.miaodian_good);
			holder.miaodianMore = (RelativeLayout) convertView
					.findViewById(R.id.miaodian_more);
			holder.shopIcon = (ImageView) convertView
					.findViewById(R.id.shopIcon);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shopName);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.level = (TextView) convertView
					.findViewById(R.id.level);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.levelIcon);
			holder.goodIcon = (ImageView) convertView
					.findViewById(R.id.goodIcon);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.goodName);
			holder.goodTime = (TextView) convertView
					.findViewById(R.id.goodTime);
			holder.goodPrice = (TextView) convertView
					.findViewById(R.id.goodPrice);
			holder.goodBeforePrice = (TextView) convertView
					.findViewById(R.id.goodBeforePrice);
			holder.moreCnt = (TextView) convertView
					.findViewById(R.id.moreCnt);
			holder.orderBtn=(TextView) convertView.findViewById(R.id.orderBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fields are written even when the data is empty, because a recycled row still shows the
		// previous item's values.
		final PageIndexShop dto = list.get(position);
		// 店名
		if (!BaseUtil.isEmpty(dto.getName())) {
			holder.shopName.setText(dto.getName());
		} else {
			holder.shopName.setText("");
		}
		// 店图片
		if (!StringUtils.isEmpty(dto.getShopUrl())) {
			imageLoader.displayImage(HttpUtil.HEAD_URL
					+ dto.getShopUrl(), holder.shopIcon, options);
		} else {
			// The fallback shop image, by its resource id.
			String drawableUri = "drawable://" + R.drawable.wifi_close;
			imageLoader.displayImage(drawableUri, holder.shopIcon);
		}
		// 距离
		holder.distance.setText(dto.getDistance() + "米");
		// An item with a wifi MAC maps its wifi level through the ladder below, checked from the
		// strongest threshold down so the first match wins: for example -70 fails >= -67 and
		// passes >= -75, giving the middle icon and 67%. A level of zero or above, or no MAC at
		// all, shows the no-signal icon with 0.0%.
		if (!BaseUtil.isEmpty(dto.getWifiMac())) {
			holder.levelIcon.setVisibility(View.VISIBLE);
			holder.level.setVisibility(View.VISIBLE);
			if (dto.getWifiLevel()<0) {
				if (dto.getWifiLevel()>=-62) {					
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi3);
					holder.level.setText("96%");
				}else if (dto.getWifiLevel()>=-67) {					
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi3);
					holder.level.setText("82%");
				}else if (dto.getWifiLevel()>=-75) {					
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi2);
					holder.level.setText("67%");
				}else if (dto.getWifiLevel()>=-80) {					
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi2);
					holder.level.setText("56%");
				}else if (dto.getWifiLevel()>=-85) {					
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi1);
					holder.level.setText("24%");
				}else if (dto.getWifiLevel()>=-90) {					
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi1);
					holder.level.setText("7%");
				}else {					
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi1);
					holder.level.setText("2%");
				}
			}else{
				holder.levelIcon.setImageResource(R.drawable.miaodian_wifi_no);
				holder.level.setText("0.0%");
			}
		} else {
			holder.levelIcon.setVisibility(View.VISIBLE);
			holder.level.setVisibility(View.VISIBLE);
			holder.levelIcon.setImageResource(R.drawable.miaodian_wifi_no);
			holder.level.setText("0.0%");
		}
		// The goods block is shown only when the shop has a good number; otherwise it is hidden
		// and none of its fields are touched.
		if (!BaseUtil.isEmpty(dto.getGoodNo())) {
			holder.miaodianGood.setVisibility(View.VISIBLE);
			// Only a good in the running state shows the order button and gets a click listener;
			// any other state clears the listener and clickability, which a recycled row may still
			// carry.
			if (dto.getActiveState().equals(
					MiaodianTimedGoodAdapter.ACTIVE_TIMED_STATE_RUN)) {
				holder.orderBtn.setVisibility(View.VISIBLE);
				// 抢购
				holder.miaodianGood.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MiaodianTabIndexActivity activity = (MiaodianTabIndexActivity) context;
						activity.orderGood(dto);
					}
				});
			}else {
				holder.orderBtn.setVisibility(View.GONE);
				holder.miaodianGood.setOnClickListener(null);
				holder.miaodianGood.setClickable(false);
			}
			// 商品图片
			if (!StringUtils.isEmpty(dto.getGoodUrl())) {
				imageLoader.displayImage(HttpUtil.HEAD_URL
						+ dto.getGoodUrl(), holder.goodIcon,
						options);
			} else {
				imageLoader.displayImage(null, holder.goodIcon, options);
			}
			// 商品名
			if (!BaseUtil.isEmpty(dto.getGoodName())) {
				holder.goodName.setText(dto.getGoodName());
			} else {
				holder.goodName.setText("");
			}
			// 商品时间
			if (dto.getActiveState().equals(
					MiaodianTimedGoodAdapter.ACTIVE_TIMED_STATE_RUN)) {
				// Remaining minutes split into hours and minutes, e.g. 125 gives 2 hours and 5
				// minutes.
				int hour=dto.getRemainMinute()/60;
				int minute=dto.getRemainMinute()%60;
				holder.goodTime.setText("剩余"+hour+"时"+minute+"分");
			} else if (dto.getActiveState().equals(
					MiaodianTimedGoodAdapter.ACTIVE_TIMED_STATE_WAIT)) {
				int hour=dto.getRemainMinute()/60;
				int minute=dto.getRemainMinute()%60;
				holder.goodTime.setText("据开抢仅剩"+hour+"时"+minute+"分");
			} else if (dto.getActiveState().equals(
					MiaodianTimedGoodAdapter.ACTIVE_TIMED_STATE_OUT)) {
				holder.goodTime.setText("已抢光");
			}else if (dto.getActiveState().equals(
					MiaodianTimedGoodAdapter.ACTIVE_TIMED_STATE_END)) {
				holder.goodTime.setText("活动已结束");
			}
			// 商品价格
			if (dto.getNowPrice() != null) {
				holder.goodPrice.setText("¥" + dto.getNowPrice());
			} else {
				holder.goodPrice.setText("");
			}
			// 商品原价
			if (dto.getBeforePrice() != null) {
				// The original price carries a per-portion suffix here, unlike the current price.
				holder.goodBeforePrice.setText("¥" + dto.getBeforePrice()
				+"/份");
			} else {
				holder.goodBeforePrice.setText("");
			}
		} else {
			holder.miaodianGood.setVisibility(View.GONE);
		}
		// A count below one hides the more-goods row and resets its count text to 0.
		if (dto.getGoodCnt() < 1) {
			holder.moreCnt.setText("0");
			holder.miaodianMore.setVisibility(View.GONE);
		} else {
			holder.moreCnt.setText("" + dto.getGoodCnt());
			holder.miaodianMore.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Swaps the backing list; getCount and getView read the new list from their next call.
	 */
	public void adapterUpdata(List<PageIndexShop> list) {
		this.list = null;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be created before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds a row's child views so findViewById runs only when the row is inflated.
	 */
	static class ViewHolder {
		// 店面
		RelativeLayout miaodianWifi;
		RelativeLayout miaodianGood;
		RelativeLayout miaodianMore;
		ImageView shopIcon;
		TextView shopName;
		TextView distance;
		TextView level;
		ImageView levelIcon;
		// 商品
		ImageView goodIcon;
		TextView goodName;
		TextView goodTime;
		TextView goodPrice;
		TextView goodBeforePrice;
		TextView orderBtn;
		// 更多
		TextView moreCnt;
	}

}
