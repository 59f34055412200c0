/*
 * Lists two instalment products and opens each one in WebviewActivity. The "url" extra for each is
 * built from the product's base URL plus merId and usrMp query parameters, and back simply
 * finishes the screen.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;

public class ShowInstalmentsActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	private TextView titleText;
	private RelativeLayout renwoxingLayout;
	private RelativeLayout zhuangxiudaiLayout;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.fragment_service_title);
		
		renwoxingLayout = (RelativeLayout) findViewById(R.id.renwoxingRelative);
		zhuangxiudaiLayout = (RelativeLayout) findViewById(R.id.zhuangxiudaiRelative);
		
		
		// The title is fixed here, and the back icon is made visible explicitly rather than left
		// to the layout.
		titleText.setText("分期");
		backButton.setVisibility(View.VISIBLE);
		

		backButton.setOnClickListener(this);
		renwoxingLayout.setOnClickListener(this);
		zhuangxiudaiLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.renwoxingRelative:      //任我行
			Intent intent1 = new Intent();
			// The URL is built by plain concatenation: base + "?merId=" + merchant id + "&usrMp="
			// + mobile. Nothing is URL-encoded, a null mobile becomes "usrMp=null", and a base
			// that already has a query string would end up with a second "?".
			intent1.putExtra("url",ServerConfig.renwoxingUrl+"?merId="+ServerConfig.transEntryMerchantId+"&usrMp="+UserSession.getInstance().getMobile());
			intent1.setClass(ShowInstalmentsActivity.this, WebviewActivity.class);
			startActivity(intent1);
			break;
		case R.id.zhuangxiudaiRelative:    //装修贷
			Intent intent = new Intent();
			// Same URL scheme as the other row, with the装修贷 base URL.
			intent.putExtra("url",ServerConfig.zhuangxiudaiUrl+"?merId="+ServerConfig.transEntryMerchantId+"&usrMp="+UserSession.getInstance().getMobile());
			intent.setClass(ShowInstalmentsActivity.this, WebviewActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_instalments);

		initViews();
	}

}
