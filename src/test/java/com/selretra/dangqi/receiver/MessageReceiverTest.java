/*
 * Logs a seeded account in through LoginActivity, which sets the push alias, then has
 * StandInServer push each MessageType to that alias. Each push is followed through the JPush
 * receiver to where the app shows it: the praise tab's bar, the friends screens, an open order
 * detail, surprise broadcasts, the Me tab's mark with a notification, and the messages screen.
 * Text is read only from views that are shown, and every check polls because delivery is
 * asynchronous. The last test shows that an unknown kind, and any push after logout, arrive but
 * change nothing.
 */
package com.selretra.dangqi.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.activity.setting.MessageActivity;
import com.selretra.dangqi.activity.wode.FriendNewActivity;
import com.selretra.dangqi.activity.wode.WoDeDingDanDetailActivity;
import com.selretra.dangqi.activity.wode.WoDeFriendActivity;
import com.selretra.dangqi.activity.wode.WoDeSettingActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.ZanchengMessageDao;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.util.GsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import server.StandInServer;

/**
 * Pushes from the server stand-in to the seeded account's alias, through the JPush stand-in and
 * the app's receiver, to the screens that read them.
 */
public class MessageReceiverTest extends AppTestBase {

	/**
	 * Pushes are addressed to this alias, and ZanchengMessageDao is queried with the same value.
	 */
	private static final String ALIAS = "U1001";

	/** Logs the seeded account in on the login screen (which sets the alias); returns the tab host it opens. */
	private static TabBaseActivity logIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.logo_account)).setText("13900009901");
		EditText psw = (EditText) login.findViewById(R.id.logo_psw);
		psw.setText("123456");
		// The password field gets focus on both the view and the activity's shadow before
		// logoServer is called directly with a null view.
		psw.requestFocus();
		shadowOf(login).setCurrentFocus(psw);
		login.logoServer((View) null);
		// Once the login finishes, next() returns the activity it started, which must be the tab
		// host.
		waitFor(login::isFinishing);
		return (TabBaseActivity) next(login);
	}

	/**
	 * Clicks the tab at the index, idles the main looper so the tab's activity is created, and
	 * returns the host's current activity. The tests use 1 for the praise tab and 2 for the Me
	 * tab.
	 */
	private static Activity tab(TabBaseActivity host, int index) {
		host.getTabWidget().getChildTabViewAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Builds a JSON object from alternating keys and values, all stored as strings; for example
	 * fields("orderNo", "O5001") gives {"orderNo":"O5001"}.
	 */
	private static JsonObject fields(String... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.addProperty(keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// A hidden view reads as empty, so a wait on its text also waits for the view to appear.
		return v.isShown() ? v.getText().toString() : "";
	}

	/** Broadcasts seen by a listener of the given actions. */
	private static List<Intent> listen(String... actions) {
		// The receiver adds every matching broadcast in the order it arrives, and it stays
		// registered for the rest of the test.
		final List<Intent> seen = new ArrayList<Intent>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				seen.add(intent);
			}
		}, filter);
		return seen;
	}

	/** A comment on my praise shows on the praise tab's new-message bar. */
	@Test
	public void praiseCommentShowsOnThePraiseTab() throws Exception {
		// The tab is opened before the push, so its bar is on screen to update.
		final Activity praise = tab(logIn(), 1);
		StandInServer.pushAlias(ALIAS, MessageType.MSG_ZC_PL, fields("no", "R9001", "subjectNo", "Z4002", "type", "1",
				"userNo", "U1002", "userName", "小橙", "headImg", "head-b", "content", "拿铁真香",
				"createTimestamp", "2024-05-03 09:00:00"));
		// A count of one shows the push was stored as an unread item for the alias; the DAO then
		// returns its content.
		waitFor(() -> "1条新消息".equals(text(praise, R.id.zc_top_msg_count)));
		assertEquals("拿铁真香", ZanchengMessageDao.findAllNoReads(ALIAS).get(0).getContent());
	}

	/** A friend request shows on the friends screen and lists on the new-friends screen. */
	@Test
	public void friendRequestShowsOnTheFriendsScreen() throws Exception {
		logIn();
		// The friends screen is opened before the push, so its count updates live.
		final WoDeFriendActivity friends = open(WoDeFriendActivity.class, null);
		StandInServer.pushAlias(ALIAS, MessageType.MSG_ZC_FRIEND,
				fields("friendNo", "U1002", "friendNick", "小橙", "headImg", "head-b", "remark", "一起喝咖啡"));
		waitFor(() -> "1".equals(text(friends, R.id.friend_new_count)));
		// gotoNewFriend is called with a null view, as its click handler would be.
		friends.gotoNewFriend(null);
		final Activity news = next(friends);
		assertTrue(news instanceof FriendNewActivity);
		waitFor(() -> texts(news.getWindow().getDecorView()).contains("小橙"));
	}

	/** The shop confirms, then finishes the order shown on the open order screen. */
	@Test
	public void orderPushesReachTheOpenOrderScreen() throws Exception {
		logIn();
		ShopOrderView order = GsonUtil.jsonStrToBean("{\"no\":\"O5001\",\"shopName\":\"喵喵咖啡\",\"state\":\"2\","
				+ "\"createDate\":\"2024-05-03 09:00:00\",\"code\":\"8842\"}", ShopOrderView.class);
		// The detail screen gets the order as an extra. Pushes that carry the same orderNo change
		// its state text, first to 待送餐 and then to 已完成.
		final Activity detail = open(WoDeDingDanDetailActivity.class, new Intent().putExtra("shopOrder", order));
		StandInServer.pushAlias(ALIAS, MessageType.MSG_CONFIG_ORDER, fields("orderNo", "O5001"));
		waitFor(() -> "待送餐".equals(text(detail, R.id.order_d_state)));
		StandInServer.pushAlias(ALIAS, MessageType.MSG_FINISH_ORDER, fields("orderNo", "O5001"));
		waitFor(() -> "已完成".equals(text(detail, R.id.order_d_state)));
	}

	/** The shop confirms, then redeems a surprise; the surprise screens hear its number. */
	@Test
	public void surprisePushesCarryTheSurprise() throws Exception {
		logIn();
		// Listening starts before the pushes so neither broadcast is missed, and the list keeps
		// the order of delivery.
		final List<Intent> seen = listen(Constants.CONFIG_SUPRISE_ACTION, Constants.FINISH_SUPRISE_ACTION);
		StandInServer.pushAlias(ALIAS, MessageType.MSG_CONFIG_SUPRISE, fields("no", "US7001"));
		StandInServer.pushAlias(ALIAS, MessageType.MSG_FINISH_SUPRISE, fields("no", "US7001"));
		waitFor(() -> seen.size() == 2);
		assertEquals(Constants.CONFIG_SUPRISE_ACTION, seen.get(0).getAction());
		assertEquals(Constants.FINISH_SUPRISE_ACTION, seen.get(1).getAction());
		// Only the finish broadcast's number is checked.
		assertEquals("US7001", seen.get(1).getStringExtra("no"));
	}

	/** A system message marks the Me tab, is notified, and lists on the messages screen. */
	@Test
	public void systemMessageMarksMeAndLists() throws Exception {
		final Activity me = tab(logIn(), 2);
		StandInServer.pushAlias(ALIAS, MessageType.MSG_HT, fields("name", "好友添加成功", "content", "小橙和你成了朋友"));
		// The red mark, the notification's title and the messages list all come from this one
		// push.
		waitFor(() -> me.findViewById(R.id.wo_msg_red).isShown());
		NotificationManager nm = (NotificationManager) me.getSystemService(Context.NOTIFICATION_SERVICE);
		// The title is read from the notification's extras under the framework's title key.
		assertEquals("好友添加成功", shadowOf(nm).getNotification(Constants.NOTIFY_ID).extras.getString("android.title"));
		final Activity messages = open(MessageActivity.class, null);
		waitFor(() -> texts(messages.getWindow().getDecorView()).contains("好友添加成功"));
	}

	/**
	 * Counts only the JPush message-received broadcasts, ignoring the app's own actions in the
	 * same list.
	 */
	private static int pushes(List<Intent> seen) {
		int n = 0;
		for (Intent i : seen) {
			n += JPushInterface.ACTION_MESSAGE_RECEIVED.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/** A push of an unknown kind, and any push after logging out, changes nothing. */
	@Test
	public void ignoresUnknownKindsAndLoggedOutPushes() throws Exception {
		logIn();
		// The listener hears the raw JPush delivery and two app actions. If either push were acted
		// on, the list would grow beyond the raw deliveries.
		final List<Intent> seen = listen(JPushInterface.ACTION_MESSAGE_RECEIVED, Constants.ZAN_CHENG_MESSAGE_ACTION,
				Constants.CONFIG_ORDER_ACTION);
		// Kind "099" is not one the app knows; waiting for one raw delivery shows it arrived.
		StandInServer.pushAlias(ALIAS, "099", fields("orderNo", "O5001"));
		waitFor(() -> pushes(seen) == 1);
		WoDeSettingActivity settings = open(WoDeSettingActivity.class, null);
		// Logging out from the settings screen, confirmed in the dialog, happens before the second
		// push.
		settings.gotoSetExit(null);
		confirmSimpleDialog();
		StandInServer.pushAlias(ALIAS, MessageType.MSG_ZC_DZ, fields("no", "R9002", "subjectNo", "Z4002", "type", "2",
				"userNo", "U1002", "headImg", "head-b"));
		waitFor(() -> pushes(seen) == 2);
		// After the second delivery, the main looper is idled so any follow-up broadcast would
		// land. Exactly two entries means both were raw deliveries only.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, seen.size());
		// No praise item was stored for the alias after logout.
		assertTrue(ZanchengMessageDao.findAll(ALIAS).isEmpty());
	}
}
