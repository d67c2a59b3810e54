/*
 * Stores the picture's width and height given at construction, which never change afterwards, and
 * exposes them through the getters; the drawable is always scaled to fit, centred.
 */
package com.selretra.dangqi.shop;

import android.content.Context;
import android.widget.ImageView;

/**
 * Picture of a MyGallery page; keeps the size of the bitmap it shows and fits it into the page.
 */
public class MyImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// FIT_CENTER keeps the aspect ratio and fits the whole picture inside the view.
		setScaleType(ScaleType.FIT_CENTER);
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}
}
