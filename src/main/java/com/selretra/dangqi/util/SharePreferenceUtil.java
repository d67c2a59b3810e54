/*
 * Wraps one private SharedPreferences file, named by the caller, behind typed getter and setter
 * pairs, one stored key per setting. All setters go through a single editor made in the
 * constructor and commit at once, so each value is on disk when the setter returns and the getters
 * see it straight away. Getters never fail on a missing key; each returns its own fixed default.
 * Besides app settings, the class saves the system Wi-Fi sleep policy in this file and later puts
 * it back. One getter reads the version-check flag from the fixed DANDQI_INFO file, whatever file
 * the instance was built on.
 */
package com.selretra.dangqi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class SharePreferenceUtil {

	/**
	 * Handle to the file chosen in the constructor; every getter reads through it.
	 */
	private SharedPreferences sp;
	/**
	 * One editor shared by all setters, so pending edits from any setter go out together on the
	 * next commit, which writes synchronously and whose boolean result is ignored.
	 */
	private SharedPreferences.Editor editor;
	private Context context;

	/**
	 * The file name picks the store this instance uses; two instances given the same name see the
	 * same keys, and getIsExistNewVersion is the only member that looks at another file.
	 */
	public SharePreferenceUtil(Context context, String file) {
		this.context = context;
		sp = this.context.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Saves the current system Wi-Fi sleep policy under wlanState and then forces it to never
	 * sleep, so restoreWifiDormancy can put the old value back. The save is committed before the
	 * system write, so the old policy is kept even if that write fails. Calling this twice before
	 * restoring saves the never-sleep value the first call set, and the later restore then keeps
	 * never-sleep.
	 */
	public void setWifiDormancy() {
		int wifiSleepPolicy = Settings.System
				.getInt(context.getContentResolver(),
						Settings.System.WIFI_SLEEP_POLICY,
						Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		editor.putInt("wlanState", wifiSleepPolicy);
		editor.commit();
		// The setting is written only when it differs, so a device already set to never sleep gets
		// no system write.
		if (Settings.System.WIFI_SLEEP_POLICY_NEVER != wifiSleepPolicy) {
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					Settings.System.WIFI_SLEEP_POLICY,
					Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}
	}

	/**
	 * Writes back whatever setWifiDormancy saved; if that was never called, the key is missing and
	 * the system default policy is written instead.
	 */
	public void restoreWifiDormancy() {
		int defaultPolicy = sp.getInt("wlanState",
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		android.provider.Settings.System.putInt(context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY, defaultPolicy);
	}

	public String getCity() {
		return sp.getString("city", "");
	}

	public void setCity(String city) {
		editor.putString("city", city);
		editor.commit();
	}

	public String getCityCode() {
		// Unlike most string getters here, an unset city code reads as "0" rather than empty.
		return sp.getString("cityCode", "0");
	}

	public void setCityCode(String cityCode) {
		editor.putString("cityCode", cityCode);
		editor.commit();
	}

	public String getBeginDate() {
		return sp.getString("beginDate", "");
	}

	/**
	 * The parameter is named city, but the value is stored under beginDate.
	 */
	public void setBeginDate(String city) {
		editor.putString("beginDate", city);
		editor.commit();
	}

	/**
	 * Stored as a float under lat; the parameter name level has no effect on what is stored.
	 */
	public void setLat(final float level) {
		editor.putFloat("lat", level);
		editor.commit();
	}

	public float getLat() {
		// An unset latitude and a stored 0 both read as 0.0, so callers cannot tell them apart;
		// the same holds for getLont.
		return sp.getFloat("lat", 0.0f);
	}

	public void setLont(final float level) {
		editor.putFloat("lont", level);
		editor.commit();
	}

	public float getLont() {
		return sp.getFloat("lont", 0.0f);
	}

	/** Newer screens pass the coordinates as text; stored like the float form (0 if not a number). */
	public void setLat(String lat) {
		setLat(toFloat(lat));
	}

	public void setLont(String lont) {
		setLont(toFloat(lont));
	}

	/**
	 * Float.parseFloat throws NullPointerException for null and NumberFormatException for text
	 * such as "abc"; both are RuntimeExceptions, so either gives 0. Surrounding spaces are
	 * trimmed, so " 31.25 " stores 31.25.
	 */
	private static float toFloat(String s) {
		try {
			return Float.parseFloat(s);
		} catch (RuntimeException e) {
			return 0.0f;
		}
	}

	public void setIsRun(final boolean isRun) {
		editor.putBoolean("isRun", isRun);
		editor.commit();
	}

	public boolean getIsRun() {
		// isRun and beforeIsRun both read false until set, unlike the display flags further down,
		// which default to true.
		return sp.getBoolean("isRun", false);
	}

	public void setBeforeIsRun(final boolean isRun) {
		editor.putBoolean("beforeIsRun", isRun);
		editor.commit();
	}

	public boolean getBeforeIsRun() {
		return sp.getBoolean("beforeIsRun", false);
	}

	public void setIsNew(final boolean isNew) {
		editor.putBoolean("isNew", isNew);
		editor.commit();
	}

	/**
	 * isNew defaults to true, and UpdateManager stores false when its check finds a higher server
	 * version, so an install that was never checked counts as up to date.
	 */
	public boolean getisNew() {
		return sp.getBoolean("isNew", true);
	}

	/**
	 * The three update-note lines are filled by UpdateManager from the server version file; its
	 * notice dialog hides a line whose stored text is "0".
	 */
	public String getApkTxtOne() {
		return sp.getString("txtOne", "");
	}

	public void setApkTxtOne(String txtOne) {
		editor.putString("txtOne", txtOne);
		editor.commit();
	}

	public String getApkTxtTwo() {
		return sp.getString("txtTwo", "");
	}

	public void setApkTxtTwo(String txtTwo) {
		editor.putString("txtTwo", txtTwo);
		editor.commit();
	}

	public String getApkTxtThree() {
		return sp.getString("txtThree", "");
	}

	public void setApkTxtThree(String txtThree) {
		editor.putString("txtThree", txtThree);
		editor.commit();
	}

	/**
	 * Name of the downloaded package file; UpdateManager joins it to its download folder and
	 * refuses names that resolve outside that folder.
	 */
	public String getApkName() {
		return sp.getString("apkName", "");
	}

	public void setApkName(String apkName) {
		editor.putString("apkName", apkName);
		editor.commit();
	}

	public String getApkUrl() {
		return sp.getString("apkUrl", "");
	}

	public void setApkUrl(String apkUrl) {
		editor.putString("apkUrl", apkUrl);
		editor.commit();
	}

	public void setIsFirst(final boolean isFirst) {
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	/**
	 * Like isShowFriend, isMound, isGetPassword, freeWifiHint, isShare and isWelcome, this flag
	 * reads true until a setter stores false.
	 */
	public boolean getisFirst() {
		return sp.getBoolean("isFirst", true);
	}

	public void setIsShowFriend(final boolean isShow) {
		editor.putBoolean("isShowFriend", isShow);
		editor.commit();
	}

	public boolean getIsShowFriend() {
		return sp.getBoolean("isShowFriend", true);
	}

	public void setIsMound(final boolean isMound) {
		editor.putBoolean("isMound", isMound);
		editor.commit();
	}

	public boolean getIsMound() {
		return sp.getBoolean("isMound", true);
	}

	// 获取wifi热点密码
	public void setIsGetPassword(final boolean isGet) {
		editor.putBoolean("isGetPassword", isGet);
		editor.commit();
	}

	public boolean getIsGetPassword() {
		return sp.getBoolean("isGetPassword", true);
	}

	public void setFreeWifiHint(final boolean isHint) {
		editor.putBoolean("freeWifiHint", isHint);
		editor.commit();
	}

	public boolean getFreeWifiHint() {
		return sp.getBoolean("freeWifiHint", true);
	}

	// 分享热点首界
	public void setIsShareWifi(final boolean isShare) {
		editor.putBoolean("isShare", isShare);
		editor.commit();
	}

	public boolean getIsShareWifi() {
		return sp.getBoolean("isShare", true);
	}

	/**
	 * The screen and layout sizes below are plain ints under their own keys, and each reads 0
	 * until stored, so 0 means either not yet stored or stored as 0.
	 */
	public void setPhoneHeight(final int height) {
		editor.putInt("phoneHeight", height);
		editor.commit();
	}

	public int getPhoneHeight() {
		return sp.getInt("phoneHeight", 0);
	}

	public void setPhoneWidth(final int width) {
		editor.putInt("phoneWidth", width);
		editor.commit();
	}

	public int getPhoneWidth() {
		return sp.getInt("phoneWidth", 0);
	}

	public void setStateHeight(final int height) {
		editor.putInt("stateHeight", height);
		editor.commit();
	}

	public int getStateHeight() {
		return sp.getInt("stateHeight", 0);
	}

	public void setBackLayoutHeight(final int height) {
		editor.putInt("backLayoutHeight", height);
		editor.commit();
	}

	public int getBackLayoutHeight() {
		return sp.getInt("backLayoutHeight", 0);
	}

	public void setCutIconWidth(final int width) {
		editor.putInt("cutWidth", width);
		editor.commit();
	}

	public int getCutIconWidth() {
		return sp.getInt("cutWidth", 0);
	}

	public void setCutIconLeft(final int width) {
		editor.putInt("cutLeft", width);
		editor.commit();
	}

	public int getCutIconLeft() {
		return sp.getInt("cutLeft", 0);
	}

	// 设置商户loginname
	public void setShopLoginName(String name) {
		editor.putString("loginName", name);
		editor.commit();
	}

	public String getShopLoginName() {
		return sp.getString("loginName", "");
	}

	// 设置商户loginPassword
	public void setShopLoginPassword(String password) {
		editor.putString("loginPassword", password);
		editor.commit();
	}

	public String getShopLoginPassword() {
		return sp.getString("loginPassword", "");
	}

	// 设置商户 用户是否uc认证
	public void setIsCheck(String ischeck) {
		editor.putString("ischeck", ischeck);
		editor.commit();
	}

	public String getIsCheck() {
		// An unset check state reads as "0", not empty.
		return sp.getString("ischeck", "0");
	}

	// 设置商户 shopName
	public void setShopName(String shopName) {
		editor.putString("shopName", shopName);
		editor.commit();
	}

	public String getShopName() {
		return sp.getString("shopName", "");
	}

	// 设置商户 shopRemark
	public void setShopRemark(String shopRemark) {
		editor.putString("shopRemark", shopRemark);
		editor.commit();
	}

	public String getShopRemark() {
		return sp.getString("shopRemark", "");
	}

	// 设置商户 shopPhone
	public void setShopPhone(String shopPhone) {
		editor.putString("shopPhone", shopPhone);
		editor.commit();
	}

	public String getShopPhone() {
		return sp.getString("shopPhone", "");
	}

	// 设置account
	public void setCurrentAccount(String account) {
		editor.putString("account", account);
		editor.commit();
	}

	public String getCurrentAccount() {
		return sp.getString("account", "");
	}

	// 设置NICE
	public String getCurrentNice() {
		return sp.getString("nice", "");
	}

	public void setCurrentNice(String nice) {
		editor.putString("nice", nice);
		editor.commit();
	}

	// 设置QQaccount
	public void setQQAccount(String account) {
		editor.putString("qqaccount", account);
		editor.commit();
	}

	public String getQQAccount() {
		return sp.getString("qqaccount", "");
	}

	// 设置headimg
	public String getCurrentHeadImg() {
		return sp.getString("headImg", "");
	}

	public void setCurrentHeadImg(String headImg) {
		editor.putString("headImg", headImg);
		editor.commit();
	}

	// 设置sex
	public String getCurrentSex() {
		// getCurrentSex and getSex share the key sex, and the two head-image pairs share headImg,
		// so within one file either setter changes what both getters return.
		return sp.getString("sex", "");
	}

	public void setCurrentSex(String sex) {
		editor.putString("sex", sex);
		editor.commit();
	}

	// 设置未读条数
	public int getCurrentMsg() {
		return sp.getInt("msg", 0);
	}

	public void setCurrentMsg(int msg) {
		editor.putInt("msg", msg);
		editor.commit();
	}

	// 是否开启推送
	public void setTuisongMsg(boolean tsMsg) {
		editor.putBoolean("tsMsg", tsMsg);
		editor.commit();
	}

	public boolean getTuisongMsg() {
		return sp.getBoolean("tsMsg", false);
	}

	// 设置分享
	public int getMyShareCount() {
		return sp.getInt("myShare", 0);
	}

	public void setMyShareCount(int myShare) {
		editor.putInt("myShare", myShare);
		editor.commit();
	}

	public String getCityShareCount() {
		// Its default is the fixed text "10153" rather than empty, so this getter never returns
		// blank for an unset key.
		return sp.getString("cityShare", "10153");
	}

	public void setCityShareCount(String cityShare) {
		editor.putString("cityShare", cityShare);
		editor.commit();
	}

	// 记录滑动小日期
	public void setScrollMainSmallDate(String smallDate) {
		editor.putString("smallDate", smallDate);
		editor.commit();
	}

	// 读取滑动小日期
	public String getScrollMainSmallDate() {
		return sp.getString("smallDate", "");
	}

	// Accessors of the newer screens (preference file "YUEMAO_INFO").

	public void setUserNo(String userNo) {
		editor.putString("userNo", userNo);
		editor.commit();
	}

	public String getUserNo() {
		return sp.getString("userNo", "");
	}

	public void setUserName(String userName) {
		editor.putString("userName", userName);
		editor.commit();
	}

	public String getUserName() {
		return sp.getString("userName", "");
	}

	public void setLoginAccount(String loginAccount) {
		editor.putString("loginAccount", loginAccount);
		editor.commit();
	}

	public String getLoginAccount() {
		return sp.getString("loginAccount", "");
	}

	public void setLoginPsw(String loginPsw) {
		editor.putString("loginPsw", loginPsw);
		editor.commit();
	}

	public String getLoginPsw() {
		return sp.getString("loginPsw", "");
	}

	public void setIsLogin(boolean isLogin) {
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}

	public boolean getIsLogin() {
		return sp.getBoolean("isLogin", false);
	}

	/**
	 * Writes the same sex key as setCurrentSex, so the two setters overwrite each other.
	 */
	public void setSex(String sex) {
		editor.putString("sex", sex);
		editor.commit();
	}

	public String getSex() {
		return sp.getString("sex", "");
	}

	/**
	 * Same headImg key as setCurrentHeadImg, so the last setter called wins.
	 */
	public void setHeadImg(String headImg) {
		editor.putString("headImg", headImg);
		editor.commit();
	}

	public String getHeadImg() {
		return sp.getString("headImg", "");
	}

	public void setHeadImgNo(String headImgNo) {
		editor.putString("headImgNo", headImgNo);
		editor.commit();
	}

	public String getHeadImgNo() {
		return sp.getString("headImgNo", "");
	}

	public void setHeadImgIsUpload(boolean headImgIsUpload) {
		editor.putBoolean("headImgIsUpload", headImgIsUpload);
		editor.commit();
	}

	public boolean getHeadImgIsUpload() {
		return sp.getBoolean("headImgIsUpload", false);
	}

	public void setLoveNo(String loveNo) {
		editor.putString("loveNo", loveNo);
		editor.commit();
	}

	public String getLoveNo() {
		return sp.getString("loveNo", "");
	}

	public void setFriendLoveNo(String friendLoveNo) {
		editor.putString("friendLoveNo", friendLoveNo);
		editor.commit();
	}

	public String getFriendLoveNo() {
		return sp.getString("friendLoveNo", "");
	}

	public void setGold(String gold) {
		editor.putString("gold", gold);
		editor.commit();
	}

	public void setArea(String area) {
		editor.putString("area", area);
		editor.commit();
	}

	public String getArea() {
		return sp.getString("area", "");
	}

	public void setStreet(String street) {
		editor.putString("street", street);
		editor.commit();
	}

	public String getStreet() {
		return sp.getString("street", "");
	}

	public void setIsRunBack(boolean isRunBack) {
		editor.putBoolean("isRunBack", isRunBack);
		editor.commit();
	}

	public boolean getIsRunBack() {
		return sp.getBoolean("isRunBack", false);
	}

	public void setIsWelcome(boolean isWelcome) {
		editor.putBoolean("isWelcome", isWelcome);
		editor.commit();
	}

	public boolean getIsWelcome() {
		return sp.getBoolean("isWelcome", true);
	}

	public void setIsOutoLove(boolean isOutoLove) {
		editor.putBoolean("isOutoLove", isOutoLove);
		editor.commit();
	}

	public boolean getIsOutoLove() {
		return sp.getBoolean("isOutoLove", false);
	}

	public void setSystemMsg(boolean systemMsg) {
		editor.putBoolean("systemMsg", systemMsg);
		editor.commit();
	}

	public boolean getSystemMsg() {
		return sp.getBoolean("systemMsg", false);
	}

	/** Whether the last version check found a newer version (UpdateManager keeps it as isNew in DANDQI_INFO). */
	public boolean getIsExistNewVersion() {
		// Ignores sp and opens DANDQI_INFO directly, so the answer is the same from an instance
		// over any file. If no check has ever run, isNew is missing and reads true, and this
		// returns false.
		return !context.getSharedPreferences("DANDQI_INFO", Context.MODE_PRIVATE).getBoolean("isNew", true);
	}

	public void setAutoVersionWin(boolean autoVersionWin) {
		editor.putBoolean("autoVersionWin", autoVersionWin);
		editor.commit();
	}

	public boolean getAutoVersionWin() {
		return sp.getBoolean("autoVersionWin", false);
	}

	public void setNewFriendCount(int newFriendCount) {
		editor.putInt("newFriendCount", newFriendCount);
		editor.commit();
	}

	public int getNewFriendCount() {
		// Counters such as newFriendCount, zanCount and the shop counts below read 0 until a
		// setter stores a value.
		return sp.getInt("newFriendCount", 0);
	}

	public void setNewFriendUrl(String newFriendUrl) {
		editor.putString("newFriendUrl", newFriendUrl);
		editor.commit();
	}

	public String getNewFriendUrl() {
		return sp.getString("newFriendUrl", "");
	}

	public void setZanCount(int zanCount) {
		editor.putInt("zanCount", zanCount);
		editor.commit();
	}

	public int getZanCount() {
		return sp.getInt("zanCount", 0);
	}

	public void setZanchengRed(boolean zanchengRed) {
		editor.putBoolean("zanchengRed", zanchengRed);
		editor.commit();
	}

	public boolean getZanchengRed() {
		return sp.getBoolean("zanchengRed", false);
	}

	public void setZanChengMsgCount(int zanChengMsgCount) {
		editor.putInt("zanChengMsgCount", zanChengMsgCount);
		editor.commit();
	}

	public int getZanChengMsgCount() {
		return sp.getInt("zanChengMsgCount", 0);
	}

	public void setZanChengMsgIcon(String zanChengMsgIcon) {
		editor.putString("zanChengMsgIcon", zanChengMsgIcon);
		editor.commit();
	}

	public String getZanChengMsgIcon() {
		return sp.getString("zanChengMsgIcon", "");
	}

	public void setShopOrderCount(int shopOrderCount) {
		editor.putInt("shopOrderCount", shopOrderCount);
		editor.commit();
	}

	public int getShopOrderCount() {
		return sp.getInt("shopOrderCount", 0);
	}

	public void setShopSupriseCount(int shopSupriseCount) {
		editor.putInt("shopSupriseCount", shopSupriseCount);
		editor.commit();
	}

	public int getShopSupriseCount() {
		return sp.getInt("shopSupriseCount", 0);
	}

	public void setIsLoadedShopOrder(boolean isLoadedShopOrder) {
		editor.putBoolean("isLoadedShopOrder", isLoadedShopOrder);
		editor.commit();
	}

	public void setIsLoadedShopSuprise(boolean isLoadedShopSuprise) {
		editor.putBoolean("isLoadedShopSuprise", isLoadedShopSuprise);
		editor.commit();
	}

	public void setTempOrderNo(String tempOrderNo) {
		editor.putString("tempOrderNo", tempOrderNo);
		editor.commit();
	}

	public String getTempOrderNo() {
		return sp.getString("tempOrderNo", "");
	}
}
