/*
 * Renders an invite QR code into an ImageView. onCreate builds the encoded text from the sign-up
 * URL, the user's mobile and the merchant id. createQrCode asks ZXing for a 150×150 matrix,
 * converts it to black and white ARGB pixels and sets the bitmap on the view. The back image
 * finishes the activity.
 */
package com.dradaza.activity;

import com.dradaza.common.ServerConfig;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dradaza.session.UserSession;

import java.util.Hashtable;

public class InviteFriendsActivity extends BaseActivity implements
		OnClickListener {
	// 返回
	private ImageView backImg;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		backImg = (ImageView) findViewById(R.id.inviteImageViewBack);
		iv = (ImageView) findViewById(R.id.inviteImageView);
		iv.setDrawingCacheEnabled(true);
		backImg.setOnClickListener(this);
		// The encoded text is signUpUrl + mobile + "&merId=" + merchant id.
		createQrCode(ServerConfig.signUpUrl
				+ UserSession.getInstance().getMobile()+"&merId="+ServerConfig.transEntryMerchantId);
	}

	public void createQrCode(String code) {
		try {
			// A null or empty code draws nothing and leaves the ImageView as laid out.
			if (code != null && !"".equals(code) && code.length() >= 1) {
				Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
				hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
				BitMatrix bm = new QRCodeWriter().encode(code,
						BarcodeFormat.QR_CODE, 150, 150, hst);
				int h = 150;
				int w = 150;
				// Pixels are stored row by row at index y*w+x, so x=3, y=2 lands at 2*150+3 = 303.
				int[] pixels = new int[h * w];
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						if (bm.get(x, y)) {
							// Set matrix cells become opaque black and unset cells become opaque
							// white.
							pixels[y * w + x] = 0xff000000;
						} else {
							pixels[y * w + x] = 0xffffffff;
						}
					}
				}
				Bitmap bitmap = Bitmap
						.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
				iv.setImageBitmap(bitmap);
			}
		} catch (WriterException e) {
			// On an encoding failure the trace is only printed and no bitmap is set.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inviteImageViewBack:
			finish();
			break;
		}
	}
}
