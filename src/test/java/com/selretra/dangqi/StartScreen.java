/*
 * Drives the app from system properties and reports what a user would see. It puts Wi-Fi access
 * points in range, then opens either the launcher or a named activity with extras. It lets time
 * pass for server answers and an optional tab switch, and optionally shows a dialog. Finally it
 * prints the activity and its texts and draws the window into a PNG.
 */
package com.selretra.dangqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selretra.dangqi.activity.login.WelcomeActivity;

import com.selretra.dangqi.util.GsonUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;

/**
 * The start command (see README): runs the launcher as a user starts the app, with the server
 * stand-in up, lets the splash pass, prints the activity on screen and the texts it shows, and
 * writes target/screen.png. With -Dstart.activity=<class> it opens that declared activity instead,
 * with each -Dstart.extra.<name>=<value> as a string extra (the host hands in what no code puts) and
 * each -Dstart.object.<name>=<class>:<JSON> as that object (e.g. a shop or a friend);
 * -Dstart.wifi=<bssid>/<ssid>/<password>,... are the access points the phone's Wi-Fi sees (PhoneWifi);
 * with -Dstart.tab=miaodian|zancheng|wode it then switches the tab host to that tab; with
 * -Dstart.dialog=<class> it shows that dialog (constructed with the activity) over it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneWifi.class)
public class StartScreen extends AppTestBase {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "");
		// Only entries with exactly three slash-separated parts are used. The empty default and
		// any name or password that contains a slash are skipped. For example,
		// "aa:bb:cc:dd:ee:ff/Cafe/pw" puts one access point in range.
		for (String ap : System.getProperty("start.wifi", "").split(",")) {
			String[] p = ap.split("/");
			if (p.length == 3) {
				PhoneWifi.inRange(p[0], p[1], p[2]);
			}
		}
		Activity act;
		if (name.isEmpty()) {
			act = open(WelcomeActivity.class, null);
			// Five seconds of looper time let the splash's delayed start run. next() then builds
			// the screen it started, if there is one.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Activity next = next(act);
			if (next != null) {
				act = next;
			}
		} else {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			Intent intent = new Intent();
			// Each property with one of the prefixes becomes an extra named by the rest of the
			// key. A start.object value is split at its first colon into a class name and JSON, so
			// "Foo:{}" builds a Foo from {}.
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("start.extra.")) {
					intent.putExtra(key.substring("start.extra.".length()), System.getProperty(key));
				} else if (key.startsWith("start.object.")) {
					String v = System.getProperty(key);
					// The bean is cast to Serializable for putExtra, so the named class must be
					// Serializable.
					intent.putExtra(key.substring("start.object.".length()), (Serializable) GsonUtil.jsonStrToBean(
							v.substring(v.indexOf(':') + 1), Class.forName(v.substring(0, v.indexOf(':')))));
				}
			}
			act = open(cls, intent);
		}
		final Activity shown = act;
		String tab = System.getProperty("start.tab", "");
		// let the screen's server calls answer
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen's own time passes too
			// The tab switch happens after about a second, once the host has set up its tabs. The
			// remaining rounds let the new tab load.
			if (i == 10 && !tab.isEmpty() && shown instanceof TabActivity) {
				// the user switches to that tab
				((TabActivity) shown).getTabHost().setCurrentTabByTag(tab);
			}
		}
		// For a tab host, the current tab's activity is reported beside the host.
		Activity inner = shown instanceof ActivityGroup ? ((ActivityGroup) shown).getLocalActivityManager().getCurrentActivity() : null;
		System.out.println("ACTIVITY: " + shown.getClass().getName() + (inner != null ? " (tab: " + inner.getClass().getName() + ")" : ""));
		View root = shown.getWindow().getDecorView();
		String dialog = System.getProperty("start.dialog", "");
		if (!dialog.isEmpty()) {
			// a dialog no code shows, shown over that activity as the host would
			Dialog d = (Dialog) Class.forName(dialog).getConstructor(Activity.class).newInstance(shown);
			d.show();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("DIALOG: " + dialog);
			// From here on, the texts and the screenshot come from the dialog's window alone, not
			// from the activity under it.
			root = d.getWindow().getDecorView();
		}
		System.out.println("TEXTS: " + texts(root));
		// The window is measured and laid out exactly at 480 by 800 pixels, since no real display
		// sizes it.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and FileOutputStream does not create the
		// target directory.
		File out = new File("target/screen.png");
		FileOutputStream fos = new FileOutputStream(out);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("SCREENSHOT: " + out.getAbsolutePath());
	}
}
