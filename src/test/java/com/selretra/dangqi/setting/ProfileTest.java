package com.selretra.dangqi.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.InitIconTest;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ProfileTest extends OlderTestBase {

	@Test
	public void explore() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		final MainActivity main = signIn();
		click(main, R.id.m_more);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("POP " + texts(pw.getContentView()));
		pw.getContentView().findViewById(R.id.w_person).performClick();
		final Activity person = next(main);
		waitFor(() -> texts(person.getWindow().getDecorView()).contains("阿猫"));
		System.out.println("PERSON " + texts(person.getWindow().getDecorView()));
		click(person, R.id.wm_edit_name);
		final Activity edit = next(person);
		System.out.println("EDIT " + texts(edit.getWindow().getDecorView()));
		type(edit, R.id.edit_name, "大猫");
		type(edit, R.id.edit_remark, "今天喝咖啡");
		click(edit, R.id.save_name);
		waitFor(edit::isFinishing);
		System.out.println("TOAST " + toast() + " " + server.UserArea.userByAccount(server.StandInServer.store(), qqAccount()));
		click(person, R.id.wm_edit_icon);
		final Activity set = next(person);
		click(set, R.id.local_photo);
		ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(InitIconTest.galleryPicture()));
		shadowOf(Looper.getMainLooper()).idle();
		Activity cut = next(set);
		click(cut, R.id.i_use);
		waitFor(set::isFinishing);
		System.out.println("TOAST " + toast() + " " + server.UserArea.userByAccount(server.StandInServer.store(), qqAccount()));
	}
}
