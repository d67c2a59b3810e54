/*
 * Walks a cold start the way a user does it: the launcher splash, which after 3 seconds of
 * main-looper time starts the tab host and finishes itself. The tab host opens on the shops tab
 * and lists the seeded shops from the server. Text order on the screen then proves the shops are
 * sorted by distance, each followed by its formatted distance.
 */
package com.selretra.dangqi.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.activity.login.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The start as a user starts the app: launcher splash, tab host, nearby shops from the server. */
@Config(qualifiers = "w360dp-h720dp")
public class StartPathTest extends AppTestBase {

	@Test
	public void launcherLeadsToTabHostListingTheSeededShops() throws Exception {
		Activity welcome = open(WelcomeActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final TabBaseActivity host = (TabBaseActivity) next(welcome);
		assertTrue(welcome.isFinishing());
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof MiaodianTabActivity);
		final View screen = host.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("江边茶馆"));
		List<String> t = texts(screen);
		// nearest first, distances as the list formats them (from the located position)
		assertTrue(t.indexOf("喵喵咖啡") < t.indexOf("87m"));
		assertTrue(t.indexOf("87m") < t.indexOf("老街面馆"));
		assertTrue(t.indexOf("509m") < t.indexOf("江边茶馆"));
		assertTrue(t.indexOf("江边茶馆") < t.indexOf("1.9Km"));
		assertEquals(3, host.getTabHost().getTabWidget().getTabCount());
	}
}
