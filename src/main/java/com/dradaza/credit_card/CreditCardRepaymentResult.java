/*
 * Shows the apply time and arrival time of a successful repayment, taken from the applyTime and
 * arriveTime extras of the launching intent. The back key is swallowed, so the only way out is the
 * confirm button, which returns to CreditCardRepayment and finishes this screen.
 */
package com.dradaza.credit_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

public class CreditCardRepaymentResult extends BaseActivity implements View.OnClickListener {
    private TextView applyTimeText;
    private TextView arriveTimeText;
    private Button confirmButton;

    private void initViews() {
        applyTimeText = (TextView) findViewById(R.id.textView2);
        arriveTimeText = (TextView) findViewById(R.id.textView3);

        // resultIntent is set in onCreate just before initViews, so it holds the launching intent
        // here.
        if (resultIntent != null) {
            applyTimeText.setText(resultIntent.getStringExtra("applyTime"));
            arriveTimeText.setText(resultIntent.getStringExtra("arriveTime"));
        }
        confirmButton = (Button) findViewById(R.id.creditCardButton);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.creditCardButton:
            Intent intent = new Intent(this, CreditCardRepayment.class);
            // CLEAR_TOP with SINGLE_TOP returns to the existing CreditCardRepayment in the task
            // and closes the screens above it. finish also closes this one if those flags did not.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            break;
        }
    }

    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard_repayment_result);
        resultIntent = getIntent();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consuming the back key keeps the user on this screen until the button is pressed.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
