/*
 * Shows the signed-in account's combined message list: stored message rows and recent chat
 * conversations are merged into one list, sorted by date string and bound to a ListView. Incoming
 * pushed messages arrive as JSON in chuLiMessage, which stores each by type (scrip, board, shop
 * check, chat, group chat, friend-added) through the service classes and then reloads the list. A
 * tap routes a row to the screen for its type, and a long press arms a confirm dialog whose sure
 * button deletes that row. onResume and chuLiMessage both reload through findMessages followed by
 * setAdapterData, and the long-press handler must run before delclick because it sets the fields
 * that delclick reads.
 */
package com.selretra.dangqi.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.chat.ChatActivity;
import com.selretra.dangqi.conver.RecentConver;
import com.selretra.dangqi.conver.ScripConver;
import com.selretra.dangqi.dto.BoardAboutDTO;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.http.HttpUtil;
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
import com.selretra.dangqi.shop.ShopDetailActivity;
import com.selretra.dangqi.shop.ShopLoginActivity;
import com.selretra.dangqi.shop.ShopRestoreScripActivity;
import com.selretra.dangqi.shop.ShopSendActivity;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageLoadUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageActivity extends Activity {
	private ListView msg_lv;
	private MessageAdapter messageAdapter;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate, so other code can
	 * reach this screen, for example to pass it pushed messages.
	 */
	public static MessageActivity msgInstance = null;
	private Vibrator vibrator;
	private SharePreferenceUtil util;
	private MessageService messageService;
	private RecentService recentService;
	private GroupChatService groupChatService;
	private FriendService friendService;
	private Button msg_back;
	/**
	 * msgType, msgId and delAccount are written by the long-press handler and read by delclick
	 * when the dialog's sure button is pressed, so they always describe the last row long-pressed.
	 */
	private String msgType;
	private int msgId;
	private String delAccount;
	private Dialog config;
	private PopupWindow lovePopup;
	private LayoutInflater inflater;
	private LinearLayout loveWin;
	private ScripService scripService;
	private BoardService boardService;
	/**
	 * Single backing list for the adapter; findMessages clears and refills this same object, so
	 * the adapter and the click handlers index into the same rows.
	 */
	private List<MessageDTO> dtoListAll;
	private String niceName;
	/**
	 * itemDTO and friendNo hold the row last tapped; onItemClick overwrites both on every tap.
	 */
	private MessageDTO itemDTO = null;
	private MyApplication application;
	private String friendNo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_body);
		application = MyApplication.getInstance();
		messageService = new MessageService(this);
		recentService = new RecentService(this);
		friendService = new FriendService(this);
		scripService = new ScripService(this);
		groupChatService = new GroupChatService(this);
		boardService = new BoardService(this);
		msg_lv = (ListView) findViewById(R.id.app_message_list);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		msgInstance = this;
		msg_back = (Button) findViewById(R.id.msg_back);
		msg_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dtoListAll = new ArrayList<MessageDTO>();
		// The adapter is built here but is attached to the ListView only later, by setAdapterData
		// from onResume.
		messageAdapter = new MessageAdapter(this, dtoListAll);
		msg_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
				// With a repeat index of -1 the pattern runs once: wait 80 ms, then vibrate for 80
				// ms.
				long[] pattern = { 80, 80 }; // 停止 开启
				vibrator.vibrate(pattern, -1);
				msgType = dtoListAll.get(position).getMsgType();
				niceName = dtoListAll.get(position).getNickName();
				// A row without a nickname still gets a dialog title, because the placeholder text
				// is used instead.
				if (BaseUtil.isEmpty(niceName)) {
					niceName = "提示";
				}
				String configStr = "";
				// Type 8 rows come from recent conversations and are deleted by the friend's
				// account; every other type is deleted by its stored message id.
				if ("8".equals(msgType)) {
					delAccount = dtoListAll.get(position).getAccount();
					configStr = "是否清除会话？";
				} else {
					if ("9".equals(msgType)) {
						msgId = dtoListAll.get(position).getId();
						configStr = "是否清除邂逅信息？";
					} else {
						msgId = dtoListAll.get(position).getId();
						configStr = "是否删除该信息？";
					}
				}
				config = BasicDialog.configDialog(MessageActivity.this, niceName, configStr, delclick).getConfigDialog();
				config.show();
				// Returning true consumes the press, so the normal click listener does not see it.
				return true;
			}
		});
		msg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemDTO = dtoListAll.get(position);
				friendNo = itemDTO.getAccount();
				// Rows with an empty account are ignored. Shop check rows are saved by
				// chuLiMessage with the account "temp", so they still pass this test.
				if (!BaseUtil.isEmpty(friendNo)) {
					if ("check".equals(itemDTO.getMsgType())) {
						// The send screen opens only when a shop login name is stored and the
						// check flag is "2", the value chuLiMessage writes when a "check" message
						// arrives; otherwise the shop login screen opens.
						if (!BaseUtil.isEmpty(util.getShopLoginName()) && "2".equals(util.getIsCheck())) {
							Intent intent = new Intent(MessageActivity.this, ShopSendActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							Intent intent = new Intent(MessageActivity.this, ShopLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					} else if ("nocheck".equals(itemDTO.getMsgType())) {
						Intent intent = new Intent(MessageActivity.this, ShopDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if ("7".equals(itemDTO.getMsgType())) {
						// A friend-added row is shown once in a popup and is then deleted from
						// storage and from the list. Rows with id 0 are only shown and stay in
						// place.
						openSuccessWindow(friendNo, itemDTO.getHeadImg());
						if (itemDTO.getId() != 0) {
							messageService.delMessageDTOById("" + itemDTO.getId());
							dtoListAll.remove(itemDTO);
							messageAdapter.notifyDataSetChanged();
						}
					} else if ("8".equals(itemDTO.getMsgType())) {
						// A type 8 row opens the chat with that friend, passing the account as the
						// "friendNo" extra.
						Intent i = new Intent(MessageActivity.this, ChatActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("friendNo", friendNo);
						startActivity(i);
					} else if ("scrip".equals(itemDTO.getMsgType())) {
						Intent i = new Intent(MessageActivity.this, ShopRestoreScripActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The scrip screen receives flag "0" together with the whole row object as
						// the "dto" extra.
						i.putExtra("flag", "0");
						i.putExtra("dto", itemDTO);
						startActivity(i);
					}
				}
			}
		});
		inflater = LayoutInflater.from(this);

		AppManager.getAppManager().addActivity(this);
	}

	private View.OnClickListener delclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed for any button, before the button id is checked, so pressing
			// cancel simply closes it.
			if (config != null && config.isShowing()) {
				config.dismiss();
			}
			switch (v.getId()) {
			case R.id.bcd_sure:
				if ("8".equals(msgType)) {
					recentService.delRendByFriendNo(util.getCurrentAccount(), delAccount);
				} else {
					messageService.delMessageDTOById("" + msgId);
				}
				// The matching row is removed from the shown list by comparing its account with
				// delAccount for type 8 rows, or its id with msgId otherwise, and only the first
				// match is removed.
				Iterator<MessageDTO> it = dtoListAll.iterator();
				while (it.hasNext()) {
					MessageDTO dto = it.next();
					// The ternary picks the match rule by the armed msgType. For a type 8 delete
					// with delAccount "1001", only a type 8 row whose account is "1001" matches,
					// and null accounts are skipped. For any other type, the first row whose id
					// equals msgId matches.
					if ("8".equals(msgType) ? ("8".equals(dto.getMsgType()) && dto.getAccount() != null && dto.getAccount().equals(delAccount)) : dto.getId() == msgId) {
						it.remove();
						messageAdapter.messageUpdata(dtoListAll);
						messageAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Because messageAdapter is created in onCreate, the null branch matters only if this runs
	 * first. The adapter is re-set on every call, which rebinds the ListView to the list that was
	 * passed in.
	 */
	public void setAdapterData(List<MessageDTO> list) {
		if (msg_lv != null) {
			if (messageAdapter == null) {
				messageAdapter = new MessageAdapter(this, list);
			}
			messageAdapter.messageUpdata(list);
			msg_lv.setAdapter(messageAdapter);
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the stored running flag and the current-message count, and sets the shared page
		// constant, before the list reloads.
		util.setIsRun(false);
		util.setCurrentMsg(0);
		Constants.REDMSG_PAGE = 2;
		findMessages();
		setAdapterData(dtoListAll);
	}

	/**
	 * Rebuilds dtoListAll in place. It loads the account's stored messages, converts its recent
	 * conversations into MessageDTO rows, appends both and sorts. Callers must call setAdapterData
	 * afterwards to refresh the view.
	 */
	public void findMessages() {
		dtoListAll.clear();
		List<MessageDTO> dtoList = messageService.findAllMessage(util.getCurrentAccount());
		List<Recent> recentList = recentService.findAllRecent(util.getCurrentAccount());
		List<MessageDTO> recentToDTOList = new ArrayList<MessageDTO>();
		RecentConver.recentToMessageDTO(recentList, recentToDTOList);
		dtoListAll.addAll(dtoList);
		dtoListAll.addAll(recentToDTOList);
		sortDate(dtoListAll);
	}

	/**
	 * Sorts ascending by comparing the date strings character by character, so the order is
	 * chronological only if every date uses the same fixed-width format. Every row must also have
	 * a non-null date, because compareTo is called on the first row's date.
	 */
	public void sortDate(List<MessageDTO> list) {
		Collections.sort(list, new Comparator<MessageDTO>() {
			@Override
			public int compare(MessageDTO dto1, MessageDTO dto2) {
				return dto1.getDate().compareTo(dto2.getDate());
			}
		});
	}

	/**
	 * Parses one pushed JSON message, stores it according to msgType, and then always reloads and
	 * rebinds the list, even when the type matches no branch.
	 */
	public void chuLiMessage(String msg) {
		MessageObj obj = GsonUtil.jsonStrToBean(msg, MessageObj.class);
		Map<String, String> map = obj.getParameters();
		String meNo=util.getCurrentAccount();
		if ("scrip".equals(obj.getMsgType())) {
			MessageDTO dto = new MessageDTO();
			Scrip s = new Scrip();
			dto.setMsgType(obj.getMsgType());
			dto.setAccount(map.get("account"));
			dto.setNickName(map.get("nickName"));
			dto.setDate(map.get("time"));
			dto.setHeadImg(map.get("headImg"));
			dto.setContent(map.get("content"));
			// The scrip is kept in two places: the scrip table, addressed to the current account,
			// and the message list, through saveOrUpdateMessage.
			ScripConver.MessageToScrip(dto, s);
			s.setToNo(meNo);
			scripService.saveScrip(s);
			messageService.saveOrUpdateMessage(meNo, dto);
		} else if ("12".equals(obj.getMsgType()) || "13".equals(obj.getMsgType())) {
			BoardAboutDTO dto = new BoardAboutDTO();
			dto.setType(obj.getMsgType());
			// The "bId" parameter must be present and numeric; Long.valueOf throws on null or on
			// non-numeric text.
			dto.setbId(Long.valueOf(map.get("bId")));
			dto.setbContent(map.get("bContent"));
			dto.setAccount(util.getCurrentAccount());
			// Each board notice is saved with a count of 1, and saveOrUpdateBoardAbout decides how
			// that count combines with an existing record.
			dto.setCount(1L);
			boardService.saveOrUpdateBoardAbout(dto);
		} else if ("check".equals(obj.getMsgType())) {
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setDate(map.get("time"));
			dto.setAccount("temp");
			// Setting the check flag to "2" is what later lets a tap on this row open the send
			// screen instead of the login screen.
			util.setIsCheck("2");
			messageService.saveOrUpdateMessage(meNo, dto);
		} else if ("nocheck".equals(obj.getMsgType())) {
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setDate(map.get("time"));
			dto.setAccount("temp");
			messageService.saveOrUpdateMessage(meNo, dto);
		} else if ("8".equals(obj.getMsgType())) {
			Chat chat = new Chat();
			chat.setFriendNo(map.get("account"));
			chat.setContent(map.get("content"));
			// isLeft "0" marks the chat line as received. The time is taken from the local clock
			// rather than from the message, and the same chat line is then reduced into the Recent
			// row for that friend.
			chat.setIsLeft("0");
			chat.setDate(DateUtil.sdfs.format(new Date()));
			Recent recent = new Recent();
			RecentConver.chatToRecent(chat, recent);
			recentService.saveChatMsg(meNo, chat);
			recentService.saveOrUpdateRecent(meNo, recent);
		} else if ("11".equals(obj.getMsgType())) {
			// The group's message count for this mac is updated before the chat line is saved.
			groupChatService.updateGroupMsgCount(meNo, map.get("mac"), false);
			GroupChat chat = new GroupChat();
			chat.setFriendNo(map.get("account"));
			chat.setContent(map.get("content"));
			chat.setNickName(map.get("nickName"));
			chat.setHeadImg(map.get("headImg"));
			chat.setIsLeft("0");
			chat.setDate(map.get("time"));
			chat.setMac(map.get("mac"));
			groupChatService.saveGroupChatMsg(meNo, chat);
		} else if ("7".equals(obj.getMsgType())) {// 好友添加成功消息
			MessageDTO dto = new MessageDTO();
			dto.setMsgType(obj.getMsgType());
			dto.setAccount(map.get("account"));
			dto.setNickName(map.get("nickName"));
			dto.setDate(map.get("time"));
			dto.setHeadImg(map.get("headImg"));
			messageService.saveMessage(meNo, dto);
			GetUserInfoRes res = new GetUserInfoRes();
			res.setAccount(map.get("account"));
			res.setNickName(map.get("nickName"));
			res.setHeadImg(map.get("headImg"));
			// sex, score and age are parsed only when present, so a missing key leaves the field
			// unset. Text that is present but not numeric still throws.
			if (map.get("sex") != null)
				res.setSex(Integer.valueOf(map.get("sex")));
			if (map.get("score") != null)
				res.setScore(Integer.valueOf(map.get("score")));
			if (map.get("age") != null)
				res.setAge(Integer.valueOf(map.get("age")));
			res.setIsOne(map.get("isOne"));
			res.setRemark(map.get("remark"));
			friendService.saveFriendInfo(meNo, res);
			// The friend's picture already held in memory is written to storage; otherwise
			// ImageLoadUtil fetches it from headImg.
			if (application.getImage(map.get("account")) != null) {
				ImageUtil.saveImageBitmap(MessageActivity.this, application.getImage(map.get("account")), application.getSDBasePath(), map.get("account"));
			} else {
				ImageLoadUtil imageLoadTask = new ImageLoadUtil(MessageActivity.this, map.get("account"), map.get("headImg"), null);
				imageLoadTask.execute();
			}
		}
		findMessages();
		setAdapterData(dtoListAll);
	}

	/**
	 * 邂逅成功窗口
	 */
	public void openSuccessWindow(final String fNo, String headUrl) {
		// The popup is built afresh on every call, and loveWin and lovePopup are replaced each
		// time.
		loveWin = (LinearLayout) inflater.inflate(R.layout.message_love_win, null);
		TextView sendBtn = (TextView) loveWin.findViewById(R.id.send_msg);
		TextView nextBtn = (TextView) loveWin.findViewById(R.id.next_time);
		ImageView meIcon = (ImageView) loveWin.findViewById(R.id.me_icon);
		// Each icon is resolved in three steps: the memory cache under "<account>-round", then
		// "<account>.png" under the base path, rounded and cached, then a network load through
		// SuccessWinIconTask when a URL is known.
		Bitmap meBitmap = application.getImage(util.getCurrentAccount() + "-round");
		if (meBitmap != null) {
			meIcon.setImageBitmap(meBitmap);
		} else {
			try {
				meBitmap = ImageUtil.readIcon(application.getBasePath(), util.getCurrentAccount() + ".png");
				if (meBitmap != null) {
					Bitmap meRound = ImageUtil.getRoundImage(meBitmap);
					application.cacheImage(util.getCurrentAccount() + "-round", meRound);
					meIcon.setImageBitmap(meRound);
					// Only the source bitmap is recycled here; the rounded copy stays alive in the
					// cache and in the view.
					meBitmap.recycle();
				} else {
					String url = util.getCurrentHeadImg();
					if (!BaseUtil.isEmpty(url)) {
						SuccessWinIconTask loadTask = new SuccessWinIconTask();
						loadTask.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(url), util.getCurrentAccount(), meIcon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ImageView heIcon = (ImageView) loveWin.findViewById(R.id.he_icon);
		// The friend's icon follows the same three steps, keyed by fNo and using headUrl for the
		// network load.
		Bitmap heBitmap = application.getImage(fNo + "-round");
		if (heBitmap != null) {
			heIcon.setImageBitmap(heBitmap);
		} else {
			try {
				heBitmap = ImageUtil.readIcon(application.getBasePath(), fNo + ".png");
				if (heBitmap != null) {
					Bitmap heRound = ImageUtil.getRoundImage(heBitmap);
					application.cacheImage(fNo + "-round", heRound);
					heIcon.setImageBitmap(heRound);
					heBitmap.recycle();
				} else {
					if (!BaseUtil.isEmpty(headUrl)) {
						SuccessWinIconTask loadTask = new SuccessWinIconTask();
						loadTask.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(headUrl), fNo, heIcon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lovePopup is assigned only after these listeners are set, but a click can happen
				// only once the popup is shown, so the field is set by then.
				lovePopup.dismiss();
				Intent i = new Intent(MessageActivity.this, ChatActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("friendNo", fNo);
				startActivity(i);
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lovePopup.dismiss();
			}
		});
		lovePopup = new PopupWindow(loveWin, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		lovePopup.setFocusable(true);
		lovePopup.setAnimationStyle(R.style.inToOut_anim);
		// A ColorDrawable with color 0 is fully transparent, so the popup's own layout defines
		// everything that is seen.
		ColorDrawable dw = new ColorDrawable(0);
		lovePopup.setBackgroundDrawable(dw);
		lovePopup.showAtLocation(loveWin, Gravity.CENTER, 0, 0);
	}

	/**
	 * Takes three parameters in this order: the image URL, the account used for cache and file
	 * names, and the target ImageView.
	 */
	class SuccessWinIconTask extends AsyncTask<Object, Void, Bitmap> {
		ImageView imageView;
		String account;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			String url = (String) params[0];
			// account and imageView are kept in fields because onPostExecute, which runs on the UI
			// thread, needs them after the background load has finished.
			account = (String) params[1];
			imageView = (ImageView) params[2];
			if (!BaseUtil.isEmpty(url)) {
				bitmap = ImageUtil.loadImage(url);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			if (resultBitmap != null) {
				try {
					// A failed save is only logged; the icon is still rounded, cached and shown.
					ImageUtil.saveFileToSdCard(resultBitmap, application.getSDBasePath(), account + ".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap round = ImageUtil.getRoundImage(resultBitmap);
				application.cacheImage(account + "-round", round);
				imageView.setImageBitmap(round);
				// The downloaded bitmap is recycled only after saving and rounding, because both
				// steps read it.
				resultBitmap.recycle();
			}
		}
	}
}
