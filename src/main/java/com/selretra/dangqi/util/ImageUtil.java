/*
 * Stateless bitmap helpers. They decode images from a uri, a file or a URL, and reshape them by
 * scaling, rotating or masking to a circle or rounded rectangle. They draw a barcode from ZXing's
 * BitMatrix and write or convert results to files, streams or byte arrays. The network and file
 * helpers either return null or false on failure or throw IOException, as each one states, and
 * none of them moves work off the calling thread. Bitmaps passed in are never recycled, except by
 * bmpToByteArray when asked.
 */
package com.selretra.dangqi.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * Bitmap helpers: load, scale, rotate, round, save, convert, and QR code drawing.
 */
public class ImageUtil {

	/** Side of a generated QR code, in pixels. */
	private static final int CODE_SIZE = 400;

	/**
	 * Decodes the image at the uri, sampled down (by powers of two) to about the given width or a
	 * little more.
	 */
	public static Bitmap getThumbnail(ContentResolver resolver, Uri uri, int width)
			throws FileNotFoundException, IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions into opts, without allocating pixels.
		opts.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		int sample = 1;
		if (width > 0) {
			// Doubles the sample while the result would still be at least width wide. For a 4000
			// px image and width 1000: 2 gives 2000, 4 gives 1000, 8 would give 500, so it stops
			// at 4. The decoded width is therefore at least width unless the image is narrower to
			// begin with.
			while (opts.outWidth / (sample * 2) >= width) {
				sample *= 2;
			}
		}
		// Fresh options turn inJustDecodeBounds off for the real decode; the uri is opened again
		// because the first stream was consumed.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	/** Scales the bitmap to the given width, keeping its proportions. */
	public static Bitmap zoomScaleImageByWidth(Bitmap bitmap, int width) {
		// Width 0 or less, or an equal width, returns the same instance without copying.
		if (width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		// Example: 800×600 scaled to width 400 gives round(600 × 400 / 800) = 300; max keeps a
		// very flat image at least 1 px high.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Shrinks the bitmap, keeping its proportions, until its JPEG form is at most maxSizeKb
	 * kilobytes; a smaller bitmap is returned as is.
	 */
	public static Bitmap zoomImageNoChangeWidth(Bitmap bitmap, int maxSizeKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The size is measured as JPEG at quality 100, in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double kb = baos.size() / 1024.0;
		if (kb <= maxSizeKb) {
			return bitmap;
		}
		// JPEG size roughly follows pixel area, so each side shrinks by the square root: 400 kB
		// against a 100 kB limit gives ratio 2, halving both sides. This is a single resize, and
		// the new bitmap is not measured again.
		double ratio = Math.sqrt(kb / maxSizeKb);
		int w = Math.max(1, (int) (bitmap.getWidth() / ratio));
		int h = Math.max(1, (int) (bitmap.getHeight() / ratio));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** The bitmap turned clockwise by the given degrees. */
	public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
		// Any multiple of 360, including 0 and negatives, returns the same instance.
		if (degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// For 90 or 270 degrees the result's width and height are swapped; true turns on
		// filtering.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** The centre square of the bitmap cut to a circle (head images). */
	public static Bitmap getRoundImage(Bitmap bitmap) {
		// Example: 300×200 gives a 200 px square taken from left 50, top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// After the black circle is drawn, SRC_IN keeps bitmap pixels only where the circle is, so
		// the circle must be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** The bitmap with rounded corners of the given radius. */
	public static Bitmap getRoundJiaoImage(Bitmap bitmap, int radius) {
		// ARGB_8888 gives the cut corners an alpha channel so they stay transparent.
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** Copies the file at fromPath to toPath; false when it cannot be read or written. */
	public static boolean writeToLocal(String fromPath, String toPath) {
		InputStream in = null;
		OutputStream out = null;
		// A missing source throws FileNotFoundException, which is an IOException, so that case
		// also returns false; an existing destination is overwritten.
		try {
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(toPath);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Each stream is closed separately, whether or not the copy succeeded.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Encodes the text as a code of the given format (UTF-8, high error correction), black on
	 * white, with the logo (when not null) drawn in the middle fifth.
	 */
	public static Bitmap createCode(String str, Bitmap logo, BarcodeFormat format) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// H is the highest error-correction level, so more of the symbol, for example the part
		// under the logo, can be covered and it still decodes; MARGIN is the quiet zone in
		// modules.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(str, format, CODE_SIZE, CODE_SIZE, hints);
		// The size comes from the matrix rather than from CODE_SIZE, because long text can make
		// the writer return a larger matrix.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major: pixel (x, y) sits at y × width + x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap code = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		code.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// Example: a 400 px code gives an 80 px logo square at left 160, top 160; the null
			// source rect stretches the whole logo into that square.
			int side = Math.min(width, height) / 5;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			new Canvas(code).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
		}
		return code;
	}

	/** Downloads and decodes an image; null on any failure. Blocks: call it off the main thread. */
	public static Bitmap loadImage(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 gives null; the finally block still closes the stream and
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream also returns null when the body is not an image.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Decodes path + name, or null when there is no such file. */
	public static Bitmap readIcon(String path, String name) {
		File file = new File(path, name);
		// decodeFile can still return null for a file that is not an image.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/** Writes the bitmap as PNG to path + name (creating the folder). */
	public static void saveFileToSdCard(Bitmap bitmap, String path, String name) throws IOException {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// name is used as given, with no extension added, unlike FileUtil.saveFileSdCard.
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** Saves a user's head image as path + account + ".png"; failures are only logged. */
	public static void saveImageBitmap(android.content.Context context, Bitmap bitmap, String path, String account) {
		// A null bitmap or a blank account saves nothing.
		if (bitmap == null || BaseUtil.isEmpty(account)) {
			return;
		}
		try {
			saveFileToSdCard(bitmap, path, account + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Saves the big head image as no + "-big.png" and the small one as no + ".png". */
	public static boolean saveTwoIconToSD(Bitmap big, Bitmap small, String path, String no) throws IOException {
		// The big image is written first; if that throws, the small one is not written.
		saveFileToSdCard(big, path, no + "-big.png");
		saveFileToSdCard(small, path, no + ".png");
		return true;
	}

	/** Deletes path + name; true when it is gone. */
	public static boolean delelteFile(String path, String name) {
		File file = new File(path, name);
		// Also true when the file did not exist.
		return !file.exists() || file.delete();
	}

	/** The bitmap as a PNG byte stream (for uploads). */
	public static InputStream BitmapToInputStream(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// The whole PNG is held in memory before the stream is created.
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** The bitmap as PNG bytes (share thumbnails); recycles it when asked. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Recycled only after compressing, because a recycled bitmap cannot be compressed; the
		// caller must not use bmp afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return baos.toByteArray();
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
