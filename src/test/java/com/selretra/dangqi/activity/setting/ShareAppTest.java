/*
 * Checks that the share screen opened from the Me tab lists its labels in this order, and that
 * tapping each of the four share targets closes it, opening a new share screen from the Me tab
 * whenever the last tap closed the old one.
 */
package com.selretra.dangqi.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MeTestBase;

import org.junit.Test;

import java.util.Arrays;

/** Share the app from the Me tab to QQ, Qzone, WeChat and Moments (the stand-ins). */
public class ShareAppTest extends MeTestBase {

	@Test
	public void sharesToQqAndWeChat() throws Exception {
		Activity share = fromMe(serverAccount("secret1"), "gotoSetShare", SetShareActivity.class);
		assertEquals(Arrays.asList("返回", "分享", "微信好友", "微信朋友圈", "QQ好友", "QQ空间"),
				texts(share.findViewById(android.R.id.content)));
		// each share closes the screen (QQ's completes; without WeChat, sendReq is false and the app says nothing)
		for (int target : new int[] { R.id.fx_qq, R.id.fx_qqzone, R.id.fx_weixin, R.id.fx_weixin_round }) {
			// From the second target on, the last tap has closed the screen, so a new one is
			// opened through the Me tab, this time passing null instead of an account.
			share = share.isFinishing() ? fromMe(null, "gotoSetShare", SetShareActivity.class) : share;
			click(share, target);
			assertTrue(share.isFinishing());
		}
	}
}
