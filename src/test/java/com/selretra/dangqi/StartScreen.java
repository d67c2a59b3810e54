package com.selretra.dangqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selretra.dangqi.activity.login.WelcomeActivity;
import com.selretra.dangqi.util.GsonUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;

/**
 * The start command (see README): runs the launcher as a user starts the app, with the server
 * stand-in up, lets the splash pass, prints the activity on screen and the texts it shows, and
 * writes target/screen.png. With -Dstart.activity=<class> it opens that declared activity instead,
 * with each -Dstart.extra.<name>=<value> as a string extra (the host hands in what no code puts),
 * or, given as <class>:<JSON>, as that object;
 * with -Dstart.tab=miaodian|zancheng|wode it then switches the tab host to that tab.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTestBase {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "");
		Activity act;
		if (name.isEmpty()) {
			act = open(WelcomeActivity.class, null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Activity next = next(act);
			if (next != null) {
				act = next;
			}
		} else {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			Intent intent = new Intent();
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("start.extra.")) {
					String value = System.getProperty(key);
					int json = value.indexOf(":{");
					if (json > 0 && value.substring(0, json).matches("[\\w.]+\\.[A-Z]\\w*")) {
						// a typed extra, <class>:<JSON>, for a screen that reads an object
						intent.putExtra(key.substring("start.extra.".length()), (Serializable) GsonUtil
								.jsonStrToBean(value.substring(json + 1), Class.forName(value.substring(0, json))));
					} else {
						intent.putExtra(key.substring("start.extra.".length()), value);
					}
				}
			}
			act = open(cls, intent);
		}
		final Activity shown = act;
		String tab = System.getProperty("start.tab", "");
		// let the screen's server calls answer
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			if (i == 10 && !tab.isEmpty() && shown instanceof TabActivity) {
				// the user switches to that tab
				((TabActivity) shown).getTabHost().setCurrentTabByTag(tab);
			}
		}
		Activity inner = shown instanceof ActivityGroup ? ((ActivityGroup) shown).getLocalActivityManager().getCurrentActivity() : null;
		System.out.println("ACTIVITY: " + shown.getClass().getName() + (inner != null ? " (tab: " + inner.getClass().getName() + ")" : ""));
		View root = shown.getWindow().getDecorView();
		System.out.println("TEXTS: " + texts(root));
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/screen.png");
		FileOutputStream fos = new FileOutputStream(out);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		System.out.println("SCREENSHOT: " + out.getAbsolutePath());
	}
}
