/*
 * Runs a three-step password reset: verify the mobile number, set a new password with an SMS code,
 * then show a success page. The step field picks which of the three panels is visible, and back
 * key, nav-back and server replies move it up or down. The Next and resend buttons send a signed
 * "checkStatAndCode" request under request code 4, and submit sends a signed "forgetLoginPwd"
 * request under code 5. onResponse sends each reply to its handler by that code. Three validity
 * flags, which are package-private, decide whether submit is enabled, and a CountdownTask is
 * started each time a code is sent.
 */
package com.dradaza.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.common.ServerConfig;
import com.dradaza.utils.AppManager;
import com.dradaza.utils.DeviceUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Current page index: 0 is mobile verification, 1 is set password, 2 is success; any other
     * value makes updateStepView finish the activity.
     */
    private int step;
    private View mobileVerifyView;
    private View setPasswordView;
    private View successView;
    private TextView stepLine1;
    private TextView stepLine2;
    private TextView stepLine3;
    private EditText mobileInput;
    TextView nextButton;
    private EditText passwordInput;
    private EditText smsCodeInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;
    TextView sendCodeButton;
    private ImageView navBackButton;
    private TextView reloginButton;
    private String mobileNumber;
    /**
     * Receives the Message objects built by postMessage; the handler is given this activity.
     */
    Handler handler = new ForgetPasswordHandler(this);
    private CountdownTask countDownTask;
    /**
     * Package-private, so other classes in this package can set them; updateSubmitButton enables
     * submit only when all three are true.
     */
    boolean mobileValid;
    boolean passwordValid;
    boolean smsCodeValid;
    /**
     * Records which button triggered the last SMS request, so handleSmsCodeResponse can tell the
     * first send (advance a step) from a resend (toast only).
     */
    private int clickedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_forgetpassword);
        initViews();
    }

    private void initViews() {
        mobileVerifyView = findViewById(R.id.forgetpassword_mobileverifyview);
        setPasswordView = findViewById(R.id.forgetpassword_setpasswordview);
        successView = findViewById(R.id.forgetpassword_setpasswordsuccess);
        stepLine1 = (TextView) findViewById(R.id.forgetpassword_line01);
        stepLine2 = (TextView) findViewById(R.id.forgetpassword_line02);
        stepLine3 = (TextView) findViewById(R.id.forgetpassword_line03);
        navBackButton = (ImageView) findViewById(R.id.forgetpassword_navback);
        navBackButton.setOnClickListener(this);
        mobileInput = (EditText) findViewById(R.id.forgetpassword_mobileverify_mobileinput);
        nextButton = (TextView) findViewById(R.id.forgetpassword_mobileverify_nextbt);
        nextButton.setOnClickListener(this);
        // Starts disabled; the mobile input's watcher is given this activity.
        nextButton.setEnabled(false);
        mobileInput.addTextChangedListener(new PhoneTextWatcher(this));
        passwordInput = (EditText) findViewById(R.id.forgetpassword_setpassword__mobileinput);
        confirmPasswordInput = (EditText) findViewById(R.id.forgetpassword_setpassword__mobileinputsecond);
        smsCodeInput = (EditText) findViewById(R.id.forgetpassword_setpassword_smgcode);
        submitButton = (TextView) findViewById(R.id.forgetpassword_setpassword_submit);
        sendCodeButton = (TextView) findViewById(R.id.forgetpassword_setpassword_sendcode);
        smsCodeInput.addTextChangedListener(new SmsCodeTextWatcher(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Starts disabled until updateSubmitButton finds all three flags set.
        submitButton.setEnabled(false);
        reloginButton = (TextView) findViewById(R.id.forgetpassword_reloginbt);
        reloginButton.setOnClickListener(this);
    }

    /**
     * Keeps the submit button's enabled state and colour in step, using bt_color when enabled and
     * bt_color_enable when not.
     */
    final void updateSubmitButton() {
        if (mobileValid && passwordValid
                && smsCodeValid) {
            submitButton.setBackgroundColor(getResources().getColor(
                    R.color.bt_color));
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(
                    R.color.bt_color_enable));
        }
    }

    /**
     * Highlights the step line for the current step, shows that step's panel, and hides the other
     * two. Any step outside 0..2 finishes the activity, so nav-back from step 0 (step becomes -1)
     * closes the screen.
     */
    private void updateStepView() {
        if (step == 0) {
            this.stepLine1.setBackgroundColor(getResources().getColor(
                    R.color.bt_color));
            this.stepLine2.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            this.stepLine3.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            this.mobileVerifyView.setVisibility(View.VISIBLE);
            this.setPasswordView.setVisibility(View.GONE);
            this.successView.setVisibility(View.GONE);
            this.navBackButton.setVisibility(View.VISIBLE);
            // Leaving the password panel cancels the running countdown.
            countDownTask.cancel(true);
        } else if (step == 1) {
            this.stepLine2.setBackgroundColor(getResources().getColor(
                    R.color.bt_color));
            this.stepLine1.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            this.stepLine3.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            this.setPasswordView.setVisibility(View.VISIBLE);
            this.mobileVerifyView.setVisibility(View.GONE);
            this.successView.setVisibility(View.GONE);
            this.navBackButton.setVisibility(View.VISIBLE);
        } else if (step == 2) {
            this.stepLine3.setBackgroundColor(getResources().getColor(
                    R.color.bt_color));
            this.stepLine1.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            this.stepLine2.setBackgroundColor(getResources().getColor(
                    R.color.linedefault));
            this.successView.setVisibility(View.VISIBLE);
            this.mobileVerifyView.setVisibility(View.GONE);
            this.setPasswordView.setVisibility(View.GONE);
            // The success page has no nav-back, so the user can only leave through the relogin
            // button.
            this.navBackButton.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (step == 2) {
                // back is swallowed on the success page
                return true;
            } else {
                // From step 0 this drops to -1, the branch below is skipped, and the key falls
                // through to the default back handling.
                step--;
                if (step >= 0) {
                    updateStepView();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetpassword_navback:
                // Unlike onKeyDown, there is no lower bound here: at step 0 this gives -1, and
                // updateStepView then calls finish().
                step--;
                updateStepView();
                break;
            case R.id.forgetpassword_mobileverify_nextbt:
                // The number is captured here and reused by every later request, so editing the
                // field on the next page does not change it.
                this.mobileNumber = mobileInput.getText().toString();
                onActionClick(R.id.forgetpassword_mobileverify_nextbt);
                break;
            case R.id.forgetpassword_setpassword_submit:
                checkSubmitForm();
                break;
            case R.id.forgetpassword_reloginbt:
                finish();
                break;
            case R.id.forgetpassword_setpassword_sendcode:
                onActionClick(R.id.forgetpassword_setpassword_sendcode);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a result code and response string in a Message and queues it on handler, so it is
     * handled on the handler's thread.
     */
    void postMessage(int code, String resp) {
        Message message = new Message();
        message.what = code;
        message.obj = resp;
        handler.sendMessage(message);
    }

    /**
     * Returns true when the password is rejected (a toast has been shown) and false when it is
     * acceptable. Examples: "abc123" has a digit and a letter, is neither all digits nor all ASCII
     * letters, so false. "123456" is all digits and "abcdef" is all letters, so both give true.
     * "!!!!!!" has neither, so true.
     */
    private boolean checkPasswordFormat(String mPassword) {
        boolean b = true;
        if (mPassword == null || mPassword.length() == 0) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
        } else if (Pattern.compile("[\u4e00-\u9fa5]").matcher(mPassword).find()) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
        } else {
            boolean hasNum = false;
            boolean hasLetter = false;
            for (int i = 0; i < mPassword.length(); i++) {
                if (Character.isDigit(mPassword.charAt(i))) {
                    hasNum = true;
                }
                if (Character.isLetter(mPassword.charAt(i))) {
                    hasLetter = true;
                }
            }
            if (hasNum || hasLetter) {
                if (Pattern.compile("[0-9]*").matcher(mPassword).matches()) {
                    showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
                } else {
                    if (mPassword.matches("[a-zA-Z]+")) {
                        showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种",
                                2000);
                    } else {
                        b = false;
                    }
                }
            } else {
                showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
            }
        }
        return b;
    }

    /**
     * Checks run in order and stop at the first failure: length 6 to 20, no space, the format
     * rule, match with the confirmation, and an SMS code of exactly 6 characters. Only when all
     * pass is the reset request sent.
     */
    private void checkSubmitForm() {
        if (passwordInput.getText().length() < 6
                || passwordInput.getText().length() > 20) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 1);
            return;
        }
        if (passwordInput.getText().toString().contains(" ")) {
            showToast(context, "密码不能包含空格", 1);
            return;
        }
        // checkPasswordFormat returns true when it rejects the password, so true means stop here.
        if (checkPasswordFormat(passwordInput.getText().toString())) {
            return;
        }
        if (!passwordInput.getText().toString()
                .equals(confirmPasswordInput.getText().toString())) {
            showToast(context, "密码不一致", 2000);
            return;
        }
        if (smsCodeInput.getText().length() != 6) {
            showToast(context, "验证码错误", 2000);
            return;
        }
        requestResetPassword();
    }

    private void requestResetPassword() {
        // The password is never sent as typed: loginPwd is digest(password + signKey) in upper
        // case. chkValue is filled in next, because it is computed from the other values.
        String[][] params = new String[][]{
                {"merId", ServerConfig.transEntryMerchantId},
                {"usrMp", mobileNumber},
                {
                        "loginPwd",
                        digest(passwordInput.getText().toString().toString()
                                + ServerConfig.signKey).toUpperCase()},
                {"authCode", smsCodeInput.getText().toString()},
                {"mobileId", DeviceUtils.getMobileId(context)},
                {"chkValue", null},};
        // The signature concatenates merId, usrMp, the already hashed loginPwd and authCode, in
        // that order, then appends signKey. mobileId is not included.
        params[5][1] = digest(params[0][1] + params[1][1] + params[2][1]
                + params[3][1] + ServerConfig.signKey)
                .toUpperCase();
        String requestBody = buildParams(params);
        showProgressDialog("正在申请重置密码，请稍候", false);
        // Request code 5 sends the reply to handleResetResponse through onResponse.
        sendRequest("forgetLoginPwd", ServerConfig.transEntryUrl,
                requestBody, "post", null, 5, 20000);
    }

    @Override
    public void onResponse(HashMap response, int requestCode) {
        super.onResponse(response, requestCode);
        // Stored before dispatch because both handlers read responseMap rather than taking a
        // parameter.
        responseMap = response;
        dismissProgressDialog();
        switch (requestCode) {
            case 4:
                handleSmsCodeResponse();
                break;
            case 5:
                handleResetResponse();
                break;
        }
    }

    private void handleResetResponse() {
        // A reply missing either transStat or respMsg is treated as a network or system error. "S"
        // means success, and any other status shows respMsg in an alert.
        if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
            if ("S".equals(responseMap.get("transStat"))) {
                // Moves from step 1 to the success page.
                step++;
                updateStepView();
                this.navBackButton.setVisibility(View.GONE);
            } else {
                showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
            }
        } else {
            showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
        }
    }

    private void handleSmsCodeResponse() {
        if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
            if ("S".equals(responseMap.get("transStat"))) {
                // Only the first send from the mobile page advances to the password page and
                // starts the countdown. A resend's countdown was already started in onActionClick
                // when the request went out.
                if (R.id.forgetpassword_mobileverify_nextbt == clickedId) {
                    step++;
                    updateStepView();
                    countDownTask = null;
                    if (countDownTask == null) {
                        // Because the field was just set to null, a new CountdownTask is always
                        // created before execute().
                        countDownTask = new CountdownTask(this);
                    }
                    countDownTask.execute();
                }
                showToast(context, "短信验证码发送成功，请注意查收", 2000);
            } else {
                showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
            }
        } else {
            showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
        }
    }

    @SuppressLint("DefaultLocale")
    private void onActionClick(int viewId) {
        String requestBody;
        // Saved so the code 4 reply can tell which button asked for the SMS.
        clickedId = viewId;
        if (viewId == R.id.forgetpassword_mobileverify_nextbt) {
            String[][] params = new String[][]{
                    {"merId", ServerConfig.transEntryMerchantId},
                    {"usrMp", mobileNumber},
                    {"operType", "01"},
                    {"mobileId", DeviceUtils.getMobileId(context)},
                    {"chkValue", null},};
            // chkValue signs merId + usrMp + operType "01" + signKey, upper-cased; mobileId is
            // sent but not signed.
            params[4][1] = digest(params[0][1] + params[1][1] + params[2][1]
                    + ServerConfig.signKey).toUpperCase();
            requestBody = buildParams(params);
            showProgressDialog("正在发送短信验证码，请稍候", false);
            sendRequest("checkStatAndCode", ServerConfig.transEntryUrl,
                    requestBody, "post", null, 4, 20000);
        } else {
            // A resend is ignored while the send button is not clickable. Unlike the first send,
            // the countdown starts at once, before any reply arrives.
            if (sendCodeButton.isClickable()) {
                String[][] params = new String[][]{
                        {"merId", ServerConfig.transEntryMerchantId},
                        {"usrMp", mobileNumber},
                        {"operType", "01"},
                        {"mobileId", DeviceUtils.getMobileId(context)},
                        {"chkValue", null},};
                params[4][1] = digest(params[0][1] + params[1][1] + params[2][1]
                        + ServerConfig.signKey).toUpperCase();
                requestBody = buildParams(params);
                showProgressDialog("正在发送短信验证码，请稍候", false);
                sendRequest("checkStatAndCode", ServerConfig.transEntryUrl,
                        requestBody, "post", null, 4, 20000);
                countDownTask = null;
                if (countDownTask == null)
                    countDownTask = new CountdownTask(this);
                countDownTask.execute();
            }
        }
    }

}
