/*
 * Runs a one-to-one chat screen: it loads the stored conversation with the account passed as the
 * friendNo extra, pages in older rows when the list is scrolled to the top, sends typed text
 * through an HTTP post, and stores pushed messages of several types locally. If no local Friend
 * record exists for a given account, onCreate first fetches the user's info, and the views are
 * built and rows loaded only once the handler gets CHATMSG; otherwise the views are built at once
 * and onResume loads. Paging state lives in isFirst, load, CurrentPage and chatMsgList, which are
 * shared by findChatMessages, computePage, onPause and the scroll callbacks. listAll is the list
 * the adapter shows, and sent and received rows are appended to it directly.
 */
package com.selretra.dangqi.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.conver.RecentConver;
import com.selretra.dangqi.conver.ScripConver;
import com.selretra.dangqi.conver.UserConver;
import com.selretra.dangqi.dto.BoardAboutDTO;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.message.client.MessageObj;
import com.selretra.dangqi.model.Chat;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.GroupChat;
import com.selretra.dangqi.model.Recent;
import com.selretra.dangqi.model.Scrip;
import com.selretra.dangqi.parameter.ChatReq;
import com.selretra.dangqi.parameter.ChatRes;
import com.selretra.dangqi.parameter.GetUserInfoReq;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.GroupChatService;
import com.selretra.dangqi.service.MessageService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.service.ScripService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageLoadUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Set to the most recent instance in onCreate and never cleared here.
	 */
	public static ChatActivity chatInstance = null;

	/**
	 * The what-value the handler waits for; getUserInfo sends it once the friend's data is saved.
	 */
	private static final int CHATMSG = 8;
	/**
	 * Holds only the page fetched last; its size positions the list after a load and drives
	 * computePage.
	 */
	private List<Chat> chatMsgList = new ArrayList<Chat>();
	/**
	 * Every row on screen, oldest first after sortId; the adapter is built over this list, so rows
	 * appended here show after notifyDataSetChanged.
	 */
	private List<Chat> listAll = new ArrayList<Chat>();
	private ProgressBar loadMore;
	private ChatAdapter mAdapter;
	private Button mBtnSend;
	private Button mBtnBack;
	private EditText mEditTextContent;
	private RecentService recentService;
	private FriendService friendService;
	private MessageService messageService;
	private BoardService boardService;
	private MyApplication application;
	private SharePreferenceUtil util;
	private GroupChatService groupChatService;
	private String friendNo;
	private ListView mListView;
	private TextView mFriendName;
	private Handler handler;
	private String meNo;
	private Friend friend;
	private String contString;
	/**
	 * Static, so it is shared by all instances. False means the next findChatMessages call fetches
	 * a page; true means it only re-sorts and rebinds listAll.
	 */
	private static boolean isFirst = false;
	/**
	 * Next page to fetch, starting at 1; computePage advances it after each fetch.
	 */
	private int CurrentPage = 1;
	private int limitPage = 15;
	/**
	 * Starts at 1 so that no older page loads before the list has reported its first scroll
	 * position.
	 */
	private int firstItem = 1;

	/**
	 * Static flag for whether scrolling to the top may fetch another page.
	 */
	private static boolean load = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_body);

		chatInstance = this;
		application = MyApplication.getInstance();
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		recentService = new RecentService(this);
		friendService = new FriendService(this);
		messageService = new MessageService(this);
		scripService = new ScripService(this);
		groupChatService = new GroupChatService(this);
		boardService = new BoardService(this);

		// 重置分页状态，从第一页开始加载
		isFirst = false;
		CurrentPage = 1;
		listAll.clear();
		meNo = util.getCurrentAccount();
		friendNo = getIntent().getStringExtra("friendNo");
		// Looks up a stored Friend for the pair of current account and friendNo taken from the
		// launching intent.
		friend = friendService.getFriend(meNo, friendNo);
		// Only when the friend is unknown locally but an account was given does the screen wait
		// for the server; an empty friendNo falls to the else branch with a null friend.
		if (friend == null && !BaseUtil.isEmpty(friendNo)) {
			// Created on the main thread in onCreate, so handleMessage runs there and may touch
			// views.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case CHATMSG:
						initView();
						mFriendName.setText(friend.getNickName());
						mAdapter = new ChatAdapter(ChatActivity.this, listAll,
								util.getCurrentAccount(),
								util.getCurrentHeadImg(), friend);
						findChatMessages();
						break;
					}
				}
			};
			getUserInfo();
		} else {
			// Here the views exist from onCreate on, and onResume loads the first page if friend
			// is set.
			mAdapter = new ChatAdapter(this, listAll,
					util.getCurrentAccount(), util.getCurrentHeadImg(), friend);
			initView();
		}
		AppManager.getAppManager().addActivity(this);
	}

	public void initView() {
		loadMore = (ProgressBar) findViewById(R.id.chat_load_more);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.chat_send);
		mBtnSend.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.chat_back);
		mBtnBack.setOnClickListener(this);
		mFriendName = (TextView) findViewById(R.id.chat_name);
		if (friend != null) {
			mFriendName.setText(friend.getNickName());
		}
		mEditTextContent = (EditText) findViewById(R.id.chat_edit);
		mListView.setOnScrollListener(this);
		// Touching the list hides the soft keyboard; returning false lets the list still scroll
		// and handle the touch.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) ChatActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		load = true;
		// Shared value set to 3 while this screen is in front; onPause puts it back to 1.
		Constants.REDMSG_PAGE = 3;
		if (!BaseUtil.isEmpty(friendNo)) {
			recentService.updateNewMsgCount(util.getCurrentAccount(), friendNo);
		}
		// While friend is still null, loading is left to the CHATMSG path.
		if (friend != null) {
			findChatMessages();
		}
	}

	/**
	 * Rebinds the adapter and jumps to position currentPage; nothing happens until initView has
	 * run, since mListView stays null before that.
	 */
	public void setAdapterData(List<Chat> lst, int currentPage) {
		if (mListView != null) {
			mAdapter.chatUpdata(lst);
			mListView.setAdapter(mAdapter);
			mListView.setSelection(currentPage);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询消息
	 */
	public void findChatMessages() {
		loadMore.setVisibility(View.GONE);
		// Example: the first call with CurrentPage 1 fetches up to 15 rows, then computePage moves
		// to page 2. After onPause sets isFirst, a later resume skips the fetch and only
		// redisplays listAll.
		if (!isFirst) {
			chatMsgList.clear();
			chatMsgList = recentService.findPageChat(CurrentPage, limitPage,
					util.getCurrentAccount(), friendNo);
			// Older pages are added here, and sortId then places them above the rows already
			// shown.
			listAll.addAll(chatMsgList);
			isFirst = true;
			if (BaseUtil.isEmptyList(chatMsgList)) {
				load = false;
			} else {
				load = true;
			}
			computePage();
		}
		this.sortId(listAll);
		// Passing the page size keeps the user's place: after 15 older rows land at the top,
		// position 15 is the row that was first before.
		setAdapterData(listAll, chatMsgList.size());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constants.REDMSG_PAGE = 1;
		// So the next onResume redisplays the rows already held instead of appending the current
		// page a second time.
		isFirst = true;
	}

	// 根据id字段从小到大排序
	public void sortId(List<Chat> list) {
		// Ascending by id, e.g. ids 7, 3, 5 become 3, 5, 7; equal ids compare as 0 and keep their
		// order, as Collections.sort is stable.
		Collections.sort(list, new Comparator<Chat>() {
			@Override
			public int compare(Chat lhs, Chat rhs) {
				int n = 0;
				if (lhs.getId() < rhs.getId()) {
					n = -1;
				} else if (lhs.getId() == rhs.getId()) {
					n = 0;
				} else {
					n = 1;
				}
				return n;
			}
		});
	}

	/**
	 * 获取对方的用户资料并保存为好友信息
	 */
	public void getUserInfo() {
		final GetUserInfoReq userInfoReq = new GetUserInfoReq();
		userInfoReq.setUserAccount(friendNo);
		HttpAsyncUtil.postJsonStr(ChatActivity.this, HttpUtil.BASE_URL
				+ "/user/getUserInfo.do", GsonUtil.beanTojsonStr(userInfoReq),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String userinfoStr) {
						super.onSuccess(userinfoStr);
						GetUserInfoRes userRes = GsonUtil.jsonStrToBean(
								userinfoStr, GetUserInfoRes.class);
						// Only a success code sets friend and triggers the deferred view setup;
						// any other code leaves initView and loading unrun.
						if (Constants.SUCCESS == userRes.getCode()) {
							friend = new Friend();
							UserConver.ResToFriend(userRes, friend);
							friendService.saveFriendInfo(
									util.getCurrentAccount(), userRes);
							handler.sendEmptyMessage(CHATMSG);
						}
					}

				});
	}

	private ScripService scripService;

	/**
	 * Parses a pushed message from JSON and stores it according to its msgType, with values from
	 * the parameters map, so a missing key gives a null field. Only a type 8 message from the open
	 * conversation's account also changes what this screen shows.
	 */
	public void chuLiMessage(String msgStr) {
		MessageObj msgobj = GsonUtil.jsonStrToBean(msgStr, MessageObj.class);
		Map<String, String> map = msgobj.getParameters();
		// Read fresh from preferences; it shadows the field of the same name.
		String meNo = util.getCurrentAccount();
		if ("scrip".equals(msgobj.getMsgType())) {

			MessageDTO dto = new MessageDTO();
			Scrip s = new Scrip();
			dto.setMsgType(msgobj.getMsgType());
			dto.setAccount(map.get("account"));
			dto.setNickName(map.get("nickName"));
			dto.setDate(map.get("time"));
			dto.setHeadImg(map.get("headImg"));
			dto.setContent(map.get("content"));

			ScripConver.MessageToScrip(dto, s);
			s.setToNo(meNo);
			scripService.saveScrip(s);
			messageService.saveOrUpdateMessage(meNo, dto);

		}
		// 留言板相关消息
		else if ("12".equals(msgobj.getMsgType())
				|| "13".equals(msgobj.getMsgType())) {
			BoardAboutDTO dto = new BoardAboutDTO();
			dto.setType(msgobj.getMsgType());
			// A missing or non-numeric bId makes Long.valueOf throw NumberFormatException.
			dto.setbId(Long.valueOf(map.get("bId")));
			dto.setbContent(map.get("bContent"));
			dto.setAccount(util.getCurrentAccount());
			dto.setCount(1L);
			boardService.saveOrUpdateBoardAbout(dto);
		} else if ("check".equals(msgobj.getMsgType())) {
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(msgobj.getMsgType());
			dto.setDate(map.get("time"));
			dto.setAccount("temp");
			// Besides the stored message, "check" also writes "2" to the isCheck preference, which
			// "nocheck" does not.
			util.setIsCheck("2");
			messageService.saveOrUpdateMessage(meNo, dto);
		} else if ("nocheck".equals(msgobj.getMsgType())) {
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(msgobj.getMsgType());
			dto.setDate(map.get("time"));
			dto.setAccount("temp");
			messageService.saveOrUpdateMessage(meNo, dto);
		} else if ("8".equals(msgobj.getMsgType())) {
			Chat c = new Chat();
			c.setFriendNo(map.get("account"));
			c.setContent(map.get("content"));
			// "0" marks a received row, where sendChat uses "1" for the user's own.
			c.setIsLeft("0");
			c.setDate(map.get("time"));

			Recent r = new Recent();
			RecentConver.chatToRecent(c, r);
			// Sender is the open conversation: the row is stored with its generated id and
			// appended so it shows at once, and its Recent gets count -1 as sendChat sets for own
			// messages. Any other sender's row is only stored, and the current-message count in
			// preferences goes up by one.
			if (friendNo.equals(map.get("account"))) {
				r.setCount(-1);
				int id = recentService.saveReturnChatMsgId(meNo, c);
				c.setId(id);
				// Before the views exist, while friend is still being fetched, the row is stored
				// but not appended to listAll.
				if (mListView != null && mAdapter != null) {
					listAll.add(c);
					mListView.setSelection(mListView.getCount() - 1);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				recentService.saveChatMsg(meNo, c);
				util.setCurrentMsg(util.getCurrentMsg() + 1);
			}
			recentService.saveOrUpdateRecent(meNo, r);
		} else if ("11".equals(msgobj.getMsgType())) {
			// The group count for this mac is updated before the row is saved.
			groupChatService
					.updateGroupMsgCount(meNo, map.get("mac"), false);
			GroupChat c = new GroupChat();
			c.setFriendNo(map.get("account"));
			c.setContent(map.get("content"));
			c.setNickName(map.get("nickName"));
			c.setHeadImg(map.get("headImg"));
			c.setIsLeft("0");
			c.setDate(map.get("time"));
			c.setMac(map.get("mac"));
			groupChatService.saveGroupChatMsg(meNo, c);
		} else if ("7".equals(msgobj.getMsgType())) {
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(msgobj.getMsgType());
			dto.setAccount(map.get("account"));
			dto.setNickName(map.get("nickName"));
			dto.setDate(map.get("time"));
			dto.setHeadImg(map.get("headImg"));
			messageService.saveMessage(meNo, dto);

			GetUserInfoRes friendRes = new GetUserInfoRes();
			friendRes.setAccount(map.get("account"));
			friendRes.setNickName(map.get("nickName"));
			friendRes.setHeadImg(map.get("headImg"));
			// Numeric fields are parsed only when present; a present non-numeric value throws
			// NumberFormatException.
			if (map.get("sex") != null) {
				friendRes.setSex(Integer.valueOf(map.get("sex")));
			}
			if (map.get("score") != null) {
				friendRes.setScore(Integer.valueOf(map.get("score")));
			}
			if (map.get("age") != null) {
				friendRes.setAge(Integer.valueOf(map.get("age")));
			}
			friendRes.setIsOne(map.get("isOne"));
			friendRes.setRemark(map.get("remark"));
			friendService.saveFriendInfo(meNo, friendRes);
			// A bitmap the application already holds is written under the SD base path; otherwise
			// an ImageLoadUtil task fetches it from headImg.
			if (application.getImage(map.get("account")) != null) {
				ImageUtil.saveImageBitmap(ChatActivity.this,
						application.getImage(map.get("account")),
						application.getSDBasePath(), map.get("account"));
			} else {
				ImageLoadUtil imageLoadUtil = new ImageLoadUtil(
						ChatActivity.this, map.get("account"),
						map.get("headImg"), null);
				imageLoadUtil.execute();
			}
		}
	}

	/**
	 * 发送消息
	 */
	private void sendChat() {
		contString = mEditTextContent.getText().toString();
		// Empty text sends nothing; text made only of spaces is still sent.
		if (contString.length() > 0) {
			final Chat chat = new Chat();
			chat.setFriendNo(friendNo);
			chat.setContent(contString);
			chat.setIsLeft("1");
			final Recent recent = new Recent();
			RecentConver.chatToRecent(chat, recent);
			recent.setCount(-1);
			recent.setDate(DateUtil.sdfs.format(new Date())); // the message centre sorts its rows by date

			ChatReq chatReq = new ChatReq();
			chatReq.setFromAccount(util.getCurrentAccount());
			chatReq.setToAccount(friendNo);
			chatReq.setContent(contString);

			// The row is saved and shown only in onFinish, after the request ends either way;
			// isSuccess records the outcome, "0" for a success code and "1" otherwise.
			HttpAsyncUtil.postJsonStr(ChatActivity.this, HttpUtil.BASE_URL
					+ "/friend/sendChat.do", GsonUtil.beanTojsonStr(chatReq),
					Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
						// Filled by either callback so that onFinish can take the server's date;
						// it stays null if no body was parsed.
						ChatRes res = null;

						@Override
						public void onSuccess(String jsonStr) {
							super.onSuccess(jsonStr);
							res = GsonUtil.jsonStrToBean(jsonStr,
									ChatRes.class);
							if (Constants.SUCCESS == res.getCode()) {
								chat.setIsSuccess("0");
							} else {
								chat.setIsSuccess("1");
							}
						}

						@Override
						public void onFailure(Throwable throwable, String jsonStr) {
							super.onFailure(throwable, jsonStr);
							// Marked failed, and the error body is still parsed so onFinish can
							// use a date from it.
							chat.setIsSuccess("1");
							res = GsonUtil.jsonStrToBean(jsonStr,
									ChatRes.class);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (res != null) {
								chat.setDate(res.getDate());
							}
							// The row gets its id from storage before it joins listAll, so sortId
							// can order it among loaded pages.
							int id = recentService.saveReturnChatMsgId(meNo,
									chat);
							chat.setId(id);
							listAll.add(chat);
							mListView.setSelection(mListView.getCount() - 1);
							mAdapter.notifyDataSetChanged();
							recentService.saveOrUpdateRecent(meNo, recent);
						}

					});
			// Cleared right after posting, before any reply arrives.
			mEditTextContent.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			// listAll is emptied before finishing, which also empties the adapter's list.
			listAll.clear();
			finish();
			break;
		case R.id.chat_send:
			sendChat();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept only so onScrollStateChanged can check whether the top row is visible.
		firstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads an older page only once scrolling stops with row 0 visible and load allows it;
		// isFirst is reset so findChatMessages fetches instead of just redisplaying.
		if (firstItem == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (load) {
				loadMore.setVisibility(View.VISIBLE);
				isFirst = false;
				findChatMessages();
			}

		}
	}

	private void computePage() {
		// A null list counts as 0 rows.
		int TotalCounts = chatMsgList == null ? 0 : chatMsgList.size();
		// Advances even after a short or empty page, e.g. from 1 to 2 after the first fetch.
		CurrentPage = CurrentPage + 1;
		// Paging continues only while the page just fetched was full: 15 rows means maybe more,
		// while 8 rows means it was the last page. Lines sent or received meanwhile don't count.
		// An empty page (0) also leaves loading on.
		if (TotalCounts % limitPage == 0)
			load = true;
		else
			load = false;
	}

}
