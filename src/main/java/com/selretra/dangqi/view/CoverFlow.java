/*
 * Turns on static child transformations and builds each child's matrix with a Camera: the farther
 * the child's centre is from the gallery's centre, the further it is pushed back and rotated about
 * its vertical axis.
 */
package com.selretra.dangqi.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose side items turn away around the vertical axis and shrink, the centre one facing
 * the viewer.
 */
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION = 50;
	private final Camera camera = new Camera();

	public CoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// Offset is the distance in child widths, clamped to -1..1; a child one width left of
		// centre gets 1, hence 50 degrees and a push back of half its width.
		float offset = child.getWidth() == 0 ? 0 : (float) (center - childCenter) / child.getWidth();
		offset = Math.max(-1f, Math.min(1f, offset));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		// Larger Z moves the child away from the camera, which makes side items look smaller.
		camera.translate(0, 0, Math.abs(offset) * child.getWidth() / 2f);
		camera.rotateY(offset * MAX_ROTATION);
		camera.getMatrix(matrix);
		camera.restore();
		// Translating before and after moves the pivot to the child's centre, so it turns in place
		// instead of about its top-left corner.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
