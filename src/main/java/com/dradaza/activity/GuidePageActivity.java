/*
 * Shows three swipeable onboarding pages in a ViewPager with three indicator dots. initViews
 * inflates the pages into the shared pages list and must run before setupPager, which needs the
 * list and the pager. The pager adapter and the page-change listener are both given this activity.
 * updateDots redraws the dots from currentPage, and only the third page's button gets a click
 * listener.
 */
package com.dradaza.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dradaza.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity {
    /**
     * Holds the three inflated page views in display order; the adapter is given this activity.
     */
    List pages = new ArrayList();
    private LayoutInflater inflater;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private ViewPager viewPager;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    /**
     * Page index read by updateDots; values other than 0..2 leave the dots unchanged.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_guide_page);
        initViews();
        setupPager();
    }

    private void initViews() {
        this.inflater = LayoutInflater.from(this);
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = getSharedPreferences("data", 0);
        this.firstDot = ((ImageView) findViewById(R.id.point1));
        this.secondDot = ((ImageView) findViewById(R.id.point2));
        this.thirdDot = ((ImageView) findViewById(R.id.point3));
        View view1 = this.inflater.inflate(R.layout.guidepage1, null);
        View view2 = this.inflater.inflate(R.layout.guidepage2, null);
        View view3 = this.inflater.inflate(R.layout.guidepage3, null);
        ImageView guidePageBut = (ImageView) view3.findViewById(R.id.guidePageBut);
        // Only the last page has the start button.
        guidePageBut.setOnClickListener(new GuideStartListener(this));
        this.pages.add(view1);
        this.pages.add(view2);
        this.pages.add(view3);
        // Page 0 is shown first, so its dot is marked before any page change happens.
        this.firstDot.setImageResource(R.drawable.guidepage_dot_selected);
        this.viewPager = ((ViewPager) findViewById(R.id.vPager));
    }

    /**
     * Marks exactly one dot as selected to match currentPage.
     */
    final void updateDots() {
        switch (currentPage) {
            case 0:
                this.firstDot.setImageResource(R.drawable.guidepage_dot_selected);
                this.secondDot.setImageResource(R.drawable.guidepage_dot_normal);
                this.thirdDot.setImageResource(R.drawable.guidepage_dot_normal);
                break;
            case 1:
                this.firstDot.setImageResource(R.drawable.guidepage_dot_normal);
                this.secondDot.setImageResource(R.drawable.guidepage_dot_selected);
                this.thirdDot.setImageResource(R.drawable.guidepage_dot_normal);
                break;
            case 2:
                this.firstDot.setImageResource(R.drawable.guidepage_dot_normal);
                this.secondDot.setImageResource(R.drawable.guidepage_dot_normal);
                this.thirdDot.setImageResource(R.drawable.guidepage_dot_selected);
                break;
            default:
                break;
        }
    }

    private void setupPager() {
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager
                .setOnPageChangeListener(new GuidePageChangeListener(this));
    }
}
