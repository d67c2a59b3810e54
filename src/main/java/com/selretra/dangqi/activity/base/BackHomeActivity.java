/*
 * Base for the main tabs: Back opens the home screen instead of closing the tab and marks that the
 * app has gone to the background.
 */
package com.selretra.dangqi.activity.base;

import android.content.Intent;

/**
 * Base of the main tabs: Back does not close the tab but sends the app to the home screen, so the
 * tab host stays alive in the background.
 */
public abstract class BackHomeActivity extends CommonActivity {

	/**
	 * Tabs that set their views up in findViewById alone (MeTabActivity) need no initView.
	 */
	@Override
	protected void initView() {
	}

	@Override
	public void onBackPressed() {
		// Marks the trip to the background; CommonActivity.onResume announces the return.
		util.setIsRunBack(true);
		// A MAIN intent with the HOME category opens the launcher; NEW_TASK is needed because it
		// starts outside this task.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		// The tab is not finished, so its state is still there when the user comes back.
		startActivity(intent);
	}
}
