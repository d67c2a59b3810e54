/*
 * Shows the chat screen for one group, keyed by the mac value passed in the intent. Stored history
 * comes from GroupChatService one page at a time. Each page is merged into listAll, sorted by id
 * and handed to the adapter. When the list rests at the top and more history may exist, the next
 * page is loaded. Sent messages are posted over HTTP and then saved and appended. Pushed messages
 * enter through chuLiMessage, and the "more" menu opens popups whose changes are posted to the
 * server and mirrored into local storage.
 */
package com.selretra.dangqi.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.conver.RecentConver;
import com.selretra.dangqi.conver.ScripConver;
import com.selretra.dangqi.dto.BoardAboutDTO;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.message.client.MessageObj;
import com.selretra.dangqi.model.Chat;
import com.selretra.dangqi.model.GroupChat;
import com.selretra.dangqi.model.Recent;
import com.selretra.dangqi.model.Scrip;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.parameter.GroupChatReq;
import com.selretra.dangqi.parameter.GroupChatRes;
import com.selretra.dangqi.parameter.UpdateGroupSettingReq;
import com.selretra.dangqi.parameter.UpdateGroupSettingRes;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.service.MessageService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.service.ScripService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageLoadUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GroupChatActivity extends Activity implements OnClickListener,OnScrollListener{
	/**
	 * Assigned the current instance in onCreate, so it refers to the most recently created screen.
	 */
	public static GroupChatActivity groupChatInstance = null;
	private ListView mListView;
	private GroupChatAdapter mAdapter;
	private Button mBtnBack,mBtnSend,mBtnMore;
	private TextView mGroupName;
	private EditText mEditTextContent;
	private String groupName;
	private String contString;
	private String mac,ssid,meNo;
	/**
	 * Holds only the page returned by the latest fetch; computePage reads its size to decide
	 * whether another page may exist.
	 */
	private List<GroupChat> chatMsgList = new ArrayList<GroupChat>();
	private LayoutInflater inflater;
	private MyApplication application;
	private SharePreferenceUtil util;
	private PopupWindow backWin,morePopup,txtWindow,groupNameWindow;
	private RecentService recentService;
	private MessageService messageService;
	private BoardService boardService;
	private ScripService scripService;
	private GroupChatService groupChatService;
	private FriendService friendService;
	
	private LinearLayout layoutWinFlagTxt,layoutWinEditName,moreLayoutWin,layoutWinClose;
	private PopupWindow closeWindow;
	/**
	 * Every loaded, sent and received message for this screen. The same list is given to the
	 * adapter, so appending here and notifying the adapter is enough to show a new row.
	 */
	private List<GroupChat> listAll = new ArrayList<GroupChat>();
	/**
	 * Whether scrolling to the top may load another page. It is static, so onCreate resets it to
	 * true for each new screen.
	 */
	private static boolean load;
	/**
	 * One-based index of the next page to request; computePage advances it after every fetch.
	 */
	private int CurrentPage = 1;
	/**
	 * Page size passed to findPageChat and compared against in computePage.
	 */
	private int limitPage = 15;
	/**
	 * Index of the first visible row as last reported by onScroll; 0 means the list is at its top.
	 */
	private int firstItem = 1;
	private ProgressBar loadMore;
	private GroupFlagTxtAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: mac, ssid and groupName must be set before initView uses them for the
		// title, and mAdapter needs the ListView that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat_body);
		groupChatInstance =this;
		application = MyApplication.getInstance();
		util = new SharePreferenceUtil(GroupChatActivity.this, "DANDQI_INFO");
		recentService = new RecentService(this);
		friendService=new FriendService(this);
		messageService = new MessageService(this);
		scripService = new ScripService(this);
		groupChatService=new GroupChatService(this);
		boardService = new BoardService(this);
		inflater = LayoutInflater.from(this);
		load = true;
		CurrentPage = 1;
		listAll.clear();
		meNo = util.getCurrentAccount();
		mac = getIntent().getStringExtra("mac");
		ssid = getIntent().getStringExtra("ssid");
		// The stored name for this account and group. When it is empty, initView shows the ssid
		// instead.
		groupName = groupChatService.findGroupName(meNo,mac);
		initView();	
		mAdapter = new GroupChatAdapter(this,listAll, util.getCurrentAccount(),mListView);
		// Full-screen backdrop shown behind each settings popup; each popup's dismiss listener
		// closes it again.
		ViewGroup tanchuBack = (ViewGroup) inflater.inflate(R.layout.base_tanchu_bg,null, true);
		backWin = new PopupWindow(tanchuBack, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
		backWin.setAnimationStyle(R.style.backOutToIn);
		AppManager.getAppManager().addActivity(this);
	}

	public void initView() {
		loadMore = (ProgressBar)findViewById(R.id.g_chat_load_more);
		
		mListView = (ListView) findViewById(R.id.g_listview);

		mBtnSend = (Button) findViewById(R.id.g_chat_send);
		mBtnSend.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.g_chat_back);
		mBtnBack.setOnClickListener(this);
		mBtnMore = (Button) findViewById(R.id.g_chat_more);
		mBtnMore.setOnClickListener(this);

		mGroupName = (TextView) findViewById(R.id.g_chat_name);
		if(BaseUtil.isEmpty(groupName)){
			mGroupName.setText(ssid);
		}else{
			mGroupName.setText(groupName);
		}
		mEditTextContent = (EditText) findViewById(R.id.g_chat_edit);

		mListView.setOnScrollListener(this);
		// Any touch on the list hides the soft keyboard; returning false leaves the event to the
		// list, so scrolling still works.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(GroupChatActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.REDMSG_PAGE = 4;
		this.findGroupChatMessages();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Constants.REDMSG_PAGE = 1;
		mAdapter.fluchCache();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.cancelAllTasks();
	}
	
    /**
     * Refreshes the adapter with the list, reattaches it and scrolls to selectionItem. When the
     * rows just fetched sort ahead of the ones already shown, passing the page size keeps the
     * previously top row in view.
     */
    public void setAdapterData(List<GroupChat> list, int selectionItem) {  
        if (mListView != null) {  
          mAdapter.chatUpdata(list);
          mListView.setAdapter(mAdapter);
          mListView.setSelection(selectionItem);
          mAdapter.notifyDataSetChanged();
        }   
    }
	

	/**
	 * Loads one page and shows it. The steps are: hide the spinner, fetch page CurrentPage for
	 * this account and group, append it, re-sort everything by id, display, and let computePage
	 * advance the page.
	 */
	public void findGroupChatMessages(){
		loadMore.setVisibility(View.GONE);
		chatMsgList.clear();
		chatMsgList= groupChatService.findPageChat(CurrentPage, limitPage,util.getCurrentAccount(),mac);
				
		// computePage below sets load again from the page size, so this result is overwritten.
		if(BaseUtil.isEmptyList(chatMsgList)){
			load=false;
		}else{
			load=true;
		}
		listAll.addAll(chatMsgList);	
		sortId(listAll);		
		setAdapterData(listAll,chatMsgList.size());
		computePage();
		
	}
	
	/**
	 * Sorts in place by ascending id, which is the local row id. For example, ids 9, 2, 5 become
	 * 2, 5, 9. Collections.sort is stable, so rows with equal ids keep their order.
	 */
	public void sortId(List<GroupChat> list) {
		Collections.sort(list, new Comparator<GroupChat>() {
			public int compare(GroupChat c1, GroupChat c2) {
				return c1.getId() <c2.getId() ? -1 : (c1.getId() == c2.getId() ? 0 : 1);
			}
		});
	}
	
	
	/**
	 * 处理收到的消息
	 */
	public void chuLiMessage(String msg) {
		// Parses the pushed JSON and branches on msgType. Only type "11" changes what this screen
		// shows. The other types are stored through their services, and unknown types are ignored.
		MessageObj obj = GsonUtil.jsonStrToBean(msg, MessageObj.class);
		Map<String, String> map = obj.getParameters();
		String meNo = util.getCurrentAccount();
		if ("scrip".equals(obj.getMsgType())) {
			// "scrip" messages are saved as a Scrip addressed to the current account and also
			// recorded in the message list.
			MessageDTO dto = new MessageDTO();
			Scrip s = new Scrip();
			dto.setMsgType(obj.getMsgType());
			dto.setAccount(map.get("account"));
			dto.setNickName(map.get("nickName"));
			dto.setDate(map.get("time"));
			dto.setHeadImg(map.get("headImg"));
			dto.setContent(map.get("content"));						
			ScripConver.MessageToScrip(dto, s);
			s.setToNo(meNo);		
			scripService.saveScrip(s);
			messageService.saveOrUpdateMessage(meNo, dto);		
		} else if ("12".equals(obj.getMsgType())
				|| "13".equals(obj.getMsgType())) {
			// Types "12" and "13" are stored as board notices with a count of 1. Long.valueOf
			// throws if bId is missing or not numeric.
			BoardAboutDTO dto = new BoardAboutDTO();
			dto.setType(obj.getMsgType());
			dto.setbId(Long.valueOf(map.get("bId")));
			dto.setbContent(map.get("bContent"));			
			dto.setAccount(util.getCurrentAccount());
			dto.setCount(1L);
			boardService.saveOrUpdateBoardAbout(dto);
		} else if ("check".equals(obj.getMsgType())) {
			// "check" and "nocheck" are both stored under the account "temp"; only "check" also
			// sets the isCheck preference to "2".
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setDate(map.get("time"));
			dto.setAccount("temp");
			util.setIsCheck("2");
			messageService.saveOrUpdateMessage(meNo, dto);		
		} else if ("nocheck".equals(obj.getMsgType())) {
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setDate(map.get("time"));
			dto.setAccount("temp");
			messageService.saveOrUpdateMessage(meNo, dto);
		} else if ("8".equals(obj.getMsgType())) {
			// Type "8" is a one-to-one chat. It is saved as a chat row, and its
			// recent-conversation entry is created or updated.
			Chat chat = new Chat();
			chat.setFriendNo(map.get("account"));
			chat.setContent(map.get("content"));
			chat.setIsLeft("0");
			chat.setDate(map.get("time"));	
			Recent recent = new Recent();
			RecentConver.chatToRecent(chat, recent);
			recentService.saveChatMsg(meNo, chat);
			recentService.saveOrUpdateRecent(meNo, recent);
		} else if ("11".equals(obj.getMsgType())) {
			// Type "11" is a group message. It is stored locally first so that it gets a row id,
			// then appended to the visible list and scrolled to. isLeft "0" marks a received row,
			// and sendGroupChat uses "1" for the sender's own rows.
			GroupChat chat = new GroupChat();
			chat.setFriendNo(map.get("account"));
			chat.setContent(map.get("content"));
			chat.setNickName(map.get("nickName"));
			chat.setHeadImg(map.get("headImg"));
			chat.setIsLeft("0");
			chat.setDate(map.get("time"));
			chat.setMac(map.get("mac"));
			// The returned id is set on the row so that later sortId calls order it together with
			// rows loaded from pages.
			int id=groupChatService.saveReturnGroupChatMsgId(meNo, chat);
			chat.setId(id);
			listAll.add(chat);
			mListView.setSelection(mListView.getCount() - 1);
			mAdapter.notifyDataSetChanged();		
		} else if ("7".equals(obj.getMsgType())) {
			// Type "7" records a message and saves the sender's profile as friend info.
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setAccount(map.get("account"));
			dto.setNickName(map.get("nickName"));
			dto.setDate(map.get("time"));
			dto.setHeadImg(map.get("headImg"));
			messageService.saveMessage(meNo, dto);
			GetUserInfoRes res=new GetUserInfoRes();
			res.setAccount(map.get("account"));
			res.setNickName(map.get("nickName"));
			res.setHeadImg(map.get("headImg"));
			// sex, score and age are optional and are parsed only when present. A present but
			// non-numeric value makes Integer.valueOf throw.
			if(map.get("sex") != null){
				res.setSex(Integer.valueOf(map.get("sex")));
			}
			if(map.get("score") != null){
				res.setScore(Integer.valueOf(map.get("score")));
			}
			if(map.get("age") != null){
				res.setAge(Integer.valueOf(map.get("age")));
			}	
			res.setIsOne(map.get("isOne"));
			res.setRemark(map.get("remark"));
			friendService.saveFriendInfo(meNo, res);
			// If the application already holds a bitmap for this account, it is written under the
			// SD base path. Otherwise an ImageLoadUtil task is started with the headImg value.
			if(application.getImage(map.get("account"))!=null){
				ImageUtil.saveImageBitmap(this, application.getImage(map.get("account")), application.getSDBasePath(),map.get("account"));
			}else{
			ImageLoadUtil imageLoadTask = new ImageLoadUtil(this,map.get("account"),map.get("headImg"),null);
			imageLoadTask.execute();
		       }
		}
	}
	 
	/**
	 * Blank input is ignored. The text field is cleared as soon as the request is queued, not when
	 * it completes.
	 */
	private void sendGroupChat(){
		 contString = mEditTextContent.getText().toString();  
         if (contString.length() > 0) { 
        	 final GroupChat chat=new GroupChat();
        	 chat.setFriendNo(util.getCurrentAccount());
        	 chat.setNickName(util.getCurrentNice());
        	 chat.setHeadImg(util.getCurrentHeadImg());
        	 chat.setContent(contString);
        	 chat.setIsLeft("1");
        	 chat.setMac(mac);
        	 GroupChatReq chatReq=new GroupChatReq();
        	 chatReq.setFromAccount((util.getCurrentAccount()));
        	 chatReq.setMac(mac);
        	 chatReq.setContent(contString);
			 // On success, isSuccess is "0" when the code equals Constants.SUCCESS and "1"
			 // otherwise. Failure also gives "1".
			 HttpAsyncUtil.postJsonStr(GroupChatActivity.this, HttpUtil.BASE_URL+"/friend/sendGroupChat.do",GsonUtil.beanTojsonStr(chatReq), Constants.DATA_TYPE,new AsyncHttpResponseHandler(){
				 // Shared by the callbacks so that onFinish can copy the server's date when a
				 // response was parsed.
				 GroupChatRes res=null;
				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					res=GsonUtil.jsonStrToBean(s, GroupChatRes.class);
					if(Constants.SUCCESS==res.getCode()){
					    chat.setIsSuccess("0");
					}else{
						chat.setIsSuccess("1");
					}
					
				}
				@Override
				public void onFailure(Throwable throwable, String s) {
					super.onFailure(throwable, s);
					chat.setIsSuccess("1");
					res=GsonUtil.jsonStrToBean(s, GroupChatRes.class);
					
				}
				@Override
				public void onFinish() {
					super.onFinish();
					if(res!=null){
						chat.setDate(res.getDate());
					}
					int id=groupChatService.saveReturnGroupChatMsgId(meNo, chat);
					chat.setId(id);						
					listAll.add(chat);
					mListView.setSelection(mListView.getCount() - 1);
					mAdapter.notifyDataSetChanged();	
					
				}
			 });
			 mEditTextContent.setText("");   
         }
	}
	
 /**
  * The top of the visible display frame is the height taken by the status bar. It is stored in
  * preferences and used as the vertical offset for the popups, which call this only while the
  * stored value is 0.
  */
 public void getStateScreen(){
	Rect frame = new Rect();
	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
	util.setStateHeight(frame.top);
 }	
	
 /**
  * Posts one group setting to the server. Only when the reply code is SUCCESS is the value written
  * locally. "groupName" also updates the title, and nothing is done on failure.
  */
 private void asyncUpdateGroupSetting(final String account,final String mac,final String flag,final String content){
	 UpdateGroupSettingReq req=new UpdateGroupSettingReq();
	 req.setAccount(account);
	 req.setMac(mac);
	 req.setFlag(flag);
	 req.setContent(content);
	 HttpAsyncUtil.postJsonStr(GroupChatActivity.this, HttpUtil.BASE_URL+"/group/updateGroupSetting.do",GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,new AsyncHttpResponseHandler(){
		 @Override
		public void onSuccess(String s) {
			super.onSuccess(s);
			UpdateGroupSettingRes res=GsonUtil.jsonStrToBean(s, UpdateGroupSettingRes.class);
			if(res.getCode()==Constants.SUCCESS){
				if("flagTxt".equals(flag)){
					groupChatService.updateGroupFlagTxt(account, mac, content);
				}else if("isClose".equals(flag)){
					groupChatService.updateGroupIsClose(account, mac, content);
				}else if("groupName".equals(flag)){
					mGroupName.setText(content);
					groupChatService.updateGroupName(account, mac, content);
				}
				
			}
		}
	 });
 }

 /**
  * Flag-text chooser. The window, the adapter and the click listener are built on the first call
  * only, so selected seeds the checked row just that once.
  */
 private void flagTxtPopWindow(final int selected){
	 if (util.getStateHeight() == 0) {
			getStateScreen();
		}
		LinearLayout win = (LinearLayout) inflater.inflate(R.layout.group_flagtxt_win, null);
		ListView lv=(ListView)win.findViewById(R.id.g_flag_list);
		if (txtWindow==null) {
			txtWindow = new PopupWindow(win, util.getPhoneWidth() * 4 / 5,LayoutParams.WRAP_CONTENT);
			txtWindow.setContentView(win);
			adapter=new GroupFlagTxtAdapter(GroupChatActivity.this, Constants.flagTxts, selected);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				    // Clears all checks, then checks the tapped row. Its position is saved locally
				    // at once and also sent to the server. Tapping the third row, for example,
				    // stores "2".
				    adapter.init();
				    adapter.putChecked(position);
				    adapter.notifyDataSetChanged();
				    groupChatService.updateGroupFlagTxt(meNo, mac, ""+position);
				    txtWindow.dismiss();
				    asyncUpdateGroupSetting(meNo, mac, "flagTxt", ""+position);
				}
				
			});
		}
		// The color has zero alpha, so the background is fully transparent. Giving the popup a
		// background lets it be dismissed by touches outside it.
		ColorDrawable cd = new ColorDrawable(0x000000);
		txtWindow.setBackgroundDrawable(cd);
		txtWindow.setFocusable(true);
		txtWindow.setAnimationStyle(R.style.inToOut_anim);
		// The backdrop is shown first so that the popup sits above it. The popup is shifted down
		// by the status bar height.
		backWin.showAtLocation(win, Gravity.CENTER, 0,0);
		txtWindow.showAtLocation(win, Gravity.CENTER, 0, util.getStateHeight());
		txtWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (backWin.isShowing()) {
					backWin.dismiss();
				}
			}
		});
 }
	
/**
 * Notification setting popup. A stored "0" checks the close option. Any other value, including
 * null, checks the hint option.
 */
private void isClosePopWindow(String isclose){
	 if (util.getStateHeight() == 0) {
			getStateScreen();
		}
		LinearLayout closewin = (LinearLayout) inflater.inflate(R.layout.group_isclose_win, null);
		final CheckBox hintCheck = (CheckBox) closewin.findViewById(R.id.g_isOpenhint_check);
		final CheckBox closeCheck = (CheckBox) closewin.findViewById(R.id.g_isclose_check);
		RelativeLayout hintLayout = (RelativeLayout) closewin.findViewById(R.id.g_isOpenhint_layout);
		hintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the hint option sends "1" and the close option sends "0". The
                // checkboxes are flipped right away, before the server answers.
                hintCheck.setChecked(true);
                closeCheck.setChecked(false);
                closeWindow.dismiss();
                asyncUpdateGroupSetting(meNo, mac, "isClose", "1");
            }
        });
		RelativeLayout closeLayout = (RelativeLayout) closewin.findViewById(R.id.g_isclose_layout);
		closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hintCheck.setChecked(false);
                closeCheck.setChecked(true);
                closeWindow.dismiss();
                asyncUpdateGroupSetting(meNo, mac, "isClose", "0");
            }
        });
		if("0".equals(isclose)){
			hintCheck.setChecked(false);
            closeCheck.setChecked(true);
		}else{
			hintCheck.setChecked(true);
            closeCheck.setChecked(false);
		}
        // The window is built on the first call and reused by later calls.
        if (closeWindow==null) {     	
        	closeWindow = new PopupWindow(closewin, util.getPhoneWidth() * 4 / 5,LayoutParams.WRAP_CONTENT);
        	closeWindow.setContentView(closewin);
		}
        ColorDrawable cd = new ColorDrawable(0x000000);
        closeWindow.setBackgroundDrawable(cd);
        closeWindow.setFocusable(true);
        closeWindow.setAnimationStyle(R.style.inToOut_anim);
        backWin.showAtLocation(closewin, Gravity.CENTER, 0, 0);
        closeWindow.showAtLocation(closewin, Gravity.CENTER, 0, util.getStateHeight());
        closeWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(backWin.isShowing())
					backWin.dismiss();
			}
		});
}
	
/**
 * Group name editor, built fresh on each call and pre-filled with gname when it is not empty.
 */
public void editGroupNamePopWindow(String gname) {				
		LinearLayout adressWin = (LinearLayout) inflater.inflate(R.layout.group_name_win, null);		
		Button cancelBtn = (Button) adressWin.findViewById(R.id.g_cancel_name);
        // This local EditText shadows the groupName field.
        final EditText groupName = (EditText) adressWin.findViewById(R.id.g_edit_name);
        if(!BaseUtil.isEmpty(gname)){
        	groupName.setText(gname);
        }
        Button saveBtn = (Button) adressWin.findViewById(R.id.g_save_name);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                 groupNameWindow.dismiss();
			}
		});
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name only shows a toast. A non-empty one closes the window and is sent
				// to the server, and the title changes only after the server succeeds.
				if (!BaseUtil.isEmpty(groupName.getText().toString())) {
					groupNameWindow.dismiss();
					asyncUpdateGroupSetting(meNo, mac, "groupName", groupName.getText().toString());
				}else {
					BasicDialog.showToast(GroupChatActivity.this, "请输入群名称");
				}
			}
		});
		groupNameWindow = new PopupWindow(adressWin,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
		groupNameWindow.setOutsideTouchable(false);	
		groupNameWindow.setFocusable(true);
		// Each call replaces the whole mode, so the resize mode set on the next line is the one in
		// effect.
		groupNameWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		groupNameWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		groupNameWindow.setAnimationStyle(R.style.inToOut_anim);
		backWin.showAtLocation(adressWin, Gravity.CENTER, 0, 0);
		groupNameWindow.showAtLocation(adressWin, Gravity.CENTER, 0,0);
		groupNameWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (backWin.isShowing())
					backWin.dismiss();
			}
		});
	}
	  
	   /**
	    * Builds the "more" menu anew on each call and anchors it at the top right, just below the
	    * status bar.
	    */
	   private void morePopWindow() {	
			if (util.getStateHeight() == 0) {
				getStateScreen();
			}
			moreLayoutWin = (LinearLayout) inflater.inflate(R.layout.group_more_tab, null);
			layoutWinFlagTxt = (LinearLayout) moreLayoutWin.findViewById(R.id.g_more_flagTxt);
			layoutWinFlagTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Each item closes the menu first, reads the current value from local storage
					 // and then opens the matching popup.
					 morePopup.dismiss();
					 String flagTxt=groupChatService.findGroupFlagTxt(meNo, mac);
					 // The stored flag text must be a number; Integer.valueOf throws on null or on
					 // non-numeric text.
					 int selected=Integer.valueOf(flagTxt);
					 flagTxtPopWindow(selected);
				}
			});
			
			layoutWinClose = (LinearLayout) moreLayoutWin.findViewById(R.id.g_more_close);
			layoutWinClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 morePopup.dismiss();
					 String isclose=groupChatService.findGroupIsClose(meNo, mac);
					 isClosePopWindow(isclose);
				}
			});
			
			layoutWinEditName = (LinearLayout) moreLayoutWin.findViewById(R.id.g_more_editname);
			layoutWinEditName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					morePopup.dismiss();		
					String name=groupChatService.findGroupName(meNo, mac);
					editGroupNamePopWindow(name);						
				}
			});
			
			// Width is two fifths of the phone width plus 30. On a 1080-wide screen that gives 432
			// + 30 = 462.
			morePopup = new PopupWindow(moreLayoutWin, util.getPhoneWidth()*2/5+30, LayoutParams.WRAP_CONTENT);
			morePopup.setContentView(moreLayoutWin);
			ColorDrawable cd = new ColorDrawable(0x000000);
			morePopup.setBackgroundDrawable(cd);
			morePopup.setFocusable(true);
			morePopup.showAtLocation(moreLayoutWin, Gravity.TOP | Gravity.RIGHT,0, util.getStateHeight());
		
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.g_chat_back:
			// listAll is emptied before the screen closes.
			listAll.clear();
			finish();
			break;
		case R.id.g_chat_send:
			sendGroupChat();
			break;
		case R.id.g_chat_more:
			this.morePopWindow();
			break;	
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Equivalent to firstItem == 0, scrollState == 0 (idle) and load. So the next page loads
		// only when the list comes to rest at its top while more history may exist.
		if (!((firstItem != 0) || (scrollState != 0) || (!load))) {
			loadMore.setVisibility(View.VISIBLE);
			findGroupChatMessages();			
		}
	}

	/**
	 * Advances the page and decides whether more history may exist. A full page from the last fetch
	 * keeps loading on. For example, 15 rows keeps it on and 7 turns it off.
	 */
	private void computePage() {
		int TotalCounts = 0;
		// A null page counts as zero rows, so load turns off.
		if (chatMsgList == null) {
			TotalCounts = 0;
		} else {
			TotalCounts = chatMsgList.size();
		}
		CurrentPage++;
		if (TotalCounts == limitPage) {
			load=true;
		} else {
		  load = false;
		}		
}
}
