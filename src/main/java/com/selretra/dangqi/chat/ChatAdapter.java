/*
 * Shows a two-sided chat conversation in a list: messages whose isLeft is "0" get the friend's
 * avatar and left layout, all others get the user's avatar and right layout. The constructor
 * resolves both avatars once, checking the app image cache, then a local png, then an async
 * download, and stores rounded bitmaps in fields that getView reads. Each row shows a time label
 * chosen by comparing its date with the previous message's. Outgoing rows with isSuccess "1" show
 * an icon that opens a confirm dialog; confirming re-posts the message, and on success the stored
 * and in-memory flag become "0" and the list redraws.
 */
package com.selretra.dangqi.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Chat;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.ChatReq;
import com.selretra.dangqi.parameter.ChatRes;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.setting.PersonActivity;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.wifi.XiehouFriendDetailActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private static final int ITEMCOUNT = 2;
	private List<Chat> chatList;
	private String meNo;
	private Bitmap meIcon ;
	private Bitmap friendIcon ;
	private LayoutInflater mInflater;
	/**
	 * Holds the dateDiff result for the row being bound; 1 shows the full date, 2 shows the hour,
	 * any other value hides the time label.
	 */
	private int i;
	private String BasePath;
	private MyApplication application;
	private Dialog config;
	/**
	 * Set by a row's resend icon just before the dialog is shown, then read by sendClick, so only
	 * one pending resend exists at a time.
	 */
	private Chat sendAgain;
	private Context context;
	private RecentService recentService;
	private FriendService friendService;
	
	/**
	 * friend must be non-null because its account is read directly; meHeadUrl is used only when
	 * neither the cache nor the local file has the user's avatar.
	 */
	public ChatAdapter(Context context, List<Chat> list,String meNo,String meHeadUrl,Friend friend){
		this.context = context;
		chatList = list;
		this.meNo = meNo;
		mInflater = LayoutInflater.from(context);
		recentService = new RecentService(context);
		friendService = new FriendService(context);
		application = MyApplication.getInstance();
		
		BasePath = application.getBasePath();
		// 根据用户账号先去缓存map中读取头像
		meIcon = application.getImage(meNo);
		if (meIcon == null) { // 缓存取不到
			try { // 找注册virtul资源路径图片  
				meIcon = ImageUtil.readIcon(BasePath, meNo + ".png");
				if (meIcon != null) {
					Bitmap meRound = ImageUtil.getRoundJiaoImage(meIcon, 8);
					application.cacheImage(meNo, meRound);
					// Once the rounded copy is cached, the bitmap read from disk is recycled and
					// the field keeps only the rounded one.
					meIcon.recycle();
					meIcon = meRound;
				} else { // 本地virtual目录也没有图片
					ChatIconTask task = new ChatIconTask();
					// The download finishes later, so meIcon stays null until ChatIconTask's
					// onPostExecute fills it in.
					task.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(meHeadUrl), meNo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		friendIcon = application.getImage(friend.getAccount());
		if (friendIcon == null) { // 缓存取不到
			try { // 找注册virtul资源路径图片  
				friendIcon = ImageUtil.readIcon(BasePath, friend.getAccount() + ".png");
				if (friendIcon != null) {
					Bitmap heRound = ImageUtil.getRoundJiaoImage(friendIcon, 8);
					application.cacheImage(friend.getAccount(), heRound);
					friendIcon.recycle();
					friendIcon = heRound;
				} else { // 本地virtual目录也没有图片
					ChatIconTask task = new ChatIconTask();
					task.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(friend.getHeadImg()), friend.getAccount());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any isLeft other than "0", including null, counts as a sent message; getView uses the
		// same test, so the recycled layout always matches the type.
		return "0".equals(chatList.get(position).getIsLeft()) ? IMsgViewType.LEFT_MSG : IMsgViewType.RIGHT_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Chat entity = chatList.get(position);
		String left_right = entity.getIsLeft();
		
		// With two view types, a recycled convertView always comes from a row of the same side, so
		// only a new view has to choose between the left and right layouts.
		if (convertView == null) {
			if("0".equals(left_right)){
				convertView = mInflater.inflate(R.layout.chat_item_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chat_item_right,null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.tv_userhead);
			viewHolder.networkIcon = (ImageView) convertView.findViewById(R.id.tv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Recycled rows still hold the old avatar and text, so they are cleared before being
			// filled again.
			resetViewHolder(viewHolder);
		}

		// The first row has no previous message, so i is forced to 1 and it always shows a full
		// date; for example, row 0 shows its date, and row 3 compares its own date with row 2's.
		if(chatList.size() > 1 && position > 0){
			Chat chat0 = chatList.get(position-1); //前一条消息
			Chat chat1 = chatList.get(position); //当前消息
			i = DateUtil.dateDiff(chat0.getDate(), chat1.getDate());
		}else{
			i = 1;
		}
		
		// A row with an empty date never shows a time label, whatever i is.
		if (!BaseUtil.isEmpty(entity.getDate())) {
			if(i == 1){
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(DateUtil.getDateStr(entity.getDate()));
			}else if(i == 2){
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(DateUtil.getHourStr(entity.getDate()));
			}else{
				viewHolder.tvSendTime.setVisibility(View.GONE);
			}
			
		}else{
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
		
		//显示头像
		if("0".equals(left_right)){
			viewHolder.headIcon.setImageBitmap(friendIcon);
		}else{
			viewHolder.headIcon.setImageBitmap(meIcon);
			// Only sent rows reach this branch; the resend icon is either shown with a fresh
			// listener or hidden, so a recycled row never keeps a stale icon.
			if("1".equals(entity.getIsSuccess())){
				viewHolder.networkIcon.setVisibility(View.VISIBLE);
				viewHolder.networkIcon.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						sendAgain = entity;
						config = BasicDialog.configDialog(context, "友情提示", "确定重发该信息", sendClick).getConfigDialog();
						config.show();
					}
				});
			}else{
				viewHolder.networkIcon.setVisibility(View.GONE);
			}
		}
		
		viewHolder.headIcon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// If the friend is not in the local store, the tap does nothing.
				if("0".equals(entity.getIsLeft())){ //他人
					Friend friend = friendService.getFriend(meNo, entity.getFriendNo());
					if(friend != null){
						Intent i = new Intent(context,XiehouFriendDetailActivity.class);
						// This flag lets startActivity work even when the adapter was given a
						// context that is not an Activity.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("friend", friend);
						context.startActivity(i);
					}
				}else{ //我
					Intent i = new Intent(context,PersonActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		});

		viewHolder.tvContent.setText(entity.getContent());
		viewHolder.leftRight = left_right;
		return convertView;
	}
	// 释放当前holder中的组件
	public void resetViewHolder(ViewHolder holder) {
		// networkIcon is not reset here; getView sets its visibility itself for sent rows.
		holder.headIcon.setImageResource(R.drawable.icon);
		holder.tvSendTime.setText(null);
		holder.tvContent.setText(null);
		holder.leftRight = "0";
	}
	
	public void chatUpdata(List<Chat> list){
		// Only the reference is swapped; nothing is notified here, so the ListView shows the new
		// list on its next layout pass.
		chatList = null;
		chatList = list;
	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public ImageView headIcon;
		public ImageView networkIcon; //网络图标，用来重发信息
		public String leftRight = "0";
	}
	
	// 异步下载头像，圆角处理后缓存
	class ChatIconTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute to decide which avatar field gets the
		 * result.
		 */
		String account; 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			String url = (String) params[0];
			account = (String) params[1];
			Bitmap bitmap = null;
			// An empty URL yields null, so nothing is cached and the avatar field stays as it was.
			if(!BaseUtil.isEmpty(url)){
				bitmap = ImageUtil.loadImage(url);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			if (resultBitmap != null) {
				Bitmap round = ImageUtil.getRoundJiaoImage(resultBitmap, 8);
				application.cacheImage(account, round);
				resultBitmap.recycle();
				// getView reads these fields, so rows bound after this point show the downloaded
				// avatar.
				if(meNo.equals(account)){ //代表是通知自己刷新头像
					meIcon = round;
				}else{ //代表是通知对方刷新头像
					friendIcon = round;
				}
			}
		}
	}
	
	/*
	 * 定义收发消息的两种类型常量
	 */	
	public interface IMsgViewType {
		int LEFT_MSG = 0; //收到的消息
		int RIGHT_MSG = 1; //发出的消息
	}
	
	/**
	 * Listener handed to BasicDialog for the resend confirm dialog; it relies on config and
	 * sendAgain having been set by the row's icon click.
	 */
	private OnClickListener sendClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Any button closes the dialog. Only the sure button resends the message.
			if (config != null && config.isShowing()) {
				config.dismiss();
			}
			
			switch (v.getId()) {
				case R.id.bcd_sure:
					sendMsgAgain(sendAgain);
					break;
			}
		}
	};
	
	/*
	 * 重新发送消息 
	 */
	public void sendMsgAgain(final Chat chat){
		ChatReq chatReq = new ChatReq();
		chatReq.setFromAccount(meNo);
		chatReq.setToAccount(chat.getFriendNo());
		chatReq.setContent(chat.getContent());
		
        HttpAsyncUtil.postJsonStr(context, HttpUtil.BASE_URL + "/friend/sendChat.do", GsonUtil.beanTojsonStr(chatReq),
        		Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						ChatRes res = GsonUtil.jsonStrToBean(s, ChatRes.class);
						// When the reply code is not SUCCESS, nothing changes and the resend icon
						// stays visible.
						if(Constants.SUCCESS == res.getCode()){ //重发成功
							// The stored record is found by the chat's date. The in-memory chat is
							// updated as well, and notifyDataSetChanged redraws the row so its
							// resend icon is hidden.
							recentService.updateMsgIsSccess(chat.getDate(), "0");
							chat.setIsSuccess("0");
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable t, String s) {
						super.onFailure(t, s);
						// A transport failure only shows a toast, and the message keeps its resend
						// state.
						BasicDialog.showToast(context, "发送失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});

	}
}
