/*
 * Runs a two-step sign-up screen in which step 0 collects mobile number, password, city and
 * agreement, and step 1 takes the SMS code and submits the account. The register button is enabled
 * from the agreement flag, the chosen city index and the mobileValid and passwordValid flags. A
 * click validates the inputs and sends checkMpAndCode. Replies arrive in onResponse, which stores
 * them in the inherited responseMap and routes them by request tag to a handler. A successful code
 * reply moves step to 1 and starts a countdown. A successful usrRegist reply fills UserSession,
 * saves the login flag, sets the push alias and opens PatternLockActivity.
 */
package com.dradaza.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dradaza.common.ServerConfig;
import com.dradaza.request.PaymentClient;
import com.dradaza.request.ServiceCommand;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DensityUtils;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.PrefsHelper;
import com.dradaza.utils.ScreenInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/*
 用户注册页面(新)
 注册流程:
 1. 输入手机号,设置登录密码、居住城市信息,请求短信验证码 2. 输入短信验证码,完成注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys read from the registration reply in handleRegisterResponse; the KEY_MERCHANT_ID group
     * further down names request parameters instead.
     */
    private static final String KEY_COUPONS = "couponsSucc";
    private static final String KEY_IS_LOGIN_IN = "isLoginIn";
    private static final String KEY_CUSTOMER_ID = "custId";
    private static final String KEY_ACCOUNT_ID = "acctId";
    private static final String KEY_CERT_ID = "certId";
    private static final String KEY_USER_NAME = "usrName";
    private static final String KEY_USER_MOBILE = "usrMp";
    /**
     * A mobile entry must have exactly this many characters and begin with '1', as checked in
     * requestSmsCode.
     */
    private static final int MOBILE_INPUT_LENGTH = 11;
    /**
     * Tags passed to sendRequest and matched in onResponse; REQUEST_REGISTER works out to 2, so
     * the two replies never share a tag.
     */
    private final static int REQUEST_GET_SMS_CODE = 1;
    private final static int REQUEST_REGISTER = REQUEST_GET_SMS_CODE + 1;
    /**
     * verifySmsCode requires exactly this length, so a 5- or 7-character entry is rejected before
     * any request is sent.
     */
    private static final int AUTH_CODE_LENGTH = 6;
    private static final String KEY_MERCHANT_ID = "merId";
    private static final String KEY_PASSWORD = "loginPwd";
    private static final String KEY_AUTH_CODE = "authCode";
    private static final String KEY_CITY = "city";
    private static final String KEY_CHECK_VALUE = "chkValue";
    private static final String KEY_COMMUNITY = "community";

    /**
     * 返回按钮(注册页第1步和第2步)
     */
    private ImageView backImage;
    /**
     * 密码是否为明文输入
     */
    private boolean passwordHidden = true;
    /**
     * 同意用户注册协议按钮
     */
    private ImageView agreeCheckedImage;
    /**
     * 用户是否同意注册用户协议的标志
     */
    private boolean agreed = true;
    /**
     * 设置密码输入时,点击显示或隐藏密码
     */
    private ImageView passwordSwitch;
    /**
     * 注册时第一页的手机号输入框
     */
    private EditText mobileInput;
    /**
     * 注册时第二页的密码输入框
     */
    private EditText passwordInput;
    /**
     * 已阅读并同意用户服务协议
     */
    private TextView protocolText;
    /**
     * 注册第二页的验证码输入框
     */
    private EditText smsCodeInput;
    /**
     * 注册步骤
     */
    private int step;
    /**
     * 最上层布局(注册第一步)
     */
    private View mobileVerifyView;
    /**
     * 设置密码页面(注册第二步)
     */
    private View setPasswordView;
    /**
     * 点击按钮重新获取验证码
     */
    TextView sendCodeButton;
    /**
     * 下一步按钮,申请注册按钮(第一步,第二步)
     */
    private Button registerButton;
    /**
     * 注册第二步的完成注册按钮
     */
    private TextView submitButton;

    /**
     * 重新发送验证码倒计时时间
     */
    int countDownSeconds = 0;

    /**
     * 选择居住城市的布局
     */
    private LinearLayout cityLayout;
    /**
     * 注册第一步输入手机号时,居住城市所显示的内容(文字信息)
     */
    TextView cityInput;

    /********************************
     * 城市,小区信息([[城市,小区1,小区2],[城市,小区1,小区2]]
     *******************************/
    /**
     * 开通城市名称
     */
    String[] cityNames = new String[]{"武汉市", "十堰市", "襄樊市", "随州市", "荆门市", "孝感市",
            "宜昌市", "黄冈市", "鄂州市", "荆州市", "黄石市", "咸宁市"};

    /**
     * 城市代码
     */
    private String[] cityCodes = new String[]{"4201", "4208", "4211", "4209", "4206", "4212",
            "4215", "4204", "4202", "4207", "4205", "4210"};

    /**
     * 开通小区信息（入口固定）
     */
    private String[][] communityNames = {
            {"体验小区"}, {"体验小区"}, {"体验小区"},
            {"体验小区"}, {"体验小区"}, {"体验小区"},
            {"体验小区"}, {"体验小区"}, {"体验小区"},
            {"体验小区"}, {"体验小区"}, {"体验小区"}};

    /**
     * 小区编号
     */
    private String[][] communityCodes = {
            {"18000001"}, {"18000002" }, {"18000003" },
            {"18000004"}, {"18000005" }, {"18000006" },
            {"18000007"}, {"18000008" }, {"18000009" },
            {"180000010"}, {"18000011" }, {"18000012" }};
    /**
     * 选择的居住城市
     */
    int selectedCityIndex = -1;


    /**
     * 处理postMessage发送的消息
     */
    Handler handler = new RegisterMessageHandler(this);
    /**
     * 注册页中的用户手机号
     */
    private String mobile;
    /**
     * 注册页中的用户手机号是否有效
     */
    boolean mobileValid;
    /**
     * 注册页中的用户密码是否有效
     */
    boolean passwordValid;
    /**
     * 注册页中的完成按钮是否可用(true/false)
     */
    boolean submitEnabled;
    /**
     * 设置JPush别名的回调
     */
    private final TagAliasCallback aliasCallback = new RegisterTagAliasCallback(this);
    /**
     * 倒计时任务,更新发送验证码的按钮
     */
    private RegisterCountdownTask countDownTask;
    /**
     * 点击的按钮id
     */
    private int clickedId;
    /**
     * 注册成功后返回的优惠券信息
     */
    private String coupons;


    /**
     * 注册成功后设置推送别名
     */
    private void setJPushAlias() {
        // Uses the user id that handleRegisterResponse has just stored in UserSession as the
        // alias, so it must run after that id is set; tags are passed as null and the result goes
        // to aliasCallback.
        JPushInterface.setAliasAndTags(getApplicationContext(), UserSession.getInstance().getUserId(), null, aliasCallback);
    }


    /**
     * 更新界面布局,第一步或第二步
     */
    private void updateStepView() {
        // Besides 0 and 1, any other step value closes the screen; backing out of step 0 leaves
        // step at -1, which lands in the finish branch.
        if (step == 0) { // 第一步,输入手机号
            mobileVerifyView.setVisibility(View.VISIBLE);
            setPasswordView.setVisibility(View.GONE);
        } else if (step == 1) { // 第二步,完成注册
            // Entering step 1 clears any code typed during an earlier visit, so a stale code is
            // never submitted.
            sendCodeButton.setBackgroundResource(R.drawable.loginup_btn_d);
            smsCodeInput.setText("");
            mobileVerifyView.setVisibility(View.GONE);
            setPasswordView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * 处理请求获取验证码的响应
     */
    private void handleSendCodeResponse() {
        // A reply lacking either transStat or respMsg is reported as a network or system error.
        if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
            // Only transStat "S" counts as success; any other value shows the server's respMsg in
            // an alert.
            if ("S".equals(responseMap.get("transStat"))) {
                // 用户注册界面上的下一步
                if (R.id.register_bt_01 == clickedId) {
                    step++;
                    updateStepView();
                    // A new RegisterCountdownTask is built for every successful send, replacing
                    // any earlier reference before execute is called.
                    countDownTask = null;
                    if (countDownTask == null) {
                        countDownTask = new RegisterCountdownTask(this);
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

    /**
     * 与UI线程通信
     */
    void postMessage(int msgWhat, String msg) {
        // The text travels in Message.obj with msgWhat as the what code, and handler receives it;
        // handler is created in a field initializer, so it is bound to the thread that constructs
        // the activity.
        Message msgObj = new Message();
        msgObj.what = msgWhat;
        msgObj.obj = msg;
        handler.sendMessage(msgObj);
    }

    /**
     * 选择居住城市
     */
    private void showSelectDialog(Context context, String title, String[] items,
                                  View.OnClickListener closelistener,
                                  AdapterView.OnItemClickListener itemClickListener) {
        LinearLayout selectWayLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.exchangepaymethoddialog, null);
        // The dialog goes into the inherited dialog field so the close-image case in onClick can
        // dismiss it later.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(selectWayLayout);
        ScreenInfo.load(this);
        // The height defaults to 275dp. With fewer than five items it becomes 45dp per row plus
        // 50dp, so 3 items give 185dp. The twelve city names always get the default.
        int height = DensityUtils.dp2px(275.0F);
        if (items != null && items.length < 5) {
            height = DensityUtils.dp2px((45 * items.length) + 50);
        }
        dialog.getWindow().setLayout(
                ScreenInfo.getInstance().width - DensityUtils.dp2px(15.0F) * 2, height);
        ImageView closeImg = (ImageView) selectWayLayout
                .findViewById(R.id.exchangepaymetholddialog_closeimg);
        TextView titleText = (TextView) selectWayLayout
                .findViewById(R.id.exchangepaymetholddialog_Title);
        titleText.setText(title);
        closeImg.setOnClickListener(closelistener);
        ListView listView = (ListView) selectWayLayout
                .findViewById(R.id.exchangepaymetholddialog_listview);
        // The item click listener gets a row position in items. For cities, that position matches
        // the parallel cityNames, cityCodes and communityCodes arrays that submitRegistration
        // indexes through selectedCityIndex.
        RegisterCityAdapter bankAdapter = new RegisterCityAdapter(this, context, items);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 密码合法性检验
     *
     * @return true - 密码非法
     */
    private boolean isPasswordValid(String password) {
        // The return value is inverted: true means the password is rejected and a toast has
        // already been shown, and false means it passes. Null or empty input is rejected at once.
        if (password == null || password.length() == 0) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
            return true;
        }
        // 不能输入汉字
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        // Any CJK ideograph in the range U+4E00 to U+9FA5 rejects the password.
        if (p.matcher(password).find()) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
            return true;
        }

        // The scan records whether at least one digit and at least one letter occur;
        // Character.isLetter also accepts letters outside A–Z.
        boolean isDigit = false;
        boolean isLetter = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                isDigit = true;
            }

            if (Character.isLetter(password.charAt(i))) {
                isLetter = true;
            }
        }

        // Rejects a password with neither a digit nor a letter, such as one made only of symbols
        // like "!@#$%^".
        if (!isDigit && !isLetter) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
            return true;
        }

        // 不能为纯数字
        if (Pattern.compile("[0-9]*").matcher(password).matches()) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
            return true;
        }
        // 不能为纯字母
        if (password.matches("[a-zA-Z]+")) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 2000);
            return true;
        }

        // Reaching this point means the password has a letter or digit and is neither all digits
        // nor all ASCII letters: "abc123" passes, while "123456" and "abcdef" fail the two checks
        // above.
        return false;

    }

    @Override
    public void onDialogCancel(int confirmKey) {
        // Dialog id 1 is the step-1 back confirmation raised by back and onKeyDown; its cancel
        // callback moves step from 1 to 0 and redraws the first page.
        super.onDialogCancel(confirmKey);
        switch (confirmKey) {
            case 1:
                step--;
                updateStepView();
                break;
            default:
                break;
        }
    }

    /**
     * 返回事件,输入短信验证码时先确认是否返回,否则返回上一步
     */
    private void back() {
        // On the code page leaving needs confirmation through dialog id 1. On the first page, step
        // becomes -1, so updateStepView finishes the activity.
        if (step == 1) {
            showConfirmDialog(context, "验证码略有延迟，确认返回并重新开始？", "提示", 1, "返回", "等待", false);
        } else {
            step--;
            updateStepView();
        }
    }

    /**
     * 获取短信验证码
     *
     * @param viewId 点击了第几个view的id
     */
    @SuppressLint("DefaultLocale")
    private void requestSmsCode(int viewId) {
        // Checks run in order, and the first failure shows a toast and returns without sending.
        // The order is: mobile present, 11 characters starting with "1", password 6–20 characters,
        // no spaces, password makeup, city chosen, agreement ticked, no countdown running.
        if (TextUtils.isEmpty(mobileInput.getText())) {
            showToast(context, "请输入手机号", 1);
            return;
        }
        if (mobileInput.getText().length() != MOBILE_INPUT_LENGTH
                || !mobileInput.getText().toString().startsWith("1")) {
            showToast(context, "请输入正确的手机号", 1);
            return;
        }

        // The bounds are inclusive, so a 5-character password is refused and a 20-character one is
        // allowed through to the next checks.
        if (passwordInput.getText().length() < 6 || passwordInput.getText().length() > 20) {
            showToast(context, "密码支持字母、数字、符号6-20位，必须包含其中至少两种", 1);
            return;
        }
        if (passwordInput.getText().toString().contains(" ")) {
            showToast(context, "密码不能包含空格", 1);
            return;
        }
        if (isPasswordValid(passwordInput.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(cityInput.getText())) {
            showToast(context, "请选择城市", 1);
            return;
        }
        if (!agreed) {
            showToast(context, "请勾选服务协议", 1);
            return;
        }
        // A nonzero countDownSeconds blocks another send, and the toast tells how many seconds
        // remain.
        if (countDownSeconds != 0) {
            showToast(context, countDownSeconds + "s之后才可以重新获取短信", 1);
            return;
        }

        // clickedId is kept so that handleSendCodeResponse, running when the reply arrives, can
        // tell whether to advance to step 1.
        clickedId = viewId;
        if (R.id.register_bt_01 == viewId) {
            String[][] requestParams = new String[4][2];
            requestParams[0][0] = KEY_MERCHANT_ID;
            requestParams[0][1] = ServerConfig.transEntryMerchantId;
            requestParams[1][0] = KEY_USER_MOBILE;
            // mobile was copied from the input when the first-page button was clicked, so a resend
            // from step 1 reuses that number.
            requestParams[1][1] = mobile;
            requestParams[2][0] = "mobileId";
            requestParams[2][1] = DeviceUtils.getMobileId(context);
            requestParams[3][0] = KEY_CHECK_VALUE;
            // The check value is the uppercased digest of merchant id, mobile and sign key joined
            // in that order; mobileId is sent but not covered.
            requestParams[3][1] = digest(
                    requestParams[0][1] + requestParams[1][1] + ServerConfig.signKey).toUpperCase();
            String params = buildParams(requestParams);
            showProgressDialog("正在发送短信验证码，请稍候", false);
            // Sent with tag REQUEST_GET_SMS_CODE and a 20000 ms timeout; onResponse passes the
            // reply to handleSendCodeResponse.
            sendRequest("checkMpAndCode",
                    ServerConfig.transEntryUrl, params, "post", null, REQUEST_GET_SMS_CODE, 20000);
        } else {
            // A resend proceeds only while the button is clickable. Here the countdown starts
            // right after sending instead of waiting for the reply.
            if (sendCodeButton.isClickable()) {
                String[][] requestParams = new String[4][2];
                requestParams[0][0] = KEY_MERCHANT_ID;
                requestParams[0][1] = ServerConfig.transEntryMerchantId;
                requestParams[1][0] = KEY_USER_MOBILE;
                requestParams[1][1] = mobile;
                requestParams[2][0] = "mobileId";
                requestParams[2][1] = DeviceUtils.getMobileId(context);
                requestParams[3][0] = KEY_CHECK_VALUE;
                requestParams[3][1] = digest(
                        requestParams[0][1] + requestParams[1][1] + ServerConfig.signKey).toUpperCase();
                String params = buildParams(requestParams);
                showProgressDialog("正在发送短信验证码，请稍候", false);
                sendRequest("checkMpAndCode",
                        ServerConfig.transEntryUrl, params, "post", null, REQUEST_GET_SMS_CODE, 20000);
                countDownTask = null;
                if (countDownTask == null) {
                    countDownTask = new RegisterCountdownTask(this);
                }
                countDownTask.execute();

            }
        }
    }

    /**
     * 初始化界面显示
     */
    private void initViews() {
        // 1.1 两个步骤的页面容器
        mobileVerifyView = findViewById(R.id.register_mobileverifyview);
        // Both step pages live in one layout, and updateStepView switches between them by
        // visibility.
        setPasswordView = findViewById(R.id.register_setpasswordview);
        cityLayout = (LinearLayout) findViewById(R.id.register_city_linear);
        // 1.2 第一步的返回按钮和文本框
        backImage = (ImageView) findViewById(R.id.register_navback);
        // 登陆手机号输入框
        mobileInput = (EditText) findViewById(R.id.register_mobileverify_mobileinput);
        agreeCheckedImage = (ImageView) findViewById(R.id.register_mobileverify_checkedimg);
        protocolText = (TextView) findViewById(R.id.tv_register_user_protocol);
        mobileInput.addTextChangedListener(new MobileTextWatcher(this));
        backImage.setOnClickListener(this);
        agreeCheckedImage.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // 1.3 第二部的用户设置密码和验证码相关按钮、文本框
        // 设置明文暗文
        passwordSwitch = (ImageView) findViewById(R.id.registersetpassword_splipswitch);
        passwordInput = (EditText) findViewById(R.id.registersetpassword_passwordinput);
        smsCodeInput = (EditText) findViewById(R.id.registersetpassword_smgcode);
        sendCodeButton = (TextView) findViewById(R.id.registersetpassword_sendcode);
        smsCodeInput.addTextChangedListener(new SmsCodeTextWatcher2(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher2(this));

        cityInput = (TextView) findViewById(R.id.register_mobileverify_cityinput);
        registerButton = (Button) findViewById(R.id.register_bt_01);
        cityLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Both action buttons start unclickable and become usable only through
        // updateRegisterButton and updateSubmitButton.
        registerButton.setClickable(false);
        submitButton = (Button) findViewById(R.id.register_bt_02);
        submitButton.setOnClickListener(this);
        submitButton.setClickable(false);
        passwordSwitch.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    /**
     * 更新用户注册页的按钮效果
     */
    final void updateRegisterButton() {
        // All four conditions must hold: agreement ticked, mobile and password flagged valid, and
        // a city picked; -1 means no city has been selected yet.
        if (agreed && mobileValid && selectedCityIndex >= 0 && passwordValid) {
            registerButton.setBackgroundResource(R.drawable.investmentsure_button);
            registerButton.setClickable(true);
        } else {
            registerButton.setBackgroundResource(R.drawable.investmentsure_button_disabled);
            registerButton.setClickable(false);
        }
    }

    /**
     * 更新设置密码页的完成按钮效果
     */
    final void updateSubmitButton() {
        // Driven only by submitEnabled; the code field itself is not inspected here.
        if (submitEnabled) {
            submitButton.setBackgroundResource(R.drawable.investmentsure_button);
            submitButton.setClickable(true);
        } else {
            submitButton.setClickable(false);
            submitButton
                    .setBackgroundResource(R.drawable.investmentsure_button_disabled);
        }
    }

    /**
     * 处理注册时完成按钮事件(先校验短信验证码长度,再提交注册信息)
     */
    private void verifySmsCode() {

        // Only the length is checked; whether the code is correct is left to the usrRegist reply.
        if (AUTH_CODE_LENGTH != smsCodeInput.getText().length()) {
            showToast(context, "验证码错误", 2000);
            return;
        }
        submitRegistration();
    }

    /**
     * 提交注册信息到服务器
     */
    private void submitRegistration() {
        String[][] requestParams = new String[8][2];
        requestParams[0][0] = KEY_MERCHANT_ID;
        requestParams[0][1] = ServerConfig.transEntryMerchantId;
        requestParams[1][0] = KEY_USER_MOBILE;
        requestParams[1][1] = mobile;
        requestParams[2][0] = KEY_PASSWORD;
        // The password is sent as the uppercased digest of the typed text plus the sign key, not
        // as typed.
        requestParams[2][1] = digest(passwordInput.getText().toString().toString() + ServerConfig.signKey).toUpperCase();
        requestParams[3][0] = KEY_AUTH_CODE;
        requestParams[3][1] = smsCodeInput.getText().toString();
        requestParams[4][0] = KEY_CITY;
        // The register button stays disabled while selectedCityIndex is -1, so a chosen index is
        // used here. Each city has one community, taken from position 0.
        requestParams[4][1] = cityCodes[selectedCityIndex];
        requestParams[5][0] = KEY_COMMUNITY;
        requestParams[5][1] = communityCodes[selectedCityIndex][0];
        requestParams[6][0] = "mobileId";
        requestParams[6][1] = DeviceUtils.getMobileId(context);
        requestParams[7][0] = KEY_CHECK_VALUE;
        // The check value covers the first six parameter values in order plus the sign key;
        // mobileId is left out.
        requestParams[7][1] = digest(
                requestParams[0][1] + requestParams[1][1] + requestParams[2][1] + requestParams[3][1]
                        + requestParams[4][1] + requestParams[5][1] + ServerConfig.signKey).toUpperCase();
        String params = buildParams(requestParams);
        showProgressDialog("正在注册，请稍候", false);
        sendRequest("usrRegist", ServerConfig.transEntryUrl, params,
                "post", null, REQUEST_REGISTER, 20000);
    }

    /**
     * 注册页(第一步)点击按钮事件,改变用户是否同意注册协议的标志位
     */
    private void toggleProtocolAgreement() {
        // Flips agreed and its check image, then re-evaluates the register button, since agreement
        // is one of its conditions.
        if (agreed) {
            agreed = false;
            agreeCheckedImage.setImageResource(R.drawable.investmentinfo_no);
        } else {
            agreed = true;
            agreeCheckedImage.setImageResource(R.drawable.investment_info_yes);
        }
        updateRegisterButton();
    }

    /**
     * 处理注册成功的响应
     */
    private void handleRegisterResponse() {
        if (responseMap.containsKey("transStat") && responseMap.containsKey("respMsg")) {
            if ("S".equals(responseMap.get("transStat"))) {
                // Missing reply fields fall back to empty strings; coupons is kept for a later
                // sendCouponsPush.
                coupons = responseMap.containsKey(KEY_COUPONS) ? (String) responseMap.get(KEY_COUPONS) : "";
                UserSession.getInstance().setUserId(
                        responseMap.containsKey(KEY_CUSTOMER_ID) ? (String) responseMap.get(KEY_CUSTOMER_ID)
                                : "");
                UserSession.getInstance().setAcctId(
                        responseMap.containsKey(KEY_ACCOUNT_ID) ? (String) responseMap.get(KEY_ACCOUNT_ID) : "");
                UserSession.getInstance().setIdCardNo(
                        responseMap.containsKey(KEY_CERT_ID) ? (String) responseMap.get(KEY_CERT_ID) : "");
                UserSession.getInstance().setUserName(
                        responseMap.containsKey(KEY_USER_NAME) ? (String) responseMap.get(KEY_USER_NAME) : "");
                // The stored mobile is the number captured on the first-page click, not a server
                // value; a new account starts with no pattern lock and no bound card.
                UserSession.getInstance().setMobile(mobile);
                UserSession.getInstance().setPatternLockSet(false);
                UserSession.getInstance().setCardBound(false);
                // Records the logged-in state under isLoginIn in the UserInfo preferences.
                PrefsHelper prefs = new PrefsHelper(this, "UserInfo");
                prefs.putBoolean(KEY_IS_LOGIN_IN, true);
                showIconToast(context, "注册成功", 2000, R.drawable.loginup_icon_success);
                // 声明Intent，指定PatternLockActivity
                Intent intent = new Intent();
                intent.setClass(this, PatternLockActivity.class);
                // The mobile number goes out as the userId extra, and from_register marks that
                // PatternLockActivity was opened from sign-up.
                intent.putExtra("userId", mobile);
                intent.putExtra("from_register", true);
                // 设置JPush别名
                setJPushAlias();
                // 跳转
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the pattern page does
                // not return to registration.
                finish();
            } else {
                showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0,
                        "确定");
            }
        } else {
            showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
        }
    }

    /**
     * 请求服务端发送注册优惠券推送消息
     */
    final void sendCouponsPush() {
        // Sends the session mobile and the coupons text saved by handleRegisterResponse, so it
        // carries data only after a successful sign-up; coupons may be an empty string.
        Map map = new HashMap<>();
        map.put(KEY_USER_MOBILE, UserSession.getInstance().getMobile());
        map.put(KEY_COUPONS, coupons);
        LogUtils.log(map.toString());
        PaymentClient.getInstance()
                .sendCommand("sendMessageJdpushThreeDes", map, requestCallback, ServiceCommand.SENDMESSAGEJDPUSHTHREEDES);
    }

    @Override
    public void onResponse(HashMap resultMap, int tag) {
        super.onResponse(resultMap, tag);
        // The result is stored in the inherited responseMap before dispatch, because both handlers
        // read it from there rather than taking a parameter.
        responseMap = resultMap;
        // The progress dialog opened before each request is closed for every tag, including
        // unknown ones.
        dismissProgressDialog();
        switch (tag) {
            case REQUEST_GET_SMS_CODE:
                // 申请短信验证码
                handleSendCodeResponse();
                break;

            case REQUEST_REGISTER:
                // 提交申请
                handleRegisterResponse();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ServiceCommand command, Object result) {
        super.onRequestFailure(command, result);
        // Failures are only logged after the base handling; "" + result turns a null result into
        // the text "null".
        LogUtils.log("" + result);
        switch (command) {
            default:
                break;
        }

    }

    @Override
    public void onRequestError(ServiceCommand cmd, Object err) {
        super.onRequestError(cmd, err);
        // Errors are handled like failures: base handling, then a log line.
        LogUtils.log("" + err);
        switch (cmd) {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Base back handling runs first, then back() applies the step logic.
        super.onBackPressed();
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_navback:
                back();
                break;

            case R.id.registersetpassword_splipswitch:
                // passwordHidden and the input type change together, so each tap takes the other
                // branch and sets the other image.
                if (passwordHidden) {
                    passwordHidden = false;
                    passwordSwitch.setImageResource(R.drawable.swich_close);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordHidden = true;
                    passwordSwitch.setImageResource(R.drawable.swich_open);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.register_bt_01:
                // The mobile is captured before validation and reused by the send-code and
                // registration requests.
                mobile = mobileInput.getText().toString();
                requestSmsCode(R.id.register_bt_01);
                break;
            case R.id.register_bt_02:
                // 提交注册申请,注册成功后跳转至手势密码设置页面
                verifySmsCode();
                break;
            case R.id.register_city_linear:
                // The activity itself is the close listener, so the close image's click arrives in
                // the exchangepaymetholddialog_closeimg case below.
                showSelectDialog(this, "请选择城市", cityNames, this,
                        new RegisterBankItemClickListener(this));
                break;
            case R.id.exchangepaymetholddialog_closeimg:
                dialog.dismiss();
                break;
            case R.id.register_mobileverify_checkedimg:
                // 切换是否同意注册协议的按钮
                toggleProtocolAgreement();
                break;
            case R.id.tv_register_user_protocol:
                // 跳转至注册用户协议页面
                Intent intent = new Intent();
                intent.putExtra("url", ServerConfig.accountPageUrl);
                intent.setClass(this, WebviewActivity.class);
                startActivity(intent);
                break;
            case R.id.registersetpassword_sendcode:
                requestSmsCode(R.id.registersetpassword_sendcode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        initViews();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On step 1 the back key asks for confirmation and is consumed. Otherwise step drops: if
        // it stays at 0 or above the page is redrawn and the key consumed, and from step 0 it
        // becomes -1 and the key goes to the default handling.
        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            if (step == 1) {
                showConfirmDialog(context, "验证码略有延迟，确认返回并重新开始？", "提示", 1,
                        "返回", "等待", false);
                return true;
            }
            step--;
            if (step >= 0) {
                updateStepView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
