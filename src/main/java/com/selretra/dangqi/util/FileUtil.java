/*
 * Static storage and network helpers: a mounted-storage check, an HTTP GET whose body is copied
 * into the caller's stream, and a PNG writer. The downloader never throws and reports any failure
 * as false.
 */
package com.selretra.dangqi.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Storage helpers: SD card state, image download into a stream, saving a bitmap as PNG.
 */
public class FileUtil {

	/** True when external storage is mounted and writable. */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Copies the body of a GET on the url into the stream; false on any HTTP or I/O failure. */
	public static boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode sends the request. Any status other than 200 returns false, and the
			// finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = new BufferedInputStream(conn.getInputStream(), 8 * 1024);
			// Closing this wrapper below also closes the caller's outputStream.
			out = new BufferedOutputStream(outputStream, 8 * 1024);
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Flushes the buffered tail before reporting success.
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Writes the bitmap to dir/name.png (creating dir) and returns that file. */
	public static File saveFileSdCard(Bitmap bitmap, String dir, String name) throws IOException {
		File folder = new File(dir);
		// If the folder cannot be created, opening the file throws IOException to the caller.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// The stream is closed even when compress or flush throws.
			out.close();
		}
		return file;
	}
}
