/*
 * Wraps one android.hardware.Camera in a process-wide singleton: init creates it once, get returns
 * it, and callers open the driver with a SurfaceHolder before starting preview.
 * requestPreviewFrame registers a one-shot callback that posts the next preview frame to a
 * handler. buildLuminanceSource then crops the centre of that frame for ZXing. The static size
 * fields are shared with the viewfinder and the decode path, and the previewing flag makes
 * repeated start and stop calls do nothing.
 */
package com.dradaza.swipcodewithcamera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 摄像头：打开、预览、取一帧预览图交给解码线程
 */
final class CameraManager {

	/** 取景框宽高（屏幕像素） */
	static int frameWidth;
	static int frameHeight;
	/** 预览帧中参与解码的中心区域宽高 */
	static int previewWidth;
	static int previewHeight;

	private static CameraManager cameraManager;

	private Camera camera;
	private boolean previewing;

	static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	/**
	 * Returns null until init has been called.
	 */
	static CameraManager get() {
		return cameraManager;
	}

	void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns null when the device has no back-facing camera, which is why
			// the result is checked.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("无法打开摄像头");
			}
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview by 90 degrees for portrait; the frame bytes
			// handed to requestPreviewFrame are not rotated.
			camera.setDisplayOrientation(90);
		}
	}

	void closeDriver() {
		if (camera != null) {
			// Preview is stopped before release so the one-shot callback is cleared first.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so no frame is posted after preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 下一帧预览图以 (what, 宽, 高, 数据) 发给 handler
	 */
	void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// The callback fires for a single frame, so the caller must request again for each
			// further frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 预览帧中心区域作为解码数据
	 */
	PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Falls back to the full frame when the crop size is unset (0) or not smaller. For
		// example, a 1280x720 frame with previewWidth and previewHeight of 600 gives a 600x600
		// window at offset (340, 60).
		int cropWidth = previewWidth > 0 && previewWidth < width ? previewWidth : width;
		int cropHeight = previewHeight > 0 && previewHeight < height ? previewHeight : height;
		return new PlanarYUVLuminanceSource(data, width, height, (width - cropWidth) / 2,
				(height - cropHeight) / 2, cropWidth, cropHeight, false);
	}
}
