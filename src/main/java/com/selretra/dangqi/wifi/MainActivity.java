/*
 * Runs the main screen: it shows nearby users drawn from the Wi-Fi groups the device can see,
 * follows the Wi-Fi connection, and joins the user to the group of the connected access point. A
 * Timer posts message 662 every 12 seconds after a 10-second delay. The Handler then runs
 * taskScanWifi on the UI thread, which scans, rebuilds the candidate list, starts auto-connect or
 * a connectivity ping, and refreshes group members every 40 ticks. The static STATE and MAC fields
 * carry the connection stage between WifiStateReceiver, NetPing and the join requests. After a
 * successful ping, SleepConnTask posts 664 so connectAndJoinGroup calls addUserToWifi. User lists
 * come from loadCurrentInGroupUsers, which stores group members locally and then pages their
 * profiles through loadMainUsers into the adapter.
 */
package com.selretra.dangqi.wifi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.CommonActivity;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.board.BoardActivity;
import com.selretra.dangqi.chat.GroupChatActivity;
import com.selretra.dangqi.conver.GroupSettingConver;
import com.selretra.dangqi.conver.WifiConver;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.message.MessageActivity;
import com.selretra.dangqi.message.client.GetMsgService;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.GroupChat;
import com.selretra.dangqi.model.GroupSetting;
import com.selretra.dangqi.model.WifiUsers;
import com.selretra.dangqi.parameter.AddGroupSettingReq;
import com.selretra.dangqi.parameter.AddGroupSettingRes;
import com.selretra.dangqi.parameter.AddUserToWifiReq;
import com.selretra.dangqi.parameter.AddUserToWifiRes;
import com.selretra.dangqi.parameter.AddWifiReq;
import com.selretra.dangqi.parameter.FindGroupSettingReq;
import com.selretra.dangqi.parameter.FindGroupSettingRes;
import com.selretra.dangqi.parameter.FindUsersReq;
import com.selretra.dangqi.parameter.FindUsersRes;
import com.selretra.dangqi.parameter.FindWifiReq;
import com.selretra.dangqi.parameter.FindWifiRes;
import com.selretra.dangqi.parameter.FindWifiUsersReq;
import com.selretra.dangqi.parameter.FindWifiUsersRes;
import com.selretra.dangqi.parameter.GroupChatReq;
import com.selretra.dangqi.parameter.GroupChatRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.service.ShopHistoryService;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.service.ZanService;
import com.selretra.dangqi.setting.PersonActivity;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.setting.SettingActivity;
import com.selretra.dangqi.shop.ShopLoginActivity;
import com.selretra.dangqi.shop.ShopMsgListActivity;
import com.selretra.dangqi.shop.ShopSendActivity;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.CheckVersionService;
import com.selretra.dangqi.util.CheckVersionUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.DingweiUtil;
import com.selretra.dangqi.util.GetPasswordService;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.UpdateManager;
import com.selretra.dangqi.util.WifiAdmin;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends CommonActivity implements OnScrollListener{
	/**
	 * BSSID of the connected access point. WifiStateReceiver sets it on CONNECTED and clears it to
	 * empty on every network-state broadcast and when Wi-Fi turns off; group actions first test it
	 * with BaseUtil.isMacAvailability.
	 */
	public static String MAC;
	/**
	 * Connection stage shared by the whole class. The receiver stores WifiManager.WIFI_STATE_*
	 * values or Constants.STATE_WIFIOK, NetPing raises it to STATE_INTENET, and a successful
	 * addUserToWifi sets STATE_INGROUP; taskScanWifi chooses its branch from it.
	 */
	public static int STATE;
	public static String beforeSSid;

	public static MainActivity instance;
	
	public static IWXAPI api = null;
	
	/**
	 * Set to 1 by SleepConnTask and by both add-user requests, and back to 0 in the requests'
	 * onFinish; taskScanWifi starts addUserToWifi only while it is 0, so two joins don't run at
	 * once.
	 */
	public static int AddToGroupFlag = 0;
	/**
	 * Retry counter for pingNetwork. Each failure increments it and reposts 663 while it is below
	 * 4, so one failing round makes three attempts (counter 1, 2, 3) and then resets to 1; a
	 * success also resets it.
	 */
	private static int pingCount = 1;

	/**
	 * Cleared when a page of accounts is shorter than pageSize or returns no users, which stops
	 * onScrollStateChanged from asking for more; set again when a full page arrives.
	 */
	private static boolean isLoad = true;
	
	/**
	 * Local record of the connected access point, looked up by the receiver on connect and handed
	 * to addUserToWifi by connectAndJoinGroup; null when that MAC is not stored locally, which
	 * sends addUserToWifi down its server-lookup branch.
	 */
	private static WifiDTO connectDTO = null;
	
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private MainAdapter adapter;
	private FriendService friendService;
	private ZanService zanService;
	private ShopHistoryService shopHistoryService;
	private LayoutInflater inflater;
	private Handler handler;
	private ImageView personIcon;
	private FrameLayout msgLayout,tsLayout;
	private TextView redMsg;
	private ImageView redTsMsg;
	private TextView personNice;
	private LinearLayout wPerson,wMe,wSuccess,
		wShare,wSet,wShop;
	private RelativeLayout initStateHeight;
	private PopupWindow morePopup;
	private LinearLayout moreLayoutWin;
	private Button m_more;
	private SharePreferenceUtil util;
	private WifiService wifiService;
	private TextView m_in;
	private ImageView m_flag_img;
	private TextView m_shop;
	private RelativeLayout m_wifi_layout;
	private Timer timer;
	private List<Friend> mainFriends = new ArrayList<Friend>();
	private WifiAdmin wifiAdmin;
	private PowerManager.WakeLock wakeLock = null;
	private Notification mNotification;
	private int pageIndex = 1;
	/**
	 * pageIndex stays 1 in this class; later pages are reached by passing the smallest date of the
	 * previous page to zanService.pageFindWifiUsers, and a page shorter than pageSize marks the
	 * end.
	 */
	private int pageSize = 15;
	/**
	 * onScrollStateChanged loads the next page only while this is true, so a scroll can't start a
	 * second loadMainUsers before the first has finished.
	 */
	boolean isBack = false;//请求是否已返回
	private WifiStateReceiver netWorkReceiver;
	private ImageView settingRed;
	private ScreenReceiver screenReceiver;
	/**
	 * Both are written by onScroll: selectionItem restores the scroll position after updateAdapter
	 * resets the adapter, and lastItem (first visible plus visible count) detects when the list
	 * end is on screen.
	 */
	private int selectionItem = 0;
	private int lastItem = 0;
	private TextView m_group_red,m_board_red;
	private GroupChatService groupChatService;
	private BoardService boardService;
	private RelativeLayout m_board_layout,m_group_layout;
	
	private Dialog dialog;
	/**
	 * 1 while a NetPing is running; the receiver and taskScanWifi check it so they don't start a
	 * second ping.
	 */
	private static int isPing = 0;
	
	/**
	 * Tick counter for the background member refresh. taskScanWifi adds 15 per tick while Wi-Fi is
	 * not disabled and acts at 600, i.e. every 40 ticks, about eight minutes with the 12-second
	 * timer.
	 */
	private int isTaskWifiUser = 0;
	/**
	 * MACs of WifiActivity.list, rebuilt on each scan tick and sent as the Wi-Fi numbers when
	 * loading group members.
	 */
	private List<String> currentMacList = new ArrayList<String>();
	/**
	 * Only the first entry is read: its key is the smallest date of the page and its value the
	 * page's accounts.
	 */
	private HashMap<String, List<String>> accountMap = new HashMap<String, List<String>>();
	/**
	 * Cleared when local paging returns no map, ending scroll loading; a pull-to-refresh sets it
	 * again.
	 */
	private boolean onScrollLocal = true;
	
	/**
	 * Auto-connect candidates built by nearWifiList: scanned networks that are stored locally and
	 * not marked ignore "1". AutoMatchTask tries the head and removes it on failure.
	 */
	public static List<WifiDTO> machingList = new ArrayList<WifiDTO>();
	/**
	 * allWifiUsers is passed to saveOrUpdateGroupUserList with the newly fetched members.
	 * pageWifiUsers is matched by account in loadMainUsers to copy Wi-Fi number, SSID, shop and
	 * date onto each friend.
	 */
	public static List<WifiUsers> allWifiUsers = new ArrayList<WifiUsers>();
	public static List<WifiUsers> pageWifiUsers = new ArrayList<WifiUsers>();
	/**
	 * Keyed by MAC. Its value is sent as the add-user flag, used as the last fallback shop name,
	 * and its absence for the joined MAC lets taskScanWifi start an offline join.
	 */
	public static Map<String,String> currentSsidMap = new HashMap<String, String>();
	/**
	 * Set true by AutoMatchTask when the connection obtained an IP; while true, taskScanWifi skips
	 * the offline join.
	 */
	public static boolean isSuccess = false;

	/**
	 * "FIRST" until the first addUserToWifi finishes, then "NOFIRST". SleepConnTask skips its
	 * 7-second wait only for "FIRST", so the first join after launch starts at once.
	 */
	private static String isFirstOpen = "FIRST";
	/**
	 * Kept so new tasks can cancel older ones with cancel(false). That does not interrupt a sleep
	 * already running, but a cancelled AsyncTask skips onPostExecute, so it won't chain a connect
	 * or post 664.
	 */
	private Set<AutoMatchTask> taskCollection;
	private Set<SleepConnTask> sleepConnTask;
	
	private Dialog simpleConfig;
	private OnClickListener simpleClick = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			// Closes the hint dialog that opens when group chat is tapped without a valid
			// connection.
			if(simpleConfig!=null && simpleConfig.isShowing()){
				simpleConfig.dismiss();
			}
		}
	};
	
	
	/**
	 * Builds the screen, services, receivers and the 12-second scan timer. Cached friends are
	 * shown at once; otherwise a first load starts from the MACs in WifiActivity.list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The field is static and outlives a recreated activity, so it is reset here to give the
		// new instance its immediate first join.
		isFirstOpen = "FIRST";
		// taskScanWifi compares against this time; once more than 70 000 ms separate it from now,
		// qualifying ticks restart the message service through AgainConnTask.
		Constants.exitTime = System.currentTimeMillis();
		setContentView(R.layout.main_body);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		// Paired with restoreWifiDormancy in onDestroy.
		util.setWifiDormancy();
		wifiService = new WifiService(this);
		friendService = new FriendService(this);
		zanService = new ZanService(this);
		shopHistoryService = new ShopHistoryService(this);
		groupChatService = new GroupChatService(this);
		boardService = new BoardService(this);
		//存放自动连接任务对象
		taskCollection = new HashSet<AutoMatchTask>();
		sleepConnTask = new HashSet<SleepConnTask>();
		
		mainFriends.clear();
		// Friends cached for the current account. If there are none and a network is up, a scan is
		// requested with argument 0, whereas the timer's ticks pass 1.
		mainFriends = zanService.findAllMainFriends(util.getCurrentAccount());
		util.setScrollMainSmallDate("");
		wifiAdmin = new WifiAdmin(this);
		if(BaseUtil.isEmptyList(mainFriends) && NetworkUtil.isNetworkAvailable(this)){
			wifiAdmin.myScanResults(0);
		}
		//启动检测版本和密码服务
		CheckVersionUtil.startCheckService(this, 43200,CheckVersionService.class,"check.checkVersionService");
		// The version check and the password service are scheduled with their own intervals.
		CheckVersionUtil.startGetPasswordService(this, 3600,GetPasswordService.class,"password.getPasswordService");
		inflater = LayoutInflater.from(this);
		initStateHeight = (RelativeLayout) findViewById(R.id.init_state_height);
		initStateHeight.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The listener is removed only after the back-layout height has been stored, so
				// later layout passes return here until that value is nonzero.
				if(util.getBackLayoutHeight()==0){
					initStateHeight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					util.setBackLayoutHeight(initStateHeight.getHeight());
				}
				// Records the status-bar offset that initPopWindow uses as the popup's y position.
				if(util.getStateHeight()==0){
					getStateScreen();
				}
			}
		});
		//注册到微信
		api = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER");
		// Registers with the WeChat API so sendPicTowx can send through the static api.
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		// The Timer runs on its own thread, so its ticks are sent here to reach views on the UI
		// thread: 662 scans, 663 retries the ping, 664 joins the group after SleepConnTask, and
		// 665 posts the free Wi-Fi notification.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 662:
					taskScanWifi();
					break;
				case 663:
					pingNetwork();
					break;
				case 664:
					connectAndJoinGroup();
					break;
				case 665:
					freeWifiHint();
					break;
				}
			}
		};
		redMsg = (TextView) findViewById(R.id.m_red);
		// These views are published through Constants so other screens can change the badges and
		// labels.
		Constants.REDMSG = redMsg;

		redTsMsg = (ImageView) findViewById(R.id.m_tsred);
		Constants.RED_TSMSG = redTsMsg;

		m_wifi_layout = (RelativeLayout) findViewById(R.id.m_wifi_layout);
		m_wifi_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent ii = new Intent(MainActivity.this,WifiActivity.class);
				ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(ii);
			}
		});

		m_in = (TextView) findViewById(R.id.m_in);
		Constants.M_IN = m_in;
		m_flag_img = (ImageView) findViewById(R.id.m_flag_img);
		
		m_shop = (TextView) findViewById(R.id.m_shop);
		m_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a valid MAC the tap does nothing.
				if(BaseUtil.isMacAvailability(MAC)){
					Intent intent = new Intent(MainActivity.this,ShopMsgListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("flag", "main");
					intent.putExtra("mac", MAC);
					startActivity(intent);
				}
			}
		});

		m_board_red = (TextView) findViewById(R.id.m_board_red);
		Constants.BOARD_RED = m_board_red;

		m_group_red = (TextView) findViewById(R.id.m_group_red);
		Constants.GROUP_RED = m_group_red;

		m_group_layout = (RelativeLayout) findViewById(R.id.m_group_layout);
		m_group_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseUtil.isMacAvailability(MAC)){
					// The unread group count is cleared locally before opening the chat, so the
					// badge stays hidden when onResume recounts.
					m_group_red.setVisibility(View.INVISIBLE);
					groupChatService.updateGroupMsgCount(util.getCurrentAccount(),MAC,true);
					Intent intent = new Intent(MainActivity.this,GroupChatActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("mac", MAC);
					intent.putExtra("ssid", wifiAdmin.getSsid());
					startActivity(intent);
				}else {
					simpleConfig = BasicDialog.configSimpleDialog(MainActivity.this,simpleClick).getConfigDialog();
					simpleConfig.show();
				}
			}
		});
		
		
		m_board_layout = (RelativeLayout) findViewById(R.id.m_board_layout);
		m_board_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,BoardActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
				
		msgLayout = (FrameLayout) findViewById(R.id.m_msg_btn_layout);
		msgLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,MessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		tsLayout = (FrameLayout) findViewById(R.id.m_ts_btn_layout);
		tsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before starting the gallery, so onResume hides the dot when
				// the user comes back.
				if(util.getTuisongMsg()){
					Intent i = new Intent(MainActivity.this,XiehouGalleryActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("flag", "ts");
					util.setTuisongMsg(false);

					startActivity(i);
				}else{
					BasicDialog.showToast(MainActivity.this, "暂无推荐信息");
				}
			}
		});
		m_more = (Button) findViewById(R.id.m_more);
		m_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopWindow();
			}
		});
		refreshListView = (PullToRefreshListView) findViewById(R.id.m_list);
		refreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network the spinner stops at once and a toast is shown.
				if(!NetworkUtil.isNetworkAvailable(MainActivity.this)){
					refreshListView.onRefreshComplete();
					BasicDialog.showToast(MainActivity.this, "网络连接不可用，请稍后再试");
				}else{
					// Refresh restarts local paging, then reloads group members as a push, which
					// later replaces mainFriends; with no MACs the spinner is stopped directly.
					onScrollLocal = true;
					if(!BaseUtil.isEmptyList(currentMacList))
						loadCurrentInGroupUsers(false,true , false,currentMacList);
					else
						refreshListView.onRefreshComplete();
				}
			}
		});
		listView = refreshListView.getRefreshableView();
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				// The position indexes mainFriends, the list the adapter is bound to.
				Friend friend = mainFriends.get(position);
				//判断关注列表有无此人
				Friend localFriend = friendService.getFriend(util.getCurrentAccount(),friend.getAccount());
				// A followed user opens the detail screen; anyone else opens the gallery, whose
				// static list is reset to just this friend.
				if(localFriend!=null){
					Intent i = new Intent(MainActivity.this, XiehouFriendDetailActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("friend", friend);
					startActivity(i);
				}else{
					XiehouGalleryActivity.listAll.clear();
					XiehouGalleryActivity.listAll.add(friend);
					Intent i = new Intent(MainActivity.this, XiehouGalleryActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("flag", "mainItem");
					startActivity(i);
				}
			}
		});
		// The adapter wraps mainFriends. Cached friends are shown at once; otherwise a first load
		// with a progress dialog starts from the MACs currently in WifiActivity.list.
		adapter = new MainAdapter(this,mainFriends,listView);
		if (!BaseUtil.isEmptyList(mainFriends)) {
			updateAdapter(mainFriends);
		}else{
			currentMacList.clear();
			if(!BaseUtil.isEmptyList(WifiActivity.list)){
				for(int i=0; i< WifiActivity.list.size();i++){
					WifiDTO dto = WifiActivity.list.get(i);
					currentMacList.add(dto.getMac());
				}
			}
			if(!BaseUtil.isEmptyList(currentMacList))
				loadCurrentInGroupUsers(true,false,false,currentMacList);
		}
		if(timer == null){
			timer = new Timer();
		}
		// The Handler already exists when the first tick posts 662 ten seconds from now; ticks
		// then repeat every 12 000 ms until onDestroy cancels the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(662);
			}
		}, 10000, 12000);
		//获取电源锁
		acquireWakeLock();
		// Both receivers are unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		netWorkReceiver = new WifiStateReceiver();
		registerReceiver(netWorkReceiver, filter);
		//监听屏幕
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);

		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, screenFilter);

		// The notification manager is created once and kept by the application for freeWifiHint.
		if(application.getmNotificationManager() == null){
			application.setmNotificationManager((NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE));
		}
		UpdateManager manager = new UpdateManager(this);
		// 检查软件更新
		manager.checkUpdate(false);
		
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Shows the unread group-message count for this account and the current MAC; a count of zero
	 * hides the badge.
	 */
	public void visibleGroupRed(String meNo){
		int count = groupChatService.findGroupMsgCount(meNo,MAC);
		if(count>0){
			m_group_red.setVisibility(View.VISIBLE);
			m_group_red.setText(count+"");
		}else{
			m_group_red.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * The board badge shows whenever the board service reports an entry about this account.
	 */
	public void visibleBoardRed(String meNo){
		boolean isExist = boardService.findIsExistAboutMe(meNo);
		if(isExist){
			m_board_red.setVisibility(View.VISIBLE);
		}else{
			m_board_red.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Resets shared flags and redraws the badges each time the screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// nearWifiList posts the free Wi-Fi notification only while this is true; ScreenReceiver
		// sets it true when the screen turns off.
		util.setIsRun(false);
		// CURRENT_PAGE_WIFI = 0 keeps the other methods from touching the Wi-Fi page's widgets,
		// which they update only when it is 1.
		Constants.REDMSG_PAGE = 0;
		// With ISRUNTASK at 0, taskScanWifi and asyncAutoMatch may start auto-connect again.
		Constants.ISRUNTASK = 0;//设置执行中任务停止
		Constants.CURRENT_PAGE_WIFI=0;
		if (util.getCurrentMsg() > 0) {
			redMsg.setVisibility(View.VISIBLE);
			redMsg.setText(util.getCurrentMsg() + "");
		} else {
			redMsg.setVisibility(View.INVISIBLE);
		}

		if(util.getTuisongMsg()){
			redTsMsg.setVisibility(View.VISIBLE);
		}else{
			redTsMsg.setVisibility(View.INVISIBLE);
		}
		
		String me = util.getCurrentAccount();
		if(BaseUtil.isMacAvailability(MAC)){
			visibleGroupRed(me);
		}
		visibleBoardRed(me);
		
		// The user disk cache is created again if its folder is gone.
		File cacheDir = application.getDiskCacheDir(this,"yuemao");
		if(!cacheDir.exists()){
			application.initUserDiskCache();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.fluchCache();
	}

	@Override
	protected void onDestroy() {
		// Stops everything onCreate started: adapter tasks, the timer (no 662 after destroy), the
		// dialog, both receivers, the Wi-Fi dormancy setting and the wake lock.
		super.onDestroy();
		adapter.cancelAllTasks();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
		if (netWorkReceiver != null) {
			unregisterReceiver(netWorkReceiver);
			netWorkReceiver = null;
		}
		
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		
		util.restoreWifiDormancy();
		releaseWakeLock();
		
	}

	/**
	 * 更新列表
	 */
	public void updateAdapter(List<Friend> list) {
		// Sorts newest first, then rebinds the adapter and scrolls back to the last first-visible
		// row. The list is sorted in place, so passing mainFriends reorders the field itself.
		if(!BaseUtil.isEmptyList(list)){
			sortDate(list);
		}
		if (listView != null) {
			adapter.friendUpdata(list);
			listView.setAdapter(adapter);
			listView.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes a partial wake lock once, so the CPU and the scan timer keep running with the screen
	 * off; onDestroy releases it.
	 */
	public void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"PostLocationService");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	/**
	 * Fetches the members of the given Wi-Fi groups and stores them locally. isFirst shows a
	 * progress dialog and isPush ends a pull-to-refresh. isTask stops after storing; otherwise the
	 * first local page of accounts is sent to loadMainUsers for profiles.
	 */
	public void loadCurrentInGroupUsers(final boolean isFirst ,final boolean isPush,final boolean isTask,List<String> currentWifiNos){
		if(isFirst){
			dialog = BasicDialog.alert(this, "正在寻找夜猫...").getDialog();
			dialog.show();
		}
		
		FindWifiUsersReq req = new FindWifiUsersReq();
		req.setAccount(util.getCurrentAccount());
		req.setWifiNos(currentWifiNos);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/wifi/findUsersInWifiGroup.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
			// Set once loadMainUsers takes over. onFinish then leaves the spinner and dialog
			// alone, because loadMainUsers' own onFinish closes them after the profile request.
			boolean started = false;
			@Override
			public void onFinish() {
				super.onFinish();
				if(!started){
					if(isPush){
						refreshListView.onRefreshComplete();
					}
					if (isFirst && dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				FindWifiUsersRes res = GsonUtil.jsonStrToBean(s, FindWifiUsersRes.class);
				if (Constants.SUCCESS == res.getCode()) {
					List<WifiUsers> currentWifiUsers = res.getUsers();
					if(BaseUtil.isEmptyList(allWifiUsers)){//保证allWifiUsers数据刷新
						zanService.findAllSimpleWifiUsers();
					}
					if(!BaseUtil.isEmptyList(currentWifiUsers)){
						// Each member gets a distinct time, one second apart from the server date.
						// Example: server date 12:00:00 and three members give 12:00:01, 12:00:02
						// and 12:00:03, so the last member sorts first in sortDate.
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(res.getDate());
						for(WifiUsers wu: currentWifiUsers){
							calendar.add(Calendar.SECOND, 1);
							wu.setDate(DateUtil.sdfs.format(calendar.getTime()));
						}
						zanService.saveOrUpdateGroupUserList(allWifiUsers,currentWifiUsers);
					}
					
					if(!isTask){
						// An empty date string asks for the first page.
						accountMap = zanService.pageFindWifiUsers(pageIndex, pageSize, "");
						if(accountMap!=null){
							String smallDate = "";
							List<String> accoutList = new ArrayList<String>();
							Iterator<Entry<String, List<String>>> iterator = accountMap.entrySet().iterator();
							if(iterator.hasNext()){
								Entry<String, List<String>> entry = iterator.next();
								smallDate = entry.getKey();
								accoutList = entry.getValue();
							}
							//不足一页时为1，表示最后一页
							String isNeed = "0";
							// With pageSize 15, a page of 9 accounts sends "1" as the last-page
							// flag; 15 accounts send "0".
							if(accoutList.size() < pageSize)
								isNeed = "1";
							started = true;
							loadMainUsers(isFirst,false,isPush,isNeed,smallDate,accoutList);
						}
					}
					
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				if(isPush){
					BasicDialog.showToast(MainActivity.this, "网络出错啦！");
					refreshListView.onRefreshComplete();
				}
				if (isFirst && dialog!=null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			
		});
	}
	
	//加载用户
	public void loadMainUsers(final boolean isFirst,boolean isOnScroll,final boolean isPush,String isNeed,final String smallDate,final List<String> accounts) {
		// Fetches profiles for the given accounts. A push or first load replaces mainFriends and
		// resets the scroll position; a scroll load appends. It saves smallDate for the next page,
		// stores the friends locally and rebinds the adapter.
		isBack = false;
		if(isOnScroll){
			dialog = BasicDialog.alert(this, "正在寻找夜猫...").getDialog();
			dialog.show();
		}
		
		FindUsersReq req = new FindUsersReq();
		req.setUserAccounts(accounts);
		req.setFlag(isNeed);
		req.setAccount(util.getCurrentAccount());

		// The stored sex is sent as an integer filter only when present; Integer.valueOf needs it
		// to be numeric.
		if(!BaseUtil.isEmpty(util.getCurrentSex())){
			req.setSex(Integer.valueOf(util.getCurrentSex()));
		}
		
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/friend/getUsersByNos.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						FindUsersRes res = GsonUtil.jsonStrToBean(s, FindUsersRes.class);
						if (Constants.SUCCESS == res.getCode()) {
							List<Friend> list = res.getUsers();
							if (!BaseUtil.isEmptyList(list)) {
								if(isPush || isFirst){
									selectionItem = 0;
									mainFriends.clear();
								}
								// isLoad depends on how many accounts were requested, not on how
								// many users came back.
								if(accounts.size() < pageSize){
									isLoad = false;
								}else{
									isLoad = true;
								}
								util.setScrollMainSmallDate(smallDate);
								// Copies Wi-Fi data from the matching member. The shop name falls
								// back from the member's shared shop to its SSID, then to
								// currentSsidMap for its Wi-Fi number.
								for(Friend f : list){
									for(WifiUsers wu :pageWifiUsers){
										if(f.getAccount().equals(wu.getUserAccount())){
											f.setWifiNo(wu.getWifiNo());
											f.setSsid(wu.getSsid());
											if(!BaseUtil.isEmpty(wu.getShareShop())){
												f.setShareShop(wu.getShareShop());
											}else if(!BaseUtil.isEmpty(wu.getSsid())){
												f.setShareShop(wu.getSsid());
											}else{
												f.setShareShop(currentSsidMap.get(f.getWifiNo()));
											}
											
											f.setDate(wu.getDate());
											break;
										}
									}
								}
								// Saved locally before they are appended, so the next launch can
								// show them from zanService.
								zanService.saveMainFriends(isPush,util.getCurrentAccount(),list);
								mainFriends.addAll(list);
								updateAdapter(mainFriends);
							}else{
								isLoad = false;
							}
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						BasicDialog.showToast(MainActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Set in onFinish so that scroll paging can resume after a failure as well
						// as after a success.
						isBack = true;
						if(isPush){
							refreshListView.onRefreshComplete();
						}
						// Closes the dialog no matter which caller showed it.
						if (dialog!=null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}
				});
	}
	//排序
	public void sortDate(List<Friend> list){
		Collections.sort(list, new Comparator<Friend>() {
			@Override
			public int compare(Friend c1, Friend c2) {
				int i = 0;
				// Both strings are parsed with DateUtil.sdfs, the format loadCurrentInGroupUsers
				// writes. Example: 12:00:03 against 12:00:01 gives -1, so the later one comes
				// first.
				if(!BaseUtil.isEmpty(c1.getDate()) && !BaseUtil.isEmpty(c2.getDate()) ){
					try {
						// Returns 1 when c1 is older, so the list ends up newest first. A missing
						// date sorts after any dated friend, and a parse failure leaves 0.
						i = (DateUtil.sdfs.parse(c1.getDate()).getTime() < DateUtil.sdfs.parse(c2.getDate()).getTime())?1:(DateUtil.sdfs.parse(c1.getDate()).getTime() == DateUtil.sdfs.parse(c2.getDate()).getTime()?0:-1);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else if(BaseUtil.isEmpty(c1.getDate()) != BaseUtil.isEmpty(c2.getDate())){
					i = BaseUtil.isEmpty(c1.getDate())?1:-1;
				}
				return i;
			}
		});
	}

	/**
	 * Only records positions; loading is decided when scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount; 
		this.selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setFlagBusy(false);
			// Loads the next page only when the last row is visible, the previous request has
			// returned, more pages are expected and local paging is not exhausted. It passes the
			// saved smallest date, and a null map ends scroll loading.
			if (lastItem == adapter.getCount() && isBack && isLoad && onScrollLocal) {
				accountMap = zanService.pageFindWifiUsers(pageIndex, pageSize, util.getScrollMainSmallDate());
				if(accountMap!=null){
					String sdate = "";
					List<String> accoutList = new ArrayList<String>();
					Iterator<Entry<String, List<String>>> iterator = accountMap.entrySet().iterator(); 
					if (iterator.hasNext()) { 
						Entry<String, List<String>> entry = iterator.next(); 
						sdate = entry.getKey();
						accoutList = entry.getValue(); 
					}
					loadMainUsers(false,true,false,"0",sdate,accoutList);
				}else{
					onScrollLocal = false;
				}
			}
			break;
		// 当滚动时
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// The adapter's busy flag is true only during a fling. Every state change ends with
			// notifyDataSetChanged so visible rows are redrawn.
			adapter.setFlagBusy(false);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			adapter.setFlagBusy(true);
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * The top of the visible display frame is stored as the status-bar height.
	 */
	public void getStateScreen() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		util.setStateHeight(frame.top);
	}
	
	public void sendPicTowx(Bitmap bmp, int flag){
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail is scaled to 60x70 before bmp is recycled, because bmp can't be drawn from
		// after recycle.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 70, true);
		bmp.recycle();
		msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Flag 0 posts to the timeline; any other value sends to a chat session.
		if(flag==0){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}
	
	/**
	 * Prefixes the current millisecond count with the type, e.g. "img" followed by the digits; a
	 * null type gives just the number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Builds a new "more" popup on each press. The avatar comes from the memory cache, then from
	 * disk (rounded and cached), else from a download through ImageTask. The popup is shown at the
	 * top right below the status bar.
	 */
	private void initPopWindow() {
		if(util.getStateHeight()==0)
			getStateScreen();
		moreLayoutWin = (LinearLayout) inflater.inflate(R.layout.wifi_more_tab,null);
		settingRed = (ImageView) moreLayoutWin.findViewById(R.id.setting_red);

		// The settings dot shows while the stored "new" flag is false.
		if(!util.getisNew()){
			settingRed.setVisibility(View.VISIBLE);
		}else{
			settingRed.setVisibility(View.GONE);
		}
		
		personIcon = (ImageView) moreLayoutWin.findViewById(R.id.w_person_icon);
		Bitmap bitmap = application.getImage(util.getCurrentAccount());
		if (bitmap == null) {
			try {
				bitmap = ImageUtil.readIcon(application.getBasePath(), util.getCurrentAccount() + ".png");
				if(bitmap!=null){
					Bitmap b = ImageUtil.getRoundJiaoImage(bitmap, 8);
					application.cacheImage(util.getCurrentAccount(), b);
					bitmap.recycle();
					personIcon.setImageBitmap(b);
				}else{
					if (!BaseUtil.isEmpty(util.getCurrentHeadImg())) {
						ImageTask task = new ImageTask();
						task.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(util.getCurrentHeadImg()),util.getCurrentAccount());
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			personIcon.setImageBitmap(bitmap);
		}
		personNice = (TextView) moreLayoutWin.findViewById(R.id.w_person_nice);
		personNice.setText(util.getCurrentNice());

		wPerson = (LinearLayout) moreLayoutWin.findViewById(R.id.w_person);
		wPerson.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				Intent i = new Intent(MainActivity.this, PersonActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		wMe = (LinearLayout) moreLayoutWin.findViewById(R.id.w_me);
		wMe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				Intent i = new Intent(MainActivity.this, WifiMeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		wSuccess = (LinearLayout) moreLayoutWin.findViewById(R.id.w_success);
		wSuccess.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				Intent i = new Intent(MainActivity.this, XiehouFriendActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		wShare = (LinearLayout) moreLayoutWin.findViewById(R.id.w_share);
		wShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				Intent i = new Intent(MainActivity.this, SetShareActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		wSet = (LinearLayout) moreLayoutWin.findViewById(R.id.w_set);
		wSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				Intent i = new Intent(MainActivity.this, SettingActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		
		wShop = (LinearLayout) moreLayoutWin.findViewById(R.id.w_shop);
		wShop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				// Opens the shop login unless a shop login name is stored and the check state is
				// "2".
				if(BaseUtil.isEmpty(util.getShopLoginName()) || !"2".equals(util.getIsCheck())){
					Intent intent = new Intent(MainActivity.this,ShopLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					Intent intent = new Intent(MainActivity.this,ShopSendActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		
		// The width is three fifths of the phone width plus 10 px in integer math; a 720 px width
		// gives 720*3/5 + 10 = 442.
		morePopup = new PopupWindow(moreLayoutWin, util.getPhoneWidth()*3/5+10,LayoutParams.WRAP_CONTENT);
		morePopup.setContentView(moreLayoutWin);
		// A background drawable is set, which PopupWindow needs before it closes on touches
		// outside it; focusable lets it take those touches.
		ColorDrawable cd = new ColorDrawable(0);
		morePopup.setBackgroundDrawable(cd);
		morePopup.setFocusable(true);
		morePopup.showAtLocation(moreLayoutWin, Gravity.RIGHT | Gravity.TOP,
				0, util.getStateHeight());
	}
	
	
	/** 
	* 连接成功后加入组
	*/
	public void connectAndJoinGroup(){
		// Runs on message 664 from SleepConnTask. It restarts the message service that
		// SleepConnTask stopped, records the visit time for this MAC, then joins as online with
		// the record found at connect time.
		Intent service = new Intent(this,GetMsgService.class);
		startService(service);
		shopHistoryService.saveUpdateWifi(util.getCurrentAccount(),MAC,DateUtil.sdfm.format(new Date()));
		addUserToWifi(MAC,connectDTO);
	}
	
	/**
	 * Requests BASE_URL/version.xml on a background thread with a 5-second read timeout; only an
	 * HTTP 200 counts as success. Success raises STATE to STATE_INTENET and starts a fresh
	 * SleepConnTask after cancelling older ones; failure retries through message 663.
	 */
	public void pingNetwork(){
		class NetPing extends AsyncTask<String, String, String>{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				isPing = 1;
			}
			@Override
			protected String doInBackground(String... params) {
				try {
					URL url = new URL(HttpUtil.BASE_URL + "/version.xml");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(5000);
					if(conn.getResponseCode() == 200){
						return "success";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "fail";
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				isPing = 0;
				if("success".equals(result)){
					pingCount = 1;
					STATE = Constants.STATE_INTENET;
					//休眠再走下面任务
					if(sleepConnTask!=null){
						for(SleepConnTask task :sleepConnTask){
							task.cancel(false);
						}
					}
					// The task gets isFirstOpen, which decides whether it waits 7 seconds before
					// posting 664.
					SleepConnTask t = new SleepConnTask();
					sleepConnTask.add(t);
					t.execute(isFirstOpen);
		      }else{
		    	  // The retry goes through the Handler, so each attempt starts a new NetPing on
		    	  // the UI thread.
		    	  pingCount++;
		    	  if(pingCount<4){
		    		  handler.sendEmptyMessage(663);
		    	  }else{
		    		  pingCount = 1;
		    	  }
		      }
			}
		}
		new NetPing().execute();
	}
	
	/** 
	 * 以不在线方式加入当前组
	 */
	public void xuniAddUserToWifi(final String macAdress){
		AddToGroupFlag = 1;
		
		AddUserToWifiReq addUserToWifiReq = new AddUserToWifiReq();
		addUserToWifiReq.setFlag(currentSsidMap.get(macAdress));
		addUserToWifiReq.setWifiNo(macAdress);
		addUserToWifiReq.setUserAccount(util.getCurrentAccount());
		addUserToWifiReq.setIsOnline(0);
		HttpAsyncUtil.postJsonStr(this,HttpUtil.BASE_URL + "/wifi/addUserToWifi.do",
				GsonUtil.beanTojsonStr(addUserToWifiReq), Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				application.setInWifiNo(macAdress);
			}
			
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				application.setInWifiNo("");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				AddToGroupFlag = 0;
			}
		});
	}
	
	/**
	 * Joins the current group as online through addUserToWifiTwo.do. On a success code it records
	 * the joined MAC, updates the shop label or starts location, updates the Wi-Fi page labels,
	 * the badge and the hello message, and picks the flag icon. onFinish releases AddToGroupFlag
	 * and ends first-open mode.
	 */
	public void addUserToWifi(final String macAdress,final WifiDTO localDTO){
		AddToGroupFlag = 1;
		
		AddUserToWifiReq addUserToWifiReq = new AddUserToWifiReq();
		addUserToWifiReq.setFlag(currentSsidMap.get(macAdress));
		addUserToWifiReq.setWifiNo(macAdress);
		addUserToWifiReq.setUserAccount(util.getCurrentAccount());
		addUserToWifiReq.setIsOnline(1);
		HttpAsyncUtil.postJsonStr(this,HttpUtil.BASE_URL + "/wifi/addUserToWifiTwo.do",
				GsonUtil.beanTojsonStr(addUserToWifiReq), Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				AddUserToWifiRes res = GsonUtil.jsonStrToBean(s, AddUserToWifiRes.class);
				if(Constants.SUCCESS == res.getCode()){
					STATE = Constants.STATE_INGROUP;
					
					application.setInWifiNo(macAdress);
					
					if(!BaseUtil.isEmpty(res.getWifiCount()))
						util.setCityShareCount(res.getWifiCount());

					// With a local record, an isExist of "0" or no shop name starts location;
					// otherwise the server's shop name is shown. Without a local record, isExist
					// "1" fetches and saves the server's record.
					if(localDTO!=null){
						if("0".equals(res.getIsExist()) || BaseUtil.isEmpty(res.getShopName())){
							localNoShareShop();
						}else{
							// The share type is written into the local object before
							// serverWifiExist compares its shop name.
							localDTO.setShareType("0");
							serverWifiExist(res.getShopName(),macAdress,localDTO);
						}
					}else{
						if("1".equals(res.getIsExist())){
							asyncGetSaveWifi(macAdress);
						}
					}
					// The labels of the Wi-Fi page are changed only while that page is in front
					// and its views are published.
					if(Constants.CURRENT_PAGE_WIFI==1){
						if(Constants.QIANZHU!=null){
							if(BaseUtil.isEmpty(res.getShopName())){
								Constants.QIANZHU.setText("签注");
							}else{
								Constants.QIANZHU.setText("已签注");
							}
						}
					}
					if(Constants.CURRENT_PAGE_WIFI==1){
						if(Constants.FENXIANG!=null){
							if(BaseUtil.isEmpty(res.getPassword())){
								Constants.FENXIANG.setText("分享热点");
							}else{
								Constants.FENXIANG.setText("已分享");
							}
						}
					}
					// The group badge and the hello message use the MAC just joined, since MAC and
					// macAdress hold the same value when called from connectAndJoinGroup or
					// taskScanWifi.
					visibleGroupRed(util.getCurrentAccount());
					checkAndSendHello(MAC);
					String flag = "";
					// A shop name of "0" selects the password icon and share type "1"; any other
					// value selects the plain icon and "0". The local share type is updated only
					// when a local record exists.
					if("0".equals(res.getShopName())){
						flag = "1";
						m_flag_img.setImageResource(R.drawable.wifi_address_psd);
					}else{
						flag = "0";
						m_flag_img.setImageResource(R.drawable.wifi_adress);
					}
					if(!"2".equals(flag)){
						if(localDTO!=null){
							wifiService.updateShareType(MAC,flag);
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				application.setInWifiNo("");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				AddToGroupFlag = 0;
				// From now on SleepConnTask waits 7 seconds before joining.
				isFirstOpen = "NOFIRST";
			}
		});
	}
	
	
	/**
	 * Shows the shop name for the connected Wi-Fi, cut to 14 characters in the label. When the
	 * name differs from the record's, it is stored and written into the matching WifiActivity
	 * entry, cut to 10 characters plus "..."; a 16-character name shows its first 14 in the label
	 * and its first 10 plus "..." in the list.
	 */
	public void serverWifiExist(String shopName,String mac,WifiDTO dto){
		if(shopName.length()>14){
			m_in.setText("当前WiFi场所：" + shopName.substring(0, 14));
		}else{
			m_in.setText("当前WiFi场所：" + shopName);
		}
		if(!shopName.equals(dto.getShareShop())){
			for(WifiDTO w: WifiActivity.list){
				if(mac.equals(w.getMac())){
					if(shopName.length()>10){
						w.setShareShop(shopName.substring(0, 10) + "...");
					}else{
						w.setShareShop(shopName);
					}
					break;
				}
			}
			wifiService.updateShareShop(mac, shopName);
		}
		if(Constants.CURRENT_PAGE_WIFI==1 && !BaseUtil.isEmptyList(WifiActivity.list)){
			WifiActivity.instance.updateWifiAdapter(WifiActivity.list,MAC);
		}
	}
	
	/**
	 * Starts the map engine if the application hasn't created it, then starts the location
	 * service.
	 */
	public void localNoShareShop(){
		if(application.mBMapManager == null){
			application.initEngineManager(getApplicationContext());
		}
		application.mBMapManager.start();
		//开启坐标服务
		DingweiUtil d = new DingweiUtil(this);
		d.startDingwei();
	}
	
	/**
	 * Fetches the server's record for this MAC, converts it, and saves it locally with share type
	 * "0". A shop name is then displayed; with none, location starts.
	 */
	public void asyncGetSaveWifi(final String mac){
		FindWifiReq wifiReq = new FindWifiReq();
		wifiReq.setMac(mac);
		HttpAsyncUtil.postJsonStr(MainActivity.this, HttpUtil.BASE_URL + "/wifi/getWifi.do",
				GsonUtil.beanTojsonStr(wifiReq), Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(java.lang.String s) {
				super.onSuccess(s);
				FindWifiRes res = GsonUtil.jsonStrToBean(s, FindWifiRes.class);
				if(Constants.SUCCESS == res.getCode()){
					WifiDTO dto = new WifiDTO();
					WifiConver.WifiResToWifiDTO(res,dto);
					dto.setShareType("0");
					wifiService.saveWifi(dto);
					if(!BaseUtil.isEmpty(dto.getShareShop())){
						serverWifiExist(dto.getShareShop(),mac,dto);
					}else{
						localNoShareShop();
					}
				}
			};});
	}
	
	//附近有可用WiFi时发出通知
	public void freeWifiHint(){
		// The notification cancels itself on tap, plays the default sound and opens WifiActivity.
		// Posting with the fixed Constants.NOTIFY_ID replaces the previous hint instead of
		// stacking.
		int icon = R.drawable.title_icon;// 通知栏图标
		CharSequence tickerText = "约猫提示：有可用WiFi";// 通知栏提示文字
		long when = System.currentTimeMillis();// 显示通知栏提示文字时间
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// 添加声音提示
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		
		mNotification.contentView = null;

		Intent intent = new Intent(this, WifiActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this,0, intent, 0); 

		mNotification.setLatestEventInfo(this, "约猫", "附近有可用WiFi", contentIntent);

		application.getmNotificationManager().notify(Constants.NOTIFY_ID, mNotification);

	}
	
	
	 //得到附近有可连接WIFI列表
    public void nearWifiList(){
    	// Rebuilds machingList from the latest scan. One "?" placeholder per scanned MAC is passed
    	// to findWifis; three networks give "?,?,?" after the trailing comma is removed. Stored
    	// shop, password and ignore flag are copied onto the matching scanned entry.
    	machingList.clear();
		if(!BaseUtil.isEmptyList(WifiActivity.list)){
 			String[] macs = new String[WifiActivity.list.size()];
 			StringBuffer sb = new StringBuffer();
 			for(int i=0;i<WifiActivity.list.size();i++){
				sb.append('?').append(',');
				macs[i] = WifiActivity.list.get(i).getMac();
			}
 			if(sb.length()>0){
 				sb.deleteCharAt(sb.length()-1);
 				List<WifiDTO> findList = wifiService.findWifis(sb.toString(),macs);
 				if(!BaseUtil.isEmptyList(findList)){
	 				WifiDTO F = null;
	 				WifiDTO N = null;
 					for(int i=0;i<findList.size();i++){
 						F = findList.get(i);
 						for(int j=0;j<WifiActivity.list.size();j++){
 							N = WifiActivity.list.get(j);
 							if(F.getMac().equals(N.getMac())){
 								N.setShareShop(F.getShareShop());
 								N.setPassword(F.getPassword());
 								N.setIgnore(F.getIgnore());
 								// Entries not marked ignore "1" become candidates and get button
 								// state "2". Candidates keep the order of findList, so that order
 								// decides which network AutoMatchTask tries first.
 								if(!"1".equals(F.getIgnore())){
 									machingList.add(N);
 									N.setBtnState("2");
 								}
 								break;
 							}
 						}
 					}
 				}
 			}
		}
		//开启免费热点指示
		if(!BaseUtil.isEmptyList(machingList)){
			// The notification goes out only when there are candidates, the run flag and the hint
			// setting are on, and no connection is active.
			if(util.getIsRun() && util.getFreeWifiHint() && !BaseUtil.isMacAvailability(MAC)){
				handler.sendEmptyMessage(665);
			}
		}
    }
    
    
    /**
     * Returns what addNetwork reports for the built configuration; success here does not mean an
     * IP has been obtained.
     */
    public boolean connectWifi(String ssid,String password,int passwordType){
    	WifiConfiguration wifiCon = wifiAdmin.CreateWifiInfo(ssid,password,passwordType);
		return wifiAdmin.addNetwork(wifiCon);
    }
    
    /**
     * Shared poll clock for AutoMatchTask. It is reset to 0 before each task and grows by 200 per
     * poll up to 4000, giving at most 20 polls, about four seconds.
     */
    private int time = 0;
    //开始自动匹配
    public boolean matchingNearWifi(){
    	// Tries only the head candidate; later candidates are chained from
    	// AutoMatchTask.onPostExecute when an attempt fails.
    	isSuccess = false;
    	if(!BaseUtil.isEmptyList(machingList)){
    		WifiDTO levelDto = null;
    		levelDto = machingList.get(0);
    		if(levelDto!=null){
        		time = 0;
    			asyncAutoMatch(levelDto);
    		}
		}
    	return isSuccess;
    }
    
    //取消所有自动连接
 	public void cancelAutoMatchTasks(){
 		// cancel(false) lets a running doInBackground finish but stops its onPostExecute.
 		if(taskCollection!=null && taskCollection.size()>0){
			for(AutoMatchTask task :taskCollection){
				task.cancel(false);
			}
		}
 	}
    
    /**
     * Does nothing while Constants.ISRUNTASK is nonzero. Otherwise it cancels earlier attempts, so
     * only the newest attempt can chain to the next candidate.
     */
    public void asyncAutoMatch(WifiDTO dto){
    	if(Constants.ISRUNTASK == 0){
    		cancelAutoMatchTasks();
        	AutoMatchTask task = new AutoMatchTask();
        	taskCollection.add(task);
        	task.execute(dto);
    	}
    }
    
    
    /**
     * Starts location, then SleepDingWei waits 8 seconds on a background thread before
     * sendWifiToServer posts the record with the city code and city stored in util.
     */
    public void saveWifiToServer(WifiDTO dto){
	//开启坐标服务
	DingweiUtil d = new DingweiUtil(this);
	d.startDingwei();
	new SleepDingWei().execute(dto);
    }
    
    /**
     * Posts the network with share type "0" and the stored city. On success it starts location and
     * shows the plain Wi-Fi icon.
     */
    public void sendWifiToServer(WifiDTO dto){
    	AddWifiReq addWifiReq = new AddWifiReq();
		addWifiReq.setAccount(dto.getAccount());
		addWifiReq.setSsid(dto.getSsid());
		addWifiReq.setPassword(dto.getPassword());
		addWifiReq.setMac(dto.getMac());
		addWifiReq.setShareType("0");
		addWifiReq.setCityCode(util.getCityCode());
		addWifiReq.setCity(util.getCity());
		HttpAsyncUtil.postJsonStr(this,HttpUtil.BASE_URL + "/wifi/addWifi.do",
				GsonUtil.beanTojsonStr(addWifiReq), Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				localNoShareShop();
				m_flag_img.setImageResource(R.drawable.wifi_adress);
			}
		});
    }
    
    
    /**
     * With a local group setting, a hello goes out when no send date is stored or when
     * dateByMinuter(stored date, now) returns true. Without a local setting, it is fetched from
     * the server.
     */
    private void checkAndSendHello(String mac){
		String meNo = util.getCurrentAccount();
    	GroupSetting gs = groupChatService.findGroupSetting(meNo, mac);
		if(gs!=null){
			boolean isSend = false;
			if(BaseUtil.isEmpty(gs.getDate())){
				isSend = true;
			}else{
				isSend = DateUtil.dateByMinuter(gs.getDate(),new Date());
			}
			if(isSend){
				int flag = 0;
				if(!BaseUtil.isEmpty(gs.getFlagTxt())){
					// flagTxt indexes Constants.flagTxts and defaults to 0 when empty.
					flag = Integer.valueOf(gs.getFlagTxt());
				}
				sendGroupHello(meNo,mac,Constants.flagTxts[flag]);
			}
		}else {
			getGroupSetting(meNo,mac);
		}
	}
	 
	 /**
	  * Saves the server's first setting locally and sends its hello; an empty list creates a
	  * default setting instead.
	  */
	 private void getGroupSetting(final String account,final String mac){
		 FindGroupSettingReq req = new FindGroupSettingReq();
		 req.setAccount(account);
		 req.setMac(mac);
		 HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL +"/group/findGroupSetting.do",
			GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			 @Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				FindGroupSettingRes res = GsonUtil.jsonStrToBean(s, FindGroupSettingRes.class);
				if(res.getCode() == Constants.SUCCESS){
					List<GroupSetting> list  = res.getGslist();
					if(!BaseUtil.isEmptyList(list)){
						GroupSetting gs = list.get(0);
						groupChatService.saveGroupSetting(gs);
						int flag = 0;
						if(!BaseUtil.isEmpty(gs.getFlagTxt())){
							flag = Integer.valueOf(gs.getFlagTxt());
						}
						sendGroupHello(account,mac,Constants.flagTxts[flag]);
					}else {
						addGroupSetting(account,mac);
					}
				}
			}
		 });
	 }
	 
	 /**
	  * Creates a default setting (text index "0", isClose "1", named after the current SSID) and
	  * stores it locally on success. The hello with text 0 is sent in onFinish, so it goes out
	  * even if creating the setting fails.
	  */
	 private void addGroupSetting(final String account,final String mac){
		final AddGroupSettingReq req = new AddGroupSettingReq();
		req.setAccount(account);
		req.setMac(mac);
		req.setFlagTxt("0");
		req.setIsClose("1");
		req.setGroupName(wifiAdmin.getSsid());
		HttpAsyncUtil.postJsonStr(this,HttpUtil.BASE_URL +"/group/addGroupSetting.do",
			GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String s) {
			super.onSuccess(s);
			AddGroupSettingRes res = GsonUtil.jsonStrToBean(s, AddGroupSettingRes.class);
			if(res.getCode() == Constants.SUCCESS){
				GroupSetting vo = new GroupSetting();
				GroupSettingConver.reqToVo(req,vo);
				groupChatService.saveGroupSetting(vo);
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			sendGroupHello(account,mac,Constants.flagTxts[0]);
		}
		});
	}
	
	 
	 /**
	  * Sends the hello text to the group and saves a local copy of the message. isSuccess is "0"
	  * on a success code and "1" otherwise. The send date, which checkAndSendHello reads, is
	  * updated only when the HTTP call succeeds.
	  */
	 private void sendGroupHello(final String me,final String mac, final String contString){
		 final GroupChat chat = new GroupChat();
			chat.setFriendNo(me);
			chat.setNickName(util.getCurrentNice());
			chat.setHeadImg(util.getCurrentHeadImg());
			chat.setContent(contString);
			chat.setIsLeft("1");
			chat.setMac(mac);
			GroupChatReq chatReq = new GroupChatReq();
			chatReq.setFromAccount(util.getCurrentAccount());
			chatReq.setMac(mac);
			chatReq.setContent(contString);
			HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL +"/friend/sendGroupChat.do",
				GsonUtil.beanTojsonStr(chatReq), Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
				GroupChatRes res = null;
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				res = GsonUtil.jsonStrToBean(s, GroupChatRes.class);
				if(Constants.SUCCESS == res.getCode()){
					chat.setIsSuccess("0");
				}else {
					chat.setIsSuccess("1");
				}
				groupChatService.updateSendHelloDate(me, mac, DateUtil.sdfs.format(new Date()));
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				chat.setIsSuccess("1");
				// The failure body is parsed too, so onFinish can take the date from an error
				// response when one was sent.
				res = GsonUtil.jsonStrToBean(s, GroupChatRes.class);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// The chat is saved locally in every outcome; the server date is added only when a
				// response could be parsed.
				if(res!=null){
					chat.setDate(res.getDate());
				}
				groupChatService.saveGroupChatMsg(me, chat);
			}
		});
	 }
	 
    
    /** 定时扫描附近Wifi     */
	public void taskScanWifi() {
		// One timer tick. While Wi-Fi is not disabled it scans and rebuilds the candidates and
		// MACs. When not connected, it auto-connects. When connected, it pings or joins. It may
		// join offline, refreshes the Wi-Fi page, and refreshes group members every 40 ticks. The
		// message-service restart check runs even when Wi-Fi is disabled.
		int type = NetworkUtil.getNetworkType(this);
		// 扫描附近WIFI
		if (STATE != WifiManager.WIFI_STATE_DISABLED) {
			wifiAdmin.myScanResults(1);
			nearWifiList();
			currentMacList.clear();
			if(!BaseUtil.isEmptyList(WifiActivity.list)){
				for(int i=0; i< WifiActivity.list.size();i++){
					WifiDTO dto = WifiActivity.list.get(i);
					currentMacList.add(dto.getMac());
				}
			}
			//未连接wifi
			if(!BaseUtil.isMacAvailability(MAC)){
				//如果上一步一致没有连接过，就走自动连接方法
				if(Constants.ISRUNTASK == 0){
					// Auto-connect starts only when no task is marked running through
					// Constants.ISRUNTASK.
					m_in.setText("尚未连接WiFi:请点击连接");
					m_flag_img.setVisibility(View.GONE);
					matchingNearWifi();
				}
			}else{ 
				//已经连接wifi
				if (STATE == Constants.STATE_WIFIOK && isPing==0) {
					// The ping runs only after the receiver reported a connection and no ping is
					// in flight.
					pingNetwork();
		      }
				//有连网 并且没有进行中的加入组任务 并且没有加入成功的wifi id
				if (STATE == Constants.STATE_INTENET && AddToGroupFlag == 0 && BaseUtil.isEmpty(application.getInWifiNo())) {
					// Joins when the network is reachable, no join is pending and no group is
					// recorded; the receiver clears the recorded group on each network change, so
					// a reconnect joins again.
					WifiDTO W = wifiService.findWifi(MAC);
					addUserToWifi(MAC,W);
				}
			}
			//如果有连接过wifi并且没有加入过组
			if(!isSuccess && type==2 && currentSsidMap.get(application.getInWifiNo())==null && !BaseUtil.isEmptyList(WifiActivity.list)){
				// Joins the first nearby group as offline when auto-connect hasn't succeeded, the
				// network type is 2, the recorded group has no currentSsidMap entry and networks
				// were scanned.
				xuniAddUserToWifi(WifiActivity.list.get(0).getMac());
			}
			if(Constants.CURRENT_PAGE_WIFI==1 && !BaseUtil.isEmptyList(WifiActivity.list)){
				WifiActivity.instance.updateWifiAdapter(WifiActivity.list,MAC);
			}
			// Example: after 40 ticks the counter reaches 15*40 = 600, group members are reloaded
			// as a background task, and the counter returns to 0.
			isTaskWifiUser += 15;
			if(isTaskWifiUser==600){
				isTaskWifiUser = 0;
				if(!BaseUtil.isEmptyList(currentMacList))
					loadCurrentInGroupUsers(false,false,true,currentMacList);
			}
		}
		long now = System.currentTimeMillis();
		// While more than 70 000 ms separate now from Constants.exitTime and the stage or network
		// type qualifies, each tick restarts the message service.
		if(((now-Constants.exitTime) > 70000L) &&  (STATE==Constants.STATE_INGROUP || STATE==Constants.STATE_INTENET || type==2)){
			new AgainConnTask().execute();
		}
	}
	
	/**
	 * 软连接任务
	 * */
	class AgainConnTask extends AsyncTask<String, String, String>{
		/**
		 * Stops the message service if it is running, waits 2 seconds off the UI thread, then
		 * starts it again.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(GetMsgService.serviceInstance!=null){
				Intent service = new Intent(MainActivity.this,GetMsgService.class);
				stopService(service);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			Thread.currentThread();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Intent service = new Intent(MainActivity.this,GetMsgService.class);
			startService(service);
		}
	}
	
 /**
  * Connects to one candidate. It first disconnects any current network and polls every 200 ms
  * until the IP is 0, then connects and polls up to the shared time limit. It returns the IP as a
  * string, with "0" meaning no address.
  */
 class AutoMatchTask extends AsyncTask<Object, String, String>{
	WifiDTO auto;
	
	@Override
	protected String doInBackground(Object... params) {
		auto = (WifiDTO) params[0];
		//如果另一个wifi连接状态，将其断开
		int ip = wifiAdmin.getIPAddress();
		// An IP of 0 means no current connection, and the disconnect step is skipped.
		if(ip !=0){
			wifiAdmin.disconnectWifi();
			ip = wifiAdmin.getIPAddress();
			while(ip!=0){
				try {
					Thread.currentThread();
					Thread.sleep(200);
					ip = wifiAdmin.getIPAddress();
				} catch (InterruptedException e) {}
			}
		}
		//开始自动连接
		connectWifi(auto.getSsid(),auto.getPassword(),auto.getPasswordType());
		// Each loop adds 200 to time, so starting from 0 it ends after 20 polls, unless an IP
		// arrives earlier.
		while(ip == 0 && time<4000){
			try {
				time+=200;
				Thread.currentThread();
				Thread.sleep(200);
				ip = wifiAdmin.getIPAddress();
			} catch (InterruptedException e) {}
		}
		return ip+"";
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// "0" means the candidate failed: it is removed by MAC, and the new head, if any, is tried
		// next with the clock reset.
		if("0".equals(result)){
			m_in.setText("尚未连接WiFi:请点击连接");
			m_flag_img.setVisibility(View.GONE);
			isSuccess = false;
			//去掉自动连接失败的连接任务
			for(Iterator<WifiDTO> it = machingList.iterator(); it.hasNext();){
				// Only the first entry with the failed MAC is removed, so a duplicate MAC would be
				// tried again.
				WifiDTO w = it.next();
				if(w.getMac().equals(auto.getMac())){
					it.remove();
					break;
				}
			}
			//进行第二个wifi的连接
			if(!BaseUtil.isEmptyList(machingList)){
	    		WifiDTO nextDto = null;
	    		nextDto = machingList.get(0);
	    		if(nextDto!=null){
	        		time = 0;
	        		asyncAutoMatch(nextDto);
	    		}
			}
		}else{
			// On success the label text is left unchanged; the receiver's CONNECTED broadcast sets
			// the connected label.
			m_in.setText("尚未连接WiFi:请点击连接");
			m_flag_img.setVisibility(View.VISIBLE);
			isSuccess = true;
		}
	}
 }
 
 /**
  * Downloads the avatar. It saves the result as "<account>.png" on the SD card, rounds its corners
  * with radius 8, shows and caches the rounded copy and recycles the original; a null download
  * changes nothing.
  */
 class ImageTask extends AsyncTask<Object, Void, Bitmap> {
		String account;
		@Override
		protected Bitmap doInBackground(Object... params) {
			String url = (String) params[0];
			account = (String) params[1];
			Bitmap bitmap = null;
			if(!BaseUtil.isEmpty(url)){
				bitmap = ImageUtil.loadImage(url);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			if (resultBitmap != null) {
				try {
					ImageUtil.saveFileToSdCard(resultBitmap,application.getSDBasePath(), account + ".png");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultBitmap != null) {
					Bitmap rb = ImageUtil.getRoundJiaoImage(resultBitmap, 8);
					personIcon.setImageBitmap(rb);
					application.cacheImage(account, rb);
					resultBitmap.recycle();
				}
			}
		}
	}

 
 /**
  * Waits before joining the group. onPreExecute marks a join in progress and stops the message
  * service. The background step sleeps 7 seconds unless this is the first open. If a MAC is still
  * valid afterwards, message 664 runs connectAndJoinGroup, which restarts the service.
  */
 class SleepConnTask extends AsyncTask<String, String, String>{
	 
	String isFirst = "";
	 
	 @Override
	 protected void onPreExecute() {
		 	super.onPreExecute();
		 	AddToGroupFlag = 1;
		 	if(GetMsgService.serviceInstance !=null){
				Intent service = new Intent(MainActivity.this,GetMsgService.class);
				stopService(service);
		 	}
		}
	 
	@Override
	protected String doInBackground(String... params) {
		isFirst = params[0];
		if(!"FIRST".equals(isFirst)){
			Thread.currentThread();
			try {
				Thread.sleep(7000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The connection can drop during the wait, so MAC is checked again before joining.
		if(BaseUtil.isMacAvailability(MAC)){
			handler.sendEmptyMessage(664);
		}
	}
				
 }
 
 /**
  * Waits 8 seconds off the UI thread, then sends the given network to the server on the UI thread.
  */
 class SleepDingWei extends AsyncTask<Object, String, String>{
	
	 WifiDTO d;

	@Override
	protected String doInBackground(Object... params) {
		d = (WifiDTO) params[0];
		Thread.currentThread();
		try {
			Thread.sleep(8000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		sendWifiToServer(d);
	}
	 
 }
 
 /**
  * Saves the run flag when the screen turns off and forces it true, then restores it when the
  * screen turns on. Example: resumed with false; off saves false and sets true; on sets false
  * again.
  */
 private class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				util.setIsRun(util.getBeforeIsRun());
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				util.setBeforeIsRun(util.getIsRun());
				util.setIsRun(true);
			}
		}
	}

	/**
	 * Follows Wi-Fi on/off and connection changes. State changes reset the label, update the Wi-Fi
	 * page's widgets when that page is in front, and store the state in STATE. Connection changes
	 * reset MAC and the joined group, and on connect start the ping and show the local record's
	 * icon and shop name.
	 */
	private class WifiStateReceiver extends BroadcastReceiver {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) { 
				// The default 0 equals WIFI_STATE_DISABLING, so a missing extra is handled as
				// disabling.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0); 
				switch(wifiState) { 
					case WifiManager.WIFI_STATE_DISABLING: 
						m_in.setText("尚未连接WiFi:请点击连接");
						m_flag_img.setVisibility(View.GONE);
						if(Constants.CURRENT_PAGE_WIFI==1 && Constants.WIFI_OPEN!=null){
							Constants.WIFI_OPEN.setImageResource(R.drawable.wifi_off);
							Constants.WIFI_OPEN_LAYOUT.setVisibility(View.GONE);
							Constants.WIFI_OFF_LAYOUT.setVisibility(View.VISIBLE);
							Constants.WIFI_OPEN_BTN.setVisibility(View.GONE);
							Constants.WIFI_OPEN_TXT.setVisibility(View.VISIBLE);
							Constants.WIFI_OPEN_TXT.setText("正在关闭WIFI...");
						}
						STATE = WifiManager.WIFI_STATE_DISABLING;
						break; 
					case WifiManager.WIFI_STATE_ENABLING: 
						m_in.setText("尚未连接WiFi:请点击连接");
						m_flag_img.setVisibility(View.GONE);
						if(Constants.CURRENT_PAGE_WIFI==1 && Constants.WIFI_OPEN!=null){
							Constants.WIFI_OPEN.setImageResource(R.drawable.wifi_on_ing);
							Constants.WIFI_OPEN_LAYOUT.setVisibility(View.GONE);
							Constants.WIFI_OFF_LAYOUT.setVisibility(View.VISIBLE);
							Constants.WIFI_OPEN_BTN.setVisibility(View.GONE);
							Constants.WIFI_OPEN_TXT.setVisibility(View.VISIBLE);
							Constants.WIFI_OPEN_TXT.setText("正在打开WIFI...");
						}
						STATE = WifiManager.WIFI_STATE_ENABLING;
						break; 
					case WifiManager.WIFI_STATE_DISABLED: 
						m_in.setText("尚未连接WiFi:请点击连接");
						m_flag_img.setVisibility(View.GONE);
						if(Constants.CURRENT_PAGE_WIFI==1 && Constants.WIFI_OPEN!=null){
							Constants.WIFI_OPEN.setImageResource(R.drawable.wifi_off);
							Constants.WIFI_OPEN_LAYOUT.setVisibility(View.GONE);
							Constants.WIFI_OFF_LAYOUT.setVisibility(View.VISIBLE);
							Constants.WIFI_OPEN_TXT.setVisibility(View.GONE);
							Constants.WIFI_OPEN_BTN.setVisibility(View.VISIBLE);
						}
						STATE = WifiManager.WIFI_STATE_DISABLED;
						// Turning Wi-Fi off drops all scanned networks, the candidates and the
						// MAC, so the next ticks start from an empty list.
						WifiActivity.list.clear();
						machingList.clear();
						MAC = "";
						break; 
					case WifiManager.WIFI_STATE_ENABLED: 
						m_in.setText("尚未连接WiFi:请点击连接");
						m_flag_img.setVisibility(View.GONE);
						if(Constants.CURRENT_PAGE_WIFI==1 && Constants.WIFI_OPEN!=null){
							Constants.WIFI_OPEN.setImageResource(R.drawable.wifi_on);
							Constants.WIFI_OPEN_LAYOUT.setVisibility(View.VISIBLE);
							Constants.WIFI_OFF_LAYOUT.setVisibility(View.GONE);
							Constants.WIFI_OPEN_BTN.setVisibility(View.GONE);
							Constants.WIFI_OPEN_TXT.setVisibility(View.VISIBLE);
						}
						STATE = WifiManager.WIFI_STATE_ENABLED;
						break; 
					} 
			} 
			
			// 判读网络子状态
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					State state = networkInfo.getState();
					boolean isConnected = state == State.CONNECTED;
					// 已连接WIFI时取当前BSSID
					MAC = "";
					// Both are cleared on every network-state broadcast, so taskScanWifi's join
					// condition holds again after a reconnect.
					application.setInWifiNo("");

					if (isConnected) {
						MAC = wifiAdmin.getBSSID();
						m_flag_img.setVisibility(View.VISIBLE);
						STATE = Constants.STATE_WIFIOK;
						// The connection stage is set to STATE_WIFIOK before the ping, which
						// raises it to STATE_INTENET on success.
						if(isPing == 0){
							pingNetwork();
						}
						connectDTO = wifiService.findWifi(MAC);
						if(connectDTO!=null){
							// Share type "1" shows the password icon and refreshes the group
							// badge; any other type shows the plain icon. A stored shop name
							// replaces the label, cut to 14 characters.
							if("1".equals(connectDTO.getShareType())){
								visibleGroupRed(util.getCurrentAccount());
								m_flag_img.setImageResource(R.drawable.wifi_address_psd);
							}else{
								m_flag_img.setImageResource(R.drawable.wifi_adress);
							}
							if(!BaseUtil.isEmpty(connectDTO.getShareShop())){
								if(connectDTO.getShareShop().length()>14){
									m_in.setText("当前WiFi场所：" + connectDTO.getShareShop().substring(0, 14));
								}else{
									m_in.setText("当前WiFi场所：" + connectDTO.getShareShop());
								}
							}
						}else{
							m_in.setText("你已经连接WiFi:详情请点击");
						}
					} else {
						m_in.setText("尚未连接WiFi:请点击连接");
					}
					if(Constants.CURRENT_PAGE_WIFI==1 && !BaseUtil.isEmptyList(WifiActivity.list)){
						WifiActivity.instance.updateWifiAdapter(WifiActivity.list,MAC);
					}
				}
			}
			
		}

	}
}
