/*
 * Checks the app's version check against the version setting kept by StandInServer, with the app
 * itself at version 1. The test by hand goes from the settings screen through the update and
 * download dialogs. The automatic test follows the alarm WelcomeActivity schedules into
 * CheckVersionService, then the dialog on the shops tab and a notification on the next check.
 * After each test the server goes back to version 1, so other tests see no update.
 */
package com.selretra.dangqi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MeTestBase;
import com.selretra.dangqi.activity.login.WelcomeActivity;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.activity.wode.WoDeSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import server.StandInServer;

/** The version check, by hand in the settings and automatic on the shops tab, against the server's version file. */
public class UpdateTest extends MeTestBase {

	@After
	public void sameVersionAgain() {
		newestVersion(1);
	}

	/** The version the server's version file names (the app is version 1). */
	static void newestVersion(int v) {
		// The setting object is changed in place under the store's lock, so the server reads the
		// new number on the next request.
		JsonObject setting = StandInServer.store().setting("version");
		synchronized (StandInServer.store()) {
			setting.addProperty("version", v);
		}
	}

	static TextView shownText(Dialog d, int id) {
		return (TextView) d.findViewById(id);
	}

	/** The update dialog, once it shows. */
	static Dialog updateDialog() throws Exception {
		// The latest dialog counts only once it contains up_ok, the update dialog's confirm
		// button.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.up_ok) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void checksByHand() throws Exception {
		Activity s = fromMe(null, "gotoSetting", WoDeSettingActivity.class);
		click(s, "gotoSetUpdate");
		// At server version 1, the same as the app, the check shows only a toast.
		waitToast("已经是最新版本");

		newestVersion(2);
		click(s, "gotoSetUpdate");
		Dialog d = updateDialog();
		// At version 2 the dialog shows, its first line taken from the server's version file.
		assertEquals("1. 喵店列表按距离排序", shownText(d, R.id.up_txt_one).getText().toString());
		d.findViewById(R.id.up_ok).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		final ProgressBar bar = (ProgressBar) loading.findViewById(R.id.update_progress);
		// the file the server offers is downloaded, then refused as no package signed like this app
		waitFor(() -> !loading.isShowing());
		assertTrue(bar.getProgress() >= 99);
		// No apk remains in download/ on external storage after the package is refused.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/dangqi.apk").exists());

		Activity again = fromMe(null, "gotoSetting", WoDeSettingActivity.class);
		// A reopened settings screen shows update_flag, since a newer version is known.
		assertEquals(View.VISIBLE, again.findViewById(R.id.update_flag).getVisibility());
	}

	/** The launcher starts the check; the shops tab offers the newer version; the next check notifies. */
	@Test
	@Config(qualifiers = "w360dp-h720dp")
	public void checksOnItsOwn() throws Exception {
		newestVersion(2);
		Activity welcome = open(WelcomeActivity.class, null);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The saved intent is pulled from the pending intent of the alarm WelcomeActivity
		// scheduled and is used to start the service by hand.
		Intent check = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(CheckVersionService.class, check).create().startCommand(0, 1);
		final SharePreferenceUtil util = new SharePreferenceUtil(welcome, "YUEMAO_INFO");
		// The service records the newer version in the YUEMAO_INFO preferences.
		waitFor(util::getIsExistNewVersion);

		// Three seconds of looper time let the welcome screen move on to the tab host.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TabBaseActivity host = (TabBaseActivity) next(welcome);
		final View screen = host.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("江边茶馆"));
		// Ten more seconds let the shops tab offer the known update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("2. 摇一摇惊喜", shownText(updateDialog(), R.id.up_txt_two).getText().toString());

		// A second start, with start id 2, posts a notification with id 2322.
		Robolectric.buildService(CheckVersionService.class, check).create().startCommand(0, 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(2322));
	}
}
