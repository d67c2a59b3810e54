/*
 * Renders a list of LoveMsgDTO messages. Each row shows the sender's nickname, the time elapsed
 * since the message was created, a label, colour and icon chosen by message type, the sender's
 * head image and a delete control. getView reuses inflated rows through a ViewHolder tag and maps
 * the parsed message type onto the eight MSG_ constants. A click on a row's delete view first
 * tells an optional OnDeleteListioner the position, then removes the message from MessageDao by
 * its id.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.dto.LoveMsgDTO;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.StringUtils;
import com.selretra.dangqi.view.OnDeleteListioner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class YueXinAdapter extends BaseAdapter {
	/**
	 * Stored for callers through setDelete and isDelete.
	 */
	private boolean delete = false;

	private OnDeleteListioner mOnDeleteListioner;

	/**
	 * Message type codes 0 to 7, matched against the parsed msgType in getView; each one selects a
	 * label, a text colour and an icon.
	 */
	public final int MSG_BD = 0;
	public final int MSG_HB = 1;
	public final int MSG_Q = 2;
	public final int MSG_HQ = 3;
	public final int MSG_JQ = 4;
	public final int MSG_Y = 5;
	public final int MSG_HY = 6;
	public final int MSG_JY = 7;

	/**
	 * Rounded image options from the application singleton, shared by all rows.
	 */
	private DisplayImageOptions potions;

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	private Context context;
	private List<LoveMsgDTO> list;

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	public YueXinAdapter(Context context, List<LoveMsgDTO> liset) {
		super();
		this.context = context;
		// The list is kept by reference, so the caller's later changes show up once the adapter is
		// notified.
		this.list = liset;
		potions = MyApplication.getInstance().getDisplayImageRoundOptions();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_yuexin_adapter, null);
			holder.yuexin_item_image = (ImageView) convertView
					.findViewById(R.id.yuexin_item_image);
			holder.yuexin_item_name = (TextView) convertView
					.findViewById(R.id.yuexin_item_name);
			holder.yuexin_item_title = (TextView) convertView
					.findViewById(R.id.yuexin_item_title);
			holder.yuexin_item_miao = (TextView) convertView
					.findViewById(R.id.yuexin_item_miao);
			holder.yuexin_item_time = (TextView) convertView
					.findViewById(R.id.yuexin_item_time);
			holder.delete_action = (TextView) convertView
					.findViewById(R.id.delete_action);
			holder.yuexin_item_type = (ImageView) convertView
					.findViewById(R.id.yuexin_item_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 得到每个位置的数据
		final LoveMsgDTO usr = list.get(position);
		// The message is read into a final local so the delete listener built below can capture
		// it.
		holder.yuexin_item_name.setText(usr.getNickName());
		/***
		 * 设置消息 时间
		 */
		String dateString = DateUtil.dateDiffByDate(
				usr.getCreateDate(), new Date());
		// The relative time is computed against the current time at bind, so the text only changes
		// when the row is bound again.
		holder.yuexin_item_time.setText(dateString);
		/**
		 * 设置消息的状态
		 */

		switch (StringUtils.toInt(usr.getMsgType(), MSG_BD)) {
		case MSG_BD:
			// Each case sets the title visibility, the label, its colour and the type icon,
			// because a recycled row may still carry the settings of a different message type.
			holder.yuexin_item_title.setVisibility(View.GONE);
			holder.yuexin_item_miao.setText("壁咚了你一下");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.color_red));
			holder.yuexin_item_type.setBackgroundResource(R.drawable.bidong_ic);
			break;
		case MSG_HB:
			holder.yuexin_item_title.setVisibility(View.GONE);
			holder.yuexin_item_miao.setText("回抱了我");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.color_red));
			// Reply types show no icon: a transparent background colour replaces any drawable left
			// by an earlier bind.
			holder.yuexin_item_type.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			break;
		case MSG_Q:
			// Only MSG_Q and MSG_Y show the title line, filled with the message content.
			holder.yuexin_item_title.setVisibility(View.VISIBLE);
			holder.yuexin_item_title.setText(usr.getContent());
			holder.yuexin_item_miao.setText("请我吃东西");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.color_bule));
			holder.yuexin_item_type.setBackgroundResource(R.drawable.qing_ic);
			break;
		case MSG_HQ:
			holder.yuexin_item_title.setVisibility(View.GONE);
			holder.yuexin_item_miao.setText("接受我请客");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.color_bule));
			holder.yuexin_item_type.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			break;
		case MSG_JQ:
			holder.yuexin_item_title.setVisibility(View.GONE);
			holder.yuexin_item_miao.setText("拒绝我请Ta");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.color_bule));
			holder.yuexin_item_type.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			break;
		case MSG_Y:
			holder.yuexin_item_title.setVisibility(View.VISIBLE);
			holder.yuexin_item_title.setText(usr.getContent());
			holder.yuexin_item_miao.setText("约我");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.zise_text_color));
			holder.yuexin_item_type.setBackgroundResource(R.drawable.yue_ic);
			break;
		case MSG_HY:
			holder.yuexin_item_title.setVisibility(View.GONE);
			holder.yuexin_item_miao.setText("同意我约Ta");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.zise_text_color));
			holder.yuexin_item_type.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			break;
		case MSG_JY:
			holder.yuexin_item_title.setVisibility(View.GONE);
			holder.yuexin_item_miao.setText("拒绝我约Ta");
			holder.yuexin_item_miao.setTextColor(context.getResources()
					.getColor(R.color.zise_text_color));
			holder.yuexin_item_type.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			break;

		default:

			break;
		}
		// The head image URL is HEAD_URL followed by the sender's head image path.
		ImageLoader.getInstance().displayImage(
				HttpUtil.HEAD_URL + usr.getHeadImg(),
				holder.yuexin_item_image, potions);
		// Logs the head image path each time a row is bound.
		LogCp.i(LogCp.CP, YueXinAdapter.class + "图片 的地址，，"
				+ usr.getHeadImg());

		// TextView 的事件
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first, with the adapter position. The stored message is
				// then removed by its row id whether or not a listener is set.
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
				MessageDao.deleteById(usr.getId());
			}
		};
		holder.delete_action.setOnClickListener(mOnClickListener);
		return convertView;
	}

	class ViewHolder {
		ImageView yuexin_item_image;
		TextView yuexin_item_name;
		TextView yuexin_item_title;
		TextView yuexin_item_miao;
		TextView yuexin_item_time;
		TextView delete_action;
		ImageView yuexin_item_type;
	}
}
