/*
 * Draws a three-step progress indicator of dots, connecting lines and labels inside a
 * RelativeLayout. Every constructor inflates the same child layout through initView. setProgress
 * then recolours the children for step 0, 1 or 2 and records the step, which getProgress returns.
 * Values outside 0 to 2 change neither the views nor the stored step.
 */
package com.dradaza.credit_card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaza.activity.R;

public class CreditCardProgressView extends RelativeLayout {

    /**
     * Kept so setProgress can look up colours through context.getResources().
     */
    private Context context;

    /**
     * All three constructors store context first, because initView inflates with it, so creating
     * the view from code or from XML gives the same children.
     */
    public CreditCardProgressView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CreditCardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CreditCardProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;

    private ImageView line1;
    private ImageView line2;
    private ImageView line3;
    private ImageView line4;

    private TextView text1;
    private TextView text2;
    private TextView text3;

    private void initView() {
        // With a null root, the inflated layout's own layout_ attributes are not applied; addView
        // then gives it this RelativeLayout's default layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.creditcard_progress, null);
        this.addView(view);

        dot1 = (ImageView) view.findViewById(R.id.dot1);
        dot2 = (ImageView) view.findViewById(R.id.dot2);
        dot3 = (ImageView) view.findViewById(R.id.dot3);

        line1 = (ImageView) view.findViewById(R.id.line1);
        line2 = (ImageView) view.findViewById(R.id.line2);
        line3 = (ImageView) view.findViewById(R.id.line3);
        line4 = (ImageView) view.findViewById(R.id.line4);

        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        text3 = (TextView) view.findViewById(R.id.text3);
    }

    /**
     * Its initializer runs before any constructor body, so it is already 0 during initView. The
     * children keep their layout styling until setProgress is first called.
     */
    private int progress = 0;

    public int getProgress() {
        return progress;
    }

    /**
     * Each step lights one more dot and label and two more line segments. 0 makes dot1 green and
     * all lines gray; 1 makes dot1, dot2, line1 and line2 green; 2 makes everything green. Labels
     * turn black once reached and stay gray otherwise. Any other value falls through the switch,
     * so progress keeps its previous value.
     */
    public void setProgress(int progress) {
        switch (progress) {
        case 0:
            this.progress = 0;
            dot1.setBackgroundResource(R.drawable.creditcard_green_dot);
            dot2.setBackgroundResource(R.drawable.creditcard_gray_dot);
            dot3.setBackgroundResource(R.drawable.creditcard_gray_dot);

            text1.setTextColor(context.getResources().getColor(R.color.creditcard_black));
            text2.setTextColor(context.getResources().getColor(R.color.creditcard_gray));
            text3.setTextColor(context.getResources().getColor(R.color.creditcard_gray));

            line1.setBackgroundResource(R.drawable.creditcard_grayline);
            line2.setBackgroundResource(R.drawable.creditcard_grayline);
            line3.setBackgroundResource(R.drawable.creditcard_grayline);
            line4.setBackgroundResource(R.drawable.creditcard_grayline);
            break;
        case 1:
            this.progress = 1;
            dot1.setBackgroundResource(R.drawable.creditcard_green_dot);
            dot2.setBackgroundResource(R.drawable.creditcard_green_dot);
            dot3.setBackgroundResource(R.drawable.creditcard_gray_dot);

            text1.setTextColor(context.getResources().getColor(R.color.creditcard_black));
            text2.setTextColor(context.getResources().getColor(R.color.creditcard_black));
            text3.setTextColor(context.getResources().getColor(R.color.creditcard_gray));

            line1.setBackgroundResource(R.drawable.creditcard_greenline);
            line2.setBackgroundResource(R.drawable.creditcard_greenline);
            line3.setBackgroundResource(R.drawable.creditcard_grayline);
            line4.setBackgroundResource(R.drawable.creditcard_grayline);
            break;
        case 2:
            this.progress = 2;
            dot1.setBackgroundResource(R.drawable.creditcard_green_dot);
            dot2.setBackgroundResource(R.drawable.creditcard_green_dot);
            dot3.setBackgroundResource(R.drawable.creditcard_green_dot);

            text1.setTextColor(context.getResources().getColor(R.color.creditcard_black));
            text2.setTextColor(context.getResources().getColor(R.color.creditcard_black));
            text3.setTextColor(context.getResources().getColor(R.color.creditcard_black));

            line1.setBackgroundResource(R.drawable.creditcard_greenline);
            line2.setBackgroundResource(R.drawable.creditcard_greenline);
            line3.setBackgroundResource(R.drawable.creditcard_greenline);
            line4.setBackgroundResource(R.drawable.creditcard_greenline);
            break;
        }
    }

}
