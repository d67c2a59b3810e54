/*
 * Runs in the background to take pushed JSON messages from the ClientHandler listener, store them
 * through the local service classes, and raise status-bar notifications. When util.getIsRun() is
 * true, the listener passes each message to the Handler as MSG. The Handler then persists it
 * according to its MessageType and posts a notification. Otherwise the message is rebroadcast
 * under the action "com.selretra.dangqi.message", and msgReceiver routes it to the screen that
 * Constants.REDMSG_PAGE selects, updating unread counts and badges. A MSY_TYPE_LOVE message calls
 * getCommanUsers, whose HTTP reply saves recommended users and posts TJMSG. util is created only
 * in onStart, so the Handler and receiver paths that read it depend on onStart having run.
 */
package com.selretra.dangqi.message.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.CommonActivity;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.chat.ChatActivity;
import com.selretra.dangqi.chat.GroupChatActivity;
import com.selretra.dangqi.conver.RecentConver;
import com.selretra.dangqi.conver.ScripConver;
import com.selretra.dangqi.dto.BoardAboutDTO;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.message.MessageActivity;
import com.selretra.dangqi.model.Chat;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.GroupChat;
import com.selretra.dangqi.model.Recent;
import com.selretra.dangqi.model.Scrip;
import com.selretra.dangqi.parameter.FindCommendUsersReq;
import com.selretra.dangqi.parameter.FindCommendUsersRes;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.service.CommandService;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.service.LoveService;
import com.selretra.dangqi.service.MessageService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.service.ScripService;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageLoadUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.WifiActivity;
import com.selretra.dangqi.util.WifiAdmin;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GetMsgService  extends Service {
	/**
	 * Set in onCreate and reset to null in onDestroy, so it is non-null only while the service
	 * exists.
	 */
	public static GetMsgService serviceInstance = null;//服务实例
	private BroadcastReceiver msgReceiver = null;
	private Notification mNotification;
	private Context mContext = this;
	/**
	 * Created in onStart with the preference name "DANDQI_INFO"; it stays null until onStart runs.
	 */
	private SharePreferenceUtil util;
	private MyApplication application;
	
	private MessageService  messageService;
	private RecentService recentService;
	private FriendService friendService;
	private LoveService loveService;
	private CommandService commandService;
	private ScripService scripService;
	private GroupChatService groupChatService;
	private WifiService wifiService;
	private BoardService boardService;
	
	/**
	 * MSG carries the raw JSON string under the key "msg". TJMSG is sent empty after recommended
	 * users have been saved.
	 */
	private final static int MSG = 3; 
	private final static int TJMSG = 4;
	private ClientHandler clientHandler;
	
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the service;
	 * notification and view work runs there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG:
				String systemMsg = "约猫";
				String showMsg="";
				// This is the string the onStart listener put into the message bundle.
				String jsonMsg=(String) msg.getData().getSerializable("msg");
				MessageObj obj=GsonUtil.jsonStrToBean(jsonMsg, MessageObj.class);
				// Every parameter is a String. Keys missing from the push come back as null from
				// map.get.
				Map<String,String> map=obj.getParameters();
				
				if(MessageType.MSY_TYPE_SCRIP.equals(obj.getMsgType())){
					MessageDTO dto = new MessageDTO();
					Scrip s = new Scrip();
					
					dto.setMsgType(obj.getMsgType());
					dto.setAccount(map.get("account"));
					dto.setNickName(map.get("nickName"));
					dto.setDate(map.get("time"));
					dto.setHeadImg(map.get("headImg"));
					dto.setContent(map.get("content"));
					
					showMsg=map.get("nickName")+"递了一张纸条";
					
					ScripConver.MessageToScrip(dto, s);
					s.setToNo(util.getCurrentAccount());
					scripService.saveScrip(s);
					messageService.saveOrUpdateMessage(util.getCurrentAccount(), dto);
				}else if(MessageType.MSY_TYPE_ZAN_ME.equals(obj.getMsgType()) || MessageType.MSY_TYPE_PL_ME.equals(obj.getMsgType())){
					BoardAboutDTO dto = new BoardAboutDTO();
					dto.setType(obj.getMsgType());
					// "bId" must be present and numeric, or Long.valueOf throws.
					dto.setbId(Long.valueOf(map.get("bId")));
					dto.setbContent(map.get("bContent"));
					dto.setAccount(util.getCurrentAccount());
					// Each incoming like or comment is recorded with a count of 1;
					// saveOrUpdateBoardAbout receives it as is.
					dto.setCount(1l);
					showMsg="有提及到你的留言";
					
					boardService.saveOrUpdateBoardAbout(dto);
				}else if(MessageType.MSY_TYPE_CHAT.equals(obj.getMsgType())){
					showMsg = map.get("content");
					String meNo=util.getCurrentAccount();
					Chat chat =new Chat();
					chat.setFriendNo(map.get("account"));
					chat.setContent(showMsg);
					chat.setIsLeft("0");
					// A private chat takes the local receive time, while a group chat keeps the
					// sender's "time" parameter.
					chat.setDate(DateUtil.sdfs.format(new Date()));
					
					Recent recent=new Recent();
					// The Recent is derived from the filled Chat, so this call must come after the
					// Chat fields are set.
					RecentConver.chatToRecent(chat, recent);
					
					recentService.saveChatMsg(meNo, chat);
					recentService.saveOrUpdateRecent(meNo, recent);
					
				}else if(MessageType.MSY_TYPE_GROUP_CHAT.equals(obj.getMsgType())){
					// The group's count for this "mac" is updated before the message row is
					// stored.
					groupChatService.updateGroupMsgCount(util.getCurrentAccount(), map.get("mac"), false);
					
					GroupChat chat =new GroupChat();
					chat.setFriendNo(map.get("account"));
					chat.setContent(map.get("content"));
					chat.setNickName(map.get("nickName"));
					chat.setHeadImg(map.get("headImg"));
					chat.setIsLeft("0");
					chat.setDate(map.get("time"));
					chat.setMac(map.get("mac"));
					
					showMsg="群新消息";
					groupChatService.saveGroupChatMsg(util.getCurrentAccount(), chat);
				}else if(MessageType.MSY_TYPE_CHECK.equals(obj.getMsgType())){
					MessageDTO dto = new MessageDTO();
					dto.setMsgType(obj.getMsgType());
					dto.setDate(map.get("time"));
					// Both audit results are stored under the fixed account "temp" rather than a
					// sender.
					dto.setAccount("temp");
					
					showMsg="您好，你注册的商家已经通过审核！";
					// Only approval changes the stored check state, to "2"; a rejection leaves it
					// as it was.
					util.setIsCheck("2");
					messageService.saveOrUpdateMessage(util.getCurrentAccount(), dto);
				}else if(MessageType.MSY_TYPE_NOCHECK.equals(obj.getMsgType())){
					MessageDTO dto = new MessageDTO();
					dto.setMsgType(obj.getMsgType());
					dto.setDate(map.get("time"));
					dto.setAccount("temp");
					
					showMsg="您好，你注册的商家未通过审核！";
					messageService.saveOrUpdateMessage(util.getCurrentAccount(), dto);
				}else if(MessageType.MSY_TYPE_LOVE_XY.equals(obj.getMsgType())){
					
					MessageDTO dto = new MessageDTO();
					dto.setMsgType(obj.getMsgType());
					dto.setAccount(map.get("account"));
					dto.setNickName(map.get("nickName"));
					dto.setDate(map.get("time"));
					dto.setHeadImg(map.get("headImg"));
					
					showMsg=map.get("nickName")+"与您配对成功！";
					// A match is saved with saveMessage, unlike scrips, which use
					// saveOrUpdateMessage.
					messageService.saveMessage(util.getCurrentAccount(), dto);
					
					GetUserInfoRes info = new GetUserInfoRes();
					info.setAccount(map.get("account"));
					info.setNickName(map.get("nickName"));
					info.setHeadImg(map.get("headImg"));
					// sex, score and age are optional and are checked for null before
					// Integer.valueOf. A non-numeric value still throws.
					if(map.get("sex")!=null){
						info.setSex(Integer.valueOf(map.get("sex")));
					}
					if(map.get("score")!=null){
						info.setScore(Integer.valueOf(map.get("score")));
					}
					if(map.get("age")!=null){
						info.setAge(Integer.valueOf(map.get("age")));
					}
					info.setIsOne(map.get("isOne"));
					info.setRemark(map.get("remark"));
					
					friendService.saveFriendInfo(util.getCurrentAccount(), info);
					
					// The head image is written to the SD base path under the account name,
					// reusing the bitmap the application already holds. Otherwise ImageLoadUtil
					// downloads it asynchronously from "headImg".
					if(application.getImage(map.get("account"))!=null){
						ImageUtil.saveImageBitmap(mContext, application.getImage(map.get("account")), application.getSDBasePath(), map.get("account"));
					}else{
						ImageLoadUtil imageLoadTask = new ImageLoadUtil(mContext , map.get("account") ,  map.get("headImg") , null );
						imageLoadTask.execute();
					}
				}
				
				// A type that no branch above handles still reaches this point with showMsg left
				// as "", so the notification is posted with empty text.
				if(jsonMsg!=null){
					int icon = R.drawable.title_icon;        // 通知图标
					CharSequence tickerText = systemMsg ;  // 状态栏显示的通知文本提示 
					long when = System.currentTimeMillis();  // 通知产生的时间，会在通知信息里显示
					mNotification = new Notification(icon, tickerText, when);
					// The notification clears itself when tapped, and the default sound is added
					// to its defaults.
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.defaults |= Notification.DEFAULT_SOUND;
					mNotification.contentView = null ;
					
					// Group chat, like and comment notifications open MainActivity; every other
					// type opens MessageActivity. Both use Constants.NOTIFY_ID, so each new
					// notification replaces the previous one.
					if(MessageType.MSY_TYPE_GROUP_CHAT.equals(obj.getMsgType())||MessageType.MSY_TYPE_ZAN_ME.equals(obj.getMsgType())||MessageType.MSY_TYPE_PL_ME.equals(obj.getMsgType())){
						Intent intent = new Intent(mContext, MainActivity.class);
						PendingIntent contentIntent = PendingIntent.getActivity(mContext,0, intent, 0);
						
						mNotification.setLatestEventInfo(mContext, systemMsg,showMsg , contentIntent);
						application.getmNotificationManager().notify(Constants.NOTIFY_ID, mNotification);
					}else{
						Intent intent = new Intent(mContext, MessageActivity.class);
						PendingIntent contentIntent = PendingIntent.getActivity(mContext,0, intent, 0);
						mNotification.setLatestEventInfo(mContext, systemMsg,showMsg , contentIntent);
						application.getmNotificationManager().notify(Constants.NOTIFY_ID, mNotification);
					}
				}
				break;
			case TJMSG:
				// The push flag is always set. The red dot appears only when REDMSG_PAGE is 0 and
				// the view exists, and the notification appears only when getIsRun is true.
				util.setTuisongMsg(true);
				if(Constants.REDMSG_PAGE==0){
					if(Constants.RED_TSMSG!=null){
						Constants.RED_TSMSG.setVisibility(View.VISIBLE);
					}
				}
				if(util.getIsRun()){
					int iconTJ = R.drawable.title_icon;        // 通知图标
					CharSequence tickerTextTJ = "约猫";  // 状态栏显示的通知文本提示 
					long whenTJ = System.currentTimeMillis();  // 通知产生的时间，会在通知信息里显示
					mNotification = new Notification(iconTJ, tickerTextTJ, whenTJ);
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.defaults |= Notification.DEFAULT_SOUND;
					mNotification.contentView = null ;
					
					Intent intent = new Intent(mContext, MainActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(mContext,0, intent, 0);
					mNotification.setLatestEventInfo(mContext, "约猫","邂逅信息", contentIntent);
					application.getmNotificationManager().notify(Constants.NOTIFY_ID, mNotification);
				}
				break;
			}
		}
	};
	


	@Override
	public void onCreate() {
		super.onCreate();
		
	    serviceInstance = this;
	    application = MyApplication.getInstance();
	    
	    messageService = new MessageService(this);
	    recentService = new RecentService(this);
	    friendService = new FriendService(this);
	    loveService = new LoveService(this);
	    commandService = new CommandService(this);
	    scripService = new ScripService(this);
	    groupChatService = new GroupChatService(this);
	    wifiService = new WifiService(this);
	    boardService = new BoardService(this);
	    
	    // Registering here also makes sure the application holds a NotificationManager before any
	    // notification is posted.
	    registerMsgReceiver();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart can run on every start request, so util is created only once.
		if(util==null){
			util = new SharePreferenceUtil(this, "DANDQI_INFO");
		}
		// The receiver is registered again only if the field has been cleared.
		if(msgReceiver==null){
			registerMsgReceiver();
		}
		// The client for the current account is fetched, and a new listener is attached on every
		// onStart.
		clientHandler = clientHandler.getInstances(util.getCurrentAccount());
		clientHandler.setMessageListener(new MessageListener() {
			@Override
			public void jieshouMessage(String msg) {
				MessageObj obj=GsonUtil.jsonStrToBean(msg, MessageObj.class);
				// A "bind" message only records the current time in Constants.exitTime and shows
				// nothing.
				if("bind".equals(obj.getMsgType())){
					Constants.exitTime=System.currentTimeMillis();
				}else if(MessageType.MSY_TYPE_LOVE.equals(obj.getMsgType())){
					Map<String,String> map=obj.getParameters();
					
					loveService.saveDFMsg(map.get("account"), util.getCurrentAccount());
					friendService.updateScore(util.getCurrentAccount());
					getCommanUsers(map.get("account"));
				}else if(MessageType.MSY_TYPE_DEL.equals(obj.getMsgType())){
					Map<String,String> map=obj.getParameters();
					
					friendService.delFriend(util.getCurrentAccount(), map.get("account"));
					recentService.delMessageAll(util.getCurrentAccount(), map.get("account"));
				}else if(MessageType.MSY_TYPE_WIFI_TOTAL.equals(obj.getMsgType())){
					Map<String,String> map=obj.getParameters();
				
					util.setCityShareCount(map.get("total"));
					wifiService.updateShareType(map.get("mac"), "0");
				}else if(util.getIsRun()){
					if(MessageType.MSY_TYPE_GROUP_CHAT.equals(obj.getMsgType())||MessageType.MSY_TYPE_ZAN_ME.equals(obj.getMsgType())||MessageType.MSY_TYPE_PL_ME.equals(obj.getMsgType())){
						
					}else{
						util.setCurrentMsg(util.getCurrentMsg()+1);
					}
					
					android.os.Message message=handler.obtainMessage();
					message.what=MSG;
					message.getData().putSerializable("msg", msg);
					handler.sendMessage(message);
				}else{
					Intent intent = new Intent();
					intent.setAction("com.selretra.dangqi.message");
					intent.putExtra("zanmsg", msg);
					sendBroadcast(intent);
				}
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(null != msgReceiver ){
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		// Closes the push client along with the service.
		clientHandler.clientClose();
		serviceInstance=null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * messageBroadcstReceiver must run first, because it creates the msgReceiver object that is
	 * registered here.
	 */
	public void registerMsgReceiver(){
		messageBroadcstReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selretra.dangqi.message");
		registerReceiver(msgReceiver, intentFilter);
		
		if(null == application.getmNotificationManager()){
			application.setmNotificationManager((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		}
	}
	
	public void messageBroadcstReceiver() {
		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// REDMSG_PAGE picks the route: 3 forwards to ChatActivity, 2 to MessageActivity, 0
				// and any unlisted value to CommonActivity, and 4 to GroupChatActivity. Each route
				// forwards only if that static instance is non-null.
				String msg = (String) intent.getSerializableExtra("zanmsg");
				if(msg!=null){
					MessageObj obj=GsonUtil.jsonStrToBean(msg, MessageObj.class);
					
					if(Constants.REDMSG_PAGE==3){
						// On page 3, private chat messages are also kept out of the unread count,
						// unlike on page 4 and the fallback.
						if(MessageType.MSY_TYPE_GROUP_CHAT.equals(obj.getMsgType())||MessageType.MSY_TYPE_PL_ME.equals(obj.getMsgType())||MessageType.MSY_TYPE_ZAN_ME.equals(obj.getMsgType())||MessageType.MSY_TYPE_CHAT.equals(obj.getMsgType())){
							
						}else{
							util.setCurrentMsg(util.getCurrentMsg()+1);
						}
						if(ChatActivity.chatInstance!=null){
							ChatActivity.chatInstance.chuLiMessage(msg);
						}
					}else if(Constants.REDMSG_PAGE==2){
						if(MessageActivity.msgInstance!=null){
							MessageActivity.msgInstance.chuLiMessage(msg);
						}
					}else if(Constants.REDMSG_PAGE==0){
						// Example: a group message for MainActivity.MAC updates that group's
						// count; if findGroupMsgCount then returns 3, GROUP_RED shows "3". This
						// happens only when the MAC passes isMacAvailability.
						if(MessageType.MSY_TYPE_GROUP_CHAT.equals(obj.getMsgType())){//群消息不计入消息总数
							groupChatService.updateGroupMsgCount(util.getCurrentAccount(), MainActivity.MAC , false);
							if(Constants.GROUP_RED!=null){
								if(BaseUtil.isMacAvailability(MainActivity.MAC)){
									Constants.GROUP_RED.setVisibility(View.VISIBLE);
									int count = groupChatService.findGroupMsgCount(util.getCurrentAccount(), MainActivity.MAC);
									Constants.GROUP_RED.setText(""+count);
								}
							}
						}else if(MessageType.MSY_TYPE_PL_ME.equals(obj.getMsgType())||MessageType.MSY_TYPE_ZAN_ME.equals(obj.getMsgType())){
							if(Constants.BOARD_RED!=null){
								Constants.BOARD_RED.setVisibility(View.VISIBLE);
							}
						}else{
							// For example, if getCurrentMsg was 4, it becomes 5 and REDMSG
							// displays "5".
							util.setCurrentMsg(util.getCurrentMsg()+1);
							if(Constants.REDMSG!=null){
								Constants.REDMSG.setVisibility(View.VISIBLE);
								Constants.REDMSG.setText(""+util.getCurrentMsg());
							}
						}
						if(CommonActivity.ctInstance!=null){
							CommonActivity.ctInstance.chuLiMessage(msg);
						}
					}else if(Constants.REDMSG_PAGE==4){
						if(MessageType.MSY_TYPE_GROUP_CHAT.equals(obj.getMsgType())||MessageType.MSY_TYPE_PL_ME.equals(obj.getMsgType())||MessageType.MSY_TYPE_ZAN_ME.equals(obj.getMsgType())){
							
						}else{
							util.setCurrentMsg(util.getCurrentMsg()+1);
						}
						if(GroupChatActivity.groupChatInstance!=null){
							GroupChatActivity.groupChatInstance.chuLiMessage(msg);
						}
					}else{
						// On the fallback route the group count is updated but no badge is
						// touched.
						if(MessageType.MSY_TYPE_GROUP_CHAT.equals(obj.getMsgType())){
							groupChatService.updateGroupMsgCount(util.getCurrentAccount(), MainActivity.MAC , false);
						}else if(MessageType.MSY_TYPE_PL_ME.equals(obj.getMsgType())||MessageType.MSY_TYPE_ZAN_ME.equals(obj.getMsgType())){
							
						}else{
							util.setCurrentMsg(util.getCurrentMsg()+1);
						}
						if(CommonActivity.ctInstance!=null){
							CommonActivity.ctInstance.chuLiMessage(msg);
						}
					}
				}
			}
		};
	}
	
	public void getCommanUsers(final String friendNo){
		// Collects nearby MACs: the connected BSSID when it is valid, plus every entry in
		// WifiActivity.list. With wifi off, the list stays empty and mac stays "".
		WifiAdmin wifiAdmin=new WifiAdmin(this);
		List<String> nearMacList=new ArrayList<String>();
		
		String mac="";
		if(wifiAdmin.checkWifiEnable()){
			if(BaseUtil.isMacAvailability(wifiAdmin.getBSSID())){
				nearMacList.add(wifiAdmin.getBSSID());
				mac=wifiAdmin.getBSSID();

			}
			// When the shared list is empty, a scan is requested first; the loop then reads
			// whatever WifiActivity.list holds.
			if(BaseUtil.isEmptyList(WifiActivity.list)){
				wifiAdmin.myScanResults(3);
			}
			for(int i=0;i<WifiActivity.list.size();i++){
				WifiDTO dto=WifiActivity.list.get(i);
				nearMacList.add(dto.getMac());
			}
		}
		FindCommendUsersReq req=new FindCommendUsersReq();
		req.setAccount(util.getCurrentAccount());
		req.setFriendNo(friendNo);
		// The sex is stored as a String and parsed here; a non-numeric value throws.
		req.setSex(Integer.valueOf(util.getCurrentSex()));
		req.setCurrWifi(mac);
		req.setNearMacList(nearMacList);
		
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
				+ "/wifi/nowFindCommendUsers.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindCommendUsersRes res=GsonUtil.jsonStrToBean(content, FindCommendUsersRes.class);
				// Users are saved and TJMSG is sent only when the code equals SUCCESS and the list
				// is non-empty; every other reply is ignored.
				if (Constants.SUCCESS == res.getCode() &&res.getUsers()!=null) {
					List<Friend> friends=res.getUsers();
					if(!BaseUtil.isEmptyList(friends)){
						commandService.saveCommandUsers(util.getCurrentAccount(),friendNo,friends);
						// This switches to the Handler, where the push flag, red dot and
						// notification are handled.
						handler.sendEmptyMessage(TJMSG);
					}
				}
			}
			
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
