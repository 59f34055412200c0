/*
 * Shows an image screen. It sets the title from the "title" extra (empty when absent) and takes
 * the address from the "strategicCcooperationUrl" extra into url. Loading is handed to a
 * ShowImgDownloadThread built with this activity, and a ShowImgMessageHandler is created with it
 * too; url, imageView, bitmap and handler are package-private.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowImgFromUrlActivity extends BaseActivity implements View.OnClickListener
{
	private Intent intent;
	String url;

	private TextView titleText;
	private ImageView backButton;
	ImageView imageView;
	Bitmap bitmap;

	Handler handler = new ShowImgMessageHandler(this);

	private void loadImage()
	{
		new ShowImgDownloadThread(this).start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cooperationImageViewBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategiccooperation);

		titleText = (TextView) findViewById(R.id.cooperation_title);
		titleText.setText(getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title"));

		intent = getIntent();
		url = intent.getStringExtra("strategicCcooperationUrl");
		backButton = (ImageView) findViewById(R.id.cooperationImageViewBack);
		imageView = (ImageView) findViewById(R.id.cooperationImageView);

		// The "type" extra must be present, because calling equals on a null value throws. Type
		// "1" first shows a bundled drawable, fitted to the centre with bounds adjusted.
		if (intent.getStringExtra("type").equals("1"))
		{
			imageView.setImageResource(R.drawable.business);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setAdjustViewBounds(true);
		}

		backButton.setOnClickListener(this);

		// The download starts for every type, after the back listener is attached.
		loadImage();
	}

}
