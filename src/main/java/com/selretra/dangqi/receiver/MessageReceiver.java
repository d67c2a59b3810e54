/*
 * Handles each pushed message in one pass. It drops anything that is not a JPush custom message or
 * that arrives while logged out, then picks a branch by the type code. Each storing branch parses
 * the extra JSON into a model, stamps it with the current user number, saves it through its DAO
 * and updates counters in the preferences. Every kept branch fills the one Intent named out with
 * an action and extras, and the single sendBroadcast at the end fires it; unknown types return
 * before that, so nothing is broadcast for them.
 */
package com.selretra.dangqi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.setting.MessageActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.FriendNewDao;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.db.ZanchengMessageDao;
import com.selretra.dangqi.model.FriendNew;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.model.ZanchengMessage;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import java.util.Date;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush's custom messages to the user's alias: the type (a MessageType code) comes in
 * EXTRA_CONTENT_TYPE, its fields as JSON in EXTRA_EXTRA. Each kind is stored where the screens
 * read it and announced with the broadcast they listen for; nothing is kept while logged out.
 */
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Login state and user number come from the "YUEMAO_INFO" preferences, so stored messages
		// are stamped with the account logged in when the push arrives.
		SharePreferenceUtil util = new SharePreferenceUtil(context, "YUEMAO_INFO");
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || !util.getIsLogin()) {
			return;
		}
		String type = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
		String json = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		// String.valueOf turns a missing type into "null", which fails the pattern, so a null type
		// never counts as a love message. The pattern must match the whole string, so "3" matches
		// but "10" does not.
		boolean love = String.valueOf(type).matches("[0-7]");
		Intent out = new Intent();
		if (MessageType.MSG_ZC_DZ.equals(type) || MessageType.MSG_ZC_PL.equals(type)) {
			// a like or comment on one of my praises: the message list, the new-message bar, the tab's red dot
			ZanchengMessage msg = GsonUtil.jsonStrToBean(json, ZanchengMessage.class);
			msg.setCurrentUserNo(util.getUserNo());
			// Each new message is stored with state "0", and the count kept in the preferences
			// grows by one.
			msg.setState("0");
			ZanchengMessageDao.saveZanchengMessage(msg);
			util.setZanChengMsgCount(util.getZanChengMsgCount() + 1);
			// The bar's icon is the head image of the latest sender, overwritten on each message.
			util.setZanChengMsgIcon(msg.getHeadImg());
			util.setZanchengRed(true);
			// The red dot is shown at once only when its view is held and the toolbar is not on
			// "zancheng"; the preference flag set above records it either way.
			if (Constants.ZANCHENG_RED != null && !"zancheng".equals(Constants.TOOLBAR_FLAG)) {
				Constants.ZANCHENG_RED.setVisibility(View.VISIBLE);
			}
			// The raw type and JSON travel in the broadcast, so a listener can parse the message
			// itself.
			out.setAction(Constants.ZAN_CHENG_MESSAGE_ACTION).putExtra("type", type).putExtra("json", json);
		} else if (MessageType.MSG_ZC_FRIEND.equals(type)) {
			// a friend request: state "3" until the new-friends screen is opened
			FriendNew friend = GsonUtil.jsonStrToBean(json, FriendNew.class);
			friend.setUserNo(util.getUserNo());
			friend.setState("3");
			FriendNewDao.saveNewFriend(friend);
			// Counted, and the latest requester's head image kept, the same way as the praise
			// messages above.
			util.setNewFriendCount(util.getNewFriendCount() + 1);
			util.setNewFriendUrl(friend.getHeadImg());
			// The parsed FriendNew travels as an extra, so it must be Serializable or Parcelable
			// for putExtra to accept it.
			out.setAction(Constants.FRIEND_NEW_MESSAGE_ACTION).putExtra("msg", friend);
		} else if (MessageType.MSG_CONFIG_SUPRISE.equals(type) || MessageType.MSG_FINISH_SUPRISE.equals(type)) {
			out.setAction(MessageType.MSG_CONFIG_SUPRISE.equals(type) ? Constants.CONFIG_SUPRISE_ACTION
					: Constants.FINISH_SUPRISE_ACTION);
			// Only the no field of the JSON is read; Numbers holds both fields, so the same class
			// parses surprise and order pushes.
			out.putExtra("no", GsonUtil.jsonStrToBean(json, Numbers.class).no);
		} else if (MessageType.MSG_CONFIG_ORDER.equals(type) || MessageType.MSG_FINISH_ORDER.equals(type)) {
			out.setAction(MessageType.MSG_CONFIG_ORDER.equals(type) ? Constants.CONFIG_ORDER_ACTION
					: Constants.FINISH_ORDER_ACTION);
			out.putExtra("orderNo", GsonUtil.jsonStrToBean(json, Numbers.class).orderNo);
		} else if (MessageType.MSG_INIT.equals(type) || MessageType.MSG_T.equals(type) || MessageType.MSG_HT.equals(type) || love) {
			// a system message, stored and notified as the welcome message is; a love message ("0"
			// to "7": bidong, treat, invitation and their answers) is stored for the inbox, which
			// the broadcast "msg" refreshes
			MessageNew msg = GsonUtil.jsonStrToBean(json, MessageNew.class);
			msg.setCurrentUserNo(util.getUserNo());
			// The push type and the arrival time, formatted by DateUtil.sdfs, are set on the
			// stored message rather than taken from the JSON.
			msg.setMsgType(type);
			msg.setDate(DateUtil.sdfs.format(new Date()));
			MessageDao.saveMessage(msg);
			if (love) {
				out.setAction("msg");
			} else {
				// Only system messages raise the preference flag and a status-bar notification
				// that opens MessageActivity with the sender name and text; love messages only
				// refresh the inbox.
				util.setSystemMsg(true);
				MyApplication.getInstance().startStateNotify(context, MessageActivity.class, msg.getName(), msg.getContent());
				out.setAction(Constants.SYSTEM_MESSAGE_ACTION);
			}
		} else {
			// Any other type ends here, so nothing is stored and no broadcast is sent.
			return;
		}
		context.sendBroadcast(out);
	}

	/** The field of a surprise push (the user's surprise) and of an order push. */
	private static class Numbers {
		/**
		 * Gson fills these by field name; a push carries one of the two, and the other stays null.
		 */
		String no;
		String orderNo;
	}
}
