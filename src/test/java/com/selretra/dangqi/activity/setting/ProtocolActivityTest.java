package com.selretra.dangqi.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.webkit.WebView;
import android.widget.TextView;

import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.R;

import org.junit.Test;

public class ProtocolActivityTest extends AppTestBase {

	/** The agreement screen inflates its layout and shows its title and web view. */
	@Test
	public void showsAgreement() {
		ProtocolActivity act = open(ProtocolActivity.class, null);
		assertEquals("用户协议", ((TextView) act.findViewById(R.id.base_title)).getText().toString());
		assertNotNull((WebView) act.findViewById(R.id.web));
	}
}
