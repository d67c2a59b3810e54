/*
 * Downloads the file or app package carried by a push message and shows its progress and outcome
 * as status-bar notifications. Each intent carries a PushEntity. onHandleIntent checks storage,
 * adds the task to the static pendingQueue, decides whether the result counts as foreground, and
 * hands the work to a Downloader with a DownloadCallback. updateProgress draws the progress bar,
 * while handleDownloaded and showResultNotification turn an outcome into opening, installing or a
 * notification. dispatchPending drains pendingQueue from any Context, passes on ready tasks and
 * keeps the rest. The layout and view ids for the bar are looked up in onCreate.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.AppConfig;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppChecker;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.AppRecorder;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

	/**
	 * Static and built for concurrent offer and poll, so every service instance and every caller
	 * of dispatchPending share one queue; onHandleIntent adds a task only when contains finds no
	 * equal entry.
	 */
	public static ConcurrentLinkedQueue<PushEntity> pendingQueue;

	/**
	 * Set at the start of each onHandleIntent; IntentService handles intents one after another on
	 * its worker thread, so this holds the task in progress.
	 */
	PushEntity currentTask;

	NotificationManager notificationManager;

	/**
	 * Created lazily by updateProgress and reused, so one Notification object backs the progress
	 * bar across updates.
	 */
	private Notification progressNotification;
	private RemoteViews remoteViews;

	/**
	 * These stay 0 until onCreate finds the resources. A layoutId of 0, or null when the lookup
	 * map lacks the key, makes updateProgress use setLatestEventInfo instead of the custom layout.
	 */
	private Integer titleViewId = Integer.valueOf(0),
			progressViewId = Integer.valueOf(0), iconViewId = Integer.valueOf(0),
			percentViewId = Integer.valueOf(0), layoutId = Integer.valueOf(0);

	/**
	 * Created by the first service instance and kept across instances; the same Bundle goes to
	 * every Downloader.
	 */
	private static Bundle sharedBundle;

	private MessageHandler messageHandler;

	/**
	 * ConcurrentLinkedQueue.size walks the whole queue, and the count can change right after it
	 * returns.
	 */
	public static boolean hasPending() {
		return pendingQueue.size() > 0;
	}

	static {
		pendingQueue = new ConcurrentLinkedQueue<PushEntity>();
	}

	public DownloadService() {
		super(stringTable[7]);
	}

	/**
	 * Drains the queue fully before putting anything back. A task that is not ready is held in a
	 * local list and re-offered only after the loop, because re-offering it inside the loop would
	 * let poll return it again and the loop would never end. Ready tasks go to
	 * ServiceInterface.handleEntity in queue order.
	 */
	public static void dispatchPending(Context context) {
		new StringBuilder(stringTable[6]).append(pendingQueue.size()).toString();
		Logger.debug();

		ArrayList localArrayList = new ArrayList();
		while (true) {
			PushEntity task = pendingQueue.poll();
			if (task == null)
				break;
			if (task.ready) {
				new StringBuilder(stringTable[5]).append(task.messageId).toString();
				Logger.debug();

				ServiceInterface.handleEntity(context, task);
			} else {
				Logger.info();
				localArrayList.add(task);
			}
		}

		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext()) {
			PushEntity nonForegroundTask = (PushEntity) localIterator.next();
			pendingQueue.offer(nonForegroundTask);
		}
	}

	Handler handler = new DownloadHandler(this);

	public void onCreate() {
		Logger.debug();

		super.onCreate();

		this.messageHandler = new MessageHandler(this, getApplicationContext());

		this.notificationManager = ((NotificationManager) getSystemService(stringTable[12]));

		if (sharedBundle == null) {
			sharedBundle = new Bundle();
		}
		try {
			// A new instance starts with layoutId 0, so the resource lookup below runs in each new
			// instance.
			if (this.layoutId.intValue() != 0)
				return;
			HashMap localHashMap1 = NotificationHelper.getResourceIds(stringTable[10], new String[] { stringTable[9] });

			// An empty map leaves layoutId at 0; a map without the key stores null, which
			// updateProgress also treats as no custom layout.
			if (localHashMap1.size() > 0) {
				this.layoutId = ((Integer) localHashMap1.get(stringTable[9]));
			}
			HashMap localHashMap2 = NotificationHelper.getResourceIds(stringTable[15], new String[] {
					stringTable[11], stringTable[8], stringTable[14], stringTable[13] });

			if (localHashMap2.size() > 0) {
				this.titleViewId = ((Integer) localHashMap2.get(stringTable[11]));
				this.progressViewId = ((Integer) localHashMap2.get(stringTable[8]));
				this.iconViewId = ((Integer) localHashMap2.get(stringTable[14]));
				this.percentViewId = ((Integer) localHashMap2.get(stringTable[13]));
			}
		} catch (Exception localException) {
			// A failed lookup keeps whatever ids were already set and the service carries on.
			Logger.logException();
		}
	}

	public void onDestroy() {
		Logger.debug();
		super.onDestroy();
	}

	protected void onHandleIntent(Intent paramIntent) {
		Logger.debug();

		// A retry tapped from showResultNotification comes back here with retryState -1 on the
		// task.
		this.currentTask = ((PushEntity) paramIntent.getSerializableExtra(stringTable[0]));
		if (this.currentTask == null) {
			Logger.warn();
		} else if (!Environment.getExternalStorageState().equals(stringTable[18])) {
			Logger.warn();

			this.messageHandler.sendEmptyMessage(0);
		} else {
			// skipDownload ends handling before any status report, queueing or notification.
			if (this.currentTask.skipDownload) {
				Logger.debug();
				return;
			}

			if (this.currentTask.needReport) {
				// Status 1012 is reported before the task is queued and the Downloader is created.
				ServiceInterface.reportStatus(this.currentTask.messageId, 1012, this);
			}

			if (!pendingQueue.contains(this.currentTask)) {
				pendingQueue.offer(this.currentTask);
			}

			// Second argument 1 picks the id for the progress notification; showNotification asks
			// with 0.
			int i = NotificationHelper.getNotificationId(this.currentTask, 1);
			PushEntity localIntent = this.currentTask;
			// Example: an auto-open task is foreground at once. An app task that passes
			// AppChecker.check is foreground with no progress bar. An app task that fails it gets
			// a bar at 0 and is foreground only if isFile also holds. Any other file task is
			// foreground, and everything else is not.
			boolean isForegroundTask;
			if (localIntent.isAutoOpen()) {
				isForegroundTask = true;
			} else {
				int j = 0;
				if (localIntent.isApp()) {
					AppEntity localF = (AppEntity) localIntent;
					if (AppChecker.check(localF.targetPackage, localF.targetVersion, this))
						j = 1;
					else
						updateProgress(localIntent, i, 0L, 0L);
				}

				if (j != 0)
					isForegroundTask = true;
				else if (localIntent.isFile())
					isForegroundTask = true;
				else
					isForegroundTask = false;
			}

			// 1 is Thread.MIN_PRIORITY, so this worker thread runs at the lowest priority from
			// here on.
			Thread.currentThread().setPriority(1);
			// The callback receives the foreground choice and notification id i; the shared Bundle
			// goes along with the task.
			new Downloader(this, this.currentTask, sharedBundle, new DownloadCallback(this, isForegroundTask, i), 3000);
		}
	}

	final void updateProgress(PushEntity pendingTask, int notificationId,
			long numerator, long denominator) {
		String text;
		PendingIntent notificationPendingIntent;
		if (this.progressNotification == null) {
			this.progressNotification = new Notification();
			this.progressNotification.icon = 17301633;
			this.progressNotification.when = System.currentTimeMillis();
			this.progressNotification.flags = 2;
			this.progressNotification.defaults = 4;

			Intent notificationIntent = new Intent();
			notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId,
							notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			this.progressNotification.contentIntent = notificationPendingIntent;
		}

		text = pendingTask.title;
		String subText = stringTable[4];
		// The numerator is cast to float first, so the fraction is not cut to 0. Example: 512 of
		// 2048 gives 0.25 * 100 = 25. The call from onHandleIntent passes 0 and 0: 0f/0 is NaN,
		// which casts to 0, so the bar starts empty and subText gets no number.
		int percentage = (int) ((float) numerator / denominator * 100.0f);
		if (denominator > 0)
			subText = new StringBuilder(subText).append(percentage).toString();

		if ((this.layoutId != null) && (this.layoutId.intValue() > 0)) {
			// Title and icon are written only when the RemoteViews is first built; each later call
			// refreshes just the percent text and the bar.
			if (this.remoteViews == null) {
				this.remoteViews = new RemoteViews(getPackageName(), this.layoutId.intValue());

				this.remoteViews.setTextViewText(this.titleViewId.intValue(), text);

				this.remoteViews.setImageViewResource(this.iconViewId.intValue(),
						AppConfig.iconResId);
			}

			this.remoteViews.setTextViewText(this.percentViewId.intValue(),
					new StringBuilder().append(percentage).toString());

			// The maximum of 100 matches the percentage scale; false makes the bar determinate.
			this.remoteViews.setProgressBar(this.progressViewId.intValue(), 100,
					percentage, false);

			this.progressNotification.contentView = this.remoteViews;
		} else {
			// Without a custom layout, the system layout shows title and subText, tied to a
			// PendingIntent for an empty Intent under request code notificationId.
			Intent emptyIntent = new Intent();
			notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId,
							emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			this.progressNotification.setLatestEventInfo(this, text,
					subText, notificationPendingIntent);
		}

		// Posting under the same notificationId replaces the earlier progress notification rather
		// than adding one.
		this.notificationManager.notify(notificationId, this.progressNotification);
	}

	final void showNotification(PushEntity notification, boolean isFinished) {
		boolean hasEmptyIcon = notification.hasEmptyIcon();
		Intent intent;
		boolean showPendingScreen = true;

		// A finished task, or one that is not an app, gets the regular notification intent. An
		// unfinished app task gets an intent to PushReceiver carrying the task, with
		// notificationType chosen by hasEmptyIcon and showPendingScreen left true.
		if (!notification.isApp() || isFinished) {
			intent = AndroidUtil.getNotificationIntent(getApplicationContext(), notification, false);
			showPendingScreen = false;
		} else {
			intent = new Intent();
			intent.putExtra(stringTable[0], notification);
			intent.setClass(getApplicationContext(), PushReceiver.class);
			intent.setAction(stringTable[2]);
			if (notification.hasEmptyIcon()) {
				notification.notificationType = stringTable[1];
			} else {
				notification.notificationType = stringTable[3];
			}
		}

		int notificationId = NotificationHelper.getNotificationId(notification, 0);
		Notification n = NotificationHelper.buildNotification(getApplicationContext(), notificationId, intent, notification,
						hasEmptyIcon, showPendingScreen);

		// If buildNotification returns null, only an error is logged and nothing is posted.
		if (n != null) {
			this.notificationManager.notify(notificationId, n);
			return;
		}

		Logger.error();
	}

	// Shows the outcome of a download; results accepted by Downloader.isRetryable restart the download when tapped
	static void showResultNotification(DownloadService service, int notificationId, PushEntity task, int result) {
		// Result 0 and auto-open tasks post nothing. Of the rest, only 1, 2 and 3 post, and result
		// 1 uses flags 2 instead of 4.
		if (result != 0 && !task.isAutoOpen()) {
			int flags = 4;
			String text;
			if (2 == result) {
				text = stringTable[20];
			} else if (3 == result) {
				text = stringTable[21];
			} else {
				if (1 != result) {
					return;
				}
				text = stringTable[19];
				flags = 2;
			}
			String title = task.title;
			Intent intent = new Intent();
			if (Downloader.isRetryable(result)) {
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				// retryState is set on the task before it is serialized into the extra, so the
				// copy sent back to onHandleIntent carries -1. A non-retryable result keeps an
				// empty Intent.
				task.retryState = -1;
				intent.putExtra(stringTable[0], task);
			}
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.when = System.currentTimeMillis();
			notification.flags = flags;
			// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
			// these extras.
			PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(service.getApplicationContext(), title, text, pendingIntent);
			service.notificationManager.notify(notificationId, notification);
		}
	}

	static void handleDownloaded(DownloadService service, PushEntity task) {
		// Auto-open tasks are opened directly. App and file tasks also need a non-empty file path;
		// otherwise only a debug log follows.
		if (task.isAutoOpen()) {
			AndroidUtil.openEntity(service.getApplicationContext(), task);
		} else {
			String filePath = task.getFilePath();
			if (task.isApp() && !TextUtils.isEmpty(filePath)) {
				AppEntity appTask = (AppEntity) task;
				String label = appTask.useCustomLabel ? appTask.customLabel : stringTable[16];
				PackageInfo info = null;
				try {
					// If reading the archive throws, the exception is logged and info stays null,
					// which gives an empty package name below.
					info = service.getPackageManager().getPackageArchiveInfo(filePath, 16384);
				} catch (Exception localException) {
					Logger.logException();
				}
				String packageName;
				if (info != null) {
					packageName = info.packageName;
				} else {
					packageName = "";
				}
				// fall back to the package name carried by the message when the archive gives none
				AppRecorder.record(service, task,
						TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appTask.packageName) ? appTask.packageName : packageName,
						label);
				// If AppChecker.check passes, showNotification gets isFinished true and uses the
				// regular intent. Otherwise notifyOnDownloaded and installOnDownloaded act
				// independently, so both, one or neither may happen.
				if (AppChecker.check(appTask.targetPackage, appTask.targetVersion, service.getApplicationContext())) {
					service.showNotification(task, true);
				} else {
					if (appTask.notifyOnDownloaded) {
						service.showNotification(task, false);
					}
					if (appTask.installOnDownloaded) {
						AndroidUtil.installApk(service.getApplicationContext(), filePath);
					}
					if (!appTask.notifyOnDownloaded && !appTask.installOnDownloaded) {
						Logger.debug();
					}
				}
			} else if (task.isFile() && !TextUtils.isEmpty(filePath)) {
				service.showNotification(task, false);
			} else {
				new StringBuilder(stringTable[17]).append(filePath).toString();
				Logger.debug();
			}
		}
	}

	/**
	 * Filled once at class load; every text this class uses is an index into these 22 entries.
	 */
	static final String[] stringTable = programDecode(
			new String[] { "", "", "", "", "", "", "", "", "", "", "", "",
					"", "", "", "", "", "", "", "", "", "" });

	// XORs every character with a repeating five-value key; the first character is always processed
	private static String[] programDecode(String[] encoded) {
		// Output size is fixed at 22, so the input array must hold at least 22 entries.
		String[] strings = new String[22];
		for (int index = 0; index < strings.length; index++) {
			char[] arrayOfChar = encoded[index].toCharArray();
			int length = arrayOfChar.length;
			int position = 0;
			do {
				int key;
				// The key repeats every five characters; for example, position 7 gives 7 % 5 = 2
				// and key 20.
				switch (position % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 78;
				}
				arrayOfChar[position] = ((char) (arrayOfChar[position] ^ key));
				position++;
			} while (position < length);
			// intern makes equal results share one String instance.
			strings[index] = new String(arrayOfChar).intern();
		}
		return strings;
	}
}
