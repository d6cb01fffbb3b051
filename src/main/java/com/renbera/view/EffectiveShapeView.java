/*
 * An ImageView that clips its picture to the largest circle centred in the view once
 * changeShapeType(SHAPE_CIRCLE) is called; any other type draws normally. The one Path is reset
 * and rebuilt on each draw, so size changes are picked up.
 */
package com.renbera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw its picture clipped to a shape: changeShapeType(1) makes it round.
 */
public class EffectiveShapeView extends ImageView {

	/**
	 * 圆形
	 */
	public static final int SHAPE_CIRCLE = 1;

	private int shapeType;
	private Path clipPath = new Path();

	public EffectiveShapeView(Context context) {
		super(context);
	}

	public EffectiveShapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void changeShapeType(int shapeType) {
		this.shapeType = shapeType;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shapeType == SHAPE_CIRCLE) {
			int saveCount = canvas.save();
			clipPath.reset();
			// The radius is half the shorter side. A 200x120 view gets a circle of radius 60
			// centred at (100, 60).
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			// Restoring to the saved count removes the clip, so drawing after this view on the
			// same canvas is not cut.
			canvas.restoreToCount(saveCount);
		} else {
			super.onDraw(canvas);
		}
	}
}
