package com.selretra.dangqi.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitmaps shared between screens: the photos of a "bidong" profile and those of a viewed invitation.
 */
public class Bimp {

	/** Photos loaded for the bidong profile pager. */
	public static List<Bitmap> bidongPhoto = new ArrayList<Bitmap>();

	/** Photos loaded for the invitation pager. */
	public static List<Bitmap> bmpViewPage = new ArrayList<Bitmap>();
}
