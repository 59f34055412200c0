/*
 * Walks the user through binding a credit card in steps tracked by progressView's progress value:
 * a trade-password check, a card-details form, then an SMS code. Each request builds a String[][]
 * of name/value pairs, signs some of the values into chkValue using digest plus
 * ServerConfig.signKey, and posts it through sendRequest with a numeric transaction id. onResponse
 * dispatches on that id to advance the step. The card check (id 20) must succeed before bindCard
 * (id 21) can send the four sequence values it stores. Losing focus on the card number triggers a
 * bank lookup (id 19), and a successful bind opens AddCreditCardResult.
 */
package com.dradaza.credit_card;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.AddBankCardActivity;
import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.activity.forgetTradePassWordActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DateUtils;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.view.CardNumberWatcher;
import com.dradaza.view.DialogHelper;
import com.dradaza.view.PasswordInputView;

import java.util.HashMap;

public class AddCreditCard extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 有效期
     */
    private EditText validityInput;
    /**
     * 背面 CVV2
     */
    private EditText cvv2Input;
    /**
     * 手机号码
     */
    private EditText mobileEdit;
    /**
     * 服务协议复选框
     */
    private LinearLayout agreeCheckbox;
    /**
     * 服务协议TV
     */
    private TextView protocolView;
    /**
     * 短信验证码
     */
    private EditText smsCodeInput;
    /**
     * 短信验证码提示
     */
    private TextView smsTipView;
    /**
     * 获取短信验证码按钮
     */
    Button getCodeButton;
    /**
     * 步骤条View
     */
    CreditCardProgressView progressView;
    /**
     * Three step panels; showStep(0) reveals layout2 for card details, and response 20 reveals
     * layout3 for the SMS code.
     */
    private View layout1;
    private View layout2;
    private View layout3;
    /**
     * 交易密码
     */
    private PasswordInputView passwordInput;
    /**
     * 账户名称
     */
    private TextView accountNameView;
    /**
     * 身份证号
     */
    private TextView idCardView;
    /**
     * 卡号
     */
    private EditText cardNoInput;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 下一步按钮
     */
    private Button nextButton;
    /**
     * 卡类型
     */
    private TextView cardTypeView;
    /**
     * 倒计时Timer
     */
    private VerifyCodeTimer countDownTimer;
    //绑卡 返回参数
    private String acctDate;
    /**
     * acctDate, sysSeqId, gateId and smsSeq stay null until response 20 succeeds, and bindCard
     * echoes them back, so binding only works after a successful card check.
     */
    private String sysSeqId;
    private String gateId;
    private String smsSeq;

    /**
     * 显示校验提示短信
     */
    private void showSmsTip(String mobileString) {
        // Masks the middle digits: 3 leading and 4 trailing characters are kept with "****"
        // between them. substring needs at least 4 characters, which step 1 validation guarantees
        // by requiring exactly 11.
        String tip = "请输入手机" + mobileString.substring(0, 3) + "****"
                + mobileString.subSequence(mobileString.length() - 4, mobileString.length()) + "收到的短信校验码";
        SpannableString spannableString = new SpannableString(tip);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(
                R.color.creditcard_orange));
        // "请输入手机" takes indices 0–4; for an 11-character number the masked text is 3 + 4 + 4 = 11
        // characters, so indices 5 to 16 (exclusive) colour exactly the masked number.
        spannableString.setSpan(foregroundColorSpan, 5, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        smsTipView.setText(spannableString);
    }

    /**
     * 设置下一步按钮是否可点击
     */
    void setNextEnabled(boolean isEnabled) {
        // The background is swapped alongside enabled state; creditcard_btn_bg is used when
        // enabled and creditcard_btn_bg_enable when disabled.
        nextButton.setEnabled(isEnabled);
        if (isEnabled)
            nextButton.setBackgroundResource(R.drawable.creditcard_btn_bg);
        else
            nextButton.setBackgroundResource(R.drawable.creditcard_btn_bg_enable);
    }

    /**
     * 打开结果页
     */
    private void openResultPage(int type) {
        Intent intent = new Intent(this, AddCreditCardResult.class);
        // CLEAR_TOP plus finish() removes this form from the back stack, so the user cannot return
        // to a bound card's form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("status", type);
        startActivity(intent);
        finish();
    }

    /**
     * 根据 input 是否有内容判断"下一步"按钮是否可用
     */
    boolean isStepValid(int step) {
        // A quiet check with no toasts, used to toggle the next button; step 1 needs card number,
        // a 3-character CVV2, an 11-character mobile and the agreement tag, and any other step
        // needs only a non-empty SMS code.
        switch (step) {
            case 1:
                if (!TextUtils.isEmpty(cardNoInput.getText()) && !TextUtils.isEmpty(cvv2Input.getText())
                        && cvv2Input.getText().length() == 3
                        && (!TextUtils.isEmpty(mobileEdit.getText()) && mobileEdit.getText().length() == 11)
                        && (TextUtils.isEmpty(mobileEdit.getText()) || mobileEdit.getText().length() == 11)
                        && agreeCheckbox.getTag() != null) {
                    return true;
                } else {
                    return false;
                }
            default:
                if (!TextUtils.isEmpty(smsCodeInput.getText())) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * 是否全为数字
     */
    private boolean isNumeric(String str) {
        // The + quantifier makes an empty string return false, and a null str would throw.
        return str.matches("[0-9]+");
    }

    /**
     * 验证 input 输入内容是否正确
     */
    private boolean validateStep(int step) {
        // The first failing field produces a toast and stops the check, so fields are reported in
        // on-screen order; the same step number is then passed to showStep by onClick.
        switch (step) {
            case 1:
                if (TextUtils.isEmpty(cardNoInput.getText())) {
                    showToast(this, "请输入卡号", 200);
                    return false;
                } else if (TextUtils.isEmpty(validityInput.getText())) {
                    showToast(this, "请输入有效期", 200);
                    return false;
                } else if (!validityInput.getText().toString()
                        .equals(DateUtils.formatDate(DateUtils.parseDate(validityInput.getText().toString(), "MMyy"), "MMyy"))) {
                    showToast(this, "有效期格式不正确", 200);
                    return false;
                } else if (TextUtils.isEmpty(cvv2Input.getText())) {
                    showToast(this, "请输入卡背面三位数字", 200);
                    return false;
                } else if (cvv2Input.getText().length() != 3 || !isNumeric(cvv2Input.getText().toString())) {
                    showToast(this, "CVV2必须为三位数字", 200);
                    return false;
                } else if (TextUtils.isEmpty(mobileEdit.getText()) || mobileEdit.getText().length() != 11) {
                    showToast(this, "请输入银行预留手机号码", 200);
                    return false;
                } else if (!(TextUtils.isEmpty(mobileEdit.getText()) || mobileEdit.getText().length() == 11)) {
                    showToast(this, "手机号码输入不正确", 200);
                    return false;
                } else if (agreeCheckbox.getTag() == null) {
                    showToast(this, "请先阅读并同意服务协议", 200);
                    return false;
                }
                break;
            default:
                if (TextUtils.isEmpty(smsCodeInput.getText())) {
                    showToast(this, "请输入手机验证码", 200);
                    return false;
                }
        }
        return true;
    }

    /**
     * 根据 步骤数  显示
     */
    private void showStep(int step) {
        // Step 0 only switches panels locally, while steps 1 and 2 send requests whose responses
        // perform the panel change.
        switch (step) {
            case 0:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                progressView.setProgress(1);
                break;
            case 1:
                // 第二步点击"下一步"调用绑卡校验接口
                checkCardBound();
                break;
            case 2:
                // 第三步点击"下一步"进行绑卡
                bindCard();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化 Views
     */
    private void initViews() {
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.creditcard_add);

        backButton = (ImageView) findViewById(R.id.back);
        nextButton = (Button) findViewById(R.id.creditcard_add_nextBtn);
        progressView = (CreditCardProgressView) findViewById(R.id.creditcard_add_progress);
        layout1 = findViewById(R.id.creditcard_add_layout1);
        layout2 = findViewById(R.id.creditcard_add_layout2);
        layout3 = findViewById(R.id.creditcard_add_layout3);
        passwordInput = (PasswordInputView) findViewById(R.id.creditcard_verifytradepassword);
        accountNameView = (TextView) findViewById(R.id.creditcard_accountName);
        idCardView = (TextView) findViewById(R.id.creditcard_idCard);
        cardNoInput = (EditText) findViewById(R.id.creditcard_accountNo);
        validityInput = (EditText) findViewById(R.id.creditcard_termValidity);
        cvv2Input = (EditText) findViewById(R.id.creditcard_cvv2);
        cardTypeView = (TextView) findViewById(R.id.creditcard_cardType);
        mobileEdit = (EditText) findViewById(R.id.creditcard_mobile);
        agreeCheckbox = (LinearLayout) findViewById(R.id.creditcard_addcard_checkbox);
        protocolView = (TextView) findViewById(R.id.creditcard_addcard_protocol);
        smsCodeInput = (EditText) findViewById(R.id.creditcard_code);
        getCodeButton = (Button) findViewById(R.id.creditcard_getcode);
        smsTipView = (TextView) findViewById(R.id.creditcard_layout3_tip);

        //默认授权协议选中
        agreeCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
        agreeCheckbox.setTag("checked");

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreeCheckbox.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // CardNumberWatcher may insert spaces, which is why every request strips spaces from the
        // card number.
        cardNoInput.addTextChangedListener(new CardNumberWatcher(cardNoInput));
        // The focus listener drives queryCardBin when the user leaves the card field.
        cardNoInput.setOnFocusChangeListener(this);

        passwordInput.addTextChangedListener(new CardInputWatcher(this, 1));
        cardNoInput.addTextChangedListener(new CardInputWatcher(this, 2));
        cvv2Input.addTextChangedListener(new CardInputWatcher(this, 2));
        mobileEdit.addTextChangedListener(new CardInputWatcher(this, 2));

    }

    /**
     * 验证交易密码
     */
    final void verifyTradePassword() {
        showProgressDialog("交易密码验证中，请稍候", false);
        int length = 4;
        String[][] params = new String[length][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.transEntryMerchantId;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getMobile();
        params[2][0] = "transPwd";
        // The password is never sent as typed: it is digested together with signKey and
        // upper-cased.
        params[2][1] = digest(passwordInput.getText().toString().trim() + ServerConfig.signKey).toUpperCase();
        params[3][0] = "chkValue";
        // chkValue is the digest of merId, usrMp and the hashed password concatenated in order
        // with signKey, so the server can recompute it from the same fields.
        params[3][1] = digest(params[0][1] + params[1][1] + params[2][1] + ServerConfig.signKey).toUpperCase();

        String responseParams = buildParams(params);

        // Transaction id 9 routes the reply to the password case in onResponse; the last argument
        // is 20000, passed on to sendRequest.
        sendRequest("checkTransPwd", ServerConfig.transEntryUrl, responseParams, "post", null, 9,
                20000);

    }

    /**
     * 根据卡号查询所属银行
     */
    private void queryCardBin() {

        showProgressDialog("处理中，请稍候", false);
        int length = 4;
        String[][] params = new String[length][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.transEntryMerchantId;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getMobile();
        params[2][0] = "cardId";
        // Spaces are removed so the card id contains digits only, and the same value is signed in
        // chkValue.
        params[2][1] = cardNoInput.getText().toString().trim().replace(" ", "");
        params[3][0] = "chkValue";
        params[3][1] = digest(params[0][1] + params[1][1] + params[2][1] + ServerConfig.signKey).toUpperCase();

        String responseParams = buildParams(params);

        sendRequest("queryCardBin", ServerConfig.transEntryUrl, responseParams, "post", null, 19,
                20000);
    }

    /**
     * 校验卡(短信)
     */
    private void checkCardBound() {
        showProgressDialog("处理中，请稍候", false);
        int length = 8;
        String[][] params = new String[length][2];
        params[0][0] = "merId";
        params[0][1] = ServerConfig.transEntryMerchantId;
        params[1][0] = "usrMp";
        params[1][1] = UserSession.getInstance().getMobile();
        params[2][0] = "cardId";
        params[2][1] = cardNoInput.getText().toString().replaceAll(" ", "");
        params[3][0] = "bankPhone";
        params[3][1] = mobileEdit.getText().toString();
        params[4][0] = "validDate";
        params[4][1] = validityInput.getText().toString();
        params[5][0] = "cvv2";
        params[5][1] = cvv2Input.getText().toString();
        params[6][0] = "mobileId";
        params[6][1] = DeviceUtils.getMobileId(context);
        params[7][0] = "chkValue";
        // Only merId, usrMp, cardId and bankPhone are signed; validDate, cvv2 and mobileId are
        // sent but not part of chkValue.
        params[7][1] = digest(params[0][1] + params[1][1] + params[2][1] + params[3][1] + ServerConfig.signKey).toUpperCase();

        String responseParams = buildParams(params);

        // Id 20 is also sent by the get-code button, so resending the SMS repeats this card check
        // and refreshes the four stored sequence values.
        sendRequest("checkCardIsBind", ServerConfig.transEntryUrl, responseParams, "post", null, 20,
                20000);
    }

    /**
     * 进行绑卡
     */
    private void bindCard() {

        // An empty code passes this length check; only a non-empty code whose length is not 6 is
        // rejected here, and validateStep has already rejected an empty one.
        if (!TextUtils.isEmpty(smsCodeInput.getText()) && smsCodeInput.getText().length() != 6) {
            showToast(this, "验证码长度不正确", 0);
        } else {
            showProgressDialog("加载中，请稍候", false);
            int l = 13;
            String[][] params = new String[l][2];
            params[0][0] = "merId";
            params[0][1] = ServerConfig.transEntryMerchantId;
            params[1][0] = "usrMp";
            params[1][1] = UserSession.getInstance().getMobile();
            params[2][0] = "cardId";
            params[2][1] = cardNoInput.getText().toString().replaceAll(" ", "");
            params[3][0] = "bankPhone";
            params[3][1] = mobileEdit.getText().toString();
            params[4][0] = "authCode";
            params[4][1] = smsCodeInput.getText().toString();
            //以下四个参数由 checkCardIsBind 返回
            params[5][0] = "acctDate";
            params[5][1] = acctDate;
            params[6][0] = "sysSeqId";
            params[6][1] = sysSeqId;
            params[7][0] = "gateId";
            params[7][1] = gateId;
            params[8][0] = "smsSeq";
            params[8][1] = smsSeq;
            params[9][0] = "validDate";
            params[9][1] = validityInput.getText().toString();
            params[10][0] = "cvv2";
            params[10][1] = cvv2Input.getText().toString();
            params[11][0] = "mobileId";
            params[11][1] = DeviceUtils.getMobileId(context);
            params[12][0] = "chkValue";
            // The signature covers the first five values, ending with the SMS code, but not the
            // four sequence values or the card details after them.
            params[12][1] = digest(params[0][1] + params[1][1] + params[2][1] + params[3][1] + params[4][1] + ServerConfig.signKey)
                    .toUpperCase();

            String responseParams =
                    buildParams(params);

            sendRequest("bindCard", ServerConfig.transEntryUrl, responseParams, "post", null, 21,
                    20000);
        }
    }


    @Override
    public void onResponse(HashMap map, int transtionId) {
        super.onResponse(map, transtionId);
        // The progress dialog opened by each request is dismissed before any branching, including
        // when map is null.
        dismissProgressDialog();
        if (map != null) {
            switch (transtionId) {
                case 9:
                    if ("S".equals(map.get("transStat"))) {
                        // Success advances via showStep with the current progress, and then fills
                        // the read-only account name and ID-card fields from the session.
                        showStep(progressView.getProgress());
                        if (UserSession.getInstance().getUserName() != null)
                            accountNameView.setText(UserSession.getInstance().getUserName());
                        if (UserSession.getInstance().getIdCardNo() != null)
                            idCardView.setText(UserSession.getInstance().getIdCardNo());
                    } else {
                        // On failure the password is cleared, and the dialog uses id 1, which
                        // onDialogResult maps to the forgot-password screen.
                        passwordInput.setText("");
                        showConfirmDialog(this, (String) map.get("respMsg"), "提示", 1, "确定", "忘记密码", false);
                    }
                    break;
                case 15:
                    if ("S".equals(map.get("transStat"))) {
                        // If the user has no bound debit card ("haveCard" is "N"), dialog 777
                        // offers to add one, and onDialogResult handles that choice.
                        if (map != null && map.containsKey("haveCard") && "N".equals(map.get("haveCard"))) {
                            showConfirmDialog(context, "操作之前请完成绑借记卡！", "提示", 777, "取消", "去添加", true);
                        }
                    } else {
                        showAlertDialog(context, (String) map.get("respMsg"), "提示", 0, "确定");
                    }
                    break;
                case 19:
                    if ("S".equals(map.get("transStat"))) {
                        // Only credit cards ("C") are accepted; a debit card ("D") clears the bank
                        // label and shows an error, and any other cardType leaves the label
                        // unchanged.
                        if ("D".equals(map.get("cardType"))) {
                            // 借记卡
                            cardTypeView.setText("");
                            DialogHelper.showOkDialog(this, "您输入的卡号信息有误，请确认后重试", "提示", 1, "确定", null);
                        } else if ("C".equals(map.get("cardType"))) {
                            // 贷记卡
                            String bankName = (String) map.get("bankName");
                            cardTypeView.setText(bankName);
                        }
                    } else {
                        cardTypeView.setText("");
                        DialogHelper.showOkDialog(this, (String) map.get("respMsg"), "提示", 1, "确定", null);
                    }
                    break;
                case 20:
                    if ("S".equals(map.get("transStat"))) {
                        // These four values are kept for bindCard and are overwritten on each
                        // successful check.
                        acctDate = (String) map.get("acctDate");
                        sysSeqId = (String) map.get("sysSeqId");
                        gateId = (String) map.get("gateId");
                        smsSeq = (String) map.get("smsSeq");

                        showSmsTip(mobileEdit.getText().toString());

                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.GONE);
                        layout3.setVisibility(View.VISIBLE);
                        progressView.setProgress(2);

                        // The get-code button stays disabled and grey while VerifyCodeTimer counts
                        // down 60 000 ms in 1 000 ms ticks.
                        getCodeButton.setEnabled(false);
                        getCodeButton.setBackgroundResource(R.drawable.creditcard_code_button_gray);
                        //创建定时器
                        countDownTimer = new VerifyCodeTimer(this, 60 * 1000L, 1000L);
                        countDownTimer.start();
                    } else {
                        // Failure dialogs appear only for an explicit "F" status, so any other
                        // non-"S" status ends silently.
                        if (map != null && "F".equals(map.get("transStat"))) {
                            DialogHelper.showOkDialog(this, (String) map.get("respMsg"), "提示", 1, "确定", null);
                        }
                    }
                    break;
                case 21:
                    if ("S".equals(map.get("transStat"))) {
                        // Status 0 is passed to AddCreditCardResult as the "status" extra.
                        openResultPage(0);
                    } else {
                        if (map != null && "F".equals(map.get("transStat"))) {
                            DialogHelper.showOkDialog(this, (String) map.get("respMsg"), "提示", 1, "确定", null);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDialogResult(int dialogId) {
        super.onDialogResult(dialogId);
        switch (dialogId) {
            case 1:
                startActivity(new Intent(this, forgetTradePassWordActivity.class));
                break;
            case 777:
                // The result request code 12 is unused, because onActivityResult only delegates to
                // the superclass.
                Intent i = new Intent(context, AddBankCardActivity.class);
                i.putExtra("booleanIsOnlyForJieJiKa", true);
                startActivityForResult(i, 12);

                break;
            // Dialog 12 closes this screen; it is handled here but not opened by the code above.
            case 12:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.creditcard_add_nextBtn:
                // The current progress is both validated and passed to showStep, so the button's
                // action depends on the visible step.
                if (validateStep(progressView.getProgress()))
                    showStep(progressView.getProgress());
                break;
            case R.id.creditcard_addcard_checkbox:
                if (agreeCheckbox.getTag() == null) {
                    agreeCheckbox.getChildAt(0).setVisibility(View.VISIBLE);
                    agreeCheckbox.setTag("checked");
                    // Re-ticking re-enables the next button only if every step-1 field is also
                    // valid; un-ticking disables it unconditionally.
                    if (isStepValid(progressView.getProgress()))
                        setNextEnabled(true);
                    else
                        setNextEnabled(false);
                } else {
                    agreeCheckbox.getChildAt(0).setVisibility(View.INVISIBLE);
                    agreeCheckbox.setTag(null);
                    setNextEnabled(false);
                }
                break;
            case R.id.creditcard_addcard_protocol:
                //服务协议
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", ServerConfig.creditBindCardPageUrl);
                startActivity(intent);
                break;
            case R.id.creditcard_getcode:
                // Resending the code re-runs the full card check without validateStep.
                checkCardBound();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.creditcard_accountNo:
                // The bank lookup fires only when the card field loses focus and is non-empty.
                if (!hasFocus && !TextUtils.isEmpty(cardNoInput.getText()))
                    queryCardBin();
                break;
        }
    }
}
