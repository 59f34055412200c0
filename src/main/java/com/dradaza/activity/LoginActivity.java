/*
 * Logs a user in with a mobile number and password, then routes them on the server's reply. login
 * checks input lengths, hashes the password with the sign key, signs the fields and sends request
 * action 3. onResponse handles three cases. On "S" it fills and saves the UserSession, runs the
 * update check, navigates and sets the push alias. On "A" it opens a second verification screen,
 * and on anything else it shows the server's message. The "UserInfo" preferences written here are
 * the ones the launch screen reads on the next start.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.tickets.AllTicketsListActivity;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.JsonUtils;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.view.UpdateDialog;

import java.util.HashMap;

/**
 * Description:正常登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText userIdEdit;
	private EditText passwordEdit;
	private TextView forgetPasswordText;
	private TextView registerText;
	private TextView loginButton;
	private Intent navIntent;

	/**
	 * Taken from the "isFormJpush" extra. It decides whether gotoNextPage honours a pending
	 * notification, and it is passed to the update dialog and the verification screen.
	 */
	private boolean fromJpush = false;

	/**
	 * Static reference to the latest created instance, set in onCreate.
	 */
	public static LoginActivity instance = null;

	/**
	 * These flags gate the login button through updateLoginButton. The watchers that receive this
	 * activity in initViews set them.
	 */
	boolean userIdValid;
	boolean passwordValid;
	private com.dradaza.utils.PrefsHelper prefs;
	private String updateUrl;
	public UserSession userSession;

	private void initViews() {

		fromJpush = getIntent().getBooleanExtra("isFormJpush", false);

		prefs = new PrefsHelper(context, "login_user_id");
		userIdEdit = (EditText) findViewById(R.id.login_useridEdittext);
		passwordEdit = (EditText) findViewById(R.id.login_passwordEdittext);
		forgetPasswordText = (TextView) findViewById(R.id.login_forgetpassword);
		registerText = (TextView) findViewById(R.id.login_registerbt);
		loginButton = (TextView) findViewById(R.id.login_loginbt);
		// Listeners are attached before the saved id is filled in below, so the prefilled text
		// also passes through the watcher.
		userIdEdit.addTextChangedListener(new UserIdWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordWatcher(this));
		forgetPasswordText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// "meihao_loginId" is written only after a successful login, so this restores the last id
		// that worked.
		userIdEdit.setText(prefs.getString("meihao_loginId", ""));
	}

	final void updateLoginButton() {
		if ((passwordValid) && (userIdValid)) {
			loginButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color));
			loginButton.setEnabled(true);
		} else {
			loginButton.setBackgroundColor(getResources().getColor(
					R.color.bt_color_enable));
			loginButton.setEnabled(false);
		}
	}

	private void login() {
		String userId = userIdEdit.getText().toString();
		String password = passwordEdit.getText().toString().trim();
		// The id is not trimmed and must be exactly 11 characters. The password is trimmed and
		// must be 6 to 20 characters, so "abc123" passes and "abc12" is rejected.
		if (userId.length() != 11) {
			showToast(this, "无效的手机号码", Toast.LENGTH_SHORT);
		} else if (password.length() > 20 || password.length() < 6) {
			showToast(this, "密码格式不正确", Toast.LENGTH_SHORT);
		} else {
			String transId = ServerConfig.transEntryUrl;
			String apiName = "usrLogin";
			String REQString;

			// 请求参数列表
			String[][] params = new String[7][2];
			params[0][0] = "merId";
			params[0][1] = ServerConfig.transEntryMerchantId;
			params[1][0] = "usrMp";
			params[1][1] = userId;
			params[2][0] = "loginPwd";
			// The raw password is never sent. Only the upper-case digest of password + signKey
			// goes out, and the "A" branch of onResponse rebuilds this same value.
			params[2][1] = digest(password
					+ ServerConfig.signKey)
					.toUpperCase();
			params[3][0] = "appPlatform";
			params[3][1] = "01";
			params[4][0] = "appVersion";
			String appVersion = getAppVersion();
			params[4][1] = appVersion;
			params[5][0] = "mobileId";
			params[5][1] = DeviceUtils.getMobileId(context);
			// 计算校验值
			String chkSource = params[0][1] + params[1][1] + params[2][1]
					+ params[3][1] + params[4][1] + ServerConfig.signKey;
			params[6][0] = "chkValue";
			params[6][1] = digest(chkSource)
					.toUpperCase();
			REQString = buildParams(params);
			AppManager.getInstance().log("req:" + REQString);
			// The dialog is dismissed first thing in onResponse.
			showProgressDialog("正在登录，请稍候", false);
			sendRequest(apiName, transId, REQString, "post", null, 3, 20000);
		}
	}

	public void gotoNextPage() {
		// 判断是不是JPush跳转的
		if (!fromJpush) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else {
			// Type 1 resets the notification and opens the main screen. Type 2 with target
			// "coupons" resets it and opens the ticket list. Any other type 2 target opens the
			// main screen without a reset. Every other type also opens the main screen.
			if (com.dradaza.utils.IntentUtils.getNotificationType(this) == 1) {
				com.dradaza.utils.IntentUtils.resetNotification(this);
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			} else if (com.dradaza.utils.IntentUtils
					.getNotificationType(this) == 2) {
				String transId = com.dradaza.utils.IntentUtils.getNotificationTarget(this);
				if ("coupons".equals(transId)) {
					com.dradaza.utils.IntentUtils
							.resetNotification(this);
					Intent intent = new Intent(this,
							AllTicketsListActivity.class);
					intent.putExtra("isFormJpush", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent1 = new Intent(this, MainActivity.class);
				startActivity(intent1);
			}
		}
		// Every path finishes this screen, so back does not return to login.
		finish();
	}

	/**
	 * 设置极光推送别名
	 * 
	 */
	private void setJPushAlias() {
		// Relies on onResponse having just set the user id on the session singleton.
		JPushInterface.setAliasAndTags(getApplicationContext(),
				com.dradaza.session.UserSession.getInstance().getUserId(), null, aliasCallback);
	}

	/**
	 * 极光推送别名回调
	 */
	private final TagAliasCallback aliasCallback = new LoginTagAliasCallback(
			this);

	@Override
	public void onDialogCancel(int actionId) {
		super.onDialogCancel(actionId);
		// Action 10 belongs to the confirm dialog raised for update flag "C". updateUrl is never
		// null there, because onResponse sets it to "" when the reply has none.
		if (actionId == 10) {
			Uri uri = null;
			try {
				uri = Uri.parse(updateUrl);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				// Any failure to open the address, such as no app that can view it, ends up here
				// with alert action 5.
				showAlertDialog(this, "无效的地址", "提示", 5, "确定");
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onResponse(HashMap result, int actionId) {
		super.onResponse(result, actionId);
		LogUtils.log(result.toString());
		dismissProgressDialog();
		String transStat = (String) result.get("transStat");
		if ("S".equals(transStat)) {
			// The id is saved for the next prefill, and the password box is cleared only on
			// success.
			prefs.putString("meihao_loginId", userIdEdit.getText().toString());
			passwordEdit.setText("");
			userSession = com.dradaza.session.UserSession.getInstance();
			userSession.setIdCardNo((String) result.get("certId"));
			userSession.setUserId((String) result.get("custId"));
			userSession.setUserName((String) result.get("usrName"));
			userSession.setMobile(userIdEdit.getText().toString());
			userSession.setRealNameVerified("Y".equals(result.get("haveIdChk")));
			userSession.setHasTradePassword("Y".equals(result.get("haveTransPwd")));
			// Persisting the session JSON with isLoginIn true lets the launch screen restore this
			// user later.
			PrefsHelper userPrefs = new PrefsHelper(this, "UserInfo");
			userPrefs.putString("UserInfo",
					JsonUtils.toJson(userSession));
			userPrefs.putBoolean("isLoginIn", true);

			String updateVersionFlag = "";
			String latestVersion = "";
			String description = "";
			if (result.containsKey("updateUrl")) {
				updateUrl = (String) result.get("updateUrl");
			} else {
				updateUrl = "";
			}
			if (result.containsKey("description")) {
				description = (String) result.get("description");
			} else {
				description = "";
			}
			if (result.containsKey("latestVersion")) {
				latestVersion = (String) result.get("latestVersion");
			} else {
				latestVersion = "";
			}
			if (result.containsKey("updateVersionFlag")) {
				updateVersionFlag = (String) result.get("updateVersionFlag");
			} else {
				updateVersionFlag = "";
			}

			com.dradaza.utils.PrefsHelper myPreferences = new PrefsHelper(
					this, "PUBLIC_PARAMS");

			// For flag "B", a latestVersion that differs from the stored one always shows the
			// dialog. When they match, the stored "appUpdateStadus" decides: 1 skips to
			// gotoNextPage, anything else shows the dialog. For example, latest "2.1", stored
			// "2.1" and status 1 navigate at once.
			if (("B".equals(updateVersionFlag) && !latestVersion
					.equals(myPreferences.getString("latestVersion")))) {
				// 弹出更新提示
				UpdateDialog.create(this, updateUrl, description, latestVersion,
						fromJpush,
						0).show();
			} else if ("B".equals(updateVersionFlag)
					&& latestVersion.equals(myPreferences.getString("latestVersion"))) {
				if (myPreferences.getInt("appUpdateStadus", 0) != 1) {
					UpdateDialog.create(this, updateUrl, description,
							latestVersion, fromJpush,
							0).show();
				} else {
					gotoNextPage();
				}
			} else if ("C".equals(updateVersionFlag)) {
				// Flag "C" does not navigate here. Only the dialog's outcome moves on.
				showConfirmDialog(context, description, "提示", 10, "马上升级",
						"取消", false);
			} else {
				gotoNextPage();
			}
			// Runs after every update branch, including those that leave the user on a dialog.
			setJPushAlias();
		} else if ("A".equals(transStat)) {
			// Verification reuses the typed number and the same hashed password that login sent.
			// The password box is still filled because only the "S" branch clears it.
			Intent intent = new Intent();
			intent.setClass(this, LoginVerifyActivity.class);
			intent.putExtra("telphone", userIdEdit.getText().toString());
			String password = passwordEdit.getText().toString().trim();
			String psd = (password + ServerConfig.signKey);
			psd = digest(psd).toUpperCase();
			intent.putExtra("password",
					psd);
			intent.putExtra("isFormJpush", fromJpush);
			startActivity(intent);
		} else {
			showAlertDialog(this, (String) result.get("respMsg"), "提示", 0, "确定");
		}
	}

	@Override
	public void onClick(View src) {
		switch (src.getId()) {
		default:
			break;
		case R.id.login_loginbt:
			login();
			break;
		case R.id.login_registerbt:
			navIntent = new Intent();
			navIntent.setClass(this, RegisterActivity.class);
			startActivity(navIntent);
			break;
		case R.id.login_forgetpassword:
			navIntent = new Intent();
			navIntent.setClass(this, ForgetPasswordActivity.class);
			startActivity(navIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every tracked activity is closed before this one is added, so login is the only one left
		// on the stack.
		com.dradaza.utils.AppManager.getInstance().finishAllActivities();
		// 将activity压入栈
		com.dradaza.utils.AppManager.getInstance().addActivity(this);
		this.instance = this;
		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode,
			android.view.KeyEvent event) {
		// Back exits the whole app instead of going to a previous screen, and returning true
		// consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			com.dradaza.utils.AppManager.getInstance().exitApp();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
