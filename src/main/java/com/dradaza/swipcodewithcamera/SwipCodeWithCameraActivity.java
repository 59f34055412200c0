/*
 * Runs a camera preview that scans codes and sends an accepted QR result on to the amount input
 * screen. onResume opens the camera right away when a preview surface already exists, or else
 * registers for surface callbacks so that surfaceCreated opens it. The hasSurface flag is shared
 * by these paths. initCamera opens the CameraManager driver and then creates the CaptureHandler,
 * which calls back into handleDecode. onPause tears both down so that the next resume rebuilds
 * them.
 */
package com.dradaza.swipcodewithcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dradaza.activity.R;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONArray;

/**
 * Opens the camera to scan a payment QR code. A viewfinder helps the user
 * place the code; a valid code opens the amount input screen.
 */
public class SwipCodeWithCameraActivity extends Activity implements
		SurfaceHolder.Callback, OnClickListener {

	Context context;
	private CaptureHandler captureHandler;
	private SwipcodeView swipcodeView;
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private ResultTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrate;

	private ImageView backButton;

	public String pendingTextB = "";
	public String pendingTextC = "";

	boolean destroyed = false;

	/**
	 * If opening the driver throws, this returns before any CaptureHandler exists, so nothing is
	 * decoded until a later resume or surface creation tries again. A handler is created only when
	 * the field is null, and onPause clears it, so each resume gets a fresh one.
	 */
	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * Sizes a square frame and preview from the shorter screen side. For example, a 1080x1920
	 * display gives 1080 * 3 / 5 = 648, so the frame and preview are both 648x648. If the metrics
	 * report 0, the fallback of 320 gives 192.
	 */
	private void configureCameraSize() {
		DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 给白纸设置宽高
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		int width = displayWidth < displayHeight ? displayWidth : displayHeight;
		if (width <= 0) {
			width = 320;
		}
		width = width * 3 / 5;
		CameraManager.frameWidth = width;
		CameraManager.frameHeight = width;
		CameraManager.previewWidth = width;
		CameraManager.previewHeight = width;
	}

	/**
	 * The beep plays only when onResume found the ringer in normal mode and a player exists.
	 * Vibration lasts 200 ms.
	 */
	private void beepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	private String resultText;
	String barcodeFormat = "";
	JSONArray pendingJson = null;

	public SwipcodeView getViewfinderView() {
		return swipcodeView;
	}

	/**
	 * Resets the inactivity timer and gives feedback for every decoded result. Only QR_CODE text
	 * that starts with "AA" and is exactly 18 characters long is passed on, as the "code_result"
	 * extra. Any other result is dropped after the beep. finish() removes the scanner, so going
	 * back from the amount screen does not return here.
	 */
	public void handleDecode(com.google.zxing.Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		beepAndVibrate();
		resultText = rawResult.getText();
		barcodeFormat = rawResult.getBarcodeFormat().toString();
		if (barcodeFormat.equals("QR_CODE") && resultText != null
				&& !resultText.isEmpty() && resultText.startsWith("AA")) {
			if (resultText.length() != 18) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("code_result", resultText);
			intent.setClass(SwipCodeWithCameraActivity.this,
					SwipCodeWithMoneyInputActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		return;
	}

	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		swipcodeView.drawViewfinder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.swipcodewithcamera_ImageViewBack:
			finish();

			break;
		}
	}

	/**
	 * configureCameraSize writes the static CameraManager sizes before CameraManager.init runs.
	 * hasSurface starts false so that the first onResume registers for surface callbacks.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_swipcodewithcamera);
		context = SwipCodeWithCameraActivity.this;
		configureCameraSize();
		CameraManager.init(getApplication());
		swipcodeView = (SwipcodeView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new ResultTimer(this);

		backButton = (ImageView) findViewById(R.id.swipcodewithcamera_ImageViewBack);
		backButton.setOnClickListener(this);
	}

	protected void onDestroy() {
		inactivityTimer.shutdown();
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Quitting and nulling the handler makes initCamera build a new one on resume, and closing the
	 * driver releases the camera while paused.
	 */
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived the pause can be used at once. Otherwise surfaceCreated will
		// call initCamera once the new surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		vibrate = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps the camera from being opened twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for a new surface instead of using the
		// destroyed one.
		hasSurface = false;

	}

}
