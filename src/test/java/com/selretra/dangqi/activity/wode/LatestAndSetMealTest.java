/*
 * Opens the alternative shop page of S1001 and its latest activities, then the goods screen for
 * one set-meal type, waiting for each load before checking titles and listed texts. setMeal opens
 * the goods screen for a type number and waits until the loader is hidden.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selretra.dangqi.R;

import org.junit.Test;

/** A shop's latest activities (from the alternative shop page) and the goods of one set-meal type. */
public class LatestAndSetMealTest extends HostOpenedTestBase {

	@Test
	public void latestActivities() throws Exception {
		Intent i = new Intent();
		i.putExtra("indexShop", indexShop("S1001"));
		MiaodianDetailTwoActivity shop = open(MiaodianDetailTwoActivity.class, i);
		click(shop, "onClickNew");
		final MiaoDianDetailGoodsZXHDActivity latest = (MiaoDianDetailGoodsZXHDActivity) next(shop);
		// The activities come from the server, so their text is awaited before the title and the
		// count are read.
		waitFor(() -> texts(latest.getWindow().getDecorView()).contains("周末拿铁第二杯半价"));
		assertEquals("喵喵咖啡", title(latest));
		assertTrue(texts(latest.getWindow().getDecorView()).contains("店内1个活动"));
	}

	private static MiaoDianDetailGoodsMoreActivity setMeal(String typeNo) throws Exception {
		Intent i = new Intent();
		i.putExtra("shopNo", "S1001");
		i.putExtra("typeNo", typeNo);
		final MiaoDianDetailGoodsMoreActivity more = open(MiaoDianDetailGoodsMoreActivity.class, i);
		waitFor(() -> !more.findViewById(R.id.base_load).isShown());
		return more;
	}

	@Test
	public void goodsOfOneSetMealType() throws Exception {
		MiaoDianDetailGoodsMoreActivity more = setMeal("GT-BASE-SPECIALTY");
		assertEquals("招牌菜式", title(more));
		// The list's texts are the name, the currency sign and two 32.0 prices of its only item.
		assertEquals(java.util.Arrays.asList("提拉米苏", "¥", "32.0", "32.0"),
				texts(more.findViewById(R.id.more_goods_lv)));

		more = setMeal("GT-BASE-JINGDIAN");
		assertEquals("经典套餐", title(more));
		// A type with no goods shows the empty-data view in place of the list.
		assertTrue(more.findViewById(R.id.base_data_null).isShown());
	}
}
