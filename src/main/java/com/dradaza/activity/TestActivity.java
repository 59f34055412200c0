/*
 * Shows an image screen: onCreate sets the layout, binds testImageView, stores the imagePath extra
 * and starts an ImageLoadThread given this activity, whose TestImageHandler is created when the
 * activity is constructed.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class TestActivity extends BaseActivity {
	
	ImageView testImageView;
	private Intent intent;
	String imagePath;
	
	Handler handler = new TestImageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		 
		testImageView = (ImageView) findViewById(R.id.testImageView);
		
		intent = getIntent();
		imagePath = intent.getStringExtra("imagePath");
		
		new ImageLoadThread(this).start();

	}

	 
}
