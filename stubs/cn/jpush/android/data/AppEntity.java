package cn.jpush.android.data;

/**
 * Stand-in for JPush's pushed-app record, which no registry serves; only what
 * cn.jpush.android.service.DownloadService uses.
 */
public class AppEntity extends PushEntity {

	private static final long serialVersionUID = 1L;

	public String targetPackage;
	public int targetVersion;
	public boolean useCustomLabel;
	public String customLabel;
	public String packageName;
	public boolean notifyOnDownloaded;
	public boolean installOnDownloaded;

	@Override
	public boolean isApp() {
		return true;
	}
}
