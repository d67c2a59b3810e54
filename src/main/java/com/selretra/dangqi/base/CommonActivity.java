/*
 * Base Activity that sets up per-screen services and handles pushed messages for the signed-in
 * account. onCreate fetches the shared application, opens the preference file, publishes itself in
 * ctInstance, builds the services against this context, registers a receiver for
 * system-dialog-close broadcasts and adds itself to AppManager. chuLiMessage parses a JSON string
 * into a MessageObj and, by its msgType, builds the matching DTO or model and hands it to the
 * services that store it. The Home-key receiver and onBackPressed both set the isRun preference to
 * true when the user leaves. onDestroy unregisters the receiver and cancels the app notification.
 */
package com.selretra.dangqi.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.selretra.dangqi.conver.RecentConver;
import com.selretra.dangqi.conver.ScripConver;
import com.selretra.dangqi.dto.BoardAboutDTO;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.message.client.MessageObj;
import com.selretra.dangqi.model.Chat;
import com.selretra.dangqi.model.GroupChat;
import com.selretra.dangqi.model.Recent;
import com.selretra.dangqi.model.Scrip;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.service.MessageService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.service.ScripService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageLoadUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.util.Date;
import java.util.Map;

public class CommonActivity extends Activity{

	public SharePreferenceUtil util;
	public MyApplication application;
	/**
	 * Static handle to the most recently created instance; each onCreate overwrites it.
	 */
	public static CommonActivity ctInstance = null;
	private ScripService scripService;
	public MessageService messageService;
	private RecentService recentService;
	private FriendService friendService;
	private GroupChatService groupChatService;
	private BoardService boardService;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		util = new SharePreferenceUtil(this, Constants.APPINFO);
		ctInstance = this;
		// Every service gets this activity as its context, so they live and die with it.
		messageService = new MessageService(this);
		recentService = new RecentService(this);
		friendService = new FriendService(this);
		scripService = new ScripService(this);
		groupChatService = new GroupChatService(this);
		boardService = new BoardService(this);
		homeReceiver = new HomeKeyReceiver();
		// Registration here is paired with unregisterReceiver in onDestroy; the receiver is only
		// created after util, which its onReceive reads.
		registerReceiver(homeReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep a second onDestroy from unregistering twice.
		if(homeReceiver!=null){
			unregisterReceiver(homeReceiver);
			homeReceiver = null;
		}
		if(application.getmNotificationManager()!=null){
			application.getmNotificationManager().cancel(Constants.NOTIFY_ID);
		}
		// The manager lives on the shared application, so once any instance is destroyed the field
		// is null and later onDestroy calls skip the cancel.
		application.setmNotificationManager(null);
	}
	
	
	/**
	 * Message types not matched by any branch are dropped without effect. Missing keys come back
	 * from the map as null and are stored as such, except where a value is parsed to a number.
	 */
	public void chuLiMessage(String msg) {
		MessageObj obj = GsonUtil.jsonStrToBean(msg, MessageObj.class);
		Map<String, String> map = obj.getParameters();
		String meNo = util.getCurrentAccount();
		if("scrip".equals(obj.getMsgType())){
				MessageDTO dto = new MessageDTO();
				Scrip s = new Scrip();
				dto.setMsgType(obj.getMsgType());
				dto.setAccount(map.get("account"));
				dto.setNickName(map.get("nickName"));
				dto.setDate(map.get("time"));
				dto.setHeadImg(map.get("headImg"));
				dto.setContent(map.get("content"));
				// The converter copies the DTO into s; the recipient is then forced to the current
				// account before the scrip and its message entry are saved.
				ScripConver.MessageToScrip(dto, s);
				s.setToNo(meNo);
				scripService.saveScrip(s);
				messageService.saveOrUpdateMessage(meNo,dto);
		}else if("12".equals(obj.getMsgType()) || "13".equals(obj.getMsgType())){//看版和赞
			BoardAboutDTO dto = new BoardAboutDTO();
			dto.setType(obj.getMsgType());
			// Long.valueOf throws NumberFormatException if bId is absent or not numeric, which
			// ends the whole call.
			dto.setbId(Long.valueOf(map.get("bId")));
			dto.setbContent(map.get("bContent"));
			// The owner comes from the local preferences, not the message, and each message counts
			// as one.
			dto.setAccount(util.getCurrentAccount());
			dto.setCount(1L);
			boardService.saveOrUpdateBoardAbout(dto);
		}else if("check".equals(obj.getMsgType())){
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setDate(map.get("time"));
			// Both check and nocheck entries are stored under the fixed account "temp"; only check
			// also flips the isCheck preference to "2".
			dto.setAccount("temp");
			util.setIsCheck("2");
			messageService.saveOrUpdateMessage(meNo,dto);
		}else if("nocheck".equals(obj.getMsgType())){
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setAccount("temp");
			dto.setDate(map.get("time"));
			messageService.saveOrUpdateMessage(meNo,dto);
		}else if("8".equals(obj.getMsgType())){//私聊消息
			Chat chat = new Chat();
			chat.setFriendNo(map.get("account"));
			chat.setContent(map.get("content"));
			// "0" matches Constants.LEFT. The date is the local time of receipt, whereas group
			// messages keep the sender's time field.
			chat.setIsLeft("0");
			chat.setDate(DateUtil.sdfs.format(new Date()));
			Recent recent = new Recent();
			RecentConver.chatToRecent(chat, recent);
			// The chat row is saved first, then the recent-conversation entry built from the same
			// chat.
			recentService.saveChatMsg(meNo, chat);
			recentService.saveOrUpdateRecent(meNo, recent);
		}else if("11".equals(obj.getMsgType())){//群聊消息
			GroupChat chat = new GroupChat();
			chat.setFriendNo(map.get("account"));
			chat.setContent(map.get("content"));
			chat.setNickName(map.get("nickName"));
			chat.setHeadImg(map.get("headImg"));
			chat.setIsLeft("0");
			chat.setDate(map.get("time"));
			chat.setMac(map.get("mac"));
			groupChatService.saveGroupChatMsg(meNo, chat);
		}else if("7".equals(obj.getMsgType())){
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setAccount(map.get("account"));
			dto.setNickName(map.get("nickName"));
			dto.setDate(map.get("time"));
			dto.setHeadImg(map.get("headImg"));
			// Uses saveMessage rather than saveOrUpdateMessage, unlike the other message branches.
			messageService.saveMessage(meNo,dto);
			GetUserInfoRes res=new GetUserInfoRes();
			res.setAccount(map.get("account"));
			res.setNickName(map.get("nickName"));
			res.setHeadImg(map.get("headImg"));
			// Numeric fields are parsed only when present; a present but non-numeric value throws
			// NumberFormatException.
			if(map.get("sex")!=null){
				res.setSex(Integer.valueOf(map.get("sex")));
			}
			if(map.get("score")!=null){
				res.setScore(Integer.valueOf(map.get("score")));
			}
			if(map.get("age")!=null){
				res.setAge(Integer.valueOf(map.get("age")));
			}
			res.setIsOne(map.get("isOne"));
			res.setRemark(map.get("remark"));
			friendService.saveFriendInfo(meNo, res);
			// If the avatar is already in the memory cache it is written straight to the storage
			// base path under the account name; otherwise an ImageLoadUtil task fetches it from
			// headImg.
			if(application.getImage(map.get("account"))!=null){
				ImageUtil.saveImageBitmap(this, application.getImage(map.get("account")), application.getSDBasePath(), map.get("account"));
			}else{
				ImageLoadUtil imageLoadTask = new ImageLoadUtil(this, map.get("account"), map.get("headImg"), null);
				imageLoadTask.execute();
			}
			
		}
	}


	class HomeKeyReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";
       

        @Override
        public void onReceive(Context context, Intent intent) {
        	// Only the first Home press is acted on: once isRun is true, later broadcasts are
        	// ignored until the flag is reset.
        	if(!util.getIsRun()){
        		String action = intent.getAction();
        		if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
        			String reason = intent.getStringExtra(SYSTEM_REASON);
        			// The reason extra is optional on this broadcast, so a null reason is skipped.
        			if (reason != null) {
        				if (reason.equals(SYSTEM_HOME_KEY)) {
        					util.setIsRun(true);
        				}
        			}
        		}
        	}
        }
}
	private HomeKeyReceiver homeReceiver = null;
	
	@Override
	public void onBackPressed() {
		util.setIsRun(true);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
