/*
 * Shows the conversation and notification list as Android list rows, one row per MessageDTO.
 * getView reuses rows through a ViewHoler kept in each row's tag and clears a reused row before
 * filling it. It then branches on the message type. Five fixed notification types get the app
 * icon, a relative date and no unread badge. Any other type is treated as a chat: it shows an
 * absolute date, content cut to 10 characters and an unread badge. Its avatar comes from the
 * application's memory cache, then a PNG file under the base path, then an asynchronous
 * ImageLoadUtil task.
 */
package com.selretra.dangqi.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.ImageLoadUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	
	private List<MessageDTO> list;
	private Context context;
	private LayoutInflater inflater ;
	private FriendService friendService;
	private SharePreferenceUtil util;
	private MyApplication application;
	private String BasePath ;//图片基础路径
	
	public MessageAdapter(Context context,List<MessageDTO> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		friendService = new FriendService(context);
		// This preferences store supplies the current account used below to look up the friend
		// whose avatar must be downloaded.
		util = new SharePreferenceUtil(context, "DANDQI_INFO");
		application = MyApplication.getInstance();
		BasePath = application.getBasePath();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		// A fresh row is inflated and its child views are looked up once, then kept in the tag so
		// recycled rows skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.message_item, null);
			holer = new ViewHoler();
			holer.headImg = (ImageView) convertView.findViewById(R.id.msg_item_icon);
			holer.nickName = (TextView) convertView.findViewById(R.id.msg_item_nice);
			holer.content = (TextView) convertView.findViewById(R.id.msg_item_content);
			holer.date = (TextView) convertView.findViewById(R.id.msg_date);
			holer.count = (TextView) convertView.findViewById(R.id.msg_count);
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler) convertView.getTag();
			// A recycled row still carries the previous message's icon and text. It is cleared
			// first so a branch that leaves a field unset does not show stale data.
			resetViewHolder(holer);
		}
		final MessageDTO dto = list.get(position);
		// The types "9", "check", "nocheck", "scrip" and "7" are compared as strings. Each of them
		// uses the default icon, hides the badge and shows the time relative to now.
		if("9".equals(dto.getMsgType())){
			 holer.nickName.setVisibility(View.VISIBLE);
			 holer.nickName.setText("约猫通知");
			 holer.count.setVisibility(View.INVISIBLE);
			 holer.headImg.setImageResource(R.drawable.icon);
			 holer.date.setText(DateUtil.dateDiffByString(dto.getDate(), new Date()));
			 holer.content.setText("系统推荐几位附近的夜猫，赶紧去看看吧！");
		}else if("check".equals(dto.getMsgType())){
			 holer.nickName.setVisibility(View.VISIBLE);
			 holer.nickName.setText("审核通知");
			 holer.count.setVisibility(View.INVISIBLE);
			 holer.headImg.setImageResource(R.drawable.icon);
			 holer.date.setText(DateUtil.dateDiffByString(dto.getDate(), new Date()));
			 holer.content.setText("你好，注册商家信息已审核通过！");
		}else if("nocheck".equals(dto.getMsgType())){
			 holer.nickName.setVisibility(View.VISIBLE);
			 holer.nickName.setText("审核通知");
			 holer.count.setVisibility(View.INVISIBLE);
			 holer.headImg.setImageResource(R.drawable.icon);
			 holer.date.setText(DateUtil.dateDiffByString(dto.getDate(), new Date()));
			 holer.content.setText("你好，未审核通过，请检查绑定wifi！");
		}else if("scrip".equals(dto.getMsgType())){
			 holer.nickName.setVisibility(View.VISIBLE);
			 holer.nickName.setText(dto.getNickName());
			 holer.count.setVisibility(View.INVISIBLE);
			 holer.headImg.setImageResource(R.drawable.icon);
			 holer.date.setText(DateUtil.dateDiffByString(dto.getDate(), new Date()));
			 holer.content.setText(dto.getContent());
		}else if("7".equals(dto.getMsgType())){
			 holer.nickName.setVisibility(View.VISIBLE);
			 holer.nickName.setText("约猫通知");
			 holer.count.setVisibility(View.INVISIBLE);
			 holer.headImg.setImageResource(R.drawable.icon);
			 holer.date.setText(DateUtil.dateDiffByString(dto.getDate(), new Date()));
			 holer.content.setText(dto.getNickName() + "与您配对成功！");
		}else{
			 // Every other type is shown as a chat conversation with the sender's nickname and an
			 // unread count.
			 holer.nickName.setVisibility(View.VISIBLE);
			 holer.nickName.setText(dto.getNickName());
			 holer.count.setVisibility(View.VISIBLE);
			 // Chats show a formatted date string, unlike the notification branches, which show
			 // the difference from now.
			 holer.date.setText(DateUtil.getDateStr(dto.getDate()));		
			 if(!BaseUtil.isEmpty(dto.getContent())){
					 // For example, content of 12 characters shows its first 10 plus "...", and
					 // content of exactly 10 shows in full. Empty content leaves the text cleared
					 // by resetViewHolder.
					 if(dto.getContent().length()>10){
						 holer.content.setText(dto.getContent().substring(0, 10) + "...");
					 }else{
						 holer.content.setText(dto.getContent());
					 }
			 }
		     // The badge appears only for a positive count, so zero or negative counts hide it.
		     if(dto.getCount() > 0){
		    	 holer.count.setVisibility(View.VISIBLE);
		    	 holer.count.setText(dto.getCount() + "");
		    }else{
		    	holer.count.setVisibility(View.INVISIBLE);
		    }
		     
		    // The avatar is looked up in three steps. The application's in-memory cache is checked
		    // first, keyed by account, then the file "<account>.png" under BasePath, and finally a
		    // network load.
		    Bitmap bitmap = application.getImage(dto.getAccount());
		    if(bitmap != null){
		    	holer.headImg.setImageBitmap(bitmap);
		    }else{
			    try {
					Bitmap bm = ImageUtil.readIcon(BasePath, dto.getAccount()+".png");
					if(bm != null){
						 // The file bitmap gets corners of radius 8. The rounded bitmap is the one
						 // cached and displayed, and the source bitmap is then recycled.
						 Bitmap roundbm = ImageUtil.getRoundJiaoImage(bm, 8);
						 application.cacheImage(dto.getAccount(), roundbm);
						 holer.headImg.setImageBitmap(roundbm);
						 bm.recycle();
					}else{
						Friend f = friendService.getFriend(util.getCurrentAccount(), dto.getAccount());
						// The task receives the row's ImageView and sets the avatar itself when
						// the load finishes. Until then the reset default icon stays.
						ImageLoadUtil imageLoadTask = new ImageLoadUtil(context, f.getAccount(), f.getHeadImg(), holer.headImg);
						imageLoadTask.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}
		return convertView;
	}
	
	
	/**
	 * This only swaps the list reference. Rows change once the list view asks for them again, for
	 * example after notifyDataSetChanged.
	 */
	public void messageUpdata(List<MessageDTO> list){
		this.list = null;
		this.list = list;
	}
	
	
	
	/**
	 * Every field a getView branch may fill is restored: the default icon and empty texts.
	 */
	protected void resetViewHolder(ViewHoler v) {
		v.headImg.setImageResource(R.drawable.icon);
		v.nickName.setText(null);
		v.content.setText(null);
		v.date.setText(null);
		v.count.setText(null);
	}
	
	
	/**
	 * Caches the five child views of one message_item row so getView does not search the layout
	 * again.
	 */
	static class ViewHoler{
		ImageView headImg;
		TextView nickName;
		TextView content;
		TextView date;
		TextView count;
	}

}
