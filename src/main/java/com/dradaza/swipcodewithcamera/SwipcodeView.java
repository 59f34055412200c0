/*
 * Draws the scan viewfinder. The frame size comes from CameraManager's static frameWidth and
 * frameHeight, clamped to the view and centred. The four strips around it get a translucent fill
 * and the frame gets a green outline. drawViewfinder only invalidates, so the capture loop
 * repaints the view each time it requests a frame.
 */
package com.dradaza.swipcodewithcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：居中的扫码区域，区域外半透明遮罩
 */
public final class SwipcodeView extends View {
	private final Paint paint = new Paint();

	public SwipcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Example: a 1080x1920 view with a 600x600 frame gives left 240, top 660, right 840 and
		// bottom 1260.
		int frameWidth = Math.min(CameraManager.frameWidth, width);
		int frameHeight = Math.min(CameraManager.frameHeight, height);
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		int right = left + frameWidth;
		int bottom = top + frameHeight;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
