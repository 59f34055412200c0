/*
 * Runs a two-step real-name verification screen: step 0 takes a name and an 18-character ID
 * number, and step 1 shows a notice once the server accepts them. The Next button goes through
 * checkInput and then submitIdCheck, which posts a signed request. onResponse stores the reply in
 * responseMap, and handleIdCheckResult reads it from there. On success the identity is saved in
 * UserSession and in preferences, step moves to 1, and updateStepView redraws the screen. The text
 * watchers receive this activity, and the flags nameValid and cardValid are package-visible.
 * updateNextButton enables Next only when those two flags and protocolChecked are all true.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.PrefsHelper;

import java.util.HashMap;

/**
 * 实名认证界面
 * 
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The two step images are recoloured by updateStepView to mark the current step, and the back
	 * arrow is hidden on step 1.
	 */
	private ImageView imageViewBack, imageViewStep1, imageViewStep2,
			imageViewCheck;
	private EditText editTextName, editTextCard;
	private TextView textViewProtocol;
	private Button buttonNext;
	/**
	 * 0 means entering identity and 1 means verified. Any other value, such as -1 after going back
	 * from step 0, makes updateStepView finish the activity.
	 */
	private int step;
	private LinearLayout layoutIdCheck, layoutAttention;

	/**
	 * Both flags start true and are not private, so other code in the package can set them before
	 * calling updateNextButton.
	 */
	boolean nameValid = true;
	boolean cardValid = true;
	private boolean protocolChecked = true;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		imageViewBack = (ImageView) findViewById(R.id.realNameImageViewBack);
		imageViewStep1 = (ImageView) findViewById(R.id.realNameImageViewStep1);
		imageViewStep2 = (ImageView) findViewById(R.id.realNameImageViewStep2);

		editTextName = (EditText) findViewById(R.id.realNameEditTextName);
		editTextCard = (EditText) findViewById(R.id.realNameEditTextCard);

		editTextCard.addTextChangedListener(new RealNameCardTextWatcher(this));
		editTextName.addTextChangedListener(new RealNameNameTextWatcher(this));
		imageViewCheck = (ImageView) findViewById(R.id.realNameImageViewCheck);
		textViewProtocol = (TextView) findViewById(R.id.realNameTextViewProtocol);
		buttonNext = (Button) findViewById(R.id.realNameButtonNext);
		layoutIdCheck = (LinearLayout) findViewById(R.id.realNameIdCheck);
		layoutAttention = (LinearLayout) findViewById(R.id.realNameLinearLayoutAttention);
		textViewProtocol.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		imageViewCheck.setOnClickListener(this);
		buttonNext.setOnClickListener(this);
		// Next starts disabled even though all three flags start true. It becomes enabled only
		// after updateNextButton runs.
		buttonNext.setEnabled(false);
	}

	/**
	 * 检查用户输入
	 */
	private void checkInput() {
		// Trimming first means "  A " counts as one character and is rejected. At least two
		// characters must remain.
		if ((editTextName.getText().toString().trim().length() < 2)) {
			showToast(context, "姓名格式错误", 2000);
			return;
		}
		// Only the untrimmed length is checked, so a trailing space turns a valid 18-digit number
		// into 19 characters and it is rejected. The characters themselves are not validated here.
		if (!(editTextCard.getText().toString().length() == 18)) {
			showToast(context, "请输入18位有效身份证号码", 2000);
			return;
		}
		submitIdCheck();
	}

	/**
	 * 提交认证信息
	 */
	private void submitIdCheck() {
		String[][] strings = new String[5][2];
		strings[0][0] = "merId";
		strings[0][1] = ServerConfig.transEntryMerchantId;
		strings[1][0] = "usrMp";
		strings[1][1] = UserSession.getInstance().getMobile();
		strings[2][0] = "usrName";
		strings[2][1] = editTextName.getText().toString();
		strings[3][0] = "certId";
		// The number is uppercased, so a lowercase letter is sent and signed in the same form.
		strings[3][1] = editTextCard.getText().toString().toUpperCase();
		// The signature is the digest of merchant id + mobile + uppercased ID + signKey,
		// uppercased. The name is not part of it, and the order of the parts must stay as it is.
		strings[4][0] = "chkValue";
		strings[4][1] = digest(strings[0][1] + strings[1][1] + strings[3][1]
				+ ServerConfig.signKey).toUpperCase();

		String reqs = buildParams(strings);

		showProgressDialog("正在实名认证，请稍候", false);
		// The reply comes back through onResponse, which treats every reply as an ID-check result
		// whatever request code it carries.
		sendRequest("idCheck", ServerConfig.transEntryUrl, reqs, "post", null, 7, 20000);
	}

	/**
	 * 处理认证响应
	 */
	private void handleIdCheckResult() {
		// A reply missing either key is reported as a network or system error, even if transStat
		// is present.
		if (!responseMap.containsKey("transStat") || !responseMap.containsKey("respMsg")) {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
			return;
		}
		if ("S".equals(responseMap.get("transStat"))) {
			// 认证成功
			UserSession.getInstance().setRealNameVerified(true);
			// The card text is stored as typed, not in the uppercased form that was sent.
			UserSession.getInstance().setIdCardNo(editTextCard.getText().toString());
			UserSession.getInstance().setUserName(editTextName.getText().toString());

			// The whole session is serialized to JSON under the key "UserInfo" in the "UserInfo"
			// preferences.
			new PrefsHelper(this, "UserInfo").putString("UserInfo",
					JsonUtils.toJson(UserSession.getInstance()));
			step++;
			updateStepView();

		} else {
			// 认证失败
			showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
		}
	}

	/**
	 * 根据step更新界面
	 */
	private void updateStepView() {
		if (step == 0) {
			imageViewStep1
					.setBackgroundColor(getResources().getColor(R.color.bt_color));
			imageViewStep2.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			layoutIdCheck.setVisibility(View.VISIBLE);
			layoutAttention.setVisibility(View.GONE);
			buttonNext.setText(getResources().getString(
					R.string.string_suresubmit));
			imageViewBack.setVisibility(View.VISIBLE);
		} else if (step == 1) {
			imageViewStep2
					.setBackgroundColor(getResources().getColor(R.color.bt_color));
			imageViewStep1.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			layoutIdCheck.setVisibility(View.GONE);
			layoutAttention.setVisibility(View.VISIBLE);
			buttonNext.setText(getResources().getString(
					R.string.string_realname_okBt));
			imageViewBack.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * 更新下一步是否可用
	 */
	final void updateNextButton() {
		// When disabled, the button also takes the bt_color_enable background, so its look follows
		// the same three flags.
		if (protocolChecked && cardValid && nameValid) {
			buttonNext.setBackgroundColor(getResources().getColor(R.color.bt_color));
			buttonNext.setEnabled(true);
		} else {
			buttonNext.setEnabled(false);
			buttonNext.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
		}
	}

	@Override
	public void onResponse(HashMap map, int requestCode) {
		super.onResponse(map, requestCode);
		// The map must be stored before handleIdCheckResult runs, because that method reads
		// responseMap and not the argument.
		responseMap = map;
		dismissProgressDialog();
		handleIdCheckResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realNameTextViewProtocol:
			Intent intent = new Intent();
			intent.putExtra("url", ServerConfig.accountPageUrl);
			intent.setClass(RealNameActivity.this, WebviewActivity.class);
			startActivity(intent);
			break;
		case R.id.realNameImageViewBack:
			// The arrow is visible only on step 0, so this makes step -1 and updateStepView
			// finishes the activity.
			step--;
			updateStepView();
			break;
		case R.id.realNameButtonNext:
			// On step 1 the button only closes the screen, because the verification is already
			// saved.
			if (step == 0) {
				checkInput();
			} else if (step == 1) {
				finish();
			}
			break;
		case R.id.realNameImageViewCheck:
			// Tapping toggles the protocol flag and its icon, then re-evaluates the Next button.
			if (protocolChecked) {
				protocolChecked = false;
				imageViewCheck.setBackgroundResource(R.drawable.iconunchecked);
			} else {
				protocolChecked = true;
				imageViewCheck.setBackgroundResource(R.drawable.iconchecked);
			}
			updateNextButton();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname1);
		initViews();
	}

	@Override
	public boolean onKeyDown(final int keycode, final KeyEvent keyEvent) {
		if (KeyEvent.KEYCODE_BACK == keycode) {
			// Back is swallowed on step 1. On step 0 step becomes -1 and finish is called, and
			// super.onKeyDown still handles the key afterwards.
			if (step == 1) {
				return true;
			}
			step--;
			updateStepView();
		}
		return super.onKeyDown(keycode, keyEvent);
	}

}
