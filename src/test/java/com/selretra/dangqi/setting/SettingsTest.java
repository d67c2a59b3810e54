package com.selretra.dangqi.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.PopupWindow;

import com.selretra.dangqi.R;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends OlderTestBase {

	@Test
	public void explore() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		person("QQ-SHARER", "分享者", 0, 30);
		for (int i = 0; i < 35; i++) {
			post("/wifi/addWifi.do", "{\"account\":\"QQ-SHARER\",\"ssid\":\"Net" + i + "\",\"password\":\"pw" + i + "\",\"mac\":\"0a0b0c0d0e" + String.format("%02x", i) + "\",\"shareType\":\"0\"}");
		}
		scan("MiaoCafe", CAFE_MAC);
		final MainActivity main = signIn();
		connect(main, "MiaoCafe", CAFE_MAC);
		waitFor(() -> text(main, R.id.m_in).contains("喵喵咖啡"));
		startPushService(main);
		click(main, R.id.m_more);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.w_set).performClick();
		final Activity set = next(main);
		System.out.println("SET " + texts(set.getWindow().getDecorView()));
		click(set, R.id.s_about_layout);
		Activity about = next(set);
		System.out.println("ABOUT " + texts(about.getWindow().getDecorView()));
		click(set, R.id.s_check_layout);
		waitFor(() -> toast() != null);
		System.out.println("TOAST " + toast());
		click(set, R.id.s_password_layout);
		waitFor(() -> toast() != null && toast().startsWith("总共"));
		System.out.println("TOAST " + toast());
		click(set, R.id.s_free_wifi);
		click(set, R.id.s_password);
		click(set, R.id.s_exit);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("EXIT " + main.isFinishing() + " " + set.isFinishing() + " " + server.StandInServer.store().table("wifiUsers"));
		System.out.println("SVC " + shadowOf(set).getNextStoppedService());
	}
}
