/*
 * Runs a three-step wizard that sets a trade password. In step 0 the typed phone is checked
 * against the session's mobile and an SMS code is requested. In step 1 the password, its
 * confirmation and the code are submitted. In step 2 the success view is shown, and leaving it
 * returns result 666. The step field drives updateStepView, which recolours the three step
 * markers, swaps the visible layout and refreshes the next button. Server replies reach onResponse
 * with request code 4 (code) or 8 (set password) and are dispatched to handlers that read
 * responseMap. The validity flags are package-private and are only read in this class.
 */
package com.dradaza.activity;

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

public class SetTradePassWordActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView backImage;
	private ImageView step1Image;
	private ImageView step2Image;
	private ImageView step3Image;

	private LinearLayout mainLayout;
	private LinearLayout originalPhoneLayout;
	private LinearLayout newPhoneLayout;
	private LinearLayout attentionLayout;

	private EditText originalPhoneEdit;
	private EditText passwordEdit;
	private EditText rePasswordEdit;
	private EditText codeEdit;
	TextView sendCodeText;

	private ImageView attentionImage;
	private TextView attentionText;
	private Button nextButton;

	private SetTradePassWordCountdownTask codeTask;
	/**
	 * postMessage wraps a what code and a string into a Message and sends it to this handler,
	 * which was built with this activity.
	 */
	Handler messageHandler = new SetTradePassWordMessageHandler(this);

	private String phone;
	/**
	 * Visible steps are 0 to 2; any other value makes updateStepView finish the screen.
	 */
	private int step;
	/**
	 * Remembers which control asked for the last SMS code, so handleCodeResult can tell whether to
	 * advance from step 0.
	 */
	private int pendingAction;
	boolean nextEnabled;

	boolean phoneValid;
	boolean passwordValid;
	boolean codeValid;
	

	void postMessage(int what, String obj) // 利用handler来更新主UI线程的组件
	{
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		this.messageHandler.sendMessage(msg);
	}

	/**
	 * 请求验证码
	 */
	private void requestVerificationCode(int action)
	{
		this.pendingAction = action;
		// From Next, the countdown is not started yet; handleCodeResult starts it only after a
		// successful reply. From the send link, the request is skipped unless the link is
		// clickable, and the countdown starts at once whatever the server answers.
		if (action == R.id.setTradePasswordButtonNext)
		{
			String[][] postPacket = new String[5][2];
			postPacket[0][0] = "merId";
			postPacket[0][1] = ServerConfig.transEntryMerchantId;
			postPacket[1][0] = "usrMp";
			postPacket[1][1] = this.phone;
			postPacket[2][0] = "operType";
			postPacket[2][1] = "02"; // 短信类型
			postPacket[3][0] = "mobileId";
			postPacket[3][1] = DeviceUtils.getMobileId(context);
			postPacket[4][0] = "chkValue";
			// chkValue is the uppercased digest of merId + phone + operType + signKey; mobileId is
			// sent but not covered by it.
			postPacket[4][1] = digest(postPacket[0][1] + postPacket[1][1] + postPacket[2][1] + ServerConfig.signKey).toUpperCase();
			String xml = buildParams(postPacket);
			showProgressDialog("正在发送短信验证码，请稍候", false);
			// Request code 4 makes onResponse route the reply to handleCodeResult.
			sendRequest("checkStatAndCode", ServerConfig.transEntryUrl, xml, "post", null, 4, 20000);
		}
		else if (this.sendCodeText.isClickable())
		{
			String[][] postPacket = new String[5][2];
			postPacket[0][0] = "merId";
			postPacket[0][1] = ServerConfig.transEntryMerchantId;
			postPacket[1][0] = "usrMp";
			postPacket[1][1] = this.phone;
			postPacket[2][0] = "operType";
			postPacket[2][1] = "02"; // 短信类型
			postPacket[3][0] = "mobileId";
			postPacket[3][1] = DeviceUtils.getMobileId(context);
			postPacket[4][0] = "chkValue";
			postPacket[4][1] = digest(postPacket[0][1] + postPacket[1][1] + postPacket[2][1] + ServerConfig.signKey).toUpperCase();
			String xml = buildParams(postPacket);
			showProgressDialog("正在发送短信验证码，请稍候", false);
			sendRequest("checkStatAndCode", ServerConfig.transEntryUrl, xml, "post", null, 4, 20000);

			// The task is always recreated, so the null check always passes; an AsyncTask instance
			// can be executed only once.
			this.codeTask = null;
			if (this.codeTask == null)
				this.codeTask = new SetTradePassWordCountdownTask(this);
			this.codeTask.execute(new Void[0]);
		}
	}

	private void initViews()
	{
		this.backImage = ((ImageView) findViewById(R.id.setTradePasswordImageViewBack));
		this.step1Image = ((ImageView) findViewById(R.id.setTradePasswordImageViewStep1));
		this.step2Image = ((ImageView) findViewById(R.id.setTradePasswordImageViewStep2));
		this.step3Image = ((ImageView) findViewById(R.id.setTradePasswordImageViewStep3));

		this.mainLayout = ((LinearLayout) findViewById(R.id.setTradePasswordLinearLayoutMain));
		this.originalPhoneLayout = ((LinearLayout) findViewById(R.id.setTradePasswordLinearLayoutOriginalPhone));
		this.newPhoneLayout = ((LinearLayout) findViewById(R.id.setTradePasswordLinearLayoutNewPhone));
		this.attentionLayout = ((LinearLayout) findViewById(R.id.setTradePasswordLinearLayoutAttention));

		this.originalPhoneEdit = ((EditText) findViewById(R.id.setTradePasswordEditTextOriginalPhone));
		this.passwordEdit = ((EditText) findViewById(R.id.setTradePasswordEditTextPassWord));
		this.rePasswordEdit = ((EditText) findViewById(R.id.setTradePassWordEditTextRePassWord));
		this.codeEdit = ((EditText) findViewById(R.id.setTradePasswordEditTextOriginalPhoneVerificationCode));

		this.sendCodeText = ((TextView) findViewById(R.id.setTradePasswordTextViewSend));
		this.attentionImage = ((ImageView) findViewById(R.id.setTradePasswordImageViewAttention));
		this.attentionText = ((TextView) findViewById(R.id.setTradePasswordTextViewAttention));
		this.nextButton = ((Button) findViewById(R.id.setTradePasswordButtonNext));
		
		codeEdit.addTextChangedListener(new CodeTextWatcher(this));
		rePasswordEdit.addTextChangedListener(new RePasswordTextWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		originalPhoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

		this.backImage.setOnClickListener(this);
		this.sendCodeText.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);

		// The button stays disabled until updateNextButtonByPhone or updateNextButtonState enables
		// it from the flags.
		this.nextButton.setEnabled(false);
	}

	/**
	 * 更新步骤相关视图
	 */
	private void updateStepView()
	{
		if (this.step == 0)
		{
			this.step1Image.setBackgroundColor(getResources().getColor(R.color.bt_color));
			this.step2Image.setBackgroundColor(getResources().getColor(R.color.linedefault));
			this.step3Image.setBackgroundColor(getResources().getColor(R.color.linedefault));

			this.originalPhoneLayout.setVisibility(View.VISIBLE);
			this.newPhoneLayout.setVisibility(View.GONE);
			this.attentionLayout.setVisibility(View.GONE);

			this.backImage.setVisibility(View.VISIBLE);

			// codeTask is non-null here, because step 1 is only reached through handleCodeResult,
			// which creates it; stepping back cancels the running countdown.
			this.codeTask.cancel(true);
			// Step 0 gates the button on nextEnabled alone, not on the three step-1 flags.
			updateNextButtonByPhone();
		}
		else if (this.step == 1)
		{
			this.step2Image.setBackgroundColor(getResources().getColor(R.color.bt_color));
			this.step1Image.setBackgroundColor(getResources().getColor(R.color.linedefault));
			this.step3Image.setBackgroundColor(getResources().getColor(R.color.linedefault));

			this.newPhoneLayout.setVisibility(View.VISIBLE);
			this.originalPhoneLayout.setVisibility(View.GONE);
			this.attentionLayout.setVisibility(View.GONE);

			this.backImage.setVisibility(View.VISIBLE);

			updateNextButtonState();
		}
		else if (this.step == 2)
		{
			this.step3Image.setBackgroundColor(getResources().getColor(R.color.bt_color));
			this.step2Image.setBackgroundColor(getResources().getColor(R.color.linedefault));
			this.step1Image.setBackgroundColor(getResources().getColor(R.color.linedefault));

			this.attentionLayout.setVisibility(View.VISIBLE);
			this.newPhoneLayout.setVisibility(View.GONE);
			this.originalPhoneLayout.setVisibility(View.GONE);

			// The back icon is hidden on the final step, so the only exits are Next (which
			// finishes) or the blocked back key.
			this.backImage.setVisibility(View.GONE);

			this.nextButton.setText(getResources().getString(R.string.string_havasettradepassword_okBt));
		}
		else
		{
			// Reached when step leaves 0 to 2. For example, back at step 0 gives -1 and closes the
			// screen with result 666 and the original Intent.
			setResult(666, getIntent());
			finish();
		}
	}

	/**
	 * 处理设置密码的网络请求结果
	 */
	private void handleSetPasswordResult()
	{
		// Both keys must be present; otherwise the generic network error alert is shown and the
		// step does not change.
		if ((this.responseMap.containsKey("transStat")) && (this.responseMap.containsKey("respMsg")))
		{
			if ("S".equals(this.responseMap.get("transStat")))
			{
				// On success the session flag is set and the whole session is serialized to JSON
				// under "UserInfo", so the stored copy carries the new flag.
				UserSession.getInstance().setHasTradePassword(true);
				this.backImage.setVisibility(View.GONE);
				
				PrefsHelper prefsHelper = new PrefsHelper(this, "UserInfo");
				prefsHelper.putString("UserInfo", JsonUtils.toJson(UserSession.getInstance()));

				// Moves from step 1 to step 2, the success view.
				this.step += 1;
				updateStepView();
			}
			else
			{
				showAlertDialog(context, (String) this.responseMap.get("respMsg"), "提示", 0, "确定");
			}
		}
		else
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
	}

	/**
	 * 处理获取短信验证码结果
	 */
	private void handleCodeResult()
	{
		if ((this.responseMap.containsKey("transStat")) && (this.responseMap.containsKey("respMsg")))
		{
			if ("S".equals(this.responseMap.get("transStat")))
			{
				// Only a Next-triggered request advances 0 to 1 and starts the countdown; a
				// request from the send link has already started its own.
				if (R.id.setTradePasswordButtonNext == this.pendingAction)
				{

					this.step += 1;
					updateStepView();
					// A fresh task is created each time for the same reason as in
					// requestVerificationCode.
					this.codeTask = null;
					if (this.codeTask == null)
						this.codeTask = new SetTradePassWordCountdownTask(this);
					this.codeTask.execute(new Void[0]);
				}
				showToast(context, "短信验证码发送成功，请注意查收", 2000);
			}
			else
			{
				showAlertDialog(context, (String) this.responseMap.get("respMsg"), "提示", 0, "确定");
			}
		}
		else
			showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
	}

	/**
	 * Checks run in order and the first failure shows a toast and stops. For example, "12345"
	 * fails the six-character minimum before the match is checked, and the code must be exactly 6
	 * characters.
	 */
	private void validateInputs()
	{

		if (this.passwordEdit.getText().length() < 6)
		{
			showToast(context, "密码至少为6位", 2000);
		}
		else if (!this.passwordEdit.getText().toString().equals(this.rePasswordEdit.getText().toString()))
		{
			showToast(context, "密码不一致", 2000);
		}
		else if (this.codeEdit.getText().length() != 6)
		{
			showToast(context, "验证码错误", 2000);
		}
		else
		{
			submitTradePassword();
		}
	}

	/**
	 * Sends phone, hashed password and SMS code. The password is trimmed and digested with
	 * signKey, and that hash, not the plain text, goes into both transPwd and chkValue.
	 */
	private void submitTradePassword()
	{
		String[][] postPacket = new String[6][2];
		postPacket[0][0] = "merId";
		postPacket[0][1] = ServerConfig.transEntryMerchantId;
		postPacket[1][0] = "usrMp";
		postPacket[1][1] = this.phone;
		postPacket[2][0] = "transPwd";
		String pwd = this.passwordEdit.getText().toString().toString().trim();
		postPacket[2][1] = digest(pwd + ServerConfig.signKey).toUpperCase();
		postPacket[3][0] = "authCode";
		postPacket[3][1] = this.codeEdit.getText().toString();
		postPacket[4][0] = "mobileId";
		postPacket[4][1] = DeviceUtils.getMobileId(context);
		postPacket[5][0] = "chkValue";
		// chkValue covers merId, phone, hashed password and authCode plus signKey, uppercased;
		// mobileId is again left out.
		postPacket[5][1] = digest(postPacket[0][1] + postPacket[1][1] + postPacket[2][1] + postPacket[3][1] + ServerConfig.signKey)
				.toUpperCase();
		String xml = buildParams(postPacket);
		showProgressDialog("正在设置交易密码，请稍候", false);
		// Request code 8 makes onResponse route the reply to handleSetPasswordResult.
		sendRequest("setTransPwd", ServerConfig.transEntryUrl, xml, "post", null, 8, 20000);
	}

	@Override
	public void onResponse(HashMap hashmap, int what) 
	{ 
		// The map is stored and the progress dialog dismissed before dispatch, because both
		// handlers read responseMap. Codes other than 4 and 8 are ignored.
		super.onResponse(hashmap, what); 
		responseMap = hashmap;
		dismissProgressDialog();

		switch (what) 
		{
		case 4: 			// 获得验证码结果
			handleCodeResult(); 
			break; 
		case 8: 			// 设置密码结果
			handleSetPasswordResult();
			break; 
		}
	}

	/**
	 * 更新下一步按钮状态
	 */
	protected void updateNextButtonState()
	{
		// Requires all three step-1 flags; otherwise the button is disabled and given the disabled
		// colour.
		if ((this.phoneValid == true) && (this.passwordValid == true) && (this.codeValid == true))
		{
			nextButton.setEnabled(true);
			nextButton.setBackgroundColor(getResources().getColor(R.color.bt_color));
		}
		else
		{
			nextButton.setEnabled(false);
			nextButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
		}
	}
	
	protected void updateNextButtonByPhone()
	{
		if (nextEnabled == true)
		{
			nextButton.setEnabled(true);
			nextButton.setBackgroundColor(getResources().getColor(R.color.bt_color));
		}
		else
		{
			nextButton.setEnabled(false);
			nextButton.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.setTradePasswordImageViewBack:
			// Steps back one; at step 0 this gives -1, which updateStepView turns into finishing
			// the screen.
			this.step -= 1;
			updateStepView();
			break;
		case R.id.setTradePasswordTextViewSend:
			requestVerificationCode(R.id.setTradePasswordTextViewSend);
			break;
		case R.id.setTradePasswordButtonNext:
			if (this.step == 0)
			{
				// The phone is stored here and reused by both the code request and the password
				// submission.
				this.phone = this.originalPhoneEdit.getText().toString();
				if ((this.phone == null) || (this.phone.length() == 0))
				{
					showToast(this, "手机号码不能为空", 0);
					return;
				}
				// The number must equal the session's mobile exactly, character for character.
				if (!this.phone.equals(UserSession.getInstance().getMobile()))
				{
					showToast(this, "必须是注册手机号码，请确认", 0);
					return;
				}
				requestVerificationCode(R.id.setTradePasswordButtonNext);
			}
			else if (step == 1)
			{
				validateInputs();
			}
			else
			{
				// Next on the success step closes with result 666, the same as stepping past step
				// 2.
				setResult(666, getIntent());
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_trade_password);
		
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed. On step 2 it does nothing; otherwise it steps back like
		// the back icon, including finishing from step 0.
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// 最后一步屏蔽返回键
			if (step != 2 )
			{
				this.step -= 1;
				updateStepView();
			}
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
