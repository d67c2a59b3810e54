/*
 * Checks a server version file against the installed version code, records the result and the
 * package details in the DANDQI_INFO preferences, and can download and install the newer package.
 * checkUpdate runs HandCheckVersion, whose result code reaches mHandler on the thread the manager
 * was built on. A higher server version opens the notice dialog; its OK button opens the progress
 * dialog and starts DownloadApkThread, which streams the file, posts progress and then
 * DOWNLOAD_FINISH, which runs installApk. lunxunCheckUpdate runs the same check with no UI and
 * then stops CheckVersionService. The static flag and the fields written by background work are
 * shared between these steps, so their order matters.
 */
package com.selretra.dangqi.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.xml.sax.InputSource;

public class UpdateManager {

	/**
	 * Message codes handled by mHandler; HandCheckVersion also returns them as text.
	 */
	private static final int DOWNLOAD = 1;

	private static final int DOWNLOAD_FINISH = 2;

	/**
	 * Sent when the server version is higher, and opens the notice dialog.
	 */
	private static final int NONEW = 3;

	/**
	 * Sent when the installed version is as high as the server's or higher.
	 */
	private static final int ISNEW = 4;

	private static final int FAIL = 5;

	private static final int CLOSESERVICE = 6;

	/**
	 * Last parsed version file. It stays between checks, so if parsing throws, it keeps whatever
	 * an earlier check left, or null on the first check.
	 */
	HashMap<String, String> mHashMap;

	/**
	 * Download folder; DownloadApkThread sets it before it sends DOWNLOAD_FINISH, and installApk
	 * reads it.
	 */
	private String mSavePath;

	/**
	 * Percentage written by the download thread and read by mHandler when a DOWNLOAD message
	 * arrives.
	 */
	private int progress;

	/**
	 * Set by the progress dialog's cancel button; the download loop tests it after each chunk is
	 * written.
	 */
	private boolean cancelUpdate = false;

	private Context mContext;

	private ProgressBar mProgress;

	private Dialog downLoadingDialog;

	private SharePreferenceUtil util;

	/**
	 * Static, so the latest checkUpdate call on any instance decides whether the checking dialog
	 * and the already-newest toast appear.
	 */
	private static boolean flag;

	private Dialog configDialog;

	private Dialog beginDialog;

	/**
	 * The no-argument Handler field binds to the Looper of the thread that builds this object and
	 * throws if that thread has none; its messages open dialogs, so that thread is normally the
	 * main one.
	 */
	public UpdateManager(Context context) {
		this.mContext = context;
		util = new SharePreferenceUtil(mContext, "DANDQI_INFO");
	}

	public void checkUpdate(boolean flag1) {
		flag = flag1;
		new HandCheckVersion().execute();
	}

	/** The check the user asks for: says so when the version is the newest. */
	public void checkUpdate() {
		checkUpdate(true);
	}

	/**
	 * true runs the silent check, which stops the service when it ends; false stops the service at
	 * once.
	 */
	public void lunxunCheckUpdate(boolean f) {
		if (f) {
			new LunxunCheckVersion().execute();
		} else {
			mHandler.sendEmptyMessage(CLOSESERVICE);
		}
	}

	/**
	 * Installed version code of com.selretra.dangqi, or 0 if the package is not found, in which
	 * case any positive server version counts as newer.
	 */
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					"com.selretra.dangqi", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// progress was set by the download thread just before it posted this message.
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			case NONEW:
				// beginDialog exists only when the check was started with flag set to true.
				if (beginDialog != null && beginDialog.isShowing()) {
					beginDialog.dismiss();
					beginDialog = null;
				}
				showNoticeDialog();
				break;
			case ISNEW:
				if (beginDialog != null && beginDialog.isShowing()) {
					beginDialog.dismiss();
					beginDialog = null;
				}
				if (flag) {
					BasicDialog.showToast(mContext, "已经是最新版本");
				}
				break;
			case FAIL:
				if (beginDialog != null && beginDialog.isShowing()) {
					beginDialog.dismiss();
					beginDialog = null;
				}
				BasicDialog.showToast(mContext, "网络异常, 连接失败！");
				break;
			case CLOSESERVICE:
				// Stops the service only if its static instance is set, so a stop message with no
				// running service does nothing.
				if(CheckVersionService.checkInstance != null){
					Intent intent2 = new Intent(mContext, CheckVersionService.class);
					mContext.stopService(intent2);
				}
				break;
			}
		}
	};

	// 显示更新对话框

	public void showNoticeDialog() {
		configDialog = new AlertDialog.Builder(mContext).create();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.softupdate_config, null);
		Button ok_btn = (Button) v.findViewById(R.id.up_ok);
		TextView txtOne = (TextView) v.findViewById(R.id.up_txt_one);
		TextView txtTwo = (TextView) v.findViewById(R.id.up_txt_two);
		TextView txtThree = (TextView) v.findViewById(R.id.up_txt_three);

		// A note line is hidden only when its stored text is exactly "0"; any other value, empty
		// included, leaves it visible.
		if (!"0".equals(util.getApkTxtOne())) {
			txtOne.setVisibility(View.VISIBLE);
			txtOne.setText(util.getApkTxtOne());
		} else {
			txtOne.setVisibility(View.GONE);
		}

		if (!"0".equals(util.getApkTxtTwo())) {
			txtTwo.setVisibility(View.VISIBLE);
			txtTwo.setText(util.getApkTxtTwo());
		} else {
			txtTwo.setVisibility(View.GONE);
		}

		if (!"0".equals(util.getApkTxtThree())) {
			txtThree.setVisibility(View.VISIBLE);
			txtThree.setText(util.getApkTxtThree());
		} else {
			txtThree.setVisibility(View.GONE);
		}

		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configDialog.dismiss();
				showDownloadDialog();
			}
		});
		Button no_btn = (Button) v.findViewById(R.id.up_no);
		no_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				configDialog.dismiss();
			}
		});
		configDialog.setCanceledOnTouchOutside(false);
		// Back and outside touches cannot close it, so only the two buttons do.
		configDialog.setCancelable(false);
		configDialog.show();
		// The content is set after show because an AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		configDialog.setContentView(v);
	}

	/** Shows the new-version dialog for the version found by the last check. */
	public void showNewVersionDialog() {
		showNoticeDialog();
	}

	// 显示正在下载中对话框
	private void showDownloadDialog() {
		downLoadingDialog = new AlertDialog.Builder(mContext).create();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.softupdate_progress, null);
		// mProgress must be set before the thread starts, because the first DOWNLOAD message uses
		// it.
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		Button btn = (Button) v.findViewById(R.id.update_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downLoadingDialog.dismiss();
				cancelUpdate = true;
			}
		});
		downLoadingDialog.setCanceledOnTouchOutside(false);
		downLoadingDialog.setCancelable(false);
		downLoadingDialog.show();
		downLoadingDialog.setContentView(v);
		downloadApk();
	}

	// 下载
	private void downloadApk() {
		new DownloadApkThread().start();
	}

	// 安装更新软件
	private void installApk() {
		// Rebuilds the path from mSavePath and the stored name; nothing happens if the file is
		// missing.
		File apkfile = new File(mSavePath, util.getApkName());
		if (!apkfile.exists()) {
			return;
		}
		// A package not signed like the installed app is deleted and never handed to the
		// installer.
		if (!hasSameSignature(apkfile)) {
			apkfile.delete();
			return;
		}
		// Marks the app as current before the installer starts, because the process is killed
		// straight after.
		util.setIsNew(true);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// Ends this app right after the file is handed to the installer.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo("com.selretra.dangqi",
					PackageManager.GET_SIGNATURES);
			// Any missing or empty signature data counts as a mismatch.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			// Arrays.equals needs the same number of signatures in the same order, with each pair
			// equal.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Canonical paths resolve .. first, so a name like ../x.apk lands outside the folder and gives
	 * false. The added separator stops a sibling such as download2 from passing as inside
	 * download.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private class DownloadApkThread extends Thread {
		public void run() {
			try {
				// Uses a download folder on external storage when FileUtil.checkSDCard returns
				// true, and otherwise one under the app's files folder.
				if (FileUtil.checkSDCard()) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download";
				} else {
					String sdpath = mContext.getFilesDir().getAbsolutePath()
							+ "/";
					mSavePath = sdpath + "download";
				}
				URL url = new URL(util.getApkUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength gives -1 when the server sends no length, and the progress
				// figures then come out negative.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(mSavePath);
				if (!file.exists()) {
					// mkdir creates only the last folder, and its result is not checked.
					file.mkdir();
				}
				File apkFile = new File(mSavePath, util.getApkName());
				if (!isInside(file, apkFile)) {
					is.close();
					throw new IOException("Invalid apk name: "
							+ util.getApkName());
				}
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				// Each pass reads up to 1024 bytes and posts progress before testing for the end.
				// With a length of 2048, the first pass gives 50; at the end read returns -1,
				// count drops to 2047 and progress becomes 99 just before DOWNLOAD_FINISH.
				do {
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWNLOAD);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
				// A cancel ends the loop without DOWNLOAD_FINISH, so no install starts and the
				// partial file stays on disk.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after a finished, cancelled or IOException-failed download, so in those
			// cases the progress dialog always closes.
			downLoadingDialog.dismiss();
		}
	};

	/**
	 * Silent check run by lunxunCheckUpdate: it only stores the result, and onPostExecute always
	 * ends by sending CLOSESERVICE.
	 */
	private class LunxunCheckVersion extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			int versionCode = getVersionCode(mContext);
			try {
				// The version file is fetched with a POST and read as GBK text.
				URL url = new URL(com.selretra.dangqi.http.HttpUtil.BASE_URL + "/version.xml");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Only a read timeout of 5000 ms is set; the connect wait keeps its default.
				conn.setReadTimeout(5000);

				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(inStream,
							"gbk");
					InputSource is = new InputSource(isr);
					ParseXmlService service = new ParseXmlService();
					try {
						mHashMap = service.parseXml(is);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != mHashMap) {
						// A missing or non-numeric version throws here, and the outer catch drops
						// the whole result, so nothing is stored.
						int serviceCode = Integer
								.valueOf(mHashMap.get("version"));
						if (serviceCode > versionCode) {
							// isNew false is what getIsExistNewVersion reports as a newer version;
							// the name, URL and note lines are kept for the dialog and the
							// download.
							util.setIsNew(false);
							util.setApkName(mHashMap.get("name"));
							util.setApkUrl(mHashMap.get("url"));
							util.setApkTxtOne(mHashMap.get("txtOne"));
							util.setApkTxtTwo(mHashMap.get("txtTwo"));
							util.setApkTxtThree(mHashMap.get("txtThree"));
						} else {
							util.setIsNew(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(CLOSESERVICE);
		}
	}

	/**
	 * User-started check from checkUpdate: it returns the message code as text, and onPostExecute
	 * passes it to mHandler.
	 */
	private class HandCheckVersion extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With flag false, the check shows nothing unless it fails or finds a newer version.
			if (flag) {
				beginDialog = BasicDialog.alert(mContext, "正在检查").getDialog();
				beginDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			int versionCode = getVersionCode(mContext);
			try {
				URL url = new URL(com.selretra.dangqi.http.HttpUtil.BASE_URL + "/version.xml");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setReadTimeout(5000);
				if (conn.getResponseCode() == 200) {
					InputStream inStream = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(inStream,
							"gbk");
					InputSource is = new InputSource(isr);
					ParseXmlService service = new ParseXmlService();
					try {
						mHashMap = service.parseXml(is);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (null != mHashMap) {
						int serviceCode = Integer
								.valueOf(mHashMap.get("version"));
						if (serviceCode > versionCode) {
							util.setIsNew(false);
							util.setApkName(mHashMap.get("name"));
							util.setApkUrl(mHashMap.get("url"));
							util.setApkTxtOne(mHashMap.get("txtOne"));
							util.setApkTxtTwo(mHashMap.get("txtTwo"));
							util.setApkTxtThree(mHashMap.get("txtThree"));
							// The server version is higher, so the NONEW code is returned, which
							// opens the notice dialog.
							result = "" + NONEW + "";
						} else {
							util.setIsNew(true);
							result = "" + ISNEW + "";
						}
					} else {
						// A null map, possible when parsing fails on the first check, is reported
						// as FAIL.
						result = "" + FAIL + "";
					}
				} else {
					result = "" + FAIL + "";
				}
			} catch (Exception e) {
				// Any error reaching here, such as a failed connection or a missing version
				// number, becomes FAIL.
				e.printStackTrace();
				try {
					result = "" + FAIL + "";
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Every path in doInBackground sets a code, so the text is turned back into the int
			// message code.
			if (!BaseUtil.isEmpty(result)) {
				mHandler.sendEmptyMessage(Integer.valueOf(result));
			}
		}
	}
}
