/*
 * Seeds an approved shop bound to one Wi-Fi with two server messages, the newer one carrying a
 * PNG, then walks a customer on that Wi-Fi through the message list, the full-screen photo and the
 * history of joined Wi-Fis. ShopRulesTest reuses cafeWithMessages to reopen the same list. Local
 * copies are read through ShopMessageService under the table key miaoshop_tab.
 */
package com.selretra.dangqi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.service.ShopMessageService;
import com.selretra.dangqi.wifi.HomeTest;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** A customer on the shop's Wi-Fi reads its messages, their photos and the history. */
public class ShopMessagesTest extends ShopTestBase {

	/** An approved shop bound to the café's Wi-Fi with two messages, the newer with a photo; returns the photo's id. */
	static String cafeWithMessages() throws Exception {
		owner("miaoshop", "喵喵咖啡", true, "MiaoCafe", "0c722c110001");
		// A 60 by 40 red bitmap compressed to PNG gives real image bytes for the server's image
		// store, which returns the id posted as imageOne.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		String img = StandInServer.store().putImage(png.toByteArray(), "miaoshop", null);
		// Posted first, so this is the older message.
		post("/shop/addShopMessage.do", "{\"shopUserNo\":\"miaoshop\",\"content\":\"今天营业到十点\"}");
		post("/shop/addShopMessage.do", "{\"shopUserNo\":\"miaoshop\",\"content\":\"新品上市\",\"imageOne\":\"" + img + "\"}");
		return img;
	}

	@Test
	public void customerOnTheBoundWifiReadsMessagesPhotosAndHistory() throws Exception {
		cafeWithMessages();
		final MainActivity main = HomeTest.homeNearCafe();
		HomeTest.joinCafe(main);
		click(main, R.id.m_shop);
		final Activity msgs = next(main);
		waitFor(() -> texts(msgs.getWindow().getDecorView()).contains("今天营业到十点"));
		List<String> shown = texts(msgs.getWindow().getDecorView());
		assertEquals("喵喵咖啡", text(msgs, R.id.sli_name));
		// Top to bottom: the shop's remark, then the newer message, then the older one.
		assertTrue(shown.toString(), shown.indexOf("欢迎光临") < shown.indexOf("新品上市")
				&& shown.indexOf("新品上市") < shown.indexOf("今天营业到十点"));
		// A customer gets no delete button; the owner does, as ShopOwnerTest shows.
		assertFalse(shown.contains("删除"));
		// Page 1 of size 15 from offset 0 holds both messages, so the list was also stored on the
		// phone.
		assertEquals(2, new ShopMessageService(msgs).pageFindShopMsgs(1, 15, 0, "miaoshop_tab").size());

		// the photo loads; tapped, it opens full screen, and a tap closes that
		final long id = new ShopMessageService(msgs).pageFindShopMsgs(1, 15, 0, "miaoshop_tab").get(0).getId();
		// The application's image cache keys a message's photo as its id followed by -0; the click
		// waits until that entry is loaded.
		waitFor(() -> MyApplication.getInstance().getImage(id + "-0") != null);
		click(msgs, R.id.sl_item_image1);
		Activity photo = next(msgs);
		assertTrue(String.valueOf(photo), photo instanceof ShopListGalleryActivity);
		// 1/1 is the gallery's position counter for a single photo.
		waitFor(() -> "1/1".equals(text(photo, R.id.slg_flag)));
		tap(photo.findViewById(R.id.slg_gallery));
		assertTrue(photo.isFinishing());

		// the history of the Wi-Fis joined, and from there the shop's messages again
		click(msgs, R.id.sli_history);
		final Activity history = next(msgs);
		waitFor(() -> texts(history.getWindow().getDecorView()).contains("今天营业到十点"));
		assertTrue(texts(history.getWindow().getDecorView()).containsAll(Arrays.asList("喵喵咖啡", "新品上市")));
		// Tapping the shop name in a history row opens that shop's messages again.
		click(history, R.id.shl_item_shop_name);
		final Activity shop = next(history);
		waitFor(() -> texts(shop.getWindow().getDecorView()).containsAll(Arrays.asList("新品上市", "今天营业到十点")));
	}
}
