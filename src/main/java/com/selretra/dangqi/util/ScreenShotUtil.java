/*
 * Prepares an empty temp.png under Constants.ICON_PATH and launches the camera intent asking it to
 * write the picture there, with Constants.LOOK_PHOTO as the request code.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.selretra.dangqi.constant.Constants;

import java.io.File;
import java.io.IOException;

/**
 * Opens the camera; the photo goes to Constants.ICON_PATH/temp.png and the result comes back to
 * the activity with request code Constants.LOOK_PHOTO.
 */
public class ScreenShotUtil {

	public static void gotoSetTxPhoto(Activity activity) {
		File dir = new File(Constants.ICON_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "temp.png");
		// Any earlier photo is deleted first, so the result handler finds only the new shot.
		file.delete();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning a
		// thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, Constants.LOOK_PHOTO);
	}
}
