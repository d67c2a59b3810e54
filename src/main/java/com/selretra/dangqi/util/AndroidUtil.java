package com.selretra.dangqi.util;

import android.content.Context;
import android.media.ExifInterface;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;

/**
 * Device helpers: photo orientation, screen size and a device id.
 */
public class AndroidUtil {

	/** Rotation in degrees (0, 90, 180, 270) recorded in the photo's EXIF data. */
	public static int getExifOrientation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Stores the screen width and height, and the crop width (= screen width). */
	public static void getScreen(Context context, SharePreferenceUtil util) {
		BaseUtil.getScreen(context, util);
	}

	/**
	 * The phone's IMEI, or the Android id where the system does not give the IMEI to apps; ""
	 * when neither is known.
	 */
	@SuppressWarnings("deprecation")
	public static String getPhoneIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// not allowed for apps on Android 10 and later
		}
		if (BaseUtil.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}
}
