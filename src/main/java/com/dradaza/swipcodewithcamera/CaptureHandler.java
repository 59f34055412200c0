/*
 * Runs the scan loop. The constructor sets ZXing hints, starts a background decode thread, starts
 * camera preview and asks for the first frame. Each frame is decoded on that thread, which posts
 * DECODE_SUCCEEDED with the Result, or DECODE_FAILED, back to this handler. A success is passed to
 * the activity's handleDecode. A failure, or a success while the activity keeps running, requests
 * the next frame, so frames are handled one at a time. quit stops the loop, the preview and the
 * decode thread.
 */
package com.dradaza.swipcodewithcamera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码消息处理：预览帧交给解码线程，解码成功交给界面，失败则取下一帧
 */
final class CaptureHandler extends Handler {
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final SwipCodeWithCameraActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private boolean running = true;

	CaptureHandler(SwipCodeWithCameraActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// With no formats given, only QR codes are searched for.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		// HandlerThread.getLooper returns null for a thread that has not started, so start must
		// come first.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		// Preview must already be running, since requestPreviewFrame does nothing otherwise.
		CameraManager.get().startPreview();
		requestNextFrame();
	}

	// 在解码线程中运行
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		try {
			// Uses the hints set in the constructor; reset after every attempt clears the reader's
			// per-decode state before the next frame.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有可识别的码
		} finally {
			reader.reset();
		}
		if (result != null) {
			// obtainMessage on this handler delivers to the handler's own looper, not the decode
			// thread.
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	private void requestNextFrame() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		// Each frame request also repaints the viewfinder.
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		// After quit, results that were already queued are ignored.
		if (!running) {
			return;
		}
		if (message.what == DECODE_SUCCEEDED) {
			activity.handleDecode((Result) message.obj, null);
			// handleDecode may finish the activity; in that case no new frame is requested.
			if (!activity.isFinishing()) {
				requestNextFrame();
			}
		} else if (message.what == DECODE_FAILED) {
			requestNextFrame();
		}
	}

	void quit() {
		running = false;
		CameraManager.get().stopPreview();
		// Quitting the decode looper drops pending DECODE messages, and removeMessages clears
		// results already posted to this handler.
		decodeThread.quit();
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
