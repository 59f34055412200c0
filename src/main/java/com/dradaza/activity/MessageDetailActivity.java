/*
 * Shows one message's full text from the "detail" extra, indented with leading spaces; the back
 * image closes the screen through MessageDetailCloseListener. If the extra is missing, the text
 * view keeps its layout content.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;

public class MessageDetailActivity extends BaseActivity {
	private ImageView backButton;
	
	private TextView detailText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		detailText = (TextView) findViewById(R.id.messageTextViewDetail);
		backButton.setOnClickListener(new MessageDetailCloseListener(this));
		Intent iintent = getIntent();
		String detailStr = iintent.getStringExtra("detail");
		if(detailStr != null){
			detailText.setText("         " + detailStr);
		}
	}
}
