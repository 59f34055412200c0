/*
 * Shows the account security screen: real-name, phone, trade password and gesture-lock rows, plus
 * an exit button. initViews binds the views once in onCreate. refreshStatus rereads UserSession
 * and the "gestrue" preferences on every onResume, so changes made in the screens launched from
 * onClick appear when the user returns. gestureEnabled mirrors the stored per-user flag and
 * decides whether a tap on the switch turns the lock off at once or opens PatternLockActivity.
 * Logging out goes through a confirm dialog with code 1, which onDialogCancel handles.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.session.UserSession;
import com.dradaza.utils.PrefsHelper;

public class MyCountSafeActivity extends BaseActivity implements
		OnClickListener {

	private android.widget.RelativeLayout telphoneLayout;
	private android.widget.RelativeLayout realNameLayout;
	private android.widget.RelativeLayout gestureLayout;
	private Button exitButton;
	private android.widget.ImageView realNameArrow;
	private android.widget.TextView setTelphoneTextView;
	private android.widget.TextView setRealNameTextView;
	private ImageView backImageView;
	/**
	 * Cached copy of the stored gesture flag; set in refreshStatus and cleared when the switch is
	 * turned off.
	 */
	private boolean gestureEnabled;
	private TextView aboutTextView;
	private android.widget.RelativeLayout tradePasswordLayout;
	private android.widget.TextView setTradePasswordTextView;
	private android.widget.ImageView tradePasswordArrow;
	private ImageView gestureSwitch;
	private PrefsHelper prefsHelper;

	private void initViews() {
		backImageView = (ImageView) findViewById(R.id.countSafeImageViewBack);
		aboutTextView = (TextView) findViewById(R.id.countSafeTextViewAbout);
		realNameLayout = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutRealName);
		telphoneLayout = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutTelphone);
		tradePasswordLayout = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutTradePassword);
		gestureLayout = (RelativeLayout) findViewById(R.id.countSafeRelativeLayoutShoushiPassWord);
		setRealNameTextView = (TextView) findViewById(R.id.countSafeTextViewSetRealName);
		setTelphoneTextView = (TextView) findViewById(R.id.countSafeTextViewSetTelphone);
		setTradePasswordTextView = (TextView) findViewById(R.id.countSafeTextViewSetTradePassword);
		tradePasswordArrow = (ImageView) findViewById(R.id.countSafeImageViewTradePasswordArrow);
		realNameArrow = (ImageView) findViewById(R.id.countSafeImageViewRealNameArrow);
		exitButton = (Button) findViewById(R.id.countSafeButtonExit);
		gestureSwitch = (ImageView) findViewById(R.id.countSafeImageViewShoushiPassworswitch);

		backImageView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		gestureSwitch.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		telphoneLayout.setOnClickListener(this);
		tradePasswordLayout.setOnClickListener(this);
		gestureLayout.setOnClickListener(this);
		tradePasswordArrow.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		// Preference file for the gesture keys read in refreshStatus and written in onClick; the
		// keys are prefixed with the user id, so each account keeps its own flag.
		prefsHelper = new PrefsHelper(context, "gestrue");

		
	}

	// 刷新帐户安全状态
	private void refreshStatus() {
		// An ID number of at least 15 characters marks real-name as done, so the row stops taking
		// taps and its arrow is hidden. The masked text keeps the first three characters (the
		// substring length works out to 3), then eleven asterisks, then the tail from index 14. An
		// 18-character number becomes 3 + 11 + 4 characters and a 15-character one 3 + 11 + 1.
		if (UserSession.getInstance().getIdCardNo() != null && UserSession.getInstance().getIdCardNo().length() >= 15) {
			realNameLayout.setClickable(false);
			setRealNameTextView.setText(UserSession.getInstance().getUserName() + "("
					+ UserSession.getInstance().getIdCardNo().substring(0, UserSession.getInstance().getIdCardNo().length() - UserSession.getInstance().getIdCardNo().substring(3).length())
					+ "***********" + UserSession.getInstance().getIdCardNo().substring(14) + ")");
			realNameArrow.setVisibility(View.INVISIBLE);
		}
		if (UserSession.getInstance().hasTradePassword()) {
			tradePasswordLayout.setClickable(false);
			setTradePasswordTextView.setText(getResources().getString(R.string.string_havasettradepassword_title));
			tradePasswordArrow.setVisibility(View.INVISIBLE);
		}
		// Only an 11-character mobile is masked: the first three digits, five asterisks, then the
		// last three from index 8, so 12345678901 becomes 123*****901.
		if (UserSession.getInstance().getMobile() != null && UserSession.getInstance().getMobile().length() == 11) {
			setTelphoneTextView.setText(UserSession.getInstance().getMobile()
					.substring(0, UserSession.getInstance().getMobile().length() - UserSession.getInstance().getMobile().substring(3).length()) + "*****" + UserSession.getInstance().getMobile().substring(8));
		}
		// The switch image and gestureEnabled both follow the stored flag, which defaults to off
		// when nothing has been saved for this user id.
		if (prefsHelper.getBoolean(UserSession.getInstance().getUserId() + "have_gestrue", false)) {
			gestureEnabled = true;
			gestureSwitch.setImageResource(R.drawable.switch_open2);
		} else {
			gestureEnabled = false;
			gestureSwitch.setImageResource(R.drawable.switch_colse2);
		}

	};

	@Override
	public void onDialogCancel(int btnCode) {
		super.onDialogCancel(btnCode);
		switch (btnCode) {
		case 1:
			// Code 1 is the exit confirmation raised in onClick. The saved isLoginIn flag and the
			// session are cleared before the login screen opens.
			new PrefsHelper(this, "UserInfo").putBoolean("isLoginIn", false);
			UserSession.getInstance().clear();
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back from
			// the login screen cannot return to this account's screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.countSafeImageViewBack:
			MyCountSafeActivity.this.finish();
			break;
		case R.id.countSafeTextViewAbout:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
			
		case R.id.countSafeRelativeLayoutRealName:
			Intent intent1 = new Intent(this, RealNameActivity.class);
			startActivity(intent1);
			break;
		case R.id.countSafeRelativeLayoutTelphone:
			Intent changeCellPhone = new Intent(this,
					ChangeCellPhoneActivity.class);
			startActivity(changeCellPhone);
			break;
		case R.id.countSafeRelativeLayoutTradePassword:
			Intent intent3 = new Intent(this, SetTradePassWordActivity.class);
			startActivity(intent3);
			break;

		case R.id.countSafeImageViewShoushiPassworswitch:
			// Turning the lock off happens here at once: the flag is stored as false and the saved
			// gesture string for this user is emptied. Turning it on only opens
			// PatternLockActivity, and the switch image is updated by refreshStatus when this
			// screen resumes.
			if (gestureEnabled) {
				gestureSwitch.setImageResource(R.drawable.switch_colse2);
				prefsHelper.putBoolean(UserSession.getInstance().getUserId() + "have_gestrue", false);
				prefsHelper.putString(UserSession.getInstance().getUserId() + "gestrue", "");
				gestureEnabled = false;
			} else {
				Intent intent2 = new Intent();
				intent2.setClass(this, PatternLockActivity.class);
				startActivity(intent2);
			}
			break;

		
		case R.id.countSafeButtonExit:
		
			// Dialog code 1 links this prompt ("Confirm logging out of the current account?") to
			// the logout branch in onDialogCancel.
			showConfirmDialog(context, "确认退出当前账户？", "提示", 1, "确定", "取消",
					false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_safe);
		// initViews must run after setContentView so findViewById finds the layout's views. It
		// also creates prefsHelper, which refreshStatus needs in onResume.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereading here, and not only in onCreate, picks up changes made in the activities
		// started from this screen.
		refreshStatus();
	}
}
