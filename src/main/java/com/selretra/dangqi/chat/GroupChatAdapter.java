/*
 * Binds group chat messages to a ListView using two row layouts: one for rows whose isLeft flag is
 * "0", and one for all other rows. Each row shows the message content and, optionally, a time
 * header worked out against the previous message. It also shows a rounded head image. The image is
 * looked up first in the application's memory cache, then in a disk cache keyed by account, and is
 * otherwise downloaded by a background task that writes it into both caches. Failed messages in
 * "1" rows show a resend icon; confirming the dialog posts the message again and, on success,
 * clears the flag and redraws.
 */
package com.selretra.dangqi.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.GroupChat;
import com.selretra.dangqi.parameter.ChatRes;
import com.selretra.dangqi.parameter.GroupChatReq;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.setting.PersonActivity;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.wifi.XiehouFriendDetailActivity;
import com.selretra.dangqi.wifi.XiehouGalleryActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import libcore.io.DiskLruCache;

public class GroupChatAdapter extends BaseAdapter{

	private List<GroupChat> chatList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Matches the two IMsgViewType values, so ListView only hands back a recycled row that was
	 * inflated from the same layout.
	 */
	private static final int ITEMCOUNT = 2;// 消息类型的总数
	/**
	 * Holds image tasks that have been started; each is added on start and removed in
	 * onPostExecute, so cancelAllTasks can reach the ones still pending.
	 */
	private Set<ChatWorkerTask> taskCollection;
	private DiskLruCache mDiskLruCache;
	private MyApplication application;
	/**
	 * Holds the message from the last resend-icon click, because one confirm listener serves every
	 * row.
	 */
	private GroupChat sendAgain;
	private RecentService recentService;
	private FriendService friendService;
	private String meNo;
	/**
	 * Holds the DateUtil.dateDiff result for the row currently being bound; it is only read inside
	 * getView.
	 */
	private int timeDiff;
	/**
	 * Lets a finished download find its head image by tag, since the row that started it may have
	 * been recycled.
	 */
	private ListView listView;
	
	public GroupChatAdapter(Context context,List<GroupChat> chatList,String meNo,ListView listView){
		this.context=context;
		this.chatList=chatList;
		this.meNo=meNo;
		mInflater=LayoutInflater.from(context);
		taskCollection=new HashSet<ChatWorkerTask>();
		recentService=new RecentService(context);
		friendService=new FriendService(context);
		this.application=MyApplication.getInstance();
		this.mDiskLruCache = application.getmDiskLruCache();
		// Opens the disk cache if the application has not opened it yet, so the download task
		// always has a cache to read and write.
		if (mDiskLruCache==null) {
			application.initUserDiskCache();
			this.mDiskLruCache = application.getmDiskLruCache();
		}
		this.listView=listView;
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
		GroupChat entity = chatList.get(position);
		// Any value other than "0", including null, counts as a right-hand row.
		return "0".equals(entity.getIsLeft())? IMsgViewType.LEFT_MSG
				: IMsgViewType.RIGHT_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupChat entity = chatList.get(position);
		final String left_right = entity.getIsLeft();
		final ViewHolder viewHolder;
		if (convertView == null) {
			// A reused convertView always has the same view type, so the left or right layout is
			// only chosen when a row is first inflated.
			if ("0".equals(left_right)) {
				convertView = mInflater.inflate(R.layout.chat_item_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.chat_item_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.headIcon= (ImageView) convertView.findViewById(R.id.tv_userhead);
			viewHolder.networkIcon=(ImageView) convertView.findViewById(R.id.tv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			resetViewHolder(viewHolder);
		}
		// The first row, or the only row, always gets timeDiff 1 and so shows the full date
		// string.
		if (chatList.size()>1&&position>0) {
			timeDiff=DateUtil.dateDiff(chatList.get(position-1).getDate(), chatList.get(position).getDate());
		}else {
			timeDiff=1;
		}
		if (!BaseUtil.isEmpty(entity.getDate())) {
			// A result of 1 shows DateUtil.getDateStr and 2 shows getHourStr; any other result,
			// such as 0 against the previous message, hides the time header.
			if (timeDiff==1) {
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(DateUtil.getDateStr(entity.getDate()));
			}else if (timeDiff==2) {
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(DateUtil.getHourStr(entity.getDate()));
			}else {
				viewHolder.tvSendTime.setVisibility(View.GONE);
			}
		}else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
		// The tag is the friend number, which loadBitmaps also receives as account; ChatWorkerTask
		// later finds this view by that same value.
		viewHolder.headIcon.setTag(entity.getFriendNo());
		loadBitmaps(viewHolder.headIcon, entity.getFriendNo(), entity.getHeadImg());
		if ("1".equals(left_right)) {
			// The resend icon shows only in "1" rows whose isSuccess is "1"; a successful resend
			// sets it to "0", and the redraw then hides the icon.
			if ("1".equals(entity.getIsSuccess())) {
				viewHolder.networkIcon.setVisibility(View.VISIBLE);
				viewHolder.networkIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						sendAgain=entity;
						//弹出确认提示框
						config=BasicDialog.configDialog(context, "友情提示", "确定重发该信息", sendClick).getConfigDialog();
						config.show();
					}
				});
			}else {
				viewHolder.networkIcon.setVisibility(View.GONE);
			}
		}
		viewHolder.headIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rows with "0" open the sender's details, while other rows open PersonActivity.
				if ("0".equals(entity.getIsLeft())) {
					Friend f=friendService.getFriend(meNo, entity.getFriendNo());
					if (f!=null) {
						Intent it=new Intent(context, XiehouFriendDetailActivity.class);
						// NEW_TASK lets these intents start from a context that is not an
						// Activity.
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("friend", f);
						context.startActivity(it);
					}else {
						// When no stored friend is found, a Friend is built from the message
						// fields and made the only entry in the gallery's static list before that
						// screen is launched.
						Friend nF=new Friend();
						nF.setAccount(entity.getFriendNo());
						nF.setNickName(entity.getNickName());
						nF.setHeadImg(entity.getHeadImg());
						XiehouGalleryActivity.listAll.clear();
						XiehouGalleryActivity.listAll.add(nF);
						
						Intent it=new Intent(context,XiehouGalleryActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("flag", "zanOrgroup");
						context.startActivity(it);
					}
				}else {
					Intent it=new Intent(context, PersonActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
				
			}
		});
		viewHolder.tvContent.setText(entity.getContent());
		viewHolder.leftRight=left_right;
		return convertView;
	}
	
	/**
	 * A memory cache hit is shown at once. On a miss with a non-empty URL, a ChatWorkerTask
	 * fetches the small version of the image, and the view is filled in later through
	 * onPostExecute.
	 */
	public void loadBitmaps(ImageView imageView, String account,String imageUrl){
		Bitmap bitmap = this.application.getImage(account);
		if (imageView != null&&bitmap!=null) {
			imageView.setImageBitmap(bitmap);
		}else if(!BaseUtil.isEmpty(imageUrl)) {
			ChatWorkerTask task=new ChatWorkerTask();
			taskCollection.add(task);
			task.execute(HttpUtil.HEAD_URL+BaseUtil.changeSmallPath(imageUrl),account);
		}

	}

	class ChatWorkerTask extends AsyncTask<String, Void, Bitmap>{

		private String imageUrl;
		private String account;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl=params[0];
			account=params[1];
			FileDescriptor fd=null;
			FileInputStream fis=null;
			DiskLruCache.Snapshot snapShot=null;
			Bitmap requestB=null;
			try {
				snapShot = mDiskLruCache.get(account);
				if (snapShot == null) {
					//http下载访问
					DiskLruCache.Editor editor = mDiskLruCache.edit(account);
					if (editor != null) {
						OutputStream outputStream = editor.newOutputStream(0);
						if (FileUtil.downloadUrlToStream(imageUrl, outputStream)) {
							editor.commit();
						} else {
							editor.abort();
						}
					}
					// Reads the entry again after writing it, so the decode below always comes
					// from the cache file.
					snapShot = mDiskLruCache.get(account);
				}
				if (snapShot != null) {
					fis = (FileInputStream) snapShot.getInputStream(0);
					fd = fis.getFD();
				}
				Bitmap bitmap=null;
				if (fd != null) {
					bitmap = BitmapFactory.decodeFileDescriptor(fd);
				}
				if (bitmap!=null) {
					// The rounded copy (corner value 8) is the one cached in memory and returned;
					// the decoded original is recycled straight after.
					requestB = ImageUtil.getRoundJiaoImage(bitmap, 8);
					application.cacheImage(account, requestB);
					bitmap.recycle();
				}
			}catch (IOException e) {
					e.printStackTrace();
				// Any cache or download I/O error yields null, which onPostExecute ignores.
				return null;
			} finally {
				if (fis!= null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			return requestB;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Looks the view up again by its account tag. If the row has scrolled away or now
			// shows someone else, no view is found and the bitmap stays only in the memory cache.
			ImageView imageView=(ImageView) listView.findViewWithTag(account);
			if (imageView!=null&&bitmap!=null) {
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
	}

	static class ViewHolder {
		public ImageView headIcon;
		public TextView tvContent;
		public TextView tvSendTime;
		public ImageView networkIcon;
		/**
		 * Set to the row's isLeft value on every bind, and back to "0" by resetViewHolder.
		 */
		public String leftRight="0";
	}
	
	/**
	 * Writes pending disk cache journal entries; a failure is only logged.
	 */
	public void fluchCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public interface IMsgViewType {
		int LEFT_MSG = 0;// 接收
		int RIGHT_MSG = 1;// 发送
	}
	
	public void cancelAllTasks() {
		if (taskCollection != null) {
			for (ChatWorkerTask task : taskCollection) {
				// cancel(false) does not interrupt a running download; AsyncTask then skips
				// onPostExecute for that task.
				task.cancel(false);
			}
		}
	}
	
	public void resetViewHolder(ViewHolder v) {
		v.tvSendTime.setText(null);
		v.tvContent.setText(null);
		v.leftRight="0";
	}

	/**
	 * Replaces only the backing list; the rows change on the next notifyDataSetChanged or redraw.
	 */
	public void chatUpdata(List<GroupChat> list) {
		chatList=null;
		chatList=list;
	}
	
	
	private Dialog config;

	private View.OnClickListener sendClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Dismisses the dialog first, so either button closes it; only bcd_sure triggers the
			// resend.
			if (config!=null&&config.isShowing()) {
				config.dismiss();
			}
			switch (view.getId()) {
			case R.id.bcd_sure:
				sendMsgAgain(sendAgain);
				break;
			default:
				break;
			}
		}
	};
	
	//点击重发按钮
	public void sendMsgAgain(final GroupChat chat) {
		//发送数据到服务器
		GroupChatReq chatReq=new GroupChatReq();
		// The request carries only the sender, the mac and the content of the stored message.
		chatReq.setFromAccount(meNo);
		chatReq.setMac(chat.getMac());
		chatReq.setContent(chat.getContent());
		String url=HttpUtil.BASE_URL+"/friend/sendGroupChat.do";
		HttpAsyncUtil.postJsonStr(context, url, GsonUtil.beanTojsonStr(chatReq), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String responseBody) {
				super.onSuccess(responseBody);
				ChatRes chatRes=GsonUtil.jsonStrToBean(responseBody, ChatRes.class);
				// On success, both the stored record (matched by message date) and the in-memory
				// message are marked "0", and the list is redrawn to drop the resend icon. A
				// failure only shows a toast.
				if (Constants.SUCCESS==chatRes.getCode()) {
					recentService.updateMsgIsSccess(chat.getDate(), "0");
					chat.setIsSuccess("0");
					GroupChatAdapter.this.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(context, "发送失败");
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Fetches an image straight from a URL, bypassing the disk cache, and puts a rounded copy in
	 * the memory cache only; it updates no view.
	 */
	class ChatIconTask extends AsyncTask<Object, Void, Bitmap>{

		String account;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			String url=(String) params[0];
			account=(String) params[1];
			Bitmap b=null;
			if (!BaseUtil.isEmpty(url)) {
				b=ImageUtil.loadImage(url);
			}
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			if (resultBitmap!=null) {
				Bitmap requestB = ImageUtil.getRoundJiaoImage(resultBitmap, 8);
				application.cacheImage(account, requestB);
				resultBitmap.recycle();
			}
		}
		
	}
	
}
