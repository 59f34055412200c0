/*
 * Shows one bound credit card, takes a repayment amount, then builds and sends the signed
 * repayment request and sends the reply to a result screen or a dialog. onCreate stores the
 * launching intent, and initViews reads the card's bankId, payMethod and payId from it and wires
 * up the views. The Next button is gated by agreed and canProceed through setNextEnabled. Pressing
 * it parses and formats the amount and hands it to PayMethodSelector with a DetailCallback.
 * submitPayment needs amount and params filled in first, and its reply arrives in onResponse under
 * flag 99, which calls showPayResult.
 */
package com.dradaza.credit_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.WebviewActivity;
import com.dradaza.common.ServerConfig;
import com.dradaza.service.PayMethodSelector;
import com.dradaza.session.UserSession;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Identifier of the selected credit card, read from the intent and sent as ccPayId. It is
     * separate from the payId taken from params.
     */
    private String payId;
    /**
     * Holds the values submitPayment reads (payId, transPwd, authCode and others). It must be
     * non-null before submitPayment runs, because every field is read with params.get.
     */
    protected Map params;

    private ImageView backButton;
    private ImageView cardImage;
    private TextView bankNameText;
    private TextView cardNumberText;
    private TextView maskedCardNumberText;
    private EditText amountInput;
    private TextView limitText;
    private ImageView checkImage;
    private TextView protocolText;
    private Button nextButton;
    private Context context;
    /**
     * Protocol checkbox state. It starts true, so the box begins checked; clearing it forces Next
     * off whatever canProceed says.
     */
    boolean agreed = true;
    /**
     * Starts false. onClick passes it to setNextEnabled when the box is checked again, so Next
     * comes back only if this flag is true at that moment.
     */
    boolean canProceed = false;
    private Intent intent;
    private String bankId;
    private String payMethod;
    /**
     * Set in onClick to the formatted amount and later sent as transAmt, so submitPayment sends
     * whatever the last Next press stored.
     */
    private String amount = "";

    /**
     * repayCount and limitAmount are used only to build the limit text in initViews.
     */
    private int repayCount = 4;
    private String limitAmount = "1,0000.00";

    /**
     * Gates Next by clickability alone, not setEnabled. true shows creditcard_btn_bg; false shows
     * creditcard_btn_bg_enable and stops onClick from firing for the button.
     */
    void setNextEnabled(boolean canProceed) {
        nextButton.setClickable(canProceed);
        if (canProceed) {
            nextButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.creditcard_btn_bg));
        } else {
            nextButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.creditcard_btn_bg_enable));
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);

        cardImage = (ImageView) findViewById(R.id.creditcardItemImage);
        bankNameText = (TextView) findViewById(R.id.creditcardItemTextViewBank);
        cardNumberText = (TextView) findViewById(R.id.creditcardItemTextViewCardNum);
        maskedCardNumberText = (TextView) findViewById(R.id.creditcardItemTextViewCardNum1);
        // Fixed groups stand in for the hidden digits; the last four come from payMethod below.
        maskedCardNumberText.setText("* * * *  * * * *  * * * *  ");

        amountInput = (EditText) findViewById(R.id.creditCardEditText);

        limitText = (TextView) findViewById(R.id.creditcardTextViewLimit);
        checkImage = (ImageView) findViewById(R.id.creditcardImageViewCheck);
        protocolText = (TextView) findViewById(R.id.creditcardTextViewProtocol);
        nextButton = (Button) findViewById(R.id.creditcardButtonNext);

        if (intent != null) {
            bankId = intent.getStringExtra("bankId");
            payMethod = intent.getStringExtra("payMethod");
            payId = intent.getStringExtra("payId");
            // If payMethod has six characters or fewer, parsing is skipped and both texts stay
            // empty.
            String bankName = "";
            String cardNumber = "";
            // payMethod holds the bank name followed by the last four card digits in brackets
            if (payMethod.length() > 6) {
                // Precondition: a payMethod longer than six characters must contain "(" at index 3
                // or later; otherwise the end index goes negative and substring throws. The bank
                // name drops the three characters before "(". The card number is the four
                // characters just before the last one, so for a 16-character value they are
                // indices 11 to 14.
                bankName = payMethod.substring(0, payMethod.indexOf("(") - 3);
                cardNumber = payMethod.substring(payMethod.length() - 5, payMethod.length() - 1);
            }
            bankNameText.setText(bankName);
            if (cardNumber != null && cardNumber.length() >= 4) {
                // Spaces out the four digits, so "1234" shows as "1 2 3 4" after the masked
                // groups.
                cardNumberText.setText(new StringBuilder(String.valueOf(cardNumber.charAt(0))).append(" ").append(cardNumber.charAt(1)).append(" ").append(cardNumber.charAt(2)).append(" ")
                        .append(cardNumber.charAt(3)).toString());
            }
            cardImage.setImageResource(getBankIconRes(bankId));
        }
        limitText.setText("本月还款限额" + limitAmount + "元，本月可还款" + repayCount + "次");
        // The limit text is filled in, but the view is set GONE, so it takes no layout space.
        limitText.setVisibility(View.GONE);
        String text = getString(R.string.creditcard_detail_protocol);
        SpannableString ss = new SpannableString(text);
        // Colours the protocol string blue from index 7 to the end, leaving the first seven
        // characters in the default colour. The string resource must be at least seven characters
        // long, or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.creditcard_blue)), 7, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolText.setText(ss);

        // The watcher is given this activity, so it can reach package-visible members such as
        // canProceed and setNextEnabled.
        AmountTextWatcher amountTextWatcher = new AmountTextWatcher(this);
        amountInput.addTextChangedListener(amountTextWatcher);

        backButton.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // This must come after setOnClickListener, which makes a view clickable. Next starts
        // unclickable until setNextEnabled(true) runs.
        nextButton.setClickable(false);
    }

    /**
     * Shows a progress dialog, builds the JSON body and posts it with flag 99. onResponse or
     * onRequestFailed closes the dialog.
     */
    final void submitPayment() {
        showProgressDialog("正在支付，请稍候", false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("merId", ServerConfig.transEntryMerchantId);
            obj.put("usrMp", UserSession.getInstance().getMobile());
            obj.put("ordId", generateOrderId());
            obj.put("transAmt", amount);
            obj.put("ccPayId", payId);
            obj.put("payId", params.get("payId"));
            // The password is sent only as the uppercased digest of the password plus signKey, and
            // that same value also feeds chkValue.
            obj.put("transPwd", digest((String) params.get("transPwd") + ServerConfig.signKey).toUpperCase());
            obj.put("isNeedReBind", params.get("isNeedReBind"));
            obj.put("authCode", params.get("authCode"));
            obj.put("acctDate", params.get("acctDate"));
            obj.put("sysSeqId", params.get("sysSeqId"));
            obj.put("gateId", params.get("gateId"));
            obj.put("smsSeq", params.get("smsSeq"));
            // The signature concatenates merId, ordId, usrMp, transAmt, ccPayId, payId and the
            // hashed transPwd, then signKey, and uppercases the digest. Changing the fields or
            // their order changes the signature.
            obj.put("chkValue", digest((String) obj.get("merId") + (String) obj.get("ordId") + (String) obj.get("usrMp") + (String) obj.get("transAmt") + (String) obj.get("ccPayId") + (String) obj.get("payId")
                    + (String) obj.get("transPwd") + ServerConfig.signKey).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.log(obj.toString());
        sendRequest("creditCardPay", ServerConfig.transEntryUrl, obj.toString(), "post", null, 99, 20000);
    }

    /**
     * Branches on transStat in the last response. "S" opens CreditCardRepaymentResult with
     * applyTime and arriveTime, and "T" shows confirm dialog 11 with a forgot-password button. Any
     * other status shows respMsg, and a null response shows a generic network error.
     */
    private void showPayResult() {
        if (responseMap != null) {
            if ("S".equals(responseMap.get("transStat"))) {
                Intent resultIntent = new Intent(this, CreditCardRepaymentResult.class);
                resultIntent.putExtra("applyTime", (String) responseMap.get("applyTime"));
                resultIntent.putExtra("arriveTime", (String) responseMap.get("arriveTime"));
                startActivity(resultIntent);
            } else if ("T".equals(responseMap.get("transStat"))) {
                showConfirmDialog(context, (String) responseMap.get("respMsg"), "提示", 11, "确定", "忘记密码", false);
            } else {
                showAlertDialog(context, (String) responseMap.get("respMsg"), "提示", 0, "确定");
            }
        } else {
            showAlertDialog(context, "网络或系统错误", "提示", 0, "确定");
        }
    }

    @Override
    public void onResponse(HashMap result, int flag) {
        super.onResponse(result, flag);
        // Saved before the switch because showPayResult reads responseMap, not the result
        // argument; other flags only store the map.
        responseMap = result;
        dismissProgressDialog();
        switch (flag) {
        // 显示交易结果
        case 99:
            showPayResult();
            break;
        }
    }

    @Override
    protected void onRequestFailed() {
        super.onRequestFailed();
        // The progress dialog from submitPayment is closed here too, so a failed request does not
        // leave it on screen.
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.creditcardImageViewCheck:
            // Each tap flips agreed; checking the box again restores whatever canProceed currently
            // allows.
            agreed = !agreed;
            if (agreed) {
                checkImage.setImageResource(R.drawable.creditcard_check);
                setNextEnabled(canProceed);
            } else {
                checkImage.setImageResource(R.drawable.creditcard_check_bg);
                setNextEnabled(false);
            }
            break;
        case R.id.creditcardTextViewProtocol:
            Intent i = new Intent(this, WebviewActivity.class);
            i.putExtra("url", ServerConfig.returnMoneyPageUrl);
            startActivity(i);
            break;
        case R.id.creditcardButtonNext:
            // Continues only when checkUserState(true, true) returns false.
            if (!checkUserState(true, true)) {
                amount = amountInput.getText().toString().trim();
                try {
                    // Empty or non-numeric input such as "" or "abc" throws NumberFormatException
                    // and shows a toast. "12.5" parses to 12.5 and is reformatted by
                    // MoneyUtils.formatPlain, then stored in amount and passed to
                    // PayMethodSelector with type "04".
                    double doubleAmount = Double.parseDouble(amount);
                    amount = MoneyUtils.formatPlain(doubleAmount);
                    PayMethodSelector.getInstance().start(this, "04", amount, new DetailCallback(this), true);
                } catch (NumberFormatException e) {
                    showToast(context, "输入非法", 0);
                    e.printStackTrace();
                }
            }
            break;
        // Both dialog close images just dismiss the current dialog.
        case R.id.exchangepaymetholddialog_closeimg:
            dismissDialog();
            break;
        case R.id.paypassworddialogcloseimg:
            dismissDialog();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent and context are stored before initViews, which reads intent. setContentView
        // must also come first so findViewById finds the views.
        intent = getIntent();
        setContentView(R.layout.creditcard_card_detail);
        context = this;
        initViews();
    }

}
