/*
 * Unbinds the bank card named by the "payId" extra once the user's 6-digit transaction password is
 * verified. Pressing the button posts the hashed password with request code 9. A successful reply
 * opens a confirmation dialog with tag 2, and its onDialogCancel callback posts the unbinding with
 * code 24. A successful unbinding swaps in the success layout, and the same button then returns to
 * MyCardActivity. A failed password check shows the server message, and onDialogResult opens the
 * forgotten-password screen when it receives 1.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.utils.AppManager;
import com.dradaza.view.PasswordInputView;

import java.util.HashMap;

public class ReleaseBoundActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imageViewBack;
    private PasswordInputView passwordInputView;
    Button buttonRelease;
    private LinearLayout layoutMain, layoutSuccess;
    String payId;
    Intent intent;
    String password;
    
    /**
     * 提交交易密码验证
     */
    final void submitTransPwd() {
        // The field is read again here even though onClick has just set it, so this method does
        // not depend on the caller.
        password = passwordInputView.getText().toString().trim();
        showProgressDialog("交易密码验证中，请稍候", false);
        String[][] strings = new String[4][2];
        strings[0][0] = "merId";
        strings[0][1] = ServerConfig.transEntryMerchantId;
        strings[1][0] = "usrMp";
        strings[1][1] = UserSession.getInstance().getMobile();
        strings[2][0] = "transPwd";
        // The password is never sent in plain form: it is digested together with signKey and
        // uppercased. chkValue then signs merchant id + mobile + that digest + signKey.
        strings[2][1] = digest(password + ServerConfig.signKey).toUpperCase();
        strings[3][0] = "chkValue";
        strings[3][1] = digest(strings[0][1] + strings[1][1] + strings[2][1]
                + ServerConfig.signKey).toUpperCase();
        String request = buildParams(strings);
        sendRequest("checkTransPwd", ServerConfig.transEntryUrl, request, "post", null,
                9, 20000);
    }
    
    /**
     * 解绑银行卡
     */
    private void deleteBindCard() {
        showProgressDialog("处理中，请稍候", false);
        String[][] strings =new String[4][2];
        strings[0][0] = "merId";
        strings[0][1] = ServerConfig.transEntryMerchantId;
        strings[1][0] = "usrMp";
        strings[1][1] = UserSession.getInstance().getMobile();
        strings[2][0] = "payId";
        strings[2][1] = payId;
        strings[3][0] = "chkValue";
        // The unbinding signature covers merchant id + mobile + payId + signKey, in that order.
        strings[3][1] = digest(strings[0][1] + strings[1][1] + strings[2][1]
                + ServerConfig.signKey).toUpperCase();
        String reqs = buildParams(strings);
        AppManager.getInstance().log("req:" + reqs);
        sendRequest("deleteBindCard", ServerConfig.transEntryUrl, reqs, "post", null,
                24, 20000);
    }
    
    @Override
    public void onDialogCancel(int tag) {
        super.onDialogCancel(tag);
        // Tag 2 belongs only to the confirmation dialog opened after the password succeeds, so the
        // unbinding starts only from there.
        if (tag == 2) {
            deleteBindCard();
        }
    }

    @Override
    public void onResponse(HashMap map, int requestCode) {
        super.onResponse(map, requestCode);
        dismissProgressDialog();
        // A null map is ignored for both request codes, and the progress dialog has already been
        // dismissed.
        if (map != null && requestCode == 9) {
            if ("S".equals(map.get("transStat"))) {
                showConfirmDialog(this,
                        "确认要解绑这张银行卡？",
                        "提示",
                        2, "确定", "取消", true);
            } else {
                showConfirmDialog(this, (String) map.get("respMsg"), "提示",
                        1, "确定", "忘记密码", false);
            }
        }
        if (map != null && requestCode == 24) {
            if ("S".equals(map.get("transStat"))) {
                // After success the form is hidden, the button is relabelled, and the back arrow
                // disappears, so the button is the only way out.
                layoutMain.setVisibility(View.GONE);
                layoutSuccess.setVisibility(View.VISIBLE);
                buttonRelease.setText("确定");
                imageViewBack.setVisibility(View.GONE);
            } else {
                showAlertDialog(this, (String) map.get("respMsg"),
                        "提示", 0, "确定");
            }
        }
    }

    @Override
    public void onDialogResult(int button) {
        super.onDialogResult(button);
        switch (button) {
        // A result of 1 opens the forgotten-password screen, and any other value does nothing.
        case 1:
            startActivity(new Intent(this, forgetTradePassWordActivity.class));
            break;
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.releaseBoundButton:
			// One button serves both layouts, and whichever layout is visible decides what it
			// does.
			if (layoutMain.getVisibility() == View.VISIBLE) {
				password = passwordInputView.getText().toString().trim();
	            // The trimmed password must be exactly 6 characters before anything is sent.
	            if (password.length() != 6) {
	                showToast(this, "密码长度不正确，请重新输入", 0);
	            } else {
	                submitTransPwd();
	            }
	        } else if (layoutSuccess.getVisibility() == View.VISIBLE) {
	            Intent intent = new Intent(this, MyCardActivity.class);
	            // The flags bring back an existing card list in the task instead of stacking a new
	            // one.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            startActivity(intent);
	            finish();
	        }
			break;
		case R.id.releaseBoundImageViewBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_bound);
		imageViewBack = (ImageView) findViewById(R.id.releaseBoundImageViewBack);
		passwordInputView = (PasswordInputView) findViewById(R.id.releaseBoundPassWordInputView);
		buttonRelease = (Button) findViewById(R.id.releaseBoundButton);
		layoutMain = (LinearLayout) findViewById(R.id.releaseBoundLinearLayoutMain);
        layoutSuccess = (LinearLayout) findViewById(R.id.releaseBoundLinearLayoutSuccess);
        intent = getIntent();
        payId = intent.getStringExtra("payId");
		imageViewBack.setOnClickListener(this);
		buttonRelease.setOnClickListener(this);
		// This comes after setOnClickListener, which makes a view clickable on Android, so the
		// button stays unclickable and greyed until ReleaseBoundPasswordWatcher changes it.
		buttonRelease.setClickable(false);
        buttonRelease.setBackgroundColor(getResources().getColor(R.color.bt_color_enable));
        passwordInputView.addTextChangedListener(new ReleaseBoundPasswordWatcher(this));
	}
}
