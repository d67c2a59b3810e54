package com.selretra.dangqi.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selretra.dangqi.R;
import com.selretra.dangqi.main.OlderTestBase;

import org.junit.Test;

public class HomeTest extends OlderTestBase {

	@Test
	public void explore() throws Exception {
		String me = person(qqAccount(), "阿猫", 1, 24);
		String other = person("QQ-OTHER-1", "小鱼", 0, 22);
		System.out.println(post("/wifi/addUserToWifiTwo.do", "{\"wifiNo\":\"0c722c110001\",\"userAccount\":\"QQ-OTHER-1\",\"flag\":\"MiaoCafe\",\"isOnline\":1}"));
		scan("MiaoCafe", CAFE_MAC, "Home", "00:11:22:33:44:55");
		final MainActivity main = signIn();
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("小鱼"));
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
		connect(main, "MiaoCafe", CAFE_MAC);
		waitFor(() -> text(main, R.id.m_in).contains("喵喵咖啡"));
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
		for (int i = 0; i < 40; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
		System.out.println(server.StandInServer.store().table("groupSettings"));
		System.out.println(server.StandInServer.store().table("groupChats"));
		System.out.println(server.StandInServer.store().table("wifiUsers"));
		startPushService(main);
		Thread.sleep(1000);
		System.out.println(post("/friend/sendGroupChat.do", "{\"fromAccount\":\"QQ-OTHER-1\",\"mac\":\"0c722c110001\",\"content\":\"大家好\"}"));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
	}
}
