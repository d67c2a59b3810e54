package com.selretra.dangqi.activity.wode;

import static com.selretra.dangqi.activity.login.AccountTestBase.click;
import static com.selretra.dangqi.activity.login.AccountTestBase.toast;
import static com.selretra.dangqi.activity.login.AccountTestBase.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.OrderArea;

/** My orders from Me: the list, an order's detail, cancel and pay; the shop's confirm and finish pushed to them. */
public class MyOrdersTest extends TableTestBase {

	/** The first seed user logged in, Me → my orders, listing the newest order. */
	private static WoDeDingDanActivity myOrders(String newest) throws Exception {
		// Logging in from the login screen returns the tab host. Tab 2 is the one whose current
		// activity has the gotoDingdan handler.
		TabBaseActivity host = (TabBaseActivity) logIn(open(LoginActivity.class, null), FIRST);
		host.getTabWidget().getChildTabViewAt(2).performClick();
		// Idling the main looper runs the tab switch that the click posted, before the current
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		click(host.getLocalActivityManager().getCurrentActivity(), "gotoDingdan");
		final WoDeDingDanActivity list = (WoDeDingDanActivity) next(host);
		// The list loads from the server in the background, so the test waits for the given order
		// number to appear instead of asserting at once.
		waitFor(() -> texts(lv(list)).contains(newest));
		return list;
	}

	private static ListView lv(Activity list) {
		// The id names a pull-to-refresh wrapper; the rows live in the ListView it wraps.
		return ((PullToRefreshListView) list.findViewById(R.id.order_lv)).getRefreshableView();
	}

	/** Opens the detail of an order from the list. */
	private static Activity detail(WoDeDingDanActivity list, String orderNo) {
		ListView lv = lv(list);
		// The row is found by its order number, and the position passed is that row's index among
		// the ListView's children.
		lv.performItemClick(row(lv, orderNo), lv.indexOfChild(row(lv, orderNo)), 0);
		shadowOf(Looper.getMainLooper()).idle();
		return next(list);
	}

	private static String state(Activity detail) {
		return text(detail.getWindow().getDecorView(), R.id.order_d_state);
	}

	@Test
	public void listDetailCancelAndPay() throws Exception {
		String paid = placed("G2002", 1);
		String older = placed("G2003", 1);
		String newer = placed("G2001", 2);
		final WoDeDingDanActivity list = myOrders(newer);
		// Orders placed later come first: newer, placed third, sits above older.
		assertTrue(texts(lv(list)).indexOf(newer) < texts(lv(list)).indexOf(older));
		assertTrue(texts(row(lv(list), newer)).containsAll(java.util.Arrays.asList("喵喵咖啡", "未支付", "¥36.0")));

		// paid in the list, unpaid by billing; then cancelled there
		tap(row(lv(list), newer), R.id.i_order_pay);
		View payNewer = popupWith(R.id.pay_btn);
		tap(payNewer, R.id.pay_btn);
		// Nothing has marked the order paid on the server, so the attempt ends in the failure
		// toast and the window keeps its unpaid label.
		waitToast("支付失败");
		assertEquals("待支付", text(payNewer, R.id.pay_state));
		tap(payNewer, R.id.pay_close);
		tap(row(lv(list), newer), R.id.i_order_cancel);
		// Cancel asks for confirmation first. The row's label changes only once the server has
		// answered, hence the wait.
		confirmSimpleDialog();
		waitFor(() -> texts(row(lv(list), newer)).contains("已取消"));
		assertEquals("0", stored("orders", newer, "state"));

		// the detail: paid through Alipay, which answers unpaid (one toast: the list under it does not answer); then cancelled there
		final Activity detail = detail(list, older);
		assertEquals("未支付", state(detail));
		assertEquals("3", text(detail.getWindow().getDecorView(), R.id.order_d_desk));
		click(detail, "onClickOrderDetailPay");
		View pay = popupWith(R.id.pay_btn);
		// The count is taken right before the tap, so the test can wait for a new toast and then
		// check that only one was added.
		final int toasts = ShadowToast.shownToastCount();
		tap(pay, R.id.pay_btn);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("支付失败", toast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// The attempt is still recorded: the chosen channel is saved on the order while its state
		// stays "1".
		assertEquals("ali", stored("orders", older, "payChannel"));
		assertEquals("1", stored("orders", older, "state"));
		assertEquals("未支付", state(detail));
		tap(pay, R.id.pay_close);
		click(detail, "onClickOrderDetailCannel");
		confirmSimpleDialog();
		// The detail changes only after the server answers, so the test waits before checking the
		// pay area.
		waitFor(() -> "已取消".equals(state(detail)));
		assertFalse(detail.findViewById(R.id.order_pay_layout).isShown());
		assertEquals("0", stored("orders", older, "state"));
		detail.finish();
		// Under Robolectric, finishing the detail does not resume the list, so onResume is called
		// by reflection; the row check that follows depends on it.
		ReflectionHelpers.callInstanceMethod(list, "onResume"); // back from the detail
		assertTrue(texts(row(lv(list), older)).contains("已取消"));

		// the paid branch, by the test's own call: the pay state is checked, the detail and the list show the order paid
		final Activity other = detail(list, paid);
		click(other, "onClickOrderDetailPay");
		View payOther = popupWith(R.id.pay_btn);
		// Success needs both the payment stub's result status and the server's billing record for
		// this very order.
		PayTask.setTestResultStatus("9000");
		OrderArea.paidByBilling(paid);
		tap(payOther, R.id.pay_btn);
		// The pay window's label turns only after the round trip, so the test waits on it.
		waitFor(() -> "支付成功".equals(text(payOther, R.id.pay_state)));
		assertEquals("2", stored("orders", paid, "state"));
		assertEquals("等待确认", state(other));
		assertFalse(other.findViewById(R.id.order_pay_layout).isShown());
		other.finish();
		ReflectionHelpers.callInstanceMethod(list, "onResume");
		assertTrue(texts(row(lv(list), paid)).contains("等待确认"));
	}

	/** Item 4: the shop confirms, then finishes a paid order; the open list and detail hear it through the push. */
	@Test
	public void confirmedOrderReachesTheOpenOrderScreens() throws Exception {
		String no = placed("G2002", 1);
		// The order is still unpaid, so the shop's step "3" is refused.
		assertFalse(OrderArea.byShop(no, "3"));
		// The two posts reach the server's payment endpoints directly: first the record with its
		// fee, then, once billing reports the order paid, the state request.
		post("/api/v2/alipay/in/add.do", "{\"orderNo\":\"" + no + "\",\"payFee\":32.0}");
		OrderArea.paidByBilling(no);
		post("/api/v2/alipay/in/state.do", "{\"orderNo\":\"" + no + "\"}");
		final WoDeDingDanActivity list = myOrders(no);
		final Activity detail = detail(list, no);
		assertEquals("等待确认", state(detail));

		// With the order paid, the shop's step is accepted. The open screens learn of it only
		// through the push, so the test waits instead of reloading them.
		assertTrue(OrderArea.byShop(no, "3"));
		waitFor(() -> "待送餐".equals(state(detail)));
		assertTrue(texts(row(lv(list), no)).contains("等待送餐"));
		// A second step moves the order on again, and both the detail and the list row follow
		// without being reopened.
		assertTrue(OrderArea.byShop(no, "9"));
		waitFor(() -> "已完成".equals(state(detail)));
		assertTrue(texts(row(lv(list), no)).contains("已完成"));
	}
}
