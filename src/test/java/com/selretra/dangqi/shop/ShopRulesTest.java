/*
 * Exercises the refusal paths of the shop screens and the resync of a customer's locally stored
 * shop messages. Each test checks the toast and the server's tables together, so a rule is seen to
 * hold on both sides and not only on screen. The third test reuses
 * ShopMessagesTest.cafeWithMessages and changes the server between two openings of the list.
 */
package com.selretra.dangqi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selretra.dangqi.R;
import com.selretra.dangqi.service.ShopMessageService;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.HomeTest;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;

import java.util.Arrays;

import server.StandInServer;

/** The error branches of the shop jobs and the sync of a customer's local messages. */
public class ShopRulesTest extends ShopTestBase {

	/** A wrong owner password; a registration whose name or Wi-Fi another shop has. */
	@Test
	public void wrongPasswordAndTakenNameOrWifi() throws Exception {
		MainActivity main = HomeTest.homeNearCafe();
		owner("miaoshop", "喵喵咖啡", true, "MiaoCafe", "0c722c110001");
		Activity login = menu(main, R.id.w_shop);
		// The seeded password is pw-miaoshop, so this login fails.
		login(login, "miaoshop", "wrong");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		// A failed login stores no shop login name and keeps the screen open.
		assertEquals("", new SharePreferenceUtil(login, "DANDQI_INFO").getShopLoginName());
		assertFalse(login.isFinishing());

		click(login, R.id.sl_regist);
		Activity reg = next(login);
		click(reg, R.id.sr_wifi);
		Activity wifi = next(reg);
		shadowOf(list(wifi, R.id.swc_list)).performItemClick(0); // MiaoCafe
		click(wifi, R.id.sw_ok);
		// The login name clashes with the seeded owner's and is reported first; once the name is
		// changed, the clash on the chosen Wi-Fi is reported.
		regist(reg, "老街面馆", "miaoshop", "l1234", "028-86660002");
		waitFor(() -> "用户名已存在".equals(toast()));
		typeIn(reg, R.id.sr_loginname, "laojie");
		click(reg, R.id.sr_save);
		waitFor(() -> "请检查，您选择的WIFI已经注册过".equals(toast()));
		assertFalse(reg.isFinishing());
		// Neither attempt created a shop user, so only the seeded one remains.
		assertEquals(1, StandInServer.store().table("shopUsers").size());
	}

	/** A message with no text is not sent; Wi-Fis bound to another shop are not taken over. */
	@Test
	public void emptyMessageAndWifiOfAnotherShop() throws Exception {
		MainActivity main = HomeTest.homeNearCafe();
		owner("miaoshop", "喵喵咖啡", true, "MiaoCafe", "0c722c110001");
		// Two approved owners, each bound to one of the two scanned Wi-Fis.
		owner("laojie", "老街面馆", true, "Home", "001122334455");
		final Activity login = menu(main, R.id.w_shop);
		login(login, "laojie", "pw-laojie");
		waitFor(login::isFinishing);
		Activity send = next(login);
		// Content of spaces alone counts as empty: the prompt shows and nothing reaches the
		// server.
		typeIn(send, R.id.sf_content, "  ");
		click(send, R.id.sf_send);
		assertEquals("请输入要发布的内容", toast());
		assertTrue(StandInServer.store().table("shopMessages").isEmpty());

		click(send, R.id.sf_edit);
		final Activity detail = next(send);
		waitFor(() -> "老街面馆".equals(text(detail, R.id.sd_shopname)));
		// laojie adds MiaoCafe, which miaoshop already holds; the server refuses the choice, the
		// screen stays open and the binding keeps its owner.
		Activity wifi = addWifi(detail, "Home", "MiaoCafe");
		waitFor(() -> "请检查，所选wifi存在其他帐号绑定的！".equals(toast()));
		assertFalse(wifi.isFinishing());
		assertEquals("miaoshop", StandInServer.store().first("shopBdingWifis", "mac", "0c722c110001").get("shopUserNo").getAsString());
	}

	/** Opened again, the list drops what the shop deleted (from the phone's table too) and adds what is new. */
	@Test
	public void reopenedListDropsDeletedAndAddsNewMessages() throws Exception {
		ShopMessagesTest.cafeWithMessages();
		final MainActivity main = HomeTest.homeNearCafe();
		HomeTest.joinCafe(main);
		click(main, R.id.m_shop);
		final Activity first = next(main);
		waitFor(() -> texts(first.getWindow().getDecorView()).contains("今天营业到十点"));
		// Finishing the first list means the next click builds a fresh one that syncs again.
		first.finish();

		long old = StandInServer.store().first("shopMessages", "content", "今天营业到十点").get("id").getAsLong();
		// Between the two openings the server loses the older message and gains a new one.
		post("/shop/delShopMessage.do", "{\"id\":" + old + "}");
		post("/shop/addShopMessage.do", "{\"shopUserNo\":\"miaoshop\",\"content\":\"周末有乐队\"}");
		click(main, R.id.m_shop);
		final Activity again = next(main);
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("周末有乐队"));
		waitFor(() -> !texts(again.getWindow().getDecorView()).contains("今天营业到十点"));
		// The local table ends with two rows, newest first, so the deleted message was removed
		// from the phone's table and not only hidden.
		assertEquals(2, new ShopMessageService(again).pageFindShopMsgs(1, 15, 0, "miaoshop_tab").size());
		assertEquals(Arrays.asList("周末有乐队", "新品上市"), Arrays.asList(
				new ShopMessageService(again).pageFindShopMsgs(1, 15, 0, "miaoshop_tab").get(0).getContent(),
				new ShopMessageService(again).pageFindShopMsgs(1, 15, 0, "miaoshop_tab").get(1).getContent()));
	}
}
