/*
 * Runs the SMS code check step of binding a bank card. It reads the card details and request keys
 * from the launching Intent, shows the masked bank phone and starts a countdown. The resend link
 * sends checkCardIsBindNoToken and restarts the countdown, and the confirm button sends
 * bindCardNoToken with the typed code. Both requests go through PaymentClient with this activity's
 * requestCallback, so their replies meet in onRequestResult and are told apart by ServiceCommand.
 * While CountdownController.canResend is false, leaving the screen by the back icon or the back
 * key first needs the confirm dialog with request code 7777.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.request.PaymentClient;
import com.dradaza.request.ServiceCommand;
import com.dradaza.session.UserSession;
import com.dradaza.utils.CountdownController;
import com.dradaza.utils.DeviceUtils;
import com.dradaza.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

// 绑卡时的短信验证码校验页面
public class CheckVerificationCode extends BaseActivity implements View.OnClickListener {
    private TextView phoneCodeText;
    private ImageView backImageView;
    private EditText codeInput;
    Button sureButton;
    TextView sendCodeView;

    private CheckVerificationCodeCountdownTask countdownTask;

    /**
     * Filled once from Intent extras in initViews and sent unchanged in the request maps; userName
     * and certId are also stored in UserSession after a successful bind.
     */
    private String acctDate, sysSeqId, gateId, smsSeq, cardId, bankPhone, cvv2, validDate, userName, certId;
    /**
     * Chooses both the transType sent on binding and where the screen goes after a successful
     * bind.
     */
    private boolean fromPayMoney ;

    Handler handler = new CheckVerificationCodeHandler(this);

    /**
     * Wraps the string in a Message under the given what code and queues it on handler, which was
     * built with this activity.
     */
    void postMessage(int what, String str) {
        Message message = new Message();
        message.what = what;
        message.obj = str;
        handler.sendMessage(message);
    }

    private void initViews() {
        setContentView(R.layout.activity_checkverifitioncode);

        // 获取需要的key
        acctDate = getIntent().getStringExtra("acctDate");
        sysSeqId = getIntent().getStringExtra("sysSeqId");
        gateId = getIntent().getStringExtra("gateId");
        smsSeq = getIntent().getStringExtra("smsSeq");
        fromPayMoney = getIntent().getBooleanExtra("isFromPayMoney", false);
        // 绑卡接口需要的值
        cardId = getIntent().getStringExtra("cardId");
        bankPhone = getIntent().getStringExtra("bankPhone");
        cvv2 = getIntent().getStringExtra("cvv2");
        validDate = getIntent().getStringExtra("validDate");
        // The extra key is usrName, not userName, matching the key used in both request maps.
        userName = getIntent().getStringExtra("usrName");
        certId = getIntent().getStringExtra("certId");

        backImageView = (ImageView) findViewById(R.id.imageViewBack);
        backImageView.setOnClickListener(this);

        phoneCodeText = (TextView) findViewById(R.id.tv_phone_code);
        // Needs bankPhone of at least 7 characters; for 13812345678 this yields 138 + **** + 5678,
        // hiding characters 3 to 6.
        String phone = bankPhone.substring(0, 3) + "****" + bankPhone.substring(7);
        phoneCodeText.setText("请输入手机" + phone + "收到的短息验证码。");

        codeInput = (EditText) findViewById(R.id.et_input_code);

        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        // Starts disabled, so btn_sure can only reach requestBindCard after something enables it.
        sureButton.setEnabled(false);

        sendCodeView = (TextView) findViewById(R.id.registersetpassword_sendcode);
        sendCodeView.setOnClickListener(this);
        codeInput.addTextChangedListener(new CheckVerificationCodeTextWatcher(this));

        // 启动倒数定时器
        countdownTask = null;
        // countdownTask was just set to null, so this check always passes and a new task is built
        // on every call.
        if (countdownTask == null) {
            countdownTask = new CheckVerificationCodeCountdownTask(this);
        }
        countdownTask.execute();
        // Starts the shared countdown that controls canResend, which the back handling in onClick
        // and onKeyDown checks.
        CountdownController.startCountdown();
    }

    /**
     * 发起绑卡请求
     */
    private void requestBindCard() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usrMp", UserSession.getInstance().getMobile());
        params.put("cardId", cardId);
        params.put("bankPhone", bankPhone);
        params.put("cvv2", cvv2);
        params.put("validDate", validDate);
        // The typed code is trimmed, so spaces at the ends are not sent as part of authCode.
        params.put("authCode", codeInput.getText().toString().trim());
        params.put("acctDate", acctDate);
        params.put("sysSeqId", sysSeqId);
        params.put("gateId", gateId);
        params.put("smsSeq", smsSeq);
        params.put("usrName", userName);
        params.put("certId", certId);
        params.put("mobileId", DeviceUtils.getMobileId(context));
        if (fromPayMoney) {
            // With isFromPayMoney false the key is still sent, but with an empty value.
            params.put("transType", "19");
        } else {
            params.put("transType", ""); // 不传或传空
        }

        // The dialog is closed in onRequestResult, which calls dismissProgressDialog before
        // looking at the command.
        showProgressDialog("处理中，请稍候", false);
        PaymentClient.getInstance().sendCommand("bindCardNoToken", params, requestCallback,
                ServiceCommand.BINDCARDNOTOKEN);
    }

    /**
     * 发起验证短信是否发送成功请求
     */
    private void requestCheckCardIsBind() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usrMp", UserSession.getInstance().getMobile());
        params.put("cardId", cardId);
        params.put("bankPhone", bankPhone);
        // The two reminder fields and bankId are sent as empty strings rather than left out.
        params.put("isCloseReminderDate", "");
        params.put("reminderDate", "");
        params.put("cvv2", cvv2);
        params.put("validDate", validDate);
        params.put("bankId", ""); // 不传或传空
        params.put("usrName", userName);
        params.put("certId", certId);
        params.put("mobileId", DeviceUtils.getMobileId(context));

        showProgressDialog("处理中，请稍候", false);
        PaymentClient.getInstance().sendCommand("checkCardIsBindNoToken", params, requestCallback,
                ServiceCommand.CHECKCARDISBINDNOTOKEN);
    }

    @Override
    public void onDialogCancel(int requestCode) {
        super.onDialogCancel(requestCode);
        // 7777 is the request code passed to showConfirmDialog in onClick and onKeyDown, so a
        // cancel on that dialog closes the screen without waiting for the countdown.
        if (requestCode == 7777) { // 不等待倒计时，直接返回
            CheckVerificationCode.this.finish();
        }
    }

    @Override
    public void onRequestResult(ServiceCommand command, Object data) {
        super.onRequestResult(command, data);
        dismissProgressDialog();
        switch (command) {
            case CHECKCARDISBINDNOTOKEN:
                @SuppressWarnings({"rawtypes", "unchecked"})
                Map<String, String> map = (Map<String, String>) JsonUtils.fromJson(data.toString(), Map.class);
                // Only a transStat of exactly S counts as the code having been sent; any other
                // reply shows respMsg.
                if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
                    showToast(context, "验证码发送成功，请检查手机", 2000);
                } else {
                    showToast(context, map.get("respMsg").toString(), 200);
                }
                break;

            case BINDCARDNOTOKEN:
                @SuppressWarnings({"rawtypes", "unchecked"})
                Map<String, String> mapBind = (Map<String, String>) JsonUtils.fromJson(data.toString(), Map.class);
                // The reply is read as S for success, F for failure and B for a third case; a
                // missing or other transStat shows nothing and leaves the screen open.
                if (mapBind.containsKey("transStat") && "S".equals(mapBind.get("transStat"))) { // 绑卡成功
                    // The countdown is stopped and UserSession is updated before any navigation,
                    // so the next screen already sees the card as bound.
                    CountdownController.stopCountdown();
                    UserSession.getInstance().setCardBound(true);
                    UserSession.getInstance().setUserName(userName);
                    UserSession.getInstance().setIdCardNo(certId);

                    showIconToast(context, "绑卡成功", 2000, R.drawable.loginup_icon_success);
                    if (fromPayMoney) { // 付款流程绑卡返回
                        UserSession.getInstance().setPayEnabled(true);
                        startActivity(new Intent(context, BarCodePayActivity.class));
                        // Result code 13 goes back to the activity that started this screen for a
                        // payment bind.
                        setResult(13);
                        finish();
                    } else {
                        // 从添加银行卡页面进入
                        AddBankCardActivity.instance.finish();
                        finish();
                    }
                } else if (mapBind.containsKey("transStat") && "F".equals(mapBind.get("transStat"))) {
                    showIconToast(context, mapBind.get("respMsg").toString(), 2000, R.drawable.loginup_icon_fail);
                    // A failed bind closes this screen, while the B case below shows respMsg and
                    // leaves it open.
                    finish();
                } else if (mapBind.containsKey("transStat") && "B".equals(mapBind.get("transStat"))) {
                    showToast(context, mapBind.get("respMsg").toString(), 2000);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                // Once the countdown allows a resend, the back icon closes at once; before that it
                // asks first, as the back key does.
                if (CountdownController.canResend) { // 可以重新发送了，点击返回按钮，直接返回
                    finish();
                } else {
                    showConfirmDialog(context, "验证码短信略有延迟，确定返回并重新开始?", "提示", 7777, "返回", "等待", false);
                }
                break;
            case R.id.registersetpassword_sendcode:
                // Sends the resend request, then starts a new countdown task and the shared
                // countdown, the same steps initViews takes.
                requestCheckCardIsBind(); // 验证是否发成功
                // 启动计时器
                countdownTask = null;
                if (countdownTask == null) {
                    countdownTask = new CheckVerificationCodeCountdownTask(this);
                }
                countdownTask.execute();
                CountdownController.startCountdown();
                break;
            case R.id.btn_sure:
                requestBindCard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key while the countdown runs, so only the dialog
        // decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!CountdownController.canResend) {
                showConfirmDialog(context, "验证码短信略有延迟，确定返回并重新开始?", "提示", 7777, "返回", "等待", false);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
