/*
 * Shows a list of people one at a time as a full-width photo card with name, score, badge, age,
 * sex and remark, and lets the user skip, leave a note, share or send a pairing request. The
 * static listAll is the shared queue, and currentSelection and nextSelection track the shown and
 * following positions; every action ends by calling setViewData on the next index or finishing
 * once the list is used up. Big photos come from the application's memory cache, then the
 * DiskLruCache, then the network through GalleryImageTask. A mutual match saves the friend locally
 * and opens a popup whose round avatars load from memory, local file or network in that order.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.chat.ChatActivity;
import com.selretra.dangqi.conver.UserConver;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.AgreeLoveReq;
import com.selretra.dangqi.parameter.GetUserInfoReq;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.parameter.LoveReq;
import com.selretra.dangqi.parameter.LoveRes;
import com.selretra.dangqi.service.CommandService;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.LoveService;
import com.selretra.dangqi.service.ScripService;
import com.selretra.dangqi.setting.FindShareActivity;
import com.selretra.dangqi.shop.ShopRestoreScripActivity;
import com.selretra.dangqi.shop.ShopScripActivity;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.FileUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libcore.io.DiskLruCache;

public class XiehouGalleryActivity extends Activity {
	private TextView name;
	private TextView score;
	private ImageView jz;
	private TextView age;
	private ImageView sex;
	private TextView remark;
	private ImageView icon;
	/**
	 * Index in listAll of the person on screen; setViewData is the only place it changes, so it
	 * always matches the friend field after a card is drawn.
	 */
	private int currentSelection;
	private DecimalFormat df;
	private SharePreferenceUtil util;
	private Dialog dialog;
	private CommandService commandService;
	private ScripService scripService;
	private FriendService friendService;
	private LoveService loveService;
	/**
	 * Index the next card will use, set to currentSelection + 1 before an action; it equals
	 * listAll.size() when the shown person was the last one, which is the signal to finish.
	 */
	private int nextSelection;
	private PopupWindow lovePopup;
	/**
	 * Person currently shown; setViewData sets it, and getUserInfo replaces it with the refreshed
	 * list entry. The share button passes it on.
	 */
	Friend friend = null;
	private LinearLayout loveWin;
	/**
	 * Static so other screens can fill the queue before starting this activity; when the "flag"
	 * extra is neither "ts" nor "zanOrgroup", whatever was left here is what gets shown.
	 */
	public static List<Friend> listAll = new ArrayList<Friend>();
	private LayoutInflater inflater;
	/**
	 * Static last big photo shown, set only when a card's image is displayed; the share button
	 * does nothing while it is null.
	 */
	public static Bitmap findBitmap = null;
	/**
	 * Head image path of the person the love button was pressed on, kept so successWindow can
	 * download that avatar after the network round trip.
	 */
	private String friendHeadUrl;
	private DiskLruCache mDiskLruCache;
	private MyApplication application;
	/**
	 * Result of the last pairing request, read in onFinish to decide whether to close at the end
	 * of the list; onCreate's local String flag shadows this int field.
	 */
	private int flag;
	private ImageView closeTx;
	private ImageView scripTx;
	private TextView shareTx;
	private TextView loveTx;
	private TextView tj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiehou_gallery_body);
		// Pattern "000" pads scores to three digits, e.g. 7 shows as "007" and 123 as "123".
		df = new DecimalFormat("000");
		application = MyApplication.getInstance();
		mDiskLruCache = application.getmDiskLruCache();
		// The application's disk cache can be null here, so it is created before use;
		// GalleryImageTask reads this field without a null check.
		if(mDiskLruCache==null){
			application.initUserDiskCache();
			mDiskLruCache = application.getmDiskLruCache();
		}
		util = new SharePreferenceUtil(this,"DANDQI_INFO");
		tj = (TextView) findViewById(R.id.tj);
		// The "flag" extra picks the data source: "ts" reloads listAll from local command records,
		// "zanOrgroup" keeps the existing listAll and refreshes the shown person's entry from the
		// server, anything else uses listAll as other screens left it.
		String flag = getIntent().getStringExtra("flag");
		if("ts".equals(flag)){
			commandService = new CommandService(this);
			listAll = commandService.findAllCommandFriend(util.getCurrentAccount());
			tj.setVisibility(View.VISIBLE);
		}else if("zanOrgroup".equals(flag)){
			getUserInfo();
			tj.setVisibility(View.GONE);
		}else{
			tj.setVisibility(View.GONE);
		}
		// Both indexes start at the head of the queue; getUserInfo above runs asynchronously and
		// also reads currentSelection, which is 0 at this point.
		currentSelection = 0;
		nextSelection = 0;
		scripService = new ScripService(this);
		loveService = new LoveService(this);
		friendService = new FriendService(this);
		name = (TextView) findViewById(R.id.gallery_name);
		score = (TextView) findViewById(R.id.gallery_score);
		jz = (ImageView) findViewById(R.id.gallery_jiangz);
		age = (TextView) findViewById(R.id.gallery_age);
		sex = (ImageView) findViewById(R.id.gallery_sex);
		remark = (TextView) findViewById(R.id.gallery_remark);
		// Screen width is measured once and stored in preferences; the photo sizing below depends
		// on it being non-zero.
		if(util.getPhoneWidth()==0){
			BaseUtil.getScreen(this, util);
		}		
		icon = (ImageView) findViewById(R.id.gallery_icon);
		ViewGroup.LayoutParams params = icon.getLayoutParams();
		int width = util.getPhoneWidth();
		// The photo is sized to the screen width with a height of one and a half widths, e.g.
		// width 720 gives 360 + 720 = 1080.
		params.height = (width/2) + width;
		params.width = width;
		icon.setLayoutParams(params);
		
		closeTx= (ImageView) findViewById(R.id.close);
		closeTx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!BaseUtil.isEmptyList(listAll)) {
					// Skip: when the shown person is the last (size 3, current 2, next 3), the
					// screen closes instead of drawing a card.
					nextSelection = currentSelection + 1;
					if (nextSelection == listAll.size()) {
						finish();
					} else {
						setViewData(nextSelection);
					}
				}
			}
		});
		scripTx = (ImageView) findViewById(R.id.scrip);
		scripTx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!BaseUtil.isEmptyList(listAll)) {
					Friend cFriend = listAll.get(currentSelection);
					String friendNo = cFriend.getAccount();
					if(!BaseUtil.isEmpty(friendNo)){
						// If a note to this account already exists locally, the restore-note
						// screen opens with the person's details in a MessageDTO; otherwise the
						// new-note screen opens with only the target account.
						boolean isExist = scripService.findScripIsExist(util.getCurrentAccount(), friendNo);
						if(isExist){
							MessageDTO d = new MessageDTO();
							d.setAccount(friendNo);
							d.setNickName(cFriend.getNickName());
							d.setHeadImg(cFriend.getHeadImg());
							Intent i = new Intent(XiehouGalleryActivity.this,ShopRestoreScripActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("flag", "1");
							i.putExtra("dto", d);
							startActivity(i);
						}else{
							Intent intent = new Intent(XiehouGalleryActivity.this,ShopScripActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("toAccount", friendNo);
							startActivity(intent);
						}
					}
				}
			}
		});
		
		shareTx = (TextView) findViewById(R.id.share);
		shareTx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing needs a loaded big photo, so the button is inert until setViewData or
				// GalleryImageTask has set findBitmap.
				if(findBitmap!=null){
					Intent i = new Intent(XiehouGalleryActivity.this, FindShareActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("friend", friend);
					startActivity(i);
				}
				
			}
		});
		loveTx = (TextView) findViewById(R.id.love);
		loveTx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!BaseUtil.isEmptyList(listAll)) {
					// nextSelection is set before the request so the async callbacks in
					// asyncRequestLove and the popup's next button advance from the right place.
					nextSelection = currentSelection + 1;
					Friend currentFriend = listAll.get(currentSelection);
					String friendNo = currentFriend.getAccount();
					friendHeadUrl = currentFriend.getHeadImg();
					// The locally computed status picks one of four paths: toast and advance,
					// accept the match through peiduiSuccess, toast and advance, or send a new
					// request; any other value does nothing.
					int isWork = loveService.requessLove(util.getCurrentAccount(), friendNo);
					//isWork：6 可发出配对信号；7 已表明过心意；8 已经是好友；9 直接配对成功
					if (isWork == 8) {
						BasicDialog.showToast(XiehouGalleryActivity.this, "已经是好友");
						if (nextSelection == listAll.size()) {
							finish();
						} else {
							setViewData(nextSelection);
						}
					} else if (isWork == 9) {
						//如果发送方是他，则接收为朋友
						peiduiSuccess(currentFriend);
					} else if(isWork == 7){
						BasicDialog.showToast(XiehouGalleryActivity.this, "您已经向他/她表明过心意了");
						if (nextSelection == listAll.size()) {
							finish();
						} else {
							setViewData(nextSelection);
						}
					}else if (isWork == 6) {
						asyncRequestLove(friendNo);
					}
				}
			}
		});
		inflater = LayoutInflater.from(this);
		if(!BaseUtil.isEmptyList(listAll)){
			setViewData(currentSelection);
		}
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the "yuemao" cache directory has been removed while away, the application rebuilds
		// its disk cache.
		File cacheDir = application.getDiskCacheDir(this,"yuemao");
		if(!cacheDir.exists()){
			application.initUserDiskCache();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Flushing on pause writes the DiskLruCache journal so entries committed by
		// GalleryImageTask are recorded.
		fluchCache();
	}
	
	/**
	 * 更新磁盘缓存
	 */
	public void fluchCache(){
		if(mDiskLruCache!=null){
            try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * 获取用户最新的数据
	 */
	public void getUserInfo(){
		GetUserInfoReq userInfoReq = new GetUserInfoReq();
		// Asks the server for the shown person's current profile; the response is matched back
		// into listAll by account.
		userInfoReq.setUserAccount(listAll.get(currentSelection).getAccount());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/user/getUserInfo.do", GsonUtil.beanTojsonStr(userInfoReq), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String userinfoStr) {
						super.onSuccess(userinfoStr);
						GetUserInfoRes res = GsonUtil.jsonStrToBean(userinfoStr, GetUserInfoRes.class);
						if (Constants.SUCCESS == res.getCode()) {
							if(!BaseUtil.isEmptyList(listAll)){
								for(Friend u:listAll){
									// Only the first entry with the same account is updated in
									// place, then shown through setTextViewData without reloading
									// the photo.
									if(u.getAccount().equals(res.getAccount())){
										u.setAccount(res.getAccount());
										u.setNickName(res.getNickName());
										u.setSex(res.getSex());
										u.setHeadImg(res.getHeadImg());
										u.setScore(res.getScore());
										u.setAge(res.getAge());
										u.setIsOne(res.getIsOne());
										u.setRemark(res.getRemark());
										friend = u;
										setTextViewData(friend);
										break;
									}
								}
							}
						}
					}
				});
		
	}
	
	/**
	 * 通过加载网络设置界面数据，单个图片加载
	 */
	public void setViewData(int position) {
		// Draws card position: records it as current, shows the big photo and fills the text
		// fields.
		currentSelection = position;
		friend = listAll.get(position);
		String url = friend.getHeadImg();
		// Memory cache first under the key account + "-big"; on a miss the photo is fetched in the
		// background, and nothing is loaded when the person has no head image path.
		Bitmap bitmap = application.getImage(friend.getAccount()+"-big");
		// Clearing first stops the previous person's photo showing while the new one downloads.
		icon.setImageDrawable(null);
		if(bitmap!=null){
			findBitmap = bitmap;
			icon.setImageBitmap(bitmap);
		}else{
			if (!BaseUtil.isEmpty(url)) {
				GalleryImageTask task = new GalleryImageTask();
	            task.execute(HttpUtil.HEAD_URL + url, friend.getAccount());
			}
		}
		setTextViewData(friend);
	}
	
	public void setTextViewData(Friend friend){
		if (!BaseUtil.isEmpty(friend.getFriendRemark())) {
			// Names longer than six characters are cut, e.g. "Katherine" shows as "Kather"; a
			// friend remark is preferred over the nickname, and when both are empty the old text
			// stays.
			if (friend.getFriendRemark().length() > 6) {
				name.setText(friend.getFriendRemark().substring(0,6).trim());
			} else {
				name.setText(friend.getFriendRemark().trim());
			}
		} else if (!BaseUtil.isEmpty(friend.getNickName())) {
			if (friend.getNickName().length() > 6) {
				name.setText(friend.getNickName().substring(0,6).trim());
			} else {
				name.setText(friend.getNickName().trim());
			}
		}
		if(friend.getScore()!=null){
			score.setText(df.format(friend.getScore()));
			// The score maps to an index into Constants.jzs for the badge image; a null score
			// shows "000" with the jz_0 badge.
			int i = BaseUtil.jiangzhang(friend.getScore());
			jz.setImageResource(Constants.jzs[i]);
		}else{
			score.setText("000");
			jz.setImageResource(R.drawable.jz_0);
		}
		if(friend.getAge()!=null){
			age.setTextSize(20);
			age.setText(""+friend.getAge());
		}else{
			age.setTextSize(14);
			age.setText("未知");
		}
		// Only sex value 1 shows the man icon; null or any other value shows the women icon.
		if(friend.getSex()!=null && friend.getSex() ==1){
			sex.setImageResource(R.drawable.man);
		}else{
			sex.setImageResource(R.drawable.women);
		}
		// An empty remark leaves the previous card's remark text in place.
		if(!BaseUtil.isEmpty(friend.getRemark())){
			remark.setText(friend.getRemark());
		}
	}
	/**
	 * 向好友发出爱的信号
	 */
	public void asyncRequestLove(final String toAccount) {
		// Sends the pairing request with a progress dialog; success also stores a local request
		// record with the current time so later presses are answered locally.
		dialog = BasicDialog.alert(this, "正在发送...").getDialog();
		dialog.show();
		LoveReq req = new LoveReq();
		req.setFromAccount(util.getCurrentAccount());
		req.setToAccount(toAccount);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/friend/reqLove.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String s) {
						super.onSuccess(s);
						LoveRes res = GsonUtil.jsonStrToBean(s, LoveRes.class);
						if (res.getCode() == Constants.SUCCESS) {
							flag = Constants.SUCCESS;
							BasicDialog.showToast(XiehouGalleryActivity.this, "您已发出配对的信号");
							loveService.saveRequessMsg(util.getCurrentAccount(),toAccount, DateUtil.sdfs.format(new Date()));
						}
					}
					
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						BasicDialog.showToast(XiehouGalleryActivity.this, "网络出错啦");
						flag=Constants.FAIL;
					}
					
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// At the end of the list the screen closes only after a successful send,
						// so a failed last request leaves the card open for another try; otherwise
						// the next card is drawn whether the send worked or not.
						if (nextSelection == listAll.size()) {
							if(flag==Constants.SUCCESS){
								finish();
							}
						} else {
							setViewData(nextSelection);
						}
					}
				});
	}
	
	

	
	/**
	 * 匹配成功后，加入你为你接收为我的好友，并且更新界面上的状态
	 */
	public void peiduiSuccess(final Friend f) {
		// Accepts a mutual match on the server, then saves the person as a local friend, opens the
		// match popup and deletes the pending request record between the two accounts.
		dialog = BasicDialog.alert(this, "匹配中...").getDialog();
		dialog.show();
		AgreeLoveReq agreeLoveReq = new AgreeLoveReq();
		agreeLoveReq.setAccount(util.getCurrentAccount());
		agreeLoveReq.setFriendAccount(f.getAccount());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/friend/agreeLove.do", GsonUtil.beanTojsonStr(agreeLoveReq), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			public void onSuccess(String s) {
				super.onSuccess(s);
					// The Friend is converted into the response shape that
					// friendService.saveFriendInfo expects.
					GetUserInfoRes res = new GetUserInfoRes();
					UserConver.FriendToRes(f, res);
					friendService.saveFriendInfo(util.getCurrentAccount(), res);
					successWindow(f.getAccount());
					loveService.deleteDFMsg(f.getAccount(), util.getCurrentAccount());
			}
			public void onFinish() {
				super.onFinish();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 弹出框给相同频率的人进行匹配
	 */
	public void successWindow(final String fNo) {
		loveWin = (LinearLayout) inflater.inflate(R.layout.message_love_win, null);
		TextView sendBtn = (TextView) loveWin.findViewById(R.id.send_msg);
		TextView nextBtn = (TextView) loveWin.findViewById(R.id.next_time);	
		ImageView meIcon = (ImageView) loveWin.findViewById(R.id.me_icon);
		// Own avatar: round bitmap from memory, else the local account.png made round and cached,
		// else a download of the small image through PeiDuiIconTask.
		Bitmap meBitmap = application.getImage(util.getCurrentAccount()+"-round");
		if(meBitmap!=null){
			meIcon.setImageBitmap(meBitmap);
		}else{
			try {
				meBitmap = ImageUtil.readIcon(application.getBasePath(), util.getCurrentAccount() + ".png");
				if(meBitmap!=null){
					Bitmap meRound = ImageUtil.getRoundImage(meBitmap);
					application.cacheImage(util.getCurrentAccount()+"-round", meRound);
					meIcon.setImageBitmap(meRound);
					// The square source is recycled once its round copy is cached and shown.
					meBitmap.recycle();
				}else{
					String url = util.getCurrentHeadImg();
					if(!BaseUtil.isEmpty(url)){
						 PeiDuiIconTask loadTask = new PeiDuiIconTask(); 
			             loadTask.execute(HttpUtil.HEAD_URL+BaseUtil.changeSmallPath(url),util.getCurrentAccount() ,meIcon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		ImageView heIcon = (ImageView) loveWin.findViewById(R.id.he_icon);
		Bitmap heBitmap = application.getImage(fNo+"-round");
		if(heBitmap!=null){
			heIcon.setImageBitmap(heBitmap);
		}else{
			try {
				heBitmap = ImageUtil.readIcon(application.getBasePath(), fNo + ".png");
				if(heBitmap!=null){
					Bitmap heRound = ImageUtil.getRoundImage(heBitmap);
					application.cacheImage(fNo+"-round", heRound);
					heIcon.setImageBitmap(heRound);
					heBitmap.recycle();
				}else{
					// The other person's avatar uses the head URL saved by the love button, since
					// only the account is passed in.
					if(!BaseUtil.isEmpty(friendHeadUrl)){
						PeiDuiIconTask loadTask = new PeiDuiIconTask(); 
			             loadTask.execute(HttpUtil.HEAD_URL+BaseUtil.changeSmallPath(friendHeadUrl),fNo ,heIcon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lovePopup.dismiss();
				Intent i = new Intent(XiehouGalleryActivity.this,ChatActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("friendNo", fNo);
				startActivity(i);
				finish();
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Later dismisses the popup and continues through the queue with the same
				// end-of-list rule as the other buttons.
				lovePopup.dismiss();
				if (nextSelection == listAll.size()) {
					finish();
				} else {
					setViewData(nextSelection);
				}
			}
		});
		
		// Full-screen focusable popup, so touches go to it until a button dismisses it.
		lovePopup = new PopupWindow(loveWin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		lovePopup.setFocusable(true);
		lovePopup.setAnimationStyle(R.style.inToOut_anim);
		// The octal literal 00000000 is 0, a fully transparent colour, so the popup has no visible
		// backing.
		ColorDrawable dw = new ColorDrawable(00000000);
		lovePopup.setBackgroundDrawable(dw);
		lovePopup.showAtLocation(loveWin, Gravity.CENTER, 0, 0);
	}
	/**
	 * 异步加载图片
	 *
	 */
	class GalleryImageTask extends AsyncTask<String, Void, Bitmap> {
		 private String imageUrl; 
		 private String account;
		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 // Assigns the shared dialog field, so whichever progress dialog was opened last is
			 // the one other callbacks dismiss.
			 dialog = BasicDialog.alert(XiehouGalleryActivity.this, "约猫加载中...").getDialog();
			 dialog.show();
		 } 
         @Override
         protected Bitmap doInBackground(String... params) { 
        	 imageUrl = params[0]; 
        	 account = params[1];
        	 FileDescriptor fileDescriptor = null;
	         FileInputStream fileInputStream = null;
	         DiskLruCache.Snapshot snapShot;
	         Bitmap bitmap = null;
	         try {
				// Disk entries use the same account + "-big" key as the memory cache.
				snapShot = mDiskLruCache.get(account+"-big");
				if (snapShot == null) {
					// edit returns null when the entry is already being written, in which case
					// nothing is downloaded and the second get below decides the result.
					DiskLruCache.Editor editor = mDiskLruCache.edit(account+"-big");
					if (editor != null) {
						OutputStream outputStream = editor.newOutputStream(0);
						// The entry is committed only after a complete download; abort discards a
						// partial file so no broken image is cached.
						if(FileUtil.downloadUrlToStream(imageUrl, outputStream)) {
							editor.commit();
						}else{
							editor.abort();
						}
					}
					// Read again so a freshly committed download is decoded from disk rather than
					// from the network stream.
					snapShot = mDiskLruCache.get(account+"-big");
				}
				if(snapShot!=null){
					// Decoding from the file descriptor reads the cached file directly.
					fileInputStream = (FileInputStream)snapShot.getInputStream(0);
				    fileDescriptor = fileInputStream.getFD();
				}
				if (fileDescriptor != null) {
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
				}
	            if (bitmap != null) {
	            	// Decoded photos go into memory so the next setViewData for this person skips
	            	// the disk.
	            	application.cacheImage(account+"-big", bitmap);
	            }
			} catch (IOException e) {
				 e.printStackTrace(); 
			}finally{
				if(fileDescriptor == null && fileInputStream!=null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
					}
				}
			}
			return bitmap;
       }

       @Override
       protected void onPostExecute(Bitmap b) { 
         super.onPostExecute(b); 
         if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		 }
         // A null result, from a failed download or decode, shows a load-failure toast and leaves
         // the photo empty.
         if(b==null){
        	 BasicDialog.showToast(XiehouGalleryActivity.this, "加载图片失败");
         }else{
        	 icon.setImageBitmap(b); 
        	 findBitmap = b;
         }
       } 
	}
	
	/**
	 * Downloads one avatar for the match popup, saves it as account.png, then shows and caches a
	 * round copy; params are URL, account and target ImageView in that order.
	 */
	class PeiDuiIconTask extends AsyncTask<Object, Void, Bitmap> {
		String account;
		ImageView i;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}	 
	    @Override
	    protected Bitmap doInBackground(Object... params) { 
	    	String url = (String) params[0];
	    	account = (String) params[1];
	    	i = (ImageView) params[2];
	    	Bitmap bitmap = null;
			// An empty URL returns null, and onPostExecute then leaves the ImageView unchanged.
			if(!BaseUtil.isEmpty(url)){
				bitmap = ImageUtil.loadImage(url);
			}
			return bitmap;
	   }
	   @Override
	   protected void onPostExecute(Bitmap resultBitmap) { 
		  if(resultBitmap!=null){
			  try {
			        	// A save failure is only logged; the round avatar is still cached and
			        	// shown.
			        	ImageUtil.saveFileToSdCard(resultBitmap, application.getSDBasePath(),account+".png");
			      	} catch (IOException e) {
			     		e.printStackTrace();
			      	}
			      	Bitmap round = ImageUtil.getRoundImage(resultBitmap);
			      	application.cacheImage(account+"-round", round);
			      	i.setImageBitmap(round); 
			      	// The full-size download is recycled after the round copy is made, since only
			      	// the round version is kept.
			      	resultBitmap.recycle();
		  }
	   } 
	}	
}
