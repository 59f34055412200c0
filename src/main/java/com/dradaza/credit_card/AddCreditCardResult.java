/*
 * Shows the card-binding result screen, which is opened by AddCreditCard after a successful bind.
 * Its only exit is the OK button, which goes to CreditCardRepayment.
 */
package com.dradaza.credit_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

public class AddCreditCardResult extends BaseActivity implements View.OnClickListener {

    private Button okButton;

    /**
     * 初始化界面
     */
    private void initViews() {
        setContentView(R.layout.creditcard_add_result);

        okButton = (Button) findViewById(R.id.creditcard_add_result_ok);

        okButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed so the user cannot return to the finished binding form.
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.creditcard_add_result_ok:
                // 进入信用卡还款
                Intent intent = new Intent(this, CreditCardRepayment.class);
                // CLEAR_TOP plus finish() leaves the repayment screen on top, with this result
                // page closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

}
