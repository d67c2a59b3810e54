/*
 * A Universal Image Loader displayer that passes each non-null bitmap through
 * ImageUtil.getRoundJiaoImage with 8 as the second argument, then sets and returns the result.
 */
package com.selretra.dangqi.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selretra.dangqi.util.ImageUtil;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class RoundJiaoImageDisplayer implements BitmapDisplayer{

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView,
			LoadedFrom loadedFrom) {
		// A null bitmap skips processing and is set as-is.
		if(bitmap!=null)
			bitmap = ImageUtil.getRoundJiaoImage(bitmap,8);
		imageView.setImageBitmap(bitmap);
		return bitmap;
	}

}
