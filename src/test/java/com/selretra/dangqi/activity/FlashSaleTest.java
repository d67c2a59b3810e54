/*
 * Exercises the flash-sale screens end to end against StandInServer. A user is created and logged
 * in, and a shop's deal lists are opened and refreshed. A deal is ordered from its detail page and
 * paid through PayTask's test status, and the stored order and goods rows are checked after each
 * step. Helpers build the shop intent, refresh a list and wait for its rows, order a count of a
 * deal, turn a stored order into the ShopOrderView the detail screen takes, and change fields of a
 * stored order. The @After hook resets the pay status so that each test starts from the same
 * PayTask answer.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;

import org.junit.After;
import org.junit.Test;

import server.StandInServer;

/** Deals of the day and of the week, a flash-sale order, its payment (unpaid) and the order detail. */
public class FlashSaleTest extends OldHomeTestBase {

	@After
	public void unpaid() {
		PayTask.setTestResultStatus(null);
	}

	static Intent shop(String no) {
		ShopRes shop = new ShopRes();
		// Only the shop number is set on the "shop" extra.
		shop.setNo(no);
		return new Intent().putExtra("shop", shop);
	}

	/** The deals list after the user pulls it down; waits for count rows. */
	static ListView pulled(Activity deals, int listId, int count) throws Exception {
		((com.selretra.dangqi.view.XListView.IXListViewListener) deals).onRefresh();
		final ListView lv = (ListView) deals.findViewById(listId);
		// Header and footer rows are subtracted, so count is the number of deals. One deal shown
		// with one header and one footer gives getCount 3.
		waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count);
		return lv;
	}

	/** Orders count of the deal shown on the detail page; returns the page it opens. */
	static Activity order(Activity detail, int count) throws Exception {
		// Presses countJia count - 1 times, so an order of 1 needs no press.
		for (int i = 1; i < count; i++) {
			click(detail, "countJia");
		}
		click(detail, R.id.md_goods_d_gotoQiangdan);
		// The detail page finishes once the order is placed, and next() then builds the screen it
		// started.
		waitFor(detail::isFinishing);
		return next(detail);
	}

	@Test
	public void ordersTodaysDealUnpaidThenCancels() throws Exception {
		JsonObject me = newUser("秒杀", null);
		logInAs(me);
		// The stock is read first, so the test can check that the order takes two away and that
		// the cancel gives them back.
		int stock = row("goods", "no", "G2101").get("quantity").getAsInt();
		Activity today = open(MiaodianFoodTodayActivity.class, shop("S1001"));
		// Position 1 holds the first deal, after the list's header row, as todaysDealsShowOnOpen
		// also reads it.
		tapRow(pulled(today, R.id.jr_lv, 1), 1);
		Activity pay = order(next(today), 2);
		assertTrue(pay instanceof MiaoDianFoodDetail3PayActivity);

		JsonObject order = rows("orders", "userNo", me.get("no").getAsString()).get(0);
		assertEquals("1", order.get("state").getAsString());
		assertEquals(24.0, order.get("money").getAsDouble(), 0.001);
		assertEquals(stock - 2, row("goods", "no", "G2101").get("quantity").getAsInt());
		assertTrue(texts(pay.getWindow().getDecorView()).contains("合计：¥24.0"));

		// Alipay (the billing stand-in) answers unpaid: the order stays unpaid
		click(pay, "gotoPay");
		waitToast("已取消支付");
		assertEquals("NOTPAY", row("orders", "no", order.get("no").getAsString()).get("payState").getAsString());

		// the order's detail pays again or cancels it, which gives the stock back
		Activity detail = open(OrderDetailActivity.class, new Intent().putExtra("shopOrder", view(order)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_pay_layout).getVisibility());
		click(detail, "pay");
		// This next() also consumes the pay screen the detail started, so it is not handed out by
		// a later next().
		assertTrue(next(detail) instanceof MiaoDianFoodDetail3PayActivity);
		click(detail, "cancelOrder");
		final String no = order.get("no").getAsString();
		// The cancel is answered off the main thread, so the stored state is polled until it reads
		// "0".
		waitFor(() -> "0".equals(row("orders", "no", no).get("state").getAsString()));
		assertEquals(stock, row("goods", "no", "G2101").get("quantity").getAsInt());
	}

	@Test
	public void weekPicksLeadToTheirOrderPage() throws Exception {
		logInAs(newUser("本周", null));
		Activity week = open(MiaodianFoodWeekActivity.class, shop("S1001"));
		tapRow(pulled(week, R.id.bz_lv, 2), 1);
		assertEquals("冷萃咖啡", texts(next(week).getWindow().getDecorView()).get(1));

		// the shop page's "yanzhi" set shows on top (cached as the shop page does) and leads to its order page
		MyApplication.getInstance().setYanzhiGood(GsonUtil.jsonStrToBean("{\"no\":\"G2002\",\"name\":\"提拉米苏\",\"loveScore\":9}", ShopGoods.class));
		// The week screen is opened again, so that it reads the cached set when it is created.
		week = open(MiaodianFoodWeekActivity.class, shop("S1001"));
		assertTrue(texts(week.getWindow().getDecorView()).contains("9+"));
		click(week, "setClick");
		Activity detail = next(week);
		assertEquals("提拉米苏", texts(detail.getWindow().getDecorView()).get(2));
		click(detail, "gotoQiangdan");
		assertTrue(next(detail) instanceof MiaoDianFoodDetail1Activity);
		MyApplication.getInstance().setYanzhiGood(null);
	}

	/** A stored order as the order list hands it to the detail. */
	static ShopOrderView view(JsonObject order) throws Exception {
		// Only the order's first goods line is carried into the view.
		JsonObject item = order.getAsJsonArray("goods").get(0).getAsJsonObject();
		ShopOrderView v = new ShopOrderView();
		v.setNo(order.get("no").getAsString());
		v.setShopNo(order.get("shopNo").getAsString());
		v.setState(order.get("state").getAsString());
		v.setMoney(order.get("money").getAsDouble());
		v.setCount(item.get("count").getAsInt());
		v.setGoodsNo(item.get("goodsNo").getAsString());
		v.setGoodsName(item.get("goodsName").getAsString());
		// createDate must parse with DateUtil.sdfs, or a ParseException is thrown.
		v.setCreateDate(DateUtil.sdfs.parse(order.get("createDate").getAsString()));
		return v;
	}

	static void mark(JsonObject order, String field, String value) {
		// The stored JSON is changed in place while the store object's lock is held.
		synchronized (StandInServer.store()) {
			StandInServer.store().first("orders", "no", order.get("no").getAsString()).addProperty(field, value);
		}
	}

	@Test
	public void refusedOrdersAndPayAnswers() throws Exception {
		JsonObject me = newUser("不买", null);
		logInAs(me);
		ShopGoods goods = new ShopGoods();
		goods.setNo("G2005");
		goods.setName("担担面");
		goods.setNowPrice(9.9);
		Intent intent = shop("S1002").putExtra("shopGood", goods);

		// a deal no longer on sale sends no order; a count taken down to 0 is refused
		Activity ended = open(MiaoDianFoodDetail1Activity.class, new Intent(intent).putExtra("activeState", "9"));
		assertTrue(texts(ended.getWindow().getDecorView()).contains("活动已结束"));
		click(ended, R.id.md_goods_d_gotoQiangdan);
		Activity zero = open(MiaoDianFoodDetail1Activity.class, intent);
		click(zero, "countJian");
		click(zero, "countJian");
		click(zero, R.id.md_goods_d_gotoQiangdan);
		waitToast("抢单失败");
		assertTrue(rows("orders", "userNo", me.get("no").getAsString()).isEmpty());
		// Null because neither the ended page nor the application has a started intent left to
		// hand out.
		assertNull(next(ended));

		// failed, or paid (only a test sets Alipay so, and marks the order paid as Alipay's notice to the server would)
		Activity pay = order(open(MiaoDianFoodDetail1Activity.class, intent), 1);
		final JsonObject order = rows("orders", "userNo", me.get("no").getAsString()).get(0);
		// PayTask reports the status set here to the pay screen on the next click.
		PayTask.setTestResultStatus("4000");
		click(pay, "gotoPay");
		waitToast("支付未完成");
		// The server's row is marked paid before the second pay, so the success path finds the
		// order paid.
		mark(order, "payState", "SUCCESS");
		PayTask.setTestResultStatus("9000");
		click(pay, "gotoPay");
		// Waiting for the Alipay option to be hidden shows that the screen has handled the success
		// answer.
		waitFor(() -> pay.findViewById(R.id.pay3_ali).getVisibility() == View.GONE);
		assertTrue(texts(pay.getWindow().getDecorView()).contains("支付成功"));

		// a paid order is not cancelled
		mark(order, "state", "2");
		click(open(OrderDetailActivity.class, new Intent().putExtra("shopOrder", view(order))), "cancelOrder");
		// A refused cancel leaves nothing to wait for, so a fixed pause lets any request finish
		// before the state is checked to be still "2".
		Thread.sleep(300);
		assertEquals("2", row("orders", "no", order.get("no").getAsString()).get("state").getAsString());
	}

	/** Today's deals show when the screen opens with nothing cached, without a pull. */
	@Test
	public void todaysDealsShowOnOpen() throws Exception {
		// An empty cached list makes the screen fetch the deals itself when it opens.
		MyApplication.getInstance().setTodayGoods(new java.util.ArrayList<ShopGoods>());
		final ListView lv = (ListView) open(MiaodianFoodTodayActivity.class, shop("S1001")).findViewById(R.id.jr_lv);
		waitFor(() -> lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		assertEquals("G2101", ((ShopGoods) lv.getItemAtPosition(1)).getNo());
	}
}
