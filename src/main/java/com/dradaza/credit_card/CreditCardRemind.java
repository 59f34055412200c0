/*
 * Screen that shows the repayment reminder explanation. Its only action is the back image, which
 * closes the activity.
 */
package com.dradaza.credit_card;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

/**
 * 还款提醒说明
 */
public class CreditCardRemind extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard_remind);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only R.id.back is registered with this listener; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
