/*
 * A checkable row for a bank-card list. It inflates a layout into itself and keeps references to
 * the icon, name text, content text and radio button. The Checkable calls go to the radio button,
 * so list selection drives the button's state.
 */
package com.dradaza.utils;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradaza.activity.R;

/**
 * 数据表现对象
 */
public class BankCardItemView extends FrameLayout implements Checkable {
    public ImageView icon;
    public TextView contentView;
    public TextView nameView;
    public RadioButton radio;

    public BankCardItemView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's children here, which must happen
        // before the findViewById lookups below.
        View.inflate(context, R.layout.paykee_pay_list_item, this);

        icon = (ImageView) findViewById(R.id.bankCardImage);
        nameView = (TextView) findViewById(R.id.bankCardName);
        contentView = (TextView) findViewById(R.id.bankCardContent);

        radio = (RadioButton) findViewById(R.id.bankCardRadio);
    }

    /**
     * The checked state lives only in the radio button; isChecked, setChecked and toggle all read
     * or change it there.
     */
    @Override
    public boolean isChecked() {
        return radio.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        radio.setChecked(checked);
    }

    /**
     * Sets the icon image from a drawable resource id; no text view is touched.
     */
    public void setText(int resId) {
        icon.setImageResource(resId);
    }

    public void setTextContent(String text) {
        contentView.setText(text);
    }

    public void setTextName(String text) {
        nameView.setText(text);
    }

    @Override
    public void toggle() {
        radio.toggle();
    }


}
