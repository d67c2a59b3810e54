/*
 * Tests the shop-owner side from the home screen's "更多" menu: registering a shop with a Wi-Fi the
 * phone currently sees, the review arriving as a push, publishing and deleting a message with
 * photos, and editing a refused shop. Each step is checked twice, once on screen and once in the
 * StandInServer store tables (shopUsers, shopBdingWifis, shopMessages). ShopOwnerArea.review
 * changes the server's verdict, and the tests then wait for the phone to react.
 */
package com.selretra.dangqi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.InitIconTest;
import com.selretra.dangqi.message.client.PushTest;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.HomeTest;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.ShopOwnerArea;
import server.StandInServer;

/** A shop owner registers with the shop's Wi-Fi, is approved, publishes and edits the shop. */
public class ShopOwnerTest extends ShopTestBase {

	@Test
	public void registersWithTheSeenWifiAndTheReviewArrivesAsPush() throws Exception {
		MainActivity main = PushTest.boundAtCafe();
		Activity login = menu(main, R.id.w_shop);
		assertTrue(String.valueOf(login), login instanceof ShopLoginActivity);
		click(login, R.id.sl_regist);
		Activity reg = next(login);
		click(reg, R.id.sr_wifi);
		Activity wifi = next(reg);
		ListView current = list(wifi, R.id.swc_list);
		// The currently seen networks are listed in this order, so tapping row 0 selects MiaoCafe.
		assertEquals(java.util.Arrays.asList("MiaoCafe", "Home"), texts(current));
		shadowOf(current).performItemClick(0);
		click(wifi, R.id.sw_bding_btn);
		// Binding moves the selected network into the bound list that sw_ok hands back to the
		// registration screen.
		assertTrue(texts(list(wifi, R.id.swb_list)).contains("MiaoCafe"));
		click(wifi, R.id.sw_ok);
		assertTrue(wifi.isFinishing());

		regist(reg, "喵喵咖啡", "miaoshop", "m1234", "028-86660001");
		waitFor(reg::isFinishing);
		assertEquals("注册成功，我们将在一个工作日内审核！", toast());
		JsonObject owner = StandInServer.store().first("shopUsers", "loginName", "miaoshop");
		// A fresh registration is stored with isCheck "1", the value that stands for still pending
		// review.
		assertEquals("1", owner.get("isCheck").getAsString());
		// The binding is keyed by the cafe's MAC without colons and belongs to the owner's login
		// name.
		assertEquals("miaoshop", StandInServer.store().first("shopBdingWifis", "mac", "0c722c110001").get("shopUserNo").getAsString());

		login(login, "miaoshop", "m1234");
		// Before the review, signing in is refused with this toast rather than opening the
		// publishing screen.
		waitFor(() -> "您注册帐号尚未审核".equals(toast()));

		final SharePreferenceUtil util = new SharePreferenceUtil(main, "DANDQI_INFO");
		ShopOwnerArea.review("miaoshop", true);
		// Approval reaches the phone as a push, which writes isCheck "2" into the "DANDQI_INFO"
		// preferences. Only after that does the same menu item open ShopSendActivity.
		waitFor(() -> "2".equals(util.getIsCheck()));
		assertTrue(menu(main, R.id.w_shop) instanceof ShopSendActivity);
	}

	/** The approved owner publishes a text with photos (one dropped in the preview) and deletes it again. */
	@Test
	public void publishesWithPhotosAndDeletesTheMessage() throws Exception {
		final MainActivity main = HomeTest.homeNearCafe();
		HomeTest.joinCafe(main);
		owner("miaoshop", "喵喵咖啡", true, "MiaoCafe", "0c722c110001");
		final Activity login = menu(main, R.id.w_shop);
		login(login, "miaoshop", "pw-miaoshop");
		waitFor(login::isFinishing);
		ShopSendActivity send = (ShopSendActivity) next(login);
		typeIn(send, R.id.sf_content, "新品上市，第二杯半价");
		// The first photo comes from the gallery and fills slot 0.
		pickPhoto(send, 0);
		// the second from the camera app, which can write only outside the app's own folders
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(send, PLACES[1]);
		popup().findViewById(R.id.look_photo).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(send).getNextStartedActivityForResult();
		// The output path must lie outside the app's dataDir. No camera runs here, so the test
		// writes a gallery picture there itself before delivering RESULT_OK.
		File output = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertFalse(output.getPath().startsWith(send.getApplicationInfo().dataDir));
		Files.copy(new File(InitIconTest.galleryPicture().getPath()).toPath(), output.toPath());
		shadowOf(send).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// ShopSendActivity.bitMaps is static and holds one bitmap per picked photo, here 2.
		assertEquals(2, ShopSendActivity.bitMaps.size());

		click(send, R.id.sf_image2);
		Activity preview = next(send);
		tap(preview.findViewById(R.id.sg_gallery));
		View bar = popup();
		// "2/2" shows that the preview opened on the second of two photos, the one tapped in
		// sf_image2.
		assertEquals("2/2", ((TextView) bar.findViewById(R.id.sg_flag)).getText().toString());
		bar.findViewById(R.id.sg_del).performClick();
		confirm();
		// Deleting it in the preview also removes it from the send screen's static list.
		assertEquals(1, ShopSendActivity.bitMaps.size());

		click(send, R.id.sf_send);
		waitFor(() -> "发布成功".equals(toast()));
		JsonObject msg = StandInServer.store().first("shopMessages", "shopUserNo", "miaoshop");
		assertEquals("新品上市，第二杯半价", msg.get("content").getAsString());
		assertTrue(StandInServer.store().image(msg.get("imageOne").getAsString()) != null);
		// Only one photo is sent, so the server stores imageOne and no imageTwo.
		assertFalse(msg.has("imageTwo"));
		// Sending clears the static list; otherwise later tests would start with leftover photos.
		assertEquals(0, ShopSendActivity.bitMaps.size());

		// on the shop's Wi-Fi the owner sees it with a delete button
		click(main, R.id.m_shop);
		final Activity msgs = next(main);
		waitFor(() -> texts(msgs.getWindow().getDecorView()).contains("新品上市，第二杯半价"));
		click(msgs, R.id.sl_item_del);
		confirm();
		// The message leaves the server first, and only then does the list drop the row.
		waitFor(() -> StandInServer.store().table("shopMessages").isEmpty());
		waitFor(() -> !texts(msgs.getWindow().getDecorView()).contains("新品上市，第二杯半价"));
	}

	/** A refused review opens the shop's details; the owner edits the phone and the bound Wi-Fis. */
	@Test
	public void refusedOwnerEditsTheShopAndItsWifis() throws Exception {
		MainActivity main = PushTest.boundAtCafe();
		owner("miaoshop", "喵喵咖啡", false, "MiaoCafe", "0c722c110001");
		final Activity login = menu(main, R.id.w_shop);
		login(login, "miaoshop", "pw-miaoshop");
		waitFor(() -> "您注册帐号尚未审核".equals(toast()));
		ShopOwnerArea.review("miaoshop", false);
		// The refusal also arrives as a push; it shows the red marker on the home screen and puts
		// a message in the inbox.
		waitFor(() -> main.findViewById(R.id.m_red).getVisibility() == View.VISIBLE);
		click(main, R.id.m_msg_btn_layout);
		Activity inbox = next(main);
		shadowOf(list(inbox, R.id.app_message_list)).performItemClick(0);
		final Activity detail = next(inbox);
		assertTrue(String.valueOf(detail), detail instanceof ShopDetailActivity);
		waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("miaoshop", "喵喵咖啡", "028-1234", "欢迎光临")));

		click(detail, R.id.sd_phone_layout);
		Activity edit = next(detail);
		typeIn(edit, R.id.se_edit_phone, "028-99998888");
		click(edit, R.id.se_save);
		waitFor(edit::isFinishing);
		assertEquals("028-99998888", text(detail, R.id.sd_phone));
		// Saving updates both the detail screen and the server's shopPhone.
		assertEquals("028-99998888", StandInServer.store().first("shopUsers", "loginName", "miaoshop").get("shopPhone").getAsString());

		// the bound Wi-Fis come from the server; Home is added to them
		Activity wifi = addWifi(detail, "MiaoCafe", "Home");
		waitFor(wifi::isFinishing);
		// The server-side binding to MiaoCafe plus the newly added Home make 2 rows.
		assertEquals(2, StandInServer.store().all("shopBdingWifis", "shopUserNo", "miaoshop").size());

		// a Wi-Fi bound on the server is unbound there
		click(detail, R.id.sd_wifi_layout);
		final Activity again = next(detail);
		click(again, R.id.sw_bding_btn);
		// Each bound row contributes its name and its "移除" button label, so two networks give four
		// texts.
		assertEquals(java.util.Arrays.asList("MiaoCafe", "移除", "Home", "移除"), texts(list(again, R.id.swb_list)));
		list(again, R.id.swb_list).getChildAt(0).findViewById(R.id.swb_item_btn).performClick();
		waitFor(() -> StandInServer.store().first("shopBdingWifis", "mac", "0c722c110001") == null);
		// After unbinding row 0, the one binding left for the owner is the other network.
		assertEquals("001122334455", StandInServer.store().first("shopBdingWifis", "shopUserNo", "miaoshop").get("mac").getAsString());
	}
}
