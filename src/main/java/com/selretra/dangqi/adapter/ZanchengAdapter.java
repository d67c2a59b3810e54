/*
 * Binds a list of Zancheng records to ListView rows and reuses each inflated row through a
 * ViewHoler stored in its tag. getView picks the row variant from the record's type. Type "1" rows
 * show the poster's name, and a delete button when the poster is the current userNo. Other rows
 * show the shop name and a begin/end date block. Clicks pass the adapter's flag and the record
 * number to the hosting CommonActivity, or start user and shop activities. updateItemData patches
 * one visible counter in place, and adapterUpdata swaps the data and age reference without calling
 * notifyDataSetChanged.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.activity.wode.ZanchengMeActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ZanchengAdapter extends BaseAdapter {

	/**
	 * Set by casting the constructor's Context, so the adapter can only be built from a
	 * CommonActivity; any other Context throws ClassCastException.
	 */
	private CommonActivity act;
	private List<Zancheng> list;
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Passed back unchanged to the activity's delete, like and detail calls, so the activity can
	 * tell which list a record came from.
	 */
	private String flag;
	private Context context;
	/**
	 * Compared with each type "1" record's userNo to decide whether the row gets the delete button
	 * and the round avatar load. It must not be null, or getView throws.
	 */
	private String userNo;
	private ImageLoader imageLoader;

	/**
	 * Goods images use the default_goods_icon placeholder, while options gives round avatars with
	 * default_phone_icon.
	 */
	public DisplayImageOptions ZFoptions;
	public DisplayImageOptions options;
	/**
	 * Reference time for the relative age text. It is fixed at construction and at adapterUpdata,
	 * so ages do not advance while the user scrolls.
	 */
	private Date currentDate;

	public ZanchengAdapter(Context context, String flag, List<Zancheng> list,String userNo) {
		this.flag = flag;
		this.list = list;
		this.act = (CommonActivity) context;
		this.context = context;
		this.userNo = userNo;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.ZFoptions = ImageLoaderConfig.initDisplayOptions(true,R.drawable.default_goods_icon);
		this.options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
		this.currentDate = new Date();
	}

	/**
	 * Searches the whole list without breaking, so when numbers repeat the last match wins; no
	 * must be non-null. Type "1" updates the review count and any other type updates the praise
	 * count. Only the on-screen TextView changes.
	 */
	public void updateItemData(ListView lv, String no, String type, int count) {
		this.listView = lv;
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (no.equals(list.get(i).getNo())) {
				index = i;
			}
		}
		if (index == -1) {
			return;
		}
		Zancheng zc = list.get(index);
		// Writes the same object back, so the record's stored counts are unchanged and a full
		// redraw of the row shows them again.
		list.set(index, zc);
		int visiblePosition = listView.getFirstVisiblePosition(); // 取出第一条
		// 得到要更新的item的view
		View view = listView.getChildAt(index - visiblePosition + 1);
		// the item is not on screen; it is refreshed when it is shown again
		if (view == null) {
			return;
		}
		// The tag was set by getView when the row was inflated.
		ViewHoler holder = (ViewHoler) view.getTag();
		if ("1".equals(type)) {
			holder.plCount.setText(count + "");
		} else {
			holder.zanCount.setText(count + "");
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every branch below sets both visibility and content. Otherwise a
	 * reused row would keep the previous record's state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zancheng, null);

			holder = new ViewHoler();
			holder.userLayout = (RelativeLayout) convertView.findViewById(R.id.i_md_zc_user_layout);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.i_md_zc_user_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.i_md_zc_user_name);
			holder.goodsLayout = (RelativeLayout) convertView.findViewById(R.id.i_md_zc_goods_layout);
			holder.goodsCountLayout = (FrameLayout) convertView.findViewById(R.id.i_md_zc_goods_count_layout);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.i_md_zc_goods_icon);
			holder.goodsCountIcon = (ImageView) convertView.findViewById(R.id.i_md_zc_count_icon);
			holder.goodsCount = (TextView) convertView.findViewById(R.id.i_md_zc_count_txt);
			holder.content = (TextView) convertView.findViewById(R.id.i_md_zc_content);
			holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.i_md_zc_shop_layout);
			holder.shopName = (TextView) convertView.findViewById(R.id.i_md_zc_shop_name);
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.i_md_zc_zan_btn);
			holder.zanCount = (TextView) convertView.findViewById(R.id.i_md_zc_zan_count);
			holder.plLayout = (LinearLayout) convertView.findViewById(R.id.i_md_zc_pl_btn);
			holder.plCount = (TextView) convertView.findViewById(R.id.i_md_zc_msg_count);
			holder.fxLayout = (LinearLayout) convertView.findViewById(R.id.i_md_zc_fx_btn);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.i_md_zc_date_layout);
			holder.beginDate = (TextView) convertView.findViewById(R.id.i_md_zc_begin_date);
			holder.endDate = (TextView) convertView.findViewById(R.id.i_md_zc_end_date);
			holder.beginTime = (TextView) convertView.findViewById(R.id.i_md_zc_begin_time);
			holder.endTime = (TextView) convertView.findViewById(R.id.i_md_zc_end_time);
			holder.distanceTime = (TextView) convertView.findViewById(R.id.i_md_zc_distance_time);
			holder.delBtn = (TextView) convertView.findViewById(R.id.i_md_zc_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		final Zancheng dto = list.get(position);
		if("1".equals(dto.getType()) && userNo.equals(dto.getUserNo())){
			// del
			if(BaseUtil.isEmpty(dto.getNo())){
				holder.delBtn.setVisibility(View.GONE);
			}else{
				holder.delBtn.setVisibility(View.VISIBLE);
			}
			holder.delBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(!BaseUtil.isEmpty(dto.getNo())){
						act.delZancheng(flag,dto.getNo());
					}
				}
			});
			// user
			ImageLoaderConfig.loadRoundBitmap(imageLoader, Constants.ICON_PATH + userNo + ".png",
					HttpUtil.HEAD_URL + dto.getImg() + "&flag=0", holder.userIcon, options);
		}else{
			holder.delBtn.setVisibility(View.GONE);
			// user
			if(!BaseUtil.isEmpty(dto.getImg())) {
				imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getImg()+"&flag=0", holder.userIcon, options);
			} else {
				// Cancels any pending load for this recycled ImageView, so a late result from an
				// earlier record does not replace the placeholder.
				imageLoader.cancelDisplayTask(holder.userIcon);
				holder.userIcon.setImageResource(R.drawable.default_phone_icon);
			}
		}
		// image
		if (!BaseUtil.isEmptyList(dto.getImages())) {
			holder.goodsLayout.setVisibility(View.VISIBLE);
			if(BaseUtil.isEmpty(dto.getNo())){
				ImageLoaderConfig.loadRoundBitmap(imageLoader, dto.getImages().get(0),"", holder.goodsIcon,ZFoptions);
				if (dto.getImages().size() > 1) {
					holder.goodsCountLayout.setVisibility(View.VISIBLE);
					ImageLoaderConfig.loadRoundBitmap(imageLoader, dto.getImages().get(1),"", holder.goodsCountIcon,ZFoptions);
				} else {
					holder.goodsCountLayout.setVisibility(View.GONE);
					ImageLoaderConfig.loadRoundBitmap(imageLoader, dto.getImages().get(0),"", holder.goodsCountIcon,ZFoptions);
				}
			}else {
				imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getImages().get(0), holder.goodsIcon, ZFoptions);
				if (dto.getImages().size() > 1) {
					holder.goodsCountLayout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getImages().get(1)+"&flag=0", holder.goodsCountIcon, ZFoptions);
				} else {
					holder.goodsCountLayout.setVisibility(View.GONE);
					imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getImages().get(0), holder.goodsCountIcon, ZFoptions);
				}

			}
			holder.goodsCount.setText(dto.getImages().size() + "");
		} else {
			holder.goodsLayout.setVisibility(View.GONE);
		}
		// content
		if (BaseUtil.isEmpty(dto.getContent())) {
			// The text is cleared as well as hidden, so a recycled row never shows stale content
			// if it becomes visible.
			holder.content.setVisibility(View.GONE);
			holder.content.setText("");
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(dto.getContent());
		}
		// bottom
		holder.shopName.setText(dto.getShopName());
		if (dto.getPraiseCnt() != null) {
			holder.zanCount.setText(dto.getPraiseCnt() + "");
		}
		if (dto.getReviewCnt() != null) {
			holder.plCount.setText(dto.getReviewCnt() + "");
		}
		// Likes go to act.dianZancheng with the adapter's flag. Clicks on records without a number
		// are ignored.
		holder.zanLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!BaseUtil.isEmpty(dto.getNo())){
					act.dianZancheng(flag, dto.getNo());
				}
			}
		});
		// Type "1" opens the poster's page with their number, name and head image. Other types
		// open the shop detail, or show a toast when the record has no shop number.
		holder.userLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if ("1".equals(dto.getType())) {
					Intent i = new Intent(context, ZanchengMeActivity.class);
					i.putExtra("no", dto.getUserNo());
					i.putExtra("name", dto.getName());
					i.putExtra("headUrl", dto.getImg());
					context.startActivity(i);
				} else {
					if (BaseUtil.isEmpty(dto.getShopNo())) {
						BasicDialog.showToast(context, "该商家尚未加盟");
					} else {
						Intent i = new Intent(context, MiaodianDetailActivity.class);
						i.putExtra("shopNo", dto.getShopNo());
						context.startActivity(i);
					}
				}
			}
		});
		holder.shopLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (BaseUtil.isEmpty(dto.getShopNo())) {
					BasicDialog.showToast(context, "该商家尚未加盟");
				} else {
					Intent i = new Intent(context, MiaodianDetailActivity.class);
					i.putExtra("shopNo", dto.getShopNo());
					context.startActivity(i);
				}
			}
		});
		// The review button opens the detail screen through the activity, only for records that
		// have a number.
		holder.plLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!BaseUtil.isEmpty(dto.getNo())){
					act.openDetailActivity(dto,flag);
				}
			}
		});
		holder.fxLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		// Type "1" rows show the poster's name and hide the date block. Other rows show the shop
		// name and fill each date and time field that is non-null; fields left null keep their
		// previous text.
		if ("1".equals(dto.getType())) {
			holder.userName.setText(dto.getName());
			holder.dateLayout.setVisibility(View.GONE);
		} else {
			holder.userName.setText(dto.getShopName());
			holder.dateLayout.setVisibility(View.VISIBLE);
			if (dto.getBeginDate() != null)
				holder.beginDate.setText(DateUtil.md.format(dto.getBeginDate()));
			if (dto.getEndDate() != null)
				holder.endDate.setText(DateUtil.md.format(dto.getEndDate()));
			if (dto.getBeginTime() != null)
				holder.beginTime.setText(DateUtil.getHourByMinuter(dto.getBeginTime()));
			if (dto.getEndTime() != null)
				holder.endTime.setText(DateUtil.getHourByMinuter(dto.getEndTime()));
		}
		// The age text is measured against currentDate, not the time of drawing.
		holder.distanceTime.setText(DateUtil.dateDiffByString(dto.getCreateTimestamp(), currentDate));
		return convertView;
	}

	/**
	 * Replaces the list and the current user and restarts the age clock. The caller must notify
	 * the adapter for rows to redraw.
	 */
	public void adapterUpdata(List<Zancheng> list,String userNo) {
		this.currentDate = new Date();
		this.list = null;
		this.list = list;
		this.userNo = userNo;
	}

	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	static class ViewHoler {
		RelativeLayout userLayout;
		ImageView userIcon;
		TextView userName;
		RelativeLayout goodsLayout;
		FrameLayout goodsCountLayout;
		ImageView goodsIcon;
		ImageView goodsCountIcon;
		TextView goodsCount;
		TextView content;
		LinearLayout shopLayout;
		TextView shopName;
		LinearLayout zanLayout;
		TextView zanCount;
		LinearLayout plLayout;
		TextView plCount;
		LinearLayout fxLayout;
		LinearLayout dateLayout;
		TextView beginDate;
		TextView endDate;
		TextView beginTime;
		TextView endTime;
		TextView distanceTime;
		TextView delBtn;
	}
}
