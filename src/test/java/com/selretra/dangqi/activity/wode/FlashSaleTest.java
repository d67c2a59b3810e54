/*
 * Follows a deal purchase through the app and checks the orders the server keeps. The path runs
 * from a shop's today's-deals list to the goods, the grab, the pay screen, a failed payment, a
 * successful one and the order detail. deals opens the list for a shop number, firstDeal taps its
 * first row, and pay presses the pay button and returns the screen it leads to.
 * PayTask.setTestResultStatus chooses what the payment answers; null, which is set after every
 * test, leaves it unpaid. Order and goods fields are read straight from the server's Store under
 * its lock.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;

import server.OrderArea;
import server.StandInServer;
import server.Store;
import server.Wire;

/** Today's deals → goods → grab → pay (unpaid, then paid) → result → the order. */
public class FlashSaleTest extends HostOpenedTestBase {

	/**
	 * Resets the payment answer, so a 9000 set by one test does not make the next test's payment
	 * succeed.
	 */
	@After
	public void billingUnpaid() {
		PayTask.setTestResultStatus(null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads one field of the stored order with this number; holding the lock keeps the read apart
	 * from the server's own changes to the Store.
	 */
	private static String serverOrder(String no, String field) {
		Store store = StandInServer.store();
		synchronized (store) {
			return Wire.str(store.first("orders", "no", no), field);
		}
	}

	/** From the alternative shop page to today's deals of that shop, waiting for the list. */
	private static MiaoDianDetailGoodsJRTHActivity deals(String shopNo) throws Exception {
		Intent i = new Intent();
		// The shop page expects the shop in the form the server's shops list sends it, which
		// indexShop builds.
		i.putExtra("indexShop", indexShop(shopNo));
		MiaodianDetailTwoActivity shop = open(MiaodianDetailTwoActivity.class, i);
		click(shop, "onClickToday");
		final MiaoDianDetailGoodsJRTHActivity deals = (MiaoDianDetailGoodsJRTHActivity) next(shop);
		// The list is ready once the loading view is hidden, whether it then shows deals or the
		// empty notice.
		waitFor(() -> !deals.findViewById(R.id.base_load).isShown());
		return deals;
	}

	/** The goods detail of the first deal. */
	private static MiaoDianDetailGoodsActivity firstDeal(MiaoDianDetailGoodsJRTHActivity deals) {
		tapRow(((PullToRefreshListView) deals.findViewById(R.id.md_jrth_lv)).getRefreshableView(), 0);
		return (MiaoDianDetailGoodsActivity) next(deals);
	}

	/** Pays on the pay screen; returns the screen payment leads to. */
	private static Activity pay(final Activity payScreen) throws Exception {
		click(payScreen, "gotoZhifu");
		// The pay screen closes itself before the next screen opens, so the next activity is read
		// only after that.
		waitFor(payScreen::isFinishing);
		return next(payScreen);
	}

	@Test
	public void grabPayAndSeeTheOrder() throws Exception {
		logInSeedUser();
		MiaoDianDetailGoodsActivity goods = firstDeal(deals("S1001"));
		assertEquals("拿铁", text(goods, R.id.md_goods_d_info));
		// After one countJia the stored order's count is 2, and 36.0 is the pay screen's total for
		// it.
		click(goods, "countJia");
		click(goods, R.id.md_goods_d_gotoQiangdan);
		waitFor(goods::isFinishing);
		Activity payScreen = next(goods);
		assertTrue(payScreen instanceof MiaoDianDetailGoodsPayActivity);
		assertEquals("36.0", text(payScreen, R.id.order_pay_total_money));

		// the payment service answers unpaid: the failure screen shows the order, to pay again
		Activity failed = pay(payScreen);
		assertTrue(failed instanceof MiaoDianDetailGoodsFailtureActivity);
		String orderNo = text(failed, R.id.order_f_no);
		// After the unpaid answer the stored state is 1; after the successful payment below, the
		// same order's state is 2.
		assertEquals("1", serverOrder(orderNo, "state"));
		assertEquals("2", serverOrder(orderNo, "count"));
		// The failure screen's pay button leads back to a pay screen for the same order.
		click(failed, "gotoZhifu");
		payScreen = next(failed);

		// The test sets both the paid answer 9000 and the server-side paid mark for this order
		// before paying again.
		PayTask.setTestResultStatus("9000");
		OrderArea.paidByBilling(orderNo);
		Activity done = pay(payScreen);
		assertTrue(done instanceof MiaoDianDetailGoodsSuccessActivity);
		assertEquals("恭喜您，支付成功", text(done, R.id.order_s_msg));
		assertEquals("2", serverOrder(orderNo, "state"));

		click(done, "onClickSeeOrder");
		final Activity order = next(done);
		assertTrue(order instanceof WoDeDingDanDetailActivity);
		waitFor(() -> orderNo.equals(text(order, R.id.order_d_orderNo)));
		// The random code shown on the order detail must match the code stored with the order.
		assertEquals(serverOrder(orderNo, "code"), text(order, R.id.order_d_random));
	}

	@Test
	public void theListsGrabButtonOrdersOne() throws Exception {
		logInSeedUser();
		MiaoDianDetailGoodsJRTHActivity deals = deals("S1002");
		ListView lv = ((PullToRefreshListView) deals.findViewById(R.id.md_jrth_lv)).getRefreshableView();
		// The grab button on the row itself is pressed, on a row view built from the adapter, so
		// the goods detail is skipped and the pay screen shows a count of one.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.i_md_jr_orderBtn).performClick();
		waitFor(deals::isFinishing);
		Activity payScreen = next(deals);
		assertEquals("担担面", text(payScreen, R.id.order_pay_name));
		assertEquals("X1", text(payScreen, R.id.order_pay_count));
	}

	@Test
	public void grabRules() throws Exception {
		// logged out: the grab asks for a login that returns to the goods
		MiaoDianDetailGoodsActivity goods = firstDeal(deals("S1001"));
		click(goods, R.id.md_goods_d_gotoQiangdan);
		assertTrue(next(goods) instanceof LoginActivity);
		assertEquals(MiaoDianDetailGoodsActivity.class, MyApplication.mapClass.get("toActivity"));

		logInSeedUser();
		goods = firstDeal(deals("S1001"));
		// countJian takes the count below one, so the grab is refused with the minimum-count
		// toast.
		click(goods, "countJian");
		click(goods, R.id.md_goods_d_gotoQiangdan);
		assertEquals("抢购数量最少为1", toast());
		// more than is left: sold out, no order
		int left;
		Store store = StandInServer.store();
		synchronized (store) {
			left = Wire.num(store.first("goods", "no", "G2001"), "quantity", 0);
		}
		// The loop taps countJia left + 1 times, so the count ends one above the stock; for
		// example, with 5 left, counting up from 0 gives 6.
		for (int k = 0; k <= left; k++) {
			click(goods, "countJia");
		}
		click(goods, R.id.md_goods_d_gotoQiangdan);
		waitToast("商品已售罄");
		synchronized (store) {
			// A sold-out refusal must leave the stored quantity unchanged.
			assertEquals(left, Wire.num(store.first("goods", "no", "G2001"), "quantity", 0));
		}
	}

	@Test
	public void aShopWithoutDealsSaysSo() throws Exception {
		MiaoDianDetailGoodsJRTHActivity deals = deals("S1003");
		// Shop S1003 has no deals, so the loader gives way to the empty-data view.
		waitFor(() -> deals.findViewById(R.id.base_data_null).isShown());
		assertEquals("暂无特惠商品", text(deals, R.id.base_data_null_txt));
	}
}
