/*
 * Orders dishes from a shop's page through the cart, desk-number and pay windows, and checks the
 * result on screen and in the server's store. add and orderAt walk the popups in the order the
 * page opens them. orders reads the shop's own order list through the page's orderList field.
 * openOrders and setStock reach into the server's store directly while holding its lock. Tests
 * that lower a dish's stock restore it in a finally block, so a failed assertion does not leave
 * the dish short.
 */
package com.selretra.dangqi.activity.wode;

import static com.selretra.dangqi.activity.login.AccountTestBase.click;
import static com.selretra.dangqi.activity.login.AccountTestBase.toast;
import static com.selretra.dangqi.activity.login.AccountTestBase.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.OrderArea;
import server.StandInServer;
import server.Store;
import server.Wire;

/** Order at the table from the shop's dishes and pay; its rules and error branches. */
public class OrderAtTableTest extends TableTestBase {

	private static ListView goods(Activity page) {
		return (ListView) page.findViewById(R.id.tab_mdd_goods_lv);
	}

	/** Adds a dish of the category shown to the cart, count times. */
	static void add(Activity page, String dish, int count) {
		// The first portion comes from the add button and each further one from the up button on
		// the same row. So count 1 taps add alone, and count 0 still adds one.
		tap(row(goods(page), dish), R.id.i_tg_add);
		for (int i = 1; i < count; i++) {
			tap(row(goods(page), dish), R.id.i_tg_up);
		}
	}

	/** Orders the cart (its window) at a desk; returns the pay window it opens. */
	static View orderAt(View cart, String desk) throws Exception {
		// Each confirm opens the next popup: the cart's confirm opens the desk window, and the
		// desk window's confirm opens the pay window. popupWith finds each window by a view it
		// holds.
		tap(cart, R.id.buy_zhifu_sure);
		View deskWin = popupWith(R.id.buy_desk_no);
		((EditText) deskWin.findViewById(R.id.buy_desk_no)).setText(desk);
		// An empty desk number is accepted; myOrdersAtThisShop orders without one.
		tap(deskWin, R.id.buy_desk_sure);
		return popupWith(R.id.pay_btn);
	}

	@Test
	public void orderAtTheTableAndPay() throws Exception {
		MiaodianDetailActivity page = openShop(launch(), "喵喵咖啡");
		waitFor(() -> shown(page).contains("拿铁"));
		// a guest is asked to log in first and comes back to the shop
		tap(row(goods(page), "拿铁"), R.id.i_tg_add);
		Activity login = next(page);
		assertTrue(login instanceof LoginActivity);
		// Logging in from the login screen leads back to a new shop page, which has to load its
		// dishes again.
		final MiaodianDetailActivity back = (MiaodianDetailActivity) logIn(login, FIRST);
		waitFor(() -> shown(back).contains("拿铁"));

		add(back, "拿铁", 2);
		// Row 1 of the category list switches the dishes shown to the category that holds 提拉米苏.
		tapRow(back.findViewById(R.id.tab_mdd_type_lv), 1);
		add(back, "提拉米苏", 1);
		// Two lattes at ¥18.0 each make 36.0; the price comes from the one-latte order in
		// myOrdersAtThisShop, which totals ¥18.0. The tiramisu therefore adds 32.0 and brings the
		// cart to 68.0.
		assertEquals("￥68.0", text(popup(), R.id.buy_zhifu_money));
		View pay = orderAt(popup(), "8");
		// The label holds a four-character prefix before the order number; substring(4) keeps only
		// the number.
		String orderNo = text(pay, R.id.pay_order_no).substring(4);
		assertEquals("￥68.0", text(pay, R.id.pay_money));
		assertEquals("待支付", text(pay, R.id.pay_state));
		assertEquals("68.0", stored("orders", orderNo, "money"));
		assertEquals("8", stored("orders", orderNo, "deskNo"));

		// the payment service answers unpaid: the order stays unpaid (one toast: one shop page, not the guest's too)
		final int toasts = ShadowToast.shownToastCount();
		tap(pay, R.id.pay_btn);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("支付失败", toast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("待支付", text(pay, R.id.pay_state));
		assertEquals("1", stored("orders", orderNo, "state"));

		// the paid branch, by the test's own call
		PayTask.setTestResultStatus("9000");
		// The same pay window reports success only once both the stub's status and the billing
		// record are set.
		OrderArea.paidByBilling(orderNo);
		tap(pay, R.id.pay_btn);
		waitFor(() -> "支付成功".equals(text(pay, R.id.pay_state)));
		assertEquals("2", stored("orders", orderNo, "state"));
	}

	/** My orders at this shop, an order without a desk number, cancelled from the list. */
	@Test
	public void myOrdersAtThisShop() throws Exception {
		// The user is logged in before the shop opens, so the page can show the badge with the
		// user's order count.
		logIn(open(LoginActivity.class, null), FIRST);
		final MiaodianDetailActivity back = openShop(launch(), "喵喵咖啡");
		// The count comes from the server, so the test allows for orders left by earlier tests.
		// With none, no badge is waited for; otherwise the badge must show the count, e.g. 2 open
		// orders wait for "2".
		final int before = openOrders();
		waitFor(() -> shown(back).contains("拿铁") && (before == 0 || badge(back).equals("" + before)));
		add(back, "拿铁", 1);
		// An empty desk number, which is why the detail hides its desk row further down.
		View pay = orderAt(popup(), "");
		String orderNo = text(pay, R.id.pay_order_no).substring(4);
		tap(pay, R.id.pay_close);
		// The new unpaid order raises the badge by one, e.g. from 2 to "3".
		assertEquals(String.valueOf(before + 1), badge(back));

		View win = orders(back);
		waitFor(() -> texts(win).contains(orderNo));
		View row = row((ListView) win.findViewById(R.id.so_lv), orderNo);
		assertTrue(texts(row).containsAll(Arrays.asList("喵喵咖啡", "未支付", "¥18.0")));
		// Row 0 is tapped to open the detail; the order-number check that follows proves it is the
		// new order.
		tapRow(win.findViewById(R.id.so_lv), 0);
		final Activity detail = next(back);
		assertTrue(detail instanceof WoDeDingDanDetailActivity);
		assertEquals(orderNo, text(detail.getWindow().getDecorView(), R.id.order_d_orderNo));
		assertEquals("¥18.00", text(detail.getWindow().getDecorView(), R.id.order_d_money));
		assertFalse(detail.findViewById(R.id.order_d_desk_layout).isShown());
		assertTrue(detail.findViewById(R.id.order_pay_layout).isShown());

		// paid from the shop's list: the payment service answers unpaid
		View listed = orders(back);
		waitFor(() -> texts(listed).contains(orderNo));
		tap(row((ListView) listed.findViewById(R.id.so_lv), orderNo), R.id.i_order_pay);
		tap(popupWith(R.id.pay_btn), R.id.pay_btn);
		waitToast("支付失败");
		tap(popup(), R.id.pay_close);
		// cancelled in the shop's list: the server cancels it, the list and the count drop it
		View again = orders(back);
		waitFor(() -> texts(again).contains(orderNo));
		tap(row((ListView) again.findViewById(R.id.so_lv), orderNo), R.id.i_order_cancel);
		confirmSimpleDialog();
		waitFor(() -> !texts(again).contains(orderNo));
		assertEquals("0", stored("orders", orderNo, "state"));
		// With no earlier open orders the badge hides; otherwise it drops back to the count read
		// at the start.
		assertTrue(before == 0 ? !back.findViewById(R.id.mdd_order_txt).isShown() : badge(back).equals("" + before));
	}

	/** Opens my orders at the shop; returns their window once the server's list has replaced the one shown (a failed payment leaves its order marked paid on the phone). */
	private static View orders(MiaodianDetailActivity page) throws Exception {
		// Keeps the object that was first in the list before the tap. The wait compares
		// references, so only a newly built list passes, even if its contents equal the old one.
		// null stands for an empty list, which any loaded list replaces.
		final Object shown = page.orderList.isEmpty() ? null : page.orderList.get(0);
		click(page, "gotoOrder");
		waitFor(() -> !page.orderList.isEmpty() && page.orderList.get(0) != shown);
		return popupWith(R.id.so_lv);
	}

	/** How many open orders (unpaid, paid, confirmed) the first seed user has at 喵喵咖啡 on the server. */
	private static int openOrders() {
		int n = 0;
		Store store = StandInServer.store();
		// Reads under the store's monitor, the same lock setStock takes when it writes.
		synchronized (store) {
			for (JsonObject o : store.all("orders", "userNo", "U1001")) {
				// An order counts when it belongs to the shop and its state is one of the
				// characters 1, 2 or 3; e.g. "2" counts and "0" does not.
				n += "S1001".equals(Wire.str(o, "shopNo")) && "123".contains(Wire.str(o, "state")) ? 1 : 0;
			}
		}
		return n;
	}

	private static String badge(Activity page) {
		return text(page.getWindow().getDecorView(), R.id.mdd_order_txt);
	}

	/** What the cart and the server refuse, and WeChat Pay without the WeChat app. */
	@Test
	public void refusalsAndWeChat() throws Exception {
		// Only one latte is left on the server during this test.
		setStock("G2001", 1);
		try {
			MiaodianDetailActivity page = openShop(launch(), "喵喵咖啡");
			waitFor(() -> shown(page).contains("拿铁"));
			// As a guest, asking for the orders opens the login screen, which leads back to the
			// shop.
			click(page, "gotoOrder");
			final MiaodianDetailActivity back = (MiaodianDetailActivity) logIn(next(page), FIRST);
			waitFor(() -> shown(back).contains("拿铁"));
			// no more than is left goes into the cart
			add(back, "拿铁", 2);
			// The second portion is refused with a toast naming what is left, and the cart keeps
			// one.
			waitToast("剩余份数:1");
			View cart = popup();
			// the last one sold meanwhile: no order, the cart says why
			setStock("G2001", 0);
			tap(cart, R.id.buy_zhifu_sure);
			tap(popupWith(R.id.buy_desk_no), R.id.buy_desk_sure);
			// The refusal shows in the cart's row for the dish, and no order is made.
			waitFor(() -> "剩余份数:0".equals(text(row((ListView) cart.findViewById(R.id.buy_zhifu_lv), "拿铁"), R.id.i_fail)));
			// Stock is raised again so that the WeChat order below can be placed.
			setStock("G2001", 50);
			// WeChat: the prepay is asked for, no WeChat app takes it, the order stays unpaid
			View pay = orderAt(cart, "2");
			String orderNo = text(pay, R.id.pay_order_no).substring(4);
			tap(pay, R.id.pay_wx_check);
			tap(pay, R.id.pay_btn);
			// The channel is stored once the prepay request has reached the server. The wait is on
			// that, since no app on the phone answers.
			waitFor(() -> "wx".equals(stored("orders", orderNo, "payChannel")));
			assertEquals("待支付", text(pay, R.id.pay_state));
			assertEquals("1", stored("orders", orderNo, "state"));
		} finally {
			// Restored even when an assertion fails, so later tests find the dish in stock.
			setStock("G2001", 50);
		}
	}

	private static void setStock(String goodsNo, int quantity) {
		Store store = StandInServer.store();
		synchronized (store) {
			// Sets the quantity on the stored goods record with that number.
			store.first("goods", "no", goodsNo).addProperty("quantity", quantity);
		}
	}

	/** The cart's list refuses a portion more than is left: its row and the total stay at what the cart holds. */
	@Test
	public void cartListKeepsItsCountAtTheStock() throws Exception {
		setStock("G2001", 1);
		try {
			logIn(open(LoginActivity.class, null), FIRST);
			final MiaodianDetailActivity page = openShop(launch(), "喵喵咖啡");
			waitFor(() -> shown(page).contains("拿铁"));
			add(page, "拿铁", 1);
			View cart = popup();
			// Tapping the count opens the cart's list of dishes, whose rows have their own up
			// buttons.
			tap(cart, R.id.buy_zhifu_count);
			View row = row((ListView) cart.findViewById(R.id.buy_zhifu_lv), "拿铁");
			// One portion is in the cart and one is in stock, so the up tap is refused. The row
			// keeps 1 and the total stays at one latte, ¥18.0.
			tap(row, R.id.i_up);
			waitToast("剩余份数:1");
			assertEquals("1", text(row, R.id.i_count));
			assertEquals("￥18.0", text(cart, R.id.buy_zhifu_money));
		} finally {
			setStock("G2001", 50);
		}
	}
}
