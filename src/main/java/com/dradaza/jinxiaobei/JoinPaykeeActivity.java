/*
 * Lets the user join as an agent. It shows a banner and a protocol checkbox that enables or
 * disables the confirm button. On confirm it sends a signed request. The reply, with request id
 * 166, is forwarded to JoinResultActivity together with the original "data" map and an isFin flag,
 * and this screen then finishes.
 */
package com.dradaza.jinxiaobei;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.ScreenInfo;

import java.util.HashMap;

/**
 * 成为代理商页面
 */
public class JoinPaykeeActivity extends BaseActivity implements OnClickListener {

	private HashMap intentData;
	/**
	 * Keeps its previous value unless a successful reply carries "Y" or "N".
	 */
	private boolean isFinished = false;
	private Button okButton;
	private ImageView backImage;
	ImageView adImage;
	private ImageView protocolCheckBox;
	private TextView protocolText;

	/**
	 * Expects "transStat" in the reply. isFin is updated only when transStat is "S" and isFin is
	 * "Y" or "N". In every other case the previous value, false at first, is forwarded.
	 */
	private void startResultActivity(HashMap result) {

		Intent intent = new Intent(this, JoinResultActivity.class);
		// CLEAR_TOP removes activities above an existing JoinResultActivity in the task, instead
		// of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("transStat", (String) result.get("transStat"));
		intent.putExtra("respMsg", (String) result.get("respMsg"));
		intent.putExtra("data", intentData);
		if (((String) result.get("transStat")).equals("S")) {
			if (((String) result.get("isFin")).equals("Y")) {
				isFinished = true;
			} else if (((String) result.get("isFin")).equals("N")) {
				isFinished = false;
			}
		}
		// The result screen receives the same keys that InviteFriendActivity_01 reads: "data" and
		// "isFin".
		intent.putExtra("isFin", isFinished);
		startActivity(intent);
		// Finishing here means the back button does not return to the join form.
		finish();

	}

	private void initViews() {
		// Reads the map before the views are bound. The "agentImageUrl" lookup below needs it to
		// be non-null.
		if ((getIntent() != null)
				&& (getIntent().getSerializableExtra("data") != null)) {
			intentData = (HashMap) this.getIntent().getSerializableExtra(
					"data");
		}
		// This screen sets its own layout here, so onCreate only calls initViews.
		setContentView(R.layout.activity_join_paykee);
		backImage = (ImageView) findViewById(R.id.back);
		okButton = (Button) findViewById(R.id.btn_ok);
		protocolCheckBox = (ImageView) findViewById(R.id.checkbox_protocol);
		adImage = (ImageView) findViewById(R.id.imageview_ad);
		protocolText = (TextView) this.findViewById(R.id.btn_protocol);
		// The checkbox state is stored in the view's tag as the string "true" or "false". It
		// starts checked, matching the enabled confirm button.
		protocolCheckBox.setTag("true");
		backImage.setOnClickListener(this);
		okButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		protocolCheckBox.setOnClickListener(this);

		// A non-empty "agentImageUrl" is loaded through ImageLoader with a listener. Otherwise the
		// bundled agent picture is used.
		if (!TextUtils.isEmpty((CharSequence) intentData.get("agentImageUrl"))) {
			ImageLoader.getInstance().loadImage(
					(String) intentData.get("agentImageUrl"),
					new JoinPaykeeImageListener(this));
			
		} else {
			adImage.setBackgroundResource(R.drawable.friend_agent_pic);

		}
	}

	private void submitJoin() {
		// Six key/value rows. Rows 0 to 4 are request fields, and row 5 is filled with the
		// signature afterwards.
		String[][] list = new String[6][2];
		list[0][0] = "merId";
		list[0][1] = ServerConfig.transEntryMerchantId;
		list[1][0] = "usrMp";
		list[1][1] = UserSession.getInstance().getMobile();
		list[2][0] = "appPlatform";
		list[2][1] = "01";
		list[3][0] = "imageWidth";
		list[3][1] = ""
				+ ScreenInfo.getInstance().width;
		list[4][0] = "appVersion";
		list[4][1] = "";
		// The signature input is the values of rows 0 to 4 in that order, followed by signKey.
		// Changing a field or its order changes the chkValue sent.
		String unSignedString = list[0][1] + list[1][1] + list[2][1]
				+ list[3][1] + list[4][1] + ServerConfig.signKey;
		String digest = digest(unSignedString);
		list[5][0] = "chkValue";
		// The digest is upper-cased before it is sent as chkValue.
		list[5][1] = digest.toUpperCase();

		// The progress dialog shown here is dismissed in onResponse, whatever the reply id.
		showProgressDialog("加载中，请稍候", false);
		String params = buildParams(list);
		LogUtils.log(params);
		// 166 is the id that onResponse matches to route this reply to startResultActivity.
		sendRequest("joinAgentWithFinConsume", ServerConfig.transEntryUrl,
				params, "post", null, 166, 20000);
	}

	@Override
	public void onResponse(HashMap result, int id) {
		// The dialog is closed before the id is checked, so it never stays open after any reply.
		super.onResponse(result, id);
		dismissProgressDialog();
		LogUtils.log(result.toString());
		switch (id) {

		case 166:
			startResultActivity(result);

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_ok:
			// The join request is sent only when checkUserState returns false.
			if (!this.checkUserState(true, false)) {
				submitJoin();
			}
			break;
		case R.id.checkbox_protocol:

			// Toggles the tag, the icon and the confirm button together, so unchecking the
			// protocol disables submission.
			if ("true".equals(protocolCheckBox.getTag())) {
				protocolCheckBox.setTag("false");
				protocolCheckBox.setImageResource(R.drawable.investmentinfo_no);
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.investmentsure_button_disabled);

			} else {

				protocolCheckBox.setTag("true");
				protocolCheckBox.setImageResource(R.drawable.investment_info_yes);
				okButton.setEnabled(true);
				okButton.setBackgroundResource(R.drawable.investmentsure_button);
			}
			break;
		case R.id.btn_protocol:

			intent = new Intent();
			intent.putExtra("url", ServerConfig.serviceProtocolUrl);
			intent.setClass(JoinPaykeeActivity.this, WebviewActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
