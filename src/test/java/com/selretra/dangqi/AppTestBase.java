package com.selretra.dangqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.activity.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import server.StandInServer;

/**
 * Base of the app's tests: the server stand-in runs in-process on loopback, screens run in
 * Robolectric, and replies are awaited by idling the main looper. Tab hosts start their tabs'
 * activities as on a phone (see RealTabs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.RealActivityGroup.class,
		RealTabs.RealTabActivity.class, RealTabs.LocalActivities.class })
public abstract class AppTestBase {

	/** The screens open() built, oldest first: the test's task (Robolectric keeps none). */
	private static final List<ActivityController<? extends Activity>> task = new ArrayList<ActivityController<? extends Activity>>();

	@BeforeClass
	public static void startServer() throws Exception {
		if (!StandInServer.isRunning()) {
			StandInServer.start();
		}
	}

	@Before
	public void clearReturnTarget() {
		// statics of the app outlive one test in the same sandbox: a login left unfinished would return to its screen
		MyApplication.mapClass.clear();
		MyApplication.mapBundle.clear();
		task.clear();
	}

	@After
	public void closePushConnection() {
		// a new process has none: the JPush stand-in's connection (bound to the alias of who logged in) outlives the test's application
		JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", null, null);
	}

	/** Idles the main looper until the condition holds (loopj answers from its own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}

	/** Starts a declared activity as the host would, and runs it to resumed. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		task.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Builds the activity the given one started last (the next screen the user sees). */
	public static Activity next(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (started == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
			Activity back = backInTask(cls, started);
			return back != null ? back : open(cls, started);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * What Android's task does with a screen open already: declared singleTask, or started with
	 * FLAG_ACTIVITY_CLEAR_TOP, it closes the screens over it; singleTask then comes back with the
	 * intent (onNewIntent), CLEAR_TOP closes it too and a new one starts (null).
	 */
	private static Activity backInTask(Class<? extends Activity> cls, Intent started) {
		ActivityInfo info = started.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
		boolean singleTask = info != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		if (!singleTask && (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
			return null;
		}
		for (int i = task.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = task.get(i);
			if (c.get().getClass() == cls && !c.get().isFinishing() && !c.get().isDestroyed()) {
				while (task.size() > i + 1) {
					close(task.remove(task.size() - 1));
				}
				if (!singleTask) {
					close(task.remove(i));
					return null;
				}
				c.pause().newIntent(started).resume().postResume();
				shadowOf(Looper.getMainLooper()).idle();
				return c.get();
			}
		}
		return null;
	}

	private static void close(ActivityController<? extends Activity> c) {
		if (!c.get().isDestroyed()) {
			c.pause().stop().destroy();
		}
	}

	/** Takes a screen a test left open through pause, stop and destroy, as leaving it does. */
	protected static void leave(Activity screen) {
		if (screen != null && !screen.isDestroyed()) {
			Instrumentation in = new Instrumentation();
			in.callActivityOnPause(screen);
			in.callActivityOnStop(screen);
			in.callActivityOnDestroy(screen);
		}
	}

	/** The content of the popup window shown last, or null when none shows. */
	public static View popup() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w != null && w.isShowing() ? w.getContentView() : null;
	}

	/** Confirms the dialog shown last (BasicDialog.configDialog). */
	public static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.bcd_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the simple dialog shown last (BasicDialog.configSimpleDialog). */
	public static void confirmSimpleDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.bscd_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into a field the user tapped: it takes the focus (Robolectric keeps the activity's focus apart from the window's). */
	public static void typeIn(Activity a, int id, String text) {
		TextView v = (TextView) a.findViewById(id);
		v.requestFocus();
		shadowOf(a).setCurrentFocus(v);
		v.setText(text);
	}

	/** The texts a view tree shows, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
