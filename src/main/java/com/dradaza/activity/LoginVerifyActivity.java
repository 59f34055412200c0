/*
 * Runs the second step of a login from a new device. It takes the phone number and password from
 * the previous screen, starts a resend countdown, and sends them with a six-digit SMS code.
 * Resending the code and logging in both post the same "usrLogin" transaction. handleLoginResponse
 * tells the replies apart by transStat: "S" stores the session and moves on, and "A" restarts the
 * countdown. On success an update prompt may come first; gotoNextPage then closes this screen and
 * the earlier login screen.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dradaza.activity.R;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.tickets.AllTicketsListActivity;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.IntentUtils;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.view.UpdateDialog;

import java.util.HashMap;

public class LoginVerifyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;// 返回
	private TextView remindText;// 给用户的提示
	TextView sendCodeText;
	private EditText smsCodeEdit;// 短信验证码
	private boolean fromJpush;
	/**
	 * Set in initView so other screens can reach the current verify screen statically.
	 */
	public static LoginVerifyActivity instance = null;
	private Button loginButton;
	private String telephone;
	private String password;
	private CountdownTask2 countDownTask;
	private String updateUrl;
	/**
	 * Created once per activity and passed to JPush each time the alias is set after a successful
	 * login.
	 */
	private final TagAliasCallback aliasCallback = new LoginVerifyTagAliasCallback(
			this);

	/**
	 * Receives every message posted through sendHandlerMessage; it is created with the activity,
	 * so its messages are handled on the UI thread.
	 */
	Handler handler = new LoginVerifyHandler(this);

	/**
	 * Packs a what code and a text into a Message and posts it to handler, so callers on other
	 * threads do not touch views directly.
	 */
	void sendHandlerMessage(int what, String msg) {
		Message mes = new Message();
		mes.what = what;
		mes.obj = msg;
		handler.sendMessage(mes);
	}

	/**
	 * Changes clickability and background together so the button's look always matches whether it
	 * accepts taps.
	 */
	void updateLoginButton(boolean isClickable) {
		if (isClickable) {
			loginButton.setBackgroundResource(R.drawable.investmentsure_button);
			loginButton.setClickable(true);
		} else {
			loginButton.setClickable(false);
			loginButton
					.setBackgroundResource(R.drawable.investmentsure_button_disabled);
		}
	}

	private void initView() {
		setContentView(R.layout.activity_loginverify);
		// The extra keys "telphone" and "isFormJpush" are read exactly as spelled and must match
		// what the caller puts in the intent.
		Intent intent = getIntent();
		telephone = intent.getStringExtra("telphone");
		password = intent.getStringExtra("password");
		fromJpush = intent.getBooleanExtra("isFormJpush", false);
		instance = this;
		backButton = (ImageView) findViewById(R.id.loginverify_ImageViewBack);
		smsCodeEdit = (EditText) findViewById(R.id.loginverify_smgcode);
		sendCodeText = (TextView) findViewById(R.id.loginverify_sendcode);
		loginButton = (Button) findViewById(R.id.loginverify_bt);
		remindText = (TextView) findViewById(R.id.loginverify_remindText);
		// Keeps the first three and last three characters and masks the rest; for example
		// "13812345678" is shown as "138*****678". The number needs at least three characters.
		remindText
				.setText("由于您在新设备上登录，需要验证您的手机号（"
						+ telephone.substring(0, 3)
						+ "*****"
						+ telephone.substring(telephone.length() - 3,
								telephone.length()) + "），请填写收到的验证码");
		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendCodeText.setOnClickListener(this);
		// The login button starts unclickable; updateLoginButton switches both its state and its
		// background later.
		loginButton.setClickable(false);
		smsCodeEdit.addTextChangedListener(new SmsCodeWatcher(this));
		countDownTask = null;

		if (countDownTask == null) {
			countDownTask = new CountdownTask2(this);
		}
		// The task starts with no arguments as soon as the screen opens.
		countDownTask.execute(new Void[0]);

	}

	private void login() {
		// Only the length is checked here: any input that is not six characters is rejected
		// locally and no request is sent.
		if (smsCodeEdit.getText().length() != 6)
			showToast(context, "验证码错误", 2000);
		else {
			String[][] array = new String[8][2];
			array[0][0] = "merId";
			array[0][1] = ServerConfig.transEntryMerchantId;

			array[1][0] = "usrMp";
			array[1][1] = telephone;

			array[2][0] = "loginPwd";
			array[2][1] = password;

			array[3][0] = "appPlatform";
			array[3][1] = "01";

			array[4][0] = "appVersion";
			array[4][1] = getAppVersion();

			array[5][0] = "mobileId";
			array[5][1] = DeviceUtils.getMobileId(context);

			array[6][0] = "authCode";
			array[6][1] = smsCodeEdit.getText().toString();

			// The check value is the upper-cased digest of merId, usrMp, loginPwd, appPlatform and
			// appVersion joined with the sign key. mobileId and authCode are sent but are not part
			// of the signed string.
			array[7][0] = "chkValue";
			array[7][1] = digest(array[0][1]
					+ array[1][1]
					+ array[2][1]
					+ array[3][1]
					+ array[4][1]
					+ ServerConfig.signKey).toUpperCase();

			String param = buildParams(array);
			showProgressDialog("正在登录，请稍候", false);
			sendRequest("usrLogin", ServerConfig.transEntryUrl, param, "post", null,
					3, 20000);
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode() {
		String param;
		// Builds the same fields as login except authCode, so the server sees a login without a
		// code; a reply of "A" means a code was sent.
		String[][] array = new String[7][2];
		array[0][0] = "merId";
		array[0][1] = ServerConfig.transEntryMerchantId;

		array[1][0] = "usrMp";
		array[1][1] = telephone;

		array[2][0] = "loginPwd";
		array[2][1] = password;

		array[3][0] = "appPlatform";
		array[3][1] = "01";

		array[4][0] = "appVersion";
		array[4][1] = getAppVersion();

		array[5][0] = "mobileId";
		array[5][1] = DeviceUtils.getMobileId(context);

		array[6][0] = "chkValue";
		array[6][1] = digest(array[0][1]
				+ array[1][1]
				+ array[2][1]
				+ array[3][1]
				+ array[4][1]
				+ ServerConfig.signKey).toUpperCase();

		param = buildParams(array);
		showProgressDialog("正在发送短信验证码，请稍候", false);
		sendRequest("usrLogin", ServerConfig.transEntryUrl, param, "post", null,
				3, 20000);
	}

	/**
	 * 登陆请求返回处理
	 */
	private void handleLoginResponse() {
		// A reply missing transStat or respMsg is treated as a network or system error, whichever
		// request produced it.
		if (!responseMap.containsKey("transStat") || !responseMap.containsKey("respMsg")) {
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
		} else {
			if ("S".equals(responseMap.get("transStat"))) {
				// Saves the phone number as the last login id, then fills the UserSession
				// singleton from the reply fields.
				PrefsHelper helper = new PrefsHelper(context, "login_user_id");
				helper.putString("meihao_loginId", telephone);
				UserSession userSession = UserSession.getInstance();
				userSession.setIdCardNo((String) responseMap.get("certId"));
				userSession.setUserId((String) responseMap.get("custId"));
				userSession.setUserName((String) responseMap.get("usrName"));
				userSession.setMobile(telephone);
				userSession.setRealNameVerified("Y".equals(responseMap.get("haveIdChk")));
				userSession.setHasTradePassword("Y".equals(responseMap.get("haveTransPwd")));
				// Stores the session as JSON together with an isLoginIn flag in the "UserInfo"
				// preferences.
				helper = new PrefsHelper(this, "UserInfo");
				helper.putString("UserInfo",JsonUtils.toJson(userSession));
				helper.putBoolean("isLoginIn", true);

				// Each update field defaults to an empty string when it is absent, so the string
				// comparisons below never see null.
				String u = responseMap.containsKey("updateUrl") ? (String) responseMap.get("updateUrl")
						: "";
				updateUrl = u;
				String d = responseMap.containsKey("description") ? (String) responseMap.get("description")
						: "";
				String nv = responseMap.containsKey("latestVersion") ? (String) responseMap
						.get("latestVersion") : "";
				String haveUpdateVersionFlag = responseMap
						.containsKey("updateVersionFlag") ? (String) responseMap
						.get("updateVersionFlag") : "";
				helper = new PrefsHelper(this, "PUBLIC_PARAMS");

				// 如果是更新提示并且更新提示的版本号和本地保存的版本号不一致，则显示更新提示框
				if ("B".equals(haveUpdateVersionFlag)
						&& !nv.equals(helper.getString("latestVersion"))) {
					UpdateDialog.create(this, u, d, nv, fromJpush, 1).show();
				} else if ("B"
						.equals(haveUpdateVersionFlag)
						&& nv.equals(helper.getString("latestVersion"))) {
					if (helper.getInt("appUpdateStadus", 0) != 1) {
						UpdateDialog.create(this, u, d, nv, fromJpush, 1).show();
					} else {
						// 直接转向主页面
						gotoNextPage();
					}
				} else if ("C"
						.equals(haveUpdateVersionFlag)) {
					// Dialog id 10 is handled in onDialogCancel, which opens updateUrl.
					showConfirmDialog(context, d, "提示", 10, "马上升级", "取消", false);
				} else {
					// 直接转向主页面
					gotoNextPage();
				}
				// Runs on every "S" reply, after the update check, using the custId just stored in
				// the session.
				setJPushAlias();
			} else if ("A".equals(responseMap.get("transStat"))) {
				// "A" means a code was sent: a new task object is created because an AsyncTask
				// instance can be executed only once.
				countDownTask = null;

				if (countDownTask == null) {
					countDownTask = new CountdownTask2(this);
				}
				countDownTask.execute(new Void[0]);
				showToast(context, "短信验证码发送成功，请注意查收", 2000);
			} else {
				// Any other status shows the server's respMsg.
				showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
			}
		}
	}

	private void finishLoginActivity() {
		if (LoginActivity.instance != null) {
			LoginActivity.instance.finish();
		}
	}

	/**
	 * 进入下一个页面
	 */
	public void gotoNextPage() {
		// Without a push origin, the user always lands on MainActivity. Otherwise the stored
		// notification decides: type 1 resets it and opens MainActivity; type 2 with target
		// "coupons" resets it and opens the ticket list. Any other case opens MainActivity without
		// resetting.
		if (!fromJpush) {// 直接进入MainActivity
			startActivity(new Intent(this, MainActivity.class));
		} else {
			if (IntentUtils.getNotificationType(this) == 1) {// 进入MainActivity
				IntentUtils.resetNotification(this);
				startActivity(new Intent(this, MainActivity.class));
			} else if (IntentUtils.getNotificationType(this) == 2) {
				String menu = IntentUtils.getNotificationTarget(this);
				if ("coupons".equals(menu)) {// 进入AllTicketsListActivity
					IntentUtils.resetNotification(this);
					Intent serviceIntent = new Intent(this,
							AllTicketsListActivity.class);
					serviceIntent.putExtra("isFormJpush", true);
					// CLEAR_TOP removes activities above an existing ticket-list instance rather
					// than stacking a second copy.
					serviceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(serviceIntent);
				} else { // 进入MainActivity
					startActivity(new Intent(this, MainActivity.class));
				}
			} else {// 进入MainActivity
				startActivity(new Intent(this, MainActivity.class));
			}
		}
		// Closes both this screen and LoginActivity, so Back from the next page does not return to
		// the login flow.
		finish();
		finishLoginActivity();
	}

	private void setJPushAlias() {
		// Passes null tags together with the user id from the session as the alias.
		JPushInterface.setAliasAndTags(getApplicationContext(), UserSession
				.getInstance().getUserId(), null, aliasCallback);
	}

	@Override
	public void onDialogCancel(int dialogID) {
		super.onDialogCancel(dialogID);
		switch (dialogID) {
		case 1:
			finish();
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 10:
			if (dialogID == 10) {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// If no activity can open the parsed URL, the exception is caught and alert 5
					// reports an invalid address.
					intent.setData(Uri.parse(updateUrl));
					startActivity(intent);
				} catch (Exception e) {
					showAlertDialog(this, "无效的地址", "提示", 5, "确定");
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onResponse(HashMap result, int what) {
		super.onResponse(result, what);
		dismissProgressDialog();
		// responseMap is replaced on every reply before handleLoginResponse reads it.
		responseMap = result;
		handleLoginResponse();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginverify_ImageViewBack:
			// The on-screen back button and the hardware Back key show the same dialog id 1.
			showConfirmDialog(context, "验证码略有延迟，确认返回并重新开始？",
					"提示", 1, "返回", "等待", false);
			break;
		case R.id.loginverify_sendcode:
			sendSmsCode();
			break;
		case R.id.loginverify_bt:

			login();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so it does not keep running after the activity is destroyed.
		if (countDownTask != null) {
			countDownTask.cancel(true);
			countDownTask = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showConfirmDialog(context, "验证码略有延迟，确认返回并重新开始？",
					"提示", 1, "返回", "等待", false);
			// Returning true consumes the Back key, so only the dialog can close the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
