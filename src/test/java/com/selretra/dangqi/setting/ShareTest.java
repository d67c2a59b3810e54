/*
 * Checks that the home menu's share entry opens SetShareActivity with its title and four targets,
 * and that the fx_qq and fx_weixin_round buttons each close that screen.
 */
package com.selretra.dangqi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;

import java.util.Arrays;

/** Share the app from the home screen's menu (the QQ and WeChat stand-ins). */
public class ShareTest extends OlderTestBase {

	/**
	 * Opens the share screen through the home menu's w_share entry and fails unless it is a
	 * SetShareActivity, so a caller can reopen it after a target finishes it.
	 */
	static Activity share(MainActivity main) throws Exception {
		Activity share = menu(main, R.id.w_share);
		assertTrue(share instanceof SetShareActivity);
		return share;
	}

	@Test
	public void sharesTheAppToQqAndWeChat() throws Exception {
		// Seeds a person for the QQ account before signing in.
		person(qqAccount(), "阿猫", 1, 24);
		MainActivity main = signIn();
		Activity share = share(main);
		// Every text under the content view, in layout order: back, title, then the four targets.
		assertEquals(Arrays.asList("返回", "分享", "微信好友", "微信朋友圈", "QQ好友", "QQ空间"),
				texts(share.findViewById(android.R.id.content)));
		click(share, R.id.fx_qq);
		assertTrue(share.isFinishing());
		// Each target finishes the screen, so the second target needs a fresh share screen.
		share = share(main);
		click(share, R.id.fx_weixin_round);
		assertTrue(share.isFinishing());
	}
}
