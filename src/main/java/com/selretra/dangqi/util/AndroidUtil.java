/*
 * Reads device and media facts through Android system services. getExifOrientation maps the EXIF
 * orientation tag to degrees. getImagePath resolves a uri to a file path through the media store.
 * getScreen forwards to BaseUtil.getScreen, and getPhoneIMEI falls back from the telephony device
 * id to the Android id.
 */
package com.selretra.dangqi.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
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
			// A missing tag reads as ORIENTATION_NORMAL; mirrored and other values also give 0.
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
			// A file that cannot be read counts as not rotated.
			return 0;
		}
	}

	/**
	 * The file of an image: a content uri (a gallery pick) is looked up in the media store, any
	 * other uri, or one the store has no file for, gives its own path.
	 */
	public static String getImagePath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Only the DATA column is requested, so it is index 0 below; an empty cursor or a
				// null value falls through to the last line.
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path != null) {
						return path;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// For a file uri this is the file path itself.
		return uri.getPath();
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
			// Any failure here, such as a refused permission, leaves id null.
			id = tm.getDeviceId();
		} catch (Exception e) {
			// not allowed for apps on Android 10 and later
		}
		if (BaseUtil.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null.
		return id == null ? "" : id;
	}
}
