/*
 * Drives a four-step phone-number change. Step 0 checks the typed old number against the session's
 * mobile and asks the server to text a code to it. Step 1 sends that code with the new number so
 * the new phone gets a code. Step 2 submits the new phone's code, and step 3 confirms and sends
 * the user to login. Each request carries a tag (4, 28 or 29) that onResponse uses to pick the
 * result handler. On success that handler increments the shared step field and calls switchStep to
 * swap layouts and reset the Next button.
 */
package com.dradaza.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.PrefsHelper;

import java.util.HashMap;

/**
 * One Next button serves every step: onClick reads step to decide what a press means. Step changes
 * only in the success handlers and the two back actions.
 */
public class ChangeCellPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText originalCodeEdit;// 原手机号验证码的文本输入框
	private EditText newVerificationEdit;

	private ImageView backImageView;// 回退的按钮
	private ImageView step1ImageView;
	private ImageView step2ImageView;
	private ImageView step3ImageView;
	private ImageView step4ImageView;

	private LinearLayout originalPhoneLayout;// 旧手机号（第一步）布局
	private LinearLayout newPhoneLayout;// 新手机号（第二步）布局
	private LinearLayout newVerificationLayout;// 新手机号验证码（第三步）布局
	private LinearLayout mainLayout;
	private LinearLayout attentionLayout;
	TextView sendNewCodeTextView;// 发送新手机上的验证码
	TextView sendCodeTextView;// 发送原手机上的验证码
	private Button nextButton;// 下一步按钮
	private EditText originalPhoneEdit;// 原手机号文本输入框
	private EditText newPhoneEdit;// 新手机号文本输入框
	private ImageView attentionImageView;
	private TextView attentionTextView;
	private String originalPhone;// 输入的原手机号
	private String newPhone;// 输入的新手机号
	/**
	 * Recreated before every execute call in onOriginalPhoneStep and onSendOldCodeResult, and
	 * cancelled by switchStep when the flow returns to step 0.
	 */
	private ChangeCellPhoneCountdownTask resendCodeTask;
	/**
	 * Lets onSendNewCodeResult, which runs after the reply, tell a Next press (advance to step 2)
	 * from a resend press (toast only).
	 */
	private int lastClickId;// 新手机号步骤中最后点击的控件id
	/**
	 * Valid values are 0 to 3; going back from 0 gives -1, which switchStep's default case treats
	 * as leaving the screen.
	 */
	private int step = 0;// 更换手机号的进行步骤
	/**
	 * Lets onSendOldCodeResult tell whether the reply belongs to a Next press, which advances, or
	 * to a resend, which only toasts.
	 */
	private int lastSendStep;// 原手机号步骤中最后点击的控件id
	/**
	 * These four flags are read by updateStep2Button, updateAttentionButton and updateStep3Button
	 * to decide whether Next is enabled.
	 */
	boolean originalPhoneValid;
	boolean newPhoneValid;
	boolean attentionAccepted;
	boolean agreed;
	/**
	 * Sixty-second countdown with one-second ticks, started when a code for the new phone is
	 * requested.
	 */
	private ChangeCellPhoneCountDownTimer verifyCodeTimer;

	/**
	 * 处理消息的handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ChangeCellPhoneHandler(this);

	/**
	 * 发送消息给handler
	 */
	void postMessage(int what, String obj) {
		// Wraps what and obj in a Message and queues it on handler; what happens next is decided
		// in ChangeCellPhoneHandler.
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}

	/**
	 * 更换手机号第二步,新手机号的验证码的发送处理(点击下一步和发送验证码),并与发送验证码的请求交互
	 * 
	 * @param id
	 */
	private void onNewPhoneStep(int id) {
		// Stored before the request so the later reply can be matched to the control that caused
		// it.
		lastClickId = id;
		int position = 0;
		if (R.id.modifyPhoneButtonNext == id) {
			// Only the Next branch reads newPhone from the field; the resend branch below reuses
			// this stored value, so it needs an earlier Next press.
			newPhone = newPhoneEdit.getText().toString();
			String[][] parameter = new String[6][2];
			parameter[position][0] = "merId";
			parameter[position++][1] = ServerConfig.transEntryMerchantId;
			parameter[position][0] = "oldUsrMp";
			parameter[position++][1] = originalPhone;
			parameter[position][0] = "newUsrMp";
			parameter[position++][1] = newPhone;
			parameter[position][0] = "authCode";
			parameter[position++][1] = originalCodeEdit.getText().toString();
			parameter[position][0] = "mobileId";
			parameter[position++][1] = DeviceUtils.getMobileId(context);
			parameter[position][0] = "chkValue";
			// Trace: position++ yields row 5, then position is 6 while the argument is built, so
			// rows 0 to 3 (merId, oldUsrMp, newUsrMp, authCode) plus the sign key are digested.
			// mobileId is not part of the check value. The result is upper-cased.
			parameter[position++][1] = digest(
					parameter[position - 6][1] + parameter[position - 5][1]
							+ parameter[position - 4][1]
							+ parameter[position - 3][1] + ServerConfig.signKey)
					.toUpperCase();
			String requestParameter = buildParams(parameter);
			showProgressDialog("正在验证信息，请稍候", false);
			// Tag 28 makes onResponse route the reply to onSendNewCodeResult.
			sendRequest("checkNewUsrMp", ServerConfig.transEntryUrl, requestParameter,
					"post", null, 28, 20000);
		} else if (id == R.id.changeCellPhoneTextViewSendNew
				&& sendNewCodeTextView.isClickable()) {
			// Reached only while sendNewCodeTextView is clickable; presses on a non-clickable view
			// do nothing.
			String[][] parameter = new String[6][2];
			parameter[position][0] = "merId";
			parameter[position++][1] = ServerConfig.transEntryMerchantId;
			parameter[position][0] = "oldUsrMp";
			parameter[position++][1] = originalPhone;
			parameter[position][0] = "newUsrMp";
			parameter[position++][1] = newPhone;
			parameter[position][0] = "authCode";
			parameter[position++][1] = originalCodeEdit.getText().toString();
			parameter[position][0] = "mobileId";
			parameter[position++][1] = DeviceUtils.getMobileId(context);
			parameter[position][0] = "chkValue";
			parameter[position++][1] = digest(
					parameter[position - 6][1] + parameter[position - 5][1]
							+ parameter[position - 4][1]
							+ parameter[position - 3][1] + ServerConfig.signKey)
					.toUpperCase();
			String requestParameter = buildParams(parameter);
			showProgressDialog("正在获取短信验证码，请稍候", false);
			sendRequest("checkNewUsrMp", ServerConfig.transEntryUrl, requestParameter,
					"post", null, 28, 20000);
			// Here the timer starts as soon as the request is sent; the Next path starts it only
			// after a successful reply.
			verifyCodeTimer.start();
		}
	}

	/**
	 * 更换手机号，原手机号的短信验证码的发送(点击下一步和发送验证码)，并与发送验证码请求交互
	 * 
	 * @param id
	 *            点击按钮的id
	 */
	private void onOriginalPhoneStep(int id) {
		// Recorded before the request so onSendOldCodeResult can tell Next from resend.
		lastSendStep = id;
		int position = 0;
		if (id == R.id.modifyPhoneButtonNext) {
			String[][] parameter = new String[5][2];
			parameter[position][0] = "merId";
			parameter[position++][1] = ServerConfig.transEntryMerchantId;
			parameter[position][0] = "usrMp";
			parameter[position++][1] = originalPhone;
			parameter[position][0] = "operType";
			parameter[position++][1] = "03";
			parameter[position][0] = "mobileId";
			parameter[position++][1] = DeviceUtils.getMobileId(context);
			parameter[position][0] = "chkValue";
			// Trace for five rows: position++ yields row 4, then position is 5, so rows 0 to 2
			// (merId, usrMp, the fixed operType "03") plus the sign key form the digest input.
			// mobileId is excluded.
			parameter[position++][1] = digest(
					parameter[position - 5][1] + parameter[position - 4][1]
							+ parameter[position - 3][1] + ServerConfig.signKey)
					.toUpperCase();
			String requestParameter = buildParams(parameter);
			showProgressDialog("正在发送短信验证码，请稍候", false);
			// Tag 4 routes the reply to onSendOldCodeResult.
			sendRequest("checkStatAndCode", ServerConfig.transEntryUrl, requestParameter,
					"post", null, 4, 20000);
		} else if (id == R.id.changeCellPhoneTextViewSend
				&& sendCodeTextView.isClickable()) {
			String[][] parameter = new String[5][2];
			parameter[position][0] = "merId";
			parameter[position++][1] = ServerConfig.transEntryMerchantId;
			parameter[position][0] = "usrMp";
			parameter[position++][1] = originalPhone;
			parameter[position][0] = "operType";
			parameter[position++][1] = "03";
			parameter[position][0] = "mobileId";
			parameter[position++][1] = DeviceUtils.getMobileId(context);
			parameter[position][0] = "chkValue";
			parameter[position++][1] = digest(
					parameter[position - 5][1] + parameter[position - 4][1]
							+ parameter[position - 3][1] + ServerConfig.signKey)
					.toUpperCase();
			String requestParameter = buildParams(parameter);
			showProgressDialog("正在发送短信验证码，请稍候", false);
			sendRequest("checkStatAndCode", ServerConfig.transEntryUrl, requestParameter,
					"post", null, 4, 20000);
			// The resend path starts the countdown task immediately, without waiting for the
			// server reply.
			resendCodeTask = null;
			if (resendCodeTask == null) {
				resendCodeTask = new ChangeCellPhoneCountdownTask(this);
			}
			resendCodeTask.execute();
		}
	}

	/**
	 * 初始化布局和按钮
	 */
	private void initViews() {
		// 1000 * 60 ms total with 1000 ms ticks gives sixty ticks.
		verifyCodeTimer = new ChangeCellPhoneCountDownTimer(this, 1000 * 60,
				1000);// 验证码发送倒计时器
		backImageView = (ImageView) this
				.findViewById(R.id.changeCellPhoneImageViewBack);
		step1ImageView = (ImageView) this
				.findViewById(R.id.modifyPhoneImageViewStep1);
		step2ImageView = (ImageView) this
				.findViewById(R.id.modifyPhoneImageViewStep2);
		step3ImageView = (ImageView) this
				.findViewById(R.id.modifyPhoneImageViewStep3);
		step4ImageView = (ImageView) this
				.findViewById(R.id.modifyPhoneImageViewStep4);
		mainLayout = (LinearLayout) this
				.findViewById(R.id.changeCellPhoneLinearLayoutMain);
		originalPhoneLayout = (LinearLayout) this
				.findViewById(R.id.changeCellphoneLinearLayoutOriginalPhone);
		newPhoneLayout = (LinearLayout) this
				.findViewById(R.id.changeCellPhoneLinearLayoutNewPhone);
		newVerificationLayout = (LinearLayout) this
				.findViewById(R.id.changeCellPhoneLinearLayoutNewVerification);
		attentionLayout = (LinearLayout) this
				.findViewById(R.id.changeCellPhoneLinearLayoutAttention);
		originalPhoneEdit = (EditText) this
				.findViewById(R.id.changeCellPhoneEditTextOriginalPhone);
		newPhoneEdit = (EditText) this
				.findViewById(R.id.changeCellPhoneEditTextNewPhone);
		originalCodeEdit = (EditText) this
				.findViewById(R.id.changeCellPhoneEditTextOriginalPhoneVerificationCode);
		newVerificationEdit = (EditText) this
				.findViewById(R.id.changeCellPhoneEditTextNewVerification);
		// Each watcher receives the activity, so text changes in the four inputs can reach its
		// fields and update methods.
		newVerificationEdit
				.addTextChangedListener(new NewVerificationWatcher(this));// 给新手机号验证码的文本输入框添加监听器
		originalCodeEdit
				.addTextChangedListener(new OriginalCodeWatcher(this));// 给旧手机号的验证码输入框设置监听器
		newPhoneEdit.addTextChangedListener(new NewPhoneWatcher(this));// 给新手机号的文本输入框设置监听器
		originalPhoneEdit
				.addTextChangedListener(new OriginalPhoneWatcher(this));
		sendCodeTextView = (TextView) this
				.findViewById(R.id.changeCellPhoneTextViewSend);
		sendNewCodeTextView = (TextView) this
				.findViewById(R.id.changeCellPhoneTextViewSendNew);
		attentionImageView = (ImageView) this
				.findViewById(R.id.changeCellPhoneImageViewAttention);
		attentionTextView = (TextView) this
				.findViewById(R.id.changeCellPhoneTextViewAttention);
		nextButton = (Button) this.findViewById(R.id.modifyPhoneButtonNext);
		backImageView.setOnClickListener(this);// 设置监听器
		sendCodeTextView.setOnClickListener(this);
		sendNewCodeTextView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Next starts disabled and is only enabled by one of the update methods or by step 3 of
		// switchStep.
		nextButton.setEnabled(false);
	}

	/**
	 * 输入新手机号验证码之后点击下一步，提交并与服务器交互
	 */
	private void submitNewPhone() {
		int position = 0;
		// Same six-row layout and chkValue trace as onNewPhoneStep (rows 0 to 3 plus sign key).
		// authCode here is the code typed for the new phone.
		String[][] parameter = new String[6][2];
		parameter[position][0] = "merId";
		parameter[position++][1] = ServerConfig.transEntryMerchantId;
		parameter[position][0] = "oldUsrMp";
		parameter[position++][1] = originalPhone;
		parameter[position][0] = "newUsrMp";
		parameter[position++][1] = newPhone;
		parameter[position][0] = "authCode";
		parameter[position++][1] = newVerificationEdit.getText().toString();
		parameter[position][0] = "mobileId";
		parameter[position++][1] = DeviceUtils.getMobileId(context);
		parameter[position][0] = "chkValue";
		parameter[position++][1] = digest(
				parameter[position - 6][1] + parameter[position - 5][1]
						+ parameter[position - 4][1]
						+ parameter[position - 3][1] + ServerConfig.signKey)
				.toUpperCase();
		String requestParameter = buildParams(parameter);
		showProgressDialog("正在提交信息，请稍候", false);
		// Tag 29 routes the reply to onModifyPhoneResult.
		sendRequest("modifyNewUsrMp", ServerConfig.transEntryUrl, requestParameter,
				"post", null, 29, 20000);
	}

	/**
	 * 更换了新手机号后的最终响应
	 */
	private void onModifyPhoneResult() {
		// Both keys must be present; a reply missing either, such as an empty map after a failed
		// call, gets the generic error dialog instead of respMsg.
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				// The session's mobile is changed first, so the JSON written under UserInfo
				// already holds the new number.
				UserSession.getInstance().setMobile(newPhone);
				new PrefsHelper(this, "UserInfo").putString("UserInfo", JsonUtils.toJson(UserSession.getInstance()));
				step++;
				switchStep();
			} else {
				showAlertDialog(context,
						(String) responseMap.get("respMsg"), "提示",
						0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0,
					"确定");
		}
	}

	/**
	 * 发送了新的手机号码的验证码（请求服务器返回结果）
	 */
	private void onSendNewCodeResult() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				// Only a Next press moves from step 1 to 2 and starts the timer; a successful
				// resend only shows the toast.
				if (lastClickId == R.id.modifyPhoneButtonNext) {
					step++;
					switchStep();
					verifyCodeTimer.start();
				}
				showToast(context, "新手机号验证码发送成功，请注意查收",
						2000);
			} else {
				showAlertDialog(context,
						(String) responseMap.get("respMsg"), "提示",
						0, "确定");
			}
		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0,
					"确定");
		}
	}

	/**
	 * 原手机号请求验证码（请求服务器返回结果，并根据返回的结果设定布局）
	 */
	private void onSendOldCodeResult() {
		if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
			if ("S".equals(responseMap.get("transStat"))) {
				// Only the Next press advances to step 1 and starts the resend countdown; a
				// successful resend only toasts.
				if (R.id.modifyPhoneButtonNext == lastSendStep) {
					step++;
					switchStep();
					resendCodeTask = null;
					if (resendCodeTask == null) {
						resendCodeTask = new ChangeCellPhoneCountdownTask(this);
					}
					resendCodeTask.execute();
				}
				showToast(context, "短信验证码发送成功，请注意查收",
						2000);
			} else {
				showAlertDialog(context,
						(String) responseMap.get("respMsg"),
						"提示", 0, "确定");
			}

		} else {
			showAlertDialog(context, "网络或系统错误", "提示", 0,
					"确定");
		}
	}

	/**
	 * 判断最左下角的button是否可以点击
	 */
	final void updateAttentionButton() {
		// bt_color is used when Next is enabled and bt_color_enable when it is disabled; the three
		// update methods share this pairing.
		if (!attentionAccepted) {
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			nextButton.setEnabled(false);
		} else {
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			nextButton.setEnabled(true);
		}
	}

	/**
	 * 更换手机号第二步，根据输入状态设置下一步按钮是否可点击
	 */
	final void updateStep2Button() {
		// Both input flags must be true; either one false disables Next.
		if (originalPhoneValid && newPhoneValid) {
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			nextButton.setEnabled(true);
		} else {
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			nextButton.setEnabled(false);
		}
	}

	/**
	 * 判断最左下角的button是否可以点击
	 */
	final void updateStep3Button() {
		if (!agreed) {
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			nextButton.setEnabled(false);
		} else {
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			nextButton.setEnabled(true);
		}
	}

	/**
	 * 根据当前步骤切换相应的布局
	 */
	private void switchStep() {
		// Each case lights one of the four step indicators with bt_color, shows exactly one layout
		// and resets Next for that step.
		switch (step) {
		case 0:
			step1ImageView.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			step2ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step3ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step4ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			backImageView.setVisibility(View.VISIBLE);
			originalPhoneLayout.setVisibility(View.VISIBLE);
			newPhoneLayout.setVisibility(View.GONE);
			newVerificationLayout.setVisibility(View.GONE);
			attentionLayout.setVisibility(View.GONE);
			updateAttentionButton();
			// Going back to step 0 cancels the old-phone resend countdown.
			resendCodeTask.cancel(true);
			break;
		case 1:
			step1ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step2ImageView.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			step3ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step4ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			backImageView.setVisibility(View.VISIBLE);
			originalPhoneLayout.setVisibility(View.GONE);
			newPhoneLayout.setVisibility(View.VISIBLE);
			newVerificationLayout.setVisibility(View.GONE);
			attentionLayout.setVisibility(View.GONE);
			updateStep2Button();
			break;
		case 2:
			step1ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step2ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step3ImageView.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			step4ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			backImageView.setVisibility(View.VISIBLE);
			originalPhoneLayout.setVisibility(View.GONE);
			newPhoneLayout.setVisibility(View.GONE);
			newVerificationLayout.setVisibility(View.VISIBLE);
			attentionLayout.setVisibility(View.GONE);
			updateStep3Button();
			break;
		case 3:
			step1ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step2ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step3ImageView.setBackgroundColor(getResources().getColor(
					R.color.linedefault));
			step4ImageView.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			// From step 3 the back image disappears, so the flow cannot step back after the server
			// accepted the new number.
			backImageView.setVisibility(View.GONE);// 最后一步隐藏回退按钮
			originalPhoneLayout.setVisibility(View.GONE);
			newPhoneLayout.setVisibility(View.GONE);
			newVerificationLayout.setVisibility(View.GONE);
			attentionLayout.setVisibility(View.VISIBLE);
			// Step 3 relabels Next and enables it with no condition.
			nextButton.setText(getResources().getString(
					R.string.string_modifyPhone_step4_bt));
			nextButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			nextButton.setEnabled(true);
			break;
		default:
			// Reached at -1 after going back from step 0, or any value outside 0 to 3; the
			// activity closes.
			finish();
			break;
		}
	}

	/**
	 * HTTP请求处理方法
	 */
	@Override
	public void onResponse(HashMap message, int httpCode) {
		// responseMap is set before routing because the result handlers read that field, not the
		// message parameter. Unknown tags only dismiss the progress dialog.
		super.onResponse(message, httpCode);
		responseMap = message;
		dismissProgressDialog();
		switch (httpCode) {
		case 4:
			onSendOldCodeResult();
			break;
		case 28:
			onSendNewCodeResult();
			break;
		case 29:
			onModifyPhoneResult();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeCellPhoneTextViewSend:
			onOriginalPhoneStep(R.id.changeCellPhoneTextViewSend);
			break;
		case R.id.changeCellPhoneImageViewBack:
			// At step 0 this gives -1, so switchStep finishes the activity.
			step--;
			switchStep();
			break;
		case R.id.changeCellPhoneTextViewSendNew:
			onNewPhoneStep(R.id.changeCellPhoneTextViewSendNew);
			break;
		case R.id.modifyPhoneButtonNext:
			switch (step) {
			case 0:
				// Kept here and reused in every later request. The exact string must equal the
				// session mobile; a mismatch, including a null session mobile, shows a dialog and
				// sends nothing.
				originalPhone = originalPhoneEdit.getText().toString();
				if (!originalPhone
						.equals(UserSession.getInstance().getMobile())) {
					showAlertDialog(ChangeCellPhoneActivity.this, "请输入您的原手机号",
							"提示", 5, "确定");
				} else {
					onOriginalPhoneStep(R.id.modifyPhoneButtonNext);
				}
				break;
			case 1:
				onNewPhoneStep(R.id.modifyPhoneButtonNext);
				break;
			case 2:
				submitNewPhone();
				break;
			case 3:
				// The session is cleared before login is opened. NEW_TASK with CLEAR_TASK drops
				// the existing task, so the user must sign in again.
				UserSession.getInstance().clear();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				ChangeCellPhoneActivity.this.finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_cellphone);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press is consumed. At step 3 nothing happens; otherwise it steps back like
		// the back image, and at step 0 the activity closes through switchStep. Other keys keep
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {// 点击返回按钮时回到上一步
			if (step != 3) {
				step--;
				switchStep();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
