package cn.jpush.android.data;

import java.io.Serializable;

/**
 * Stand-in for JPush's pushed-message record, which no registry serves; only what
 * cn.jpush.android.service.DownloadService uses. It travels in Intents, so it is Serializable. There
 * is no push service here, so no record carries a download file or an icon, and none opens itself.
 */
public class PushEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean ready;
	public String messageId;
	public boolean skipDownload;
	public boolean needReport;
	public String title;
	public String notificationType;
	public int retryState;

	public boolean isAutoOpen() {
		return false;
	}

	/** True for an app to install (AppEntity). */
	public boolean isApp() {
		return false;
	}

	public boolean isFile() {
		return false;
	}

	public boolean hasEmptyIcon() {
		return true;
	}

	/** Path of the downloaded file; null, as nothing is downloaded here. */
	public String getFilePath() {
		return null;
	}
}
