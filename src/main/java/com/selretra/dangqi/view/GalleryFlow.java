/*
 * Adds nothing to CoverFlow but its two constructors, so layouts can use it with the same turning
 * items.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Cover-flow gallery of the bidong reply screen; same turning items as CoverFlow.
 */
public class GalleryFlow extends CoverFlow {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
