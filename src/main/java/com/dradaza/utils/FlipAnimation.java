/*
 * A 500 ms card-flip animation that rotates a view about the Y axis around a given pivot point.
 * Each frame first reports its progress to an optional ProgressListener. It then builds the
 * frame's matrix from a Camera that initialize creates.
 */
package com.dradaza.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 卡片翻转
 * 
 */
public class FlipAnimation extends Animation {
	/** 处理进度监听 */
	private ProgressListener listener;

	private final float pivotX;
	private final float pivotY;
	private final boolean reverse;
	private Camera camera;

	/**
	 * 
	 * @param pivotX  x轴中点
	 * @param pivotY  y轴中点
	 * @param reverse 正反面
	 */
	public FlipAnimation(float pivotX, float pivotY, boolean reverse) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.reverse = reverse;
		setDuration(500);
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float dt, Transformation tr) {
		if (listener != null) {
			listener.onProgress(dt);
		}

		float degress, fromDegress, toDegress;
		// With reverse the angle runs from 0 toward 180 degrees, otherwise from 360 toward 180.
		if (reverse) {
			fromDegress = 0;
			toDegress = 180;
		} else if (!reverse) {
			fromDegress = 360;
			toDegress = 180;
		} else {
			fromDegress = 0;
			toDegress = 0;
		}

		final Matrix matrix = tr.getMatrix();

		// Past the halfway point 180 is subtracted so the second half shows the face-on side. E.g.
		// reverse at dt 0.75 gives 135, then -45, and at dt 1 gives 0; non-reverse at dt 0.75
		// gives 225, then 45.
		degress = fromDegress + (toDegress - fromDegress) * dt;
		if (dt > 0.5f) {
			degress -= 180;
		}

		float z = 0;
		if (reverse)
			z = 0 * (0.5f - Math.abs(dt - 0.5f));
		else if (!reverse) {
			z = 0 * (0.5f - Math.abs(dt - 0.5f));
		}

		final Camera camera = this.camera;
		camera.save();
		camera.translate(0, 0, z);
		camera.rotateY(degress);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the rotation and back after it makes the turn
		// happen around (pivotX, pivotY) rather than the view's top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}


	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is only created here, so applyTransformation depends on initialize having run
		// first.
		this.camera = new Camera();
	}
}
