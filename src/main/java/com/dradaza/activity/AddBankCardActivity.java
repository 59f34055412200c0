package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.request.PaymentClient;
import com.dradaza.request.ServiceCommand;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.CountdownController;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.JsonUtils;
import com.dradaza.view.CardNumberWatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a bank card. The card type comes from queryCardBin (reply tag 19) and decides whether
 * expiry and CVV2 are required. submit sends checkCardIsBindNoToken, and on success opens
 * CheckVerificationCode with request code 111.
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points at the most recently created instance, assigned in onCreate.
	 */
	public static AddBankCardActivity instance = null;

	private ImageView backButton;

	/** 是否同意协议 */
	private boolean agreed = true;
	private ImageView checkBox;
	private EditText nameEdit;
	private EditText idCardEdit;
	/** 绑定卡号 */
	private EditText bankCardEdit;
	/** 手机号码 */
	private EditText phoneEdit;
	/** 下一步 */
	private Button nextButton;
	private EditText validDateEdit;
	private EditText cvv2Edit;
	private TextView protocolText;
	/**
	 * 是否开启--仅支持借记卡
	 */
	private boolean onlyDebitCard;
	/**
	 * When true, leaving this screen opens BarCodePayActivity.
	 */
	private boolean fromPayMoney;

	TextView cardTypeText;
	RelativeLayout dateLimitRow;
	RelativeLayout cvv2Row;
	/**
	 * Set only by the card-bin reply: "C" gives true, "D" or a failed lookup gives false. It
	 * decides which fields submit validates and sends.
	 */
	boolean creditCard = false;
	private String cardType;
	private String cvv2 = "";
	private String validDate = "";
	private String certId = "";
	private RelativeLayout idCardRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname);
		instance = this;
		initViews();
	}

	void queryCardBin(String userMobile){
		String reqStr;

		String[][] params = new String[4][2];
		params[0][0] = "merId";
		params[0][1] = ServerConfig.transEntryMerchantId;
		params[1][0] = "usrMp";
		params[1][1] = userMobile;
		params[2][0] = "cardId";
		// Spaces are stripped so the signed cardId is the ungrouped number. submit and the success
		// intent strip the card number the same way.
		params[2][1] = bankCardEdit.getText().toString().trim().replace(" ", "");
		params[3][0] = "chkValue";
		// Signature order is merId, usrMp, cardId, then signKey, uppercased.
		params[3][1] = digest(
				params[0][1] + params[1][1] + params[2][1]
						+ ServerConfig.signKey).toUpperCase();

		reqStr = buildParams(params);
		AppManager.getInstance().log("req:" + reqStr);
		sendRequest("queryCardBin", ServerConfig.transEntryUrl, reqStr,
				"post", null, 19, 20000);
	}

	private void initViews() {
		onlyDebitCard = getIntent().getBooleanExtra(
				"booleanIsOnlyForJieJiKa", false);

		fromPayMoney = getIntent().getBooleanExtra("isFromPayMoney", false);

		backButton = (ImageView) findViewById(R.id.realNameImageViewBack);
		backButton.setOnClickListener(this);

		checkBox = (ImageView) findViewById(R.id.addBankCardImageViewCheck);
		checkBox.setOnClickListener(this);

		validDateEdit = (EditText) findViewById(R.id.et_validity);
		cvv2Edit = (EditText) findViewById(R.id.et_endthree_number);
		nameEdit = (EditText) findViewById(R.id.et_name);
		idCardEdit = (EditText) findViewById(R.id.et_idcard_number);
		bankCardEdit = (EditText) findViewById(R.id.et_bandcard);
		phoneEdit = (EditText) findViewById(R.id.et_phonenumber);

		nameEdit.addTextChangedListener(new ButtonStateWatcher(this));
		idCardEdit.addTextChangedListener(new ButtonStateWatcher(this));
		phoneEdit.addTextChangedListener(new ButtonStateWatcher(this));
		bankCardEdit.addTextChangedListener(new CardNumberWatcher(
				bankCardEdit));
		bankCardEdit
				.addTextChangedListener(new BankCardNumberWatcher(this));

		validDateEdit.addTextChangedListener(new ButtonStateWatcher(this));
		cvv2Edit.addTextChangedListener(new ButtonStateWatcher(this));

		nextButton = (Button) findViewById(R.id.realNameButtonNext);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);

		dateLimitRow = (RelativeLayout) findViewById(R.id.addBankCarddatelimitLinear);
		cvv2Row = (RelativeLayout) findViewById(R.id.addBankCardcvv2Linear);

		idCardRow = (RelativeLayout) findViewById(R.id.Rl_idcard_number);
		protocolText = (TextView) findViewById(R.id.realNameTextViewProtocol);
		protocolText.setOnClickListener(this);

		cardTypeText = (TextView) findViewById(R.id.tv_cardstyle);

		if (onlyDebitCard) {
			bankCardEdit.setHint("只支持借记卡");
		} else {
			bankCardEdit.setHint("支持借记卡和信用卡");
		}

		if (UserSession.getInstance().getUserName() != null) {
			nameEdit.setText(UserSession.getInstance().getUserName());
		}

		TextView declareView = (TextView) findViewById(R.id.tv_declare);

		// For a verified user the ID number is filled from the session and its row hidden. That
		// keeps idCardEdit non-empty for updateNextButton, and submit then takes certId from the
		// session.
		if (UserSession.getInstance().isRealNameVerified()) {
			idCardEdit.setText(UserSession.getInstance().getIdCardNo());
			idCardRow.setVisibility(View.GONE);
			declareView.setVisibility(View.GONE);
			nameEdit.setEnabled(false);
		} else {
			nameEdit.setEnabled(true);
			declareView.setVisibility(View.VISIBLE);
			idCardRow.setVisibility(View.VISIBLE);
		}
		if (UserSession.getInstance().getMobile() != null) {
			phoneEdit.setText(UserSession.getInstance().getMobile());
		}
	}

	private void submit() {
		// The 18-character ID check applies only to users who are not verified.
		if (!UserSession.getInstance().isRealNameVerified() && idCardEdit.getText().toString().length() != 18) {
			showToast(context, "请输入正确身份证号", 0);
			return;
		}
		if (creditCard) {// 信用卡

			// Length is checked before emptiness, so the isEmpty branches below always see text.
			// Expiry must be exactly 4 characters and CVV2 exactly 3.
			if (validDateEdit.getText().toString().length() != 4) {
				showToast(context, "正确有效期为四位", 0);
				return;
			}
			if (cvv2Edit.getText().toString().length() != 3) {
				showToast(context, "正确CVV2为三位", 0);
				return;
			}
			if (TextUtils.isEmpty(validDateEdit.getText())) {
				validDate = "";
			} else {
				validDate = validDateEdit.getText().toString();
			}
			if (TextUtils.isEmpty(cvv2Edit.getText())) {
				cvv2 = "";
			} else {
				cvv2 = cvv2Edit.getText().toString();
			}
		} else {
			// For a debit card both values are cleared, so values typed for an earlier credit card
			// are not sent.
			validDate = "";
			cvv2 = "";
		}

		// The phone must start with "1" and be exactly 11 characters.
		if (!phoneEdit.getText().toString().startsWith("1")
				|| phoneEdit.getText().toString().length() != 11) {
			showToast(context, "手机号格式不正确", 2000);
			return;
		}
		if (UserSession.getInstance().isRealNameVerified()) {
			certId = UserSession.getInstance().getIdCardNo();
		} else {
			certId = idCardEdit.getText().toString().trim();
		}

		// A credit card on a debit-only screen only shows a toast, and no request is sent.
		if (onlyDebitCard && creditCard) {
			showToast(context, "只支持借记卡", 0);
		} else {
			Map paramsData = new HashMap();
			paramsData.put("usrMp", UserSession.getInstance().getMobile());
			paramsData.put("cardId",
					bankCardEdit.getText().toString().trim().replace(" ", ""));
			paramsData.put("bankPhone", phoneEdit.getText().toString().trim());
			paramsData.put("isCloseReminderDate", "");
			paramsData.put("reminderDate", "");
			paramsData.put("cvv2", cvv2);
			paramsData.put("validDate", validDate);
			paramsData.put("bankId", "");
			paramsData.put("usrName", nameEdit.getText().toString().trim());
			paramsData.put("certId", certId);
			paramsData.put("mobileId", DeviceUtils.getMobileId(context));

			showProgressDialog("处理中，请稍候", false);
			PaymentClient.getInstance().sendCommand("checkCardIsBindNoToken",
					paramsData, requestCallback, ServiceCommand.CHECKCARDISBINDNOTOKEN);
		}
	}

	@Override
	public void onResponse(HashMap map, int what) {
		super.onResponse(map, what);
		responseMap = map;

		dismissProgressDialog();
		switch (what) {
		case 19:
			// A null reply is ignored and the form is left as it was.
			if (map != null) {
				if ("S".equals(map.get("transStat"))) {
					String cardName = (String) map.get("bankName");
					cardType = (String) map.get("cardType");
					// A cardType other than "D" or "C" keeps the previous creditCard value and row
					// visibility, but still updates the bank name and button.
					if ("D".equals(cardType)) {// 储蓄卡
						creditCard = false;
						dateLimitRow.setVisibility(View.GONE);
						cvv2Row.setVisibility(View.GONE);
					} else if ("C".equals(cardType)) {// 信用卡
						creditCard = true;
						dateLimitRow.setVisibility(View.VISIBLE);
						cvv2Row.setVisibility(View.VISIBLE);
					}
					cardTypeText.setText(cardName);
					updateNextButton();
				} else {
					cardTypeText.setText("");
					creditCard = false;
					dateLimitRow.setVisibility(View.GONE);
					cvv2Row.setVisibility(View.GONE);
					updateNextButton();
				}
			}
		}

	}

	/**
	 * Enables Next only with the agreement ticked and name, ID, card and phone non-empty. A credit
	 * card also needs CVV2 and expiry. The colour is switched together with the enabled state.
	 */
	public void updateNextButton() {
		if (agreed && !TextUtils.isEmpty(phoneEdit.getText())
				&& !TextUtils.isEmpty(nameEdit.getText())
				&& !TextUtils.isEmpty(idCardEdit.getText())
				&& !TextUtils.isEmpty(bankCardEdit.getText())) {
			if (!creditCard) {
				nextButton.setBackgroundColor(getResources().getColor(
						R.color.bt_color));
				nextButton.setEnabled(true);
			} else {
				if (TextUtils.isEmpty(cvv2Edit.getText())
						|| TextUtils.isEmpty(validDateEdit.getText())) {
					nextButton.setEnabled(false);
					nextButton.setBackgroundColor(getResources().getColor(
							R.color.bt_color_enable));
				} else {
					nextButton.setBackgroundColor(getResources().getColor(
							R.color.bt_color));
					nextButton.setEnabled(true);
				}
			}
		} else {
			nextButton.setEnabled(false);
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realNameImageViewBack:
			if (fromPayMoney) {
				Intent intent = new Intent(context, BarCodePayActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.addBankCardImageViewCheck:
			if (agreed) {
				agreed = false;
				checkBox.setBackgroundResource(R.drawable.checkbox_normal);
			} else {
				checkBox.setBackgroundResource(R.drawable.checkbox_checked);
				agreed = true;
			}
			updateNextButton();
			break;
		case R.id.realNameTextViewProtocol:
			Intent intent = new Intent();
			intent.putExtra("url", ServerConfig.bindCardPageUrl);
			intent.setClass(this, WebviewActivity.class);
			startActivity(intent);
			break;

		case R.id.realNameButtonNext:
			// While the SMS countdown runs, a toast shows the remaining seconds and nothing is
			// submitted.
			if (CountdownController.canResend) {
				submit();
			} else {
				showToast(context, CountdownController.countdownText + "s之后才可以重新获取短信",
						2000);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this screen. BarCodePayActivity is then started
		// only when fromPayMoney is set.
		super.onBackPressed();
		if (fromPayMoney) {
			Intent intent = new Intent(context, BarCodePayActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onRequestResult(ServiceCommand command, Object response) {
		super.onRequestResult(command, response);
		dismissProgressDialog();
		switch (command) {
		case CHECKCARDISBINDNOTOKEN:
			Map resultMap = (Map) JsonUtils.fromJson(response.toString(), Map.class);
			if (resultMap.containsKey("transStat")
					&& "S".equals(resultMap.get("transStat"))) {
				// Forwards the checked card details, the cvv2 and validDate chosen in submit, and
				// acctDate, sysSeqId, gateId and smsSeq from the reply.
				Intent intent = new Intent();
				intent.putExtra("cardId", bankCardEdit.getText().toString()
						.trim().replace(" ", ""));
				intent.putExtra("bankPhone", phoneEdit.getText().toString()
						.trim());
				intent.putExtra("cvv2", cvv2);
				intent.putExtra("validDate", validDate);
				intent.putExtra("acctDate", resultMap.get("acctDate")
						.toString());
				intent.putExtra("sysSeqId", resultMap.get("sysSeqId")
						.toString());
				intent.putExtra("gateId", resultMap.get("gateId").toString());
				intent.putExtra("smsSeq", resultMap.get("smsSeq").toString());
				intent.putExtra("usrName", nameEdit.getText().toString()
						.trim());
				intent.putExtra("certId", certId);
				intent.putExtra("isFromPayMoney", fromPayMoney);
				intent.setClass(context, CheckVerificationCode.class);
				startActivityForResult(intent, 111);
			} else {
				showToast(context, resultMap.get("respMsg").toString(), 200);
			}
			break;
		}
	}

}
