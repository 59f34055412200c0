/*
 * Builds an invite address from the server sign-up URL, the session user's mobile number and the
 * merchant id. It renders that address as a QR code into the screen's image view. The back image
 * closes the screen.
 */
package com.dradaza.jinxiaobei;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

import java.util.Hashtable;

/**
 * 邀请好友页面
 */
public class InviteFriendsActivity extends BaseActivity implements
		OnClickListener {

	private ImageView backImage;
	private ImageView qrImage;

	/**
	 * 根据邀请地址生成二维码
	 */
	public void generateQrCode(String url) {
		try {
			// A null or empty URL skips encoding, so the image view keeps whatever the layout
			// gives it.
			if ((url != null) && !"".equals(url) && url.length() >= 1) {
				int qrcodeWidth = 150;
				int qrcodeHeight = 150;
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				// Sets UTF-8 as the character set, so non-ASCII characters in the URL are encoded
				// consistently.
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix matrix = new QRCodeWriter().encode(url,
						BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeHeight, hints);
				// One ARGB int per pixel, in row-major order. For example, cell (x=3, y=2) is at
				// index 2*150+3 = 303.
				int[] pixels = new int[qrcodeWidth * qrcodeHeight];
				for (int y = 0; y < qrcodeHeight; y++) {
					for (int x = 0; x < qrcodeWidth; x++) {
						// Set modules become opaque black; all other modules become opaque white.
						if (matrix.get(x, y)) {
							pixels[y * qrcodeWidth + x] = 0xff000000;
						} else {
							pixels[y * qrcodeWidth + x] = 0xffffffff;
						}
					}
				}

				// The stride passed to setPixels equals the width, matching the row-major layout
				// of the pixel array.
				Bitmap bitmap = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight,
						Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, qrcodeWidth, 0, 0, qrcodeWidth,
						qrcodeHeight);
				qrImage.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			// An encoding failure is only logged, and the image view is left unchanged.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.inviteImageViewBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);

		backImage = (ImageView) findViewById(R.id.inviteImageViewBack);
		qrImage = (ImageView) findViewById(R.id.inviteImageView);
		qrImage.setDrawingCacheEnabled(true);
		backImage.setOnClickListener(this);

		// 根据邀请地址生成二维码
		String inviteAddress = ServerConfig.signUpUrl
				+ UserSession.getInstance().getMobile() + "&merId="
				+ ServerConfig.transEntryMerchantId;
		// Runs after qrImage is bound, because generateQrCode writes into it.
		generateQrCode(inviteAddress);

	}

}
