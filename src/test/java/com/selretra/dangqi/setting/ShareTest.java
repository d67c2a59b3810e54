package com.selretra.dangqi.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.selretra.dangqi.R;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareTest extends OlderTestBase {

	@Test
	public void explore() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		final MainActivity main = signIn();
		click(main, R.id.m_more);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.w_share).performClick();
		final Activity share = next(main);
		System.out.println("SHARE " + share + texts(share.getWindow().getDecorView()));
		click(share, R.id.fx_qq);
		System.out.println("FIN " + share.isFinishing());
	}
}
