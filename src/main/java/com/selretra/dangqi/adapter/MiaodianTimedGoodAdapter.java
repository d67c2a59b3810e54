/*
 * Lists timed-sale goods and keeps their countdowns ticking. getView fills each recycled row with
 * name, prices, the stored remaining-time text and either an order button or a state tip chosen by
 * the sale-state code. updateTimedGoodsRows takes the ListView showing this adapter and, from the
 * wall clock and each good's start and end minute of the day, recomputes the countdown of visible
 * running or waiting goods, writing it straight into their cached ViewHolder. The four state codes
 * are public and also read by MiaodianIndexAdapter.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.paramater.PageIndexGood;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianTimedGoodAdapter extends BaseAdapter {
	
	/**
	 * Sale-state codes compared with PageIndexGood.getActiveState(): running, waiting to start,
	 * sold out and ended.
	 */
	public static final String ACTIVE_TIMED_STATE_RUN = "1";
	public static final String ACTIVE_TIMED_STATE_WAIT = "2";
	public static final String ACTIVE_TIMED_STATE_OUT="3";
	public static final String ACTIVE_TIMED_STATE_END="9";

	private List<PageIndexGood> list;
	private LayoutInflater inflater; 
	private ImageLoader imageLoader; // 图片加载器
	private DisplayImageOptions options; // 图片显示配置
	
	public MiaodianTimedGoodAdapter(Context context, List<PageIndexGood> list) {
		this.list=list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true);
	}
	
	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_miaodian_timed_good, null);
			holder = new ViewHolder();
			holder.goodIcon = (ImageView) convertView
					.findViewById(R.id.md_goods_icon);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.md_goods_name);
			holder.goodPrice = (TextView) convertView
					.findViewById(R.id.md_goods_price);
			holder.goodBeforePrice = (TextView) convertView
					.findViewById(R.id.md_goods_bfprice);
			holder.goodTime = (TextView) convertView
					.findViewById(R.id.md_goods_time);
			holder.goodOrderBtn = (ImageView) convertView.findViewById(R.id.md_goods_qiang);
			holder.goodOrderTip = (TextView) convertView.findViewById(R.id.md_goods_qiang_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PageIndexGood dto=list.get(position);
		// 商品名
		if (!BaseUtil.isEmpty(dto.getGoodName())) {
			holder.goodName.setText(dto.getGoodName());
		} else {
			holder.goodName.setText("");
		}
		// 商品价格
		if (dto.getNowPrice() != null) {
			holder.goodPrice.setText("¥" + dto.getNowPrice());
		} else {
			holder.goodPrice.setText("");
		}
		// 商品原价
		if (dto.getBeforePrice() != null) {
			holder.goodBeforePrice.setText("¥" + dto.getBeforePrice());
		} else {
			holder.goodBeforePrice.setText("");
		}
		// 商品时间
		if (!BaseUtil.isEmpty(dto.getRemainTime())) {
			holder.goodTime.setText(dto.getRemainTime());
		} else {
			holder.goodTime.setText("");
		}
		// Only a running sale shows the order button; waiting, sold-out and ended goods hide it
		// and show a tip instead.
		if (dto.getActiveState().equals(ACTIVE_TIMED_STATE_RUN)) {
			holder.goodOrderBtn.setVisibility(View.VISIBLE);
			holder.goodOrderTip.setVisibility(View.GONE);
		}else if (dto.getActiveState().equals(ACTIVE_TIMED_STATE_WAIT)) {
			holder.goodOrderBtn.setVisibility(View.GONE);
			holder.goodOrderTip.setVisibility(View.VISIBLE);
			holder.goodOrderTip.setText("即将开售");
		}else if (dto.getActiveState().equals(ACTIVE_TIMED_STATE_OUT)) {
			holder.goodOrderBtn.setVisibility(View.GONE);
			holder.goodOrderTip.setVisibility(View.VISIBLE);
			holder.goodOrderTip.setText("已抢光");
		}else if (dto.getActiveState().equals(ACTIVE_TIMED_STATE_END)) {
			holder.goodOrderBtn.setVisibility(View.GONE);
			holder.goodOrderTip.setVisibility(View.VISIBLE);
			holder.goodOrderTip.setText("活动已结束");
		}
		try {
			if (!BaseUtil.isEmpty(dto.getGoodUrl())) {
				imageLoader.displayImage(HttpUtil.HEAD_URL
						+ dto.getGoodUrl(), holder.goodIcon,
						options);
			}else {
				holder.goodIcon.setImageResource(R.drawable.diannei_goods);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Cached child views of a row, kept as the row's tag; updateTimedGoodsRows reads the tag back
	 * to reach the time text.
	 */
	class ViewHolder {
		ImageView goodIcon;
		TextView goodName;
		TextView goodPrice;
		TextView goodBeforePrice;
		TextView goodTime;
		ImageView goodOrderBtn;
		TextView goodOrderTip;
	}
	
	public void updateTimedGoodsRows(ListView mlistView){
		try {
			
			if(mlistView!=null){
				String activeState="";
				String remainTime="";
				Integer remainMinute=0;
				PageIndexGood dto=null;
				int hour=0;
				int minute=0;
				// The current local time as minutes since midnight, plus its second, is the
				// reference for every visible row in this pass.
				Time t = new Time();
				t.setToNow();
				int second=t.second;
				Integer nowMaminute=t.hour*60+t.minute;
				Integer startMinute=0;
				Integer endMinute=0;
				
				// Only rows on screen are updated, since rows off screen have no child view to
				// write to.
				int firstPosition=mlistView.getFirstVisiblePosition();
				int lastPosition=mlistView.getLastVisiblePosition();
				for (int i = firstPosition; i <= lastPosition; i++) {
					dto=(PageIndexGood) mlistView.getItemAtPosition(i);
					if (dto!=null) {
						// Sold-out and ended goods have a fixed tip and no countdown, so they are
						// skipped.
						if(!dto.getActiveState().equals(ACTIVE_TIMED_STATE_RUN)&&!dto.getActiveState().equals(ACTIVE_TIMED_STATE_WAIT)){
							continue;
						}
						
						startMinute=dto.getStartMinute();
						endMinute=dto.getEndMinute();
						
						// The state is rederived from the clock: past the end minute it counts as
						// ended and nothing is written, before the start minute as waiting,
						// otherwise as running. The state stored on the item is not changed.
						if(nowMaminute>endMinute){
							activeState=ACTIVE_TIMED_STATE_END;
						}else if(nowMaminute<startMinute){
							activeState=ACTIVE_TIMED_STATE_WAIT;
							remainMinute=startMinute-nowMaminute;
						}else{
							activeState=ACTIVE_TIMED_STATE_RUN;
							remainMinute=endMinute-nowMaminute;
						}
						if (activeState.equals(
								MiaodianTimedGoodAdapter.ACTIVE_TIMED_STATE_RUN)) {
							int remainSecond=(remainMinute+1)*60-second;
							hour=remainSecond/3600;
							minute=remainSecond%3600/60;
							// The sale runs to the end of endMinute, e.g. 10 minutes left at
							// second 20 shows 10 minutes 40 seconds, at second 0 11 minutes.
							remainTime="剩余"+hour+"时"+minute+"分"+(remainSecond%60)+"秒";
							// Child views are indexed from the first visible row, so position i
							// maps to child i - firstPosition.
							View itemView = mlistView.getChildAt(i - firstPosition);
							if (itemView!=null) {
							    ViewHolder mHolder = (ViewHolder) itemView.getTag();
							    mHolder.goodTime.setText(remainTime);
							}
						} else if (activeState.equals(
								MiaodianTimedGoodAdapter.ACTIVE_TIMED_STATE_WAIT)) {
							// Counts down to the start of startMinute, clamped at zero: start 600
							// and now 540 at second 30 give 60 * 60 - 30 = 3570 seconds, shown as
							// 0 hours 59 minutes 30 seconds.
							int remainSecond=Math.max(0, remainMinute*60-second);
							hour=remainSecond/3600;
							minute=remainSecond%3600/60;
							remainTime="据开抢仅剩"+hour+"时"+minute+"分"+(remainSecond%60)+"秒";
							View itemView = mlistView.getChildAt(i - firstPosition);
							if (itemView!=null) {
							    ViewHolder mHolder = (ViewHolder) itemView.getTag();
							    mHolder.goodTime.setText(remainTime);
							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			// Any exception, such as an item that is not a PageIndexGood, is printed and ends this
			// update pass.
			e.printStackTrace();
		}
	}
	
	/**
	 * Swaps the backing list; getCount and getView read it on their next call.
	 */
	public void adapterUpdata(List<PageIndexGood> list) {
		this.list = null;
		this.list = list;
	}

}
