package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.PageIndexWifi;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The alternative shop pages, the friends' praises of a shop, the shop info and a friend's detail. */
public class OtherShopPagesTest extends HostOpenedTestBase {

	/**
	 * This text shows up only once the praise list has loaded, so both the shop page and the
	 * friends' list wait on it.
	 */
	private static final String PRAISE = "面条劲道，汤也好喝"; // the seed post of U1002, friend of U1001, at S1002

	/**
	 * The extra key depends on the screen: the numbered shop pages read "indexShop", and the info
	 * screen reads "shopRes".
	 */
	private static <T extends Activity> T withShop(Class<T> cls, String extra, PageIndexShop shop) {
		Intent i = new Intent();
		i.putExtra(extra, shop);
		return open(cls, i);
	}

	/** Taps the screen's "connect Wi-Fi", then the shop's network in the list that opens. */
	private static void connectShopWifi(Activity shop) {
		click(shop, "gotoConnect");
		tapRow((ListView) popup().findViewById(R.id.shop_wifi_list_view), 0);
	}

	@Test
	public void shopPageTwo() throws Exception {
		// Page two is signed in here, while page three is not; that is why onZanClick on page
		// three leads to LoginActivity.
		logInSeedUser();
		PhoneWifi.inRange("0c:72:2c:22:00:01", "LaojieNoodle", "noodle888");
		final MiaodianDetailTwoActivity shop = withShop(MiaodianDetailTwoActivity.class, "indexShop", indexShop("S1002"));
		waitFor(() -> texts(shop.getWindow().getDecorView()).contains(PRAISE));

		click(shop, "onClickFriendZan");
		final Activity friends = next(shop);
		assertTrue(friends instanceof ZanchengShopFriendActivity);
		waitFor(() -> texts(friends.getWindow().getDecorView()).contains(PRAISE));
		tapRow(((PullToRefreshListView) friends.findViewById(R.id.zc_sf_lv)).getRefreshableView(), 0);
		assertTrue(next(friends) instanceof ZanchengDetailActivity);
		// closing the friends' praises lets go of their receiver; the shop page keeps its own
		Intent deleted = new Intent(Constants.DEL_ZANCHENG_MESSAGE_ACTION);
		// This counts the receivers for the delete action while both screens are open. For
		// example, if each screen registered one, held is 2, and after leaving the friends' screen
		// 1 must remain.
		int held = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(deleted).size();
		leave(friends);
		assertEquals(held - 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(deleted).size());

		connectShopWifi(shop);
		// Page two reports success as "连接成功" followed by the SSID, while page three shows "已连接："
		// and the SSID.
		waitFor(() -> "连接成功LaojieNoodle".equals(toast()));
	}

	@Test
	public void shopPageThree() throws Exception {
		PhoneWifi.inRange("0c:72:2c:22:00:01", "LaojieNoodle", "noodle888");
		MiaodianDetailThreeActivity shop = withShop(MiaodianDetailThreeActivity.class, "indexShop", indexShop("S1002"));
		assertTrue(texts(shop.getWindow().getDecorView()).contains("老街面馆"));
		connectShopWifi(shop);
		waitToast("已连接：LaojieNoodle");

		click(shop, "onPhoneShop");
		assertEquals("tel:028-86660002", shadowOf(shop).getNextStartedActivity().getData().toString());
		click(shop, "onZanClick");
		assertTrue(next(shop) instanceof LoginActivity);
	}

	@Test
	public void shopWithoutWifiOrPhone() throws Exception {
		// A blank phone and an empty network list drive both refusal paths. The same object is
		// then reused for page three.
		PageIndexShop bare = indexShop("S1003");
		// The empty string counts as no phone: onPhoneShop shows a refusal instead of dialling.
		bare.setTelPhone("");
		bare.setMacs(new ArrayList<PageIndexWifi>());
		MiaodianDetailTwoActivity two = withShop(MiaodianDetailTwoActivity.class, "indexShop", bare);
		click(two, "gotoConnect");
		assertEquals("商家尚未绑定WiFi", ShadowToast.getTextOfLatestToast());
		click(two, "onPhoneShop");
		assertEquals("对不起，没有商家联系方式", toast());
		MiaodianDetailThreeActivity three = withShop(MiaodianDetailThreeActivity.class, "indexShop", bare);
		click(three, "gotoConnect");
		assertEquals("商家尚未绑定WiFi", toast());
	}

	@Test
	public void shopInfo() {
		MiaodianDetailShopActivity info = withShop(MiaodianDetailShopActivity.class, "shopRes", indexShop("S1001"));
		assertEquals("喵喵咖啡", title(info));
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("四川省成都市锦江区红星路三段1号", "028-86660001")));
	}

	@Test
	public void friendDetail() {
		Friend f = new Friend();
		f.setFriendNo("U1002");
		f.setFriendNick("阿狸");
		f.setHeadImg("head-b");
		f.setRemark("一起去喝茶");
		Intent i = new Intent();
		i.putExtra("friend", f);
		WoDeFriendDetailActivity detail = open(WoDeFriendDetailActivity.class, i);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("好友详情", "阿狸", "一起去喝茶")));
		// The friend's number travels under the "no" extra to the praise screen of that person.
		click(detail, R.id.friend_d_icon_layout);
		Intent me = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZanchengMeActivity.class.getName(), me.getComponent().getClassName());
		assertEquals("U1002", me.getStringExtra("no"));
	}

	/** The alternative shop page opened by a shop's Wi-Fi number (no shop object) lists the friends' praises. */
	@Test
	public void shopPageTwoByNumber() throws Exception {
		logInSeedUser();
		Intent i = new Intent();
		// Only the shop's Wi-Fi number is passed, so the page has to fetch the shop and its
		// praises by itself.
		i.putExtra("shopNo", indexShop("S1002").getShopWifiNo());
		final MiaodianDetailTwoActivity shop = open(MiaodianDetailTwoActivity.class, i);
		waitFor(() -> texts(shop.getWindow().getDecorView()).contains(PRAISE));
	}
}
