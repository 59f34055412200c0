/*
 * Shows the user's tasks in two tabs, in progress and completed, each a fragment inside a
 * ViewPager. The LoanProgressView serves as the tab bar: its changes reach onProgressChanged,
 * which moves the pager. Both start at currentTab. setupPager needs viewPager to be found first,
 * so initViews calls it after the lookups.
 */
package com.dradaza.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradaza.fragment.MyReleaseFragment;
import com.dradaza.fragment.TaskListFragment;
import com.dradaza.view.LoanProgressView;
import com.dradaza.view.OnProgressChangedListener;
import com.dradaza.widget.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
* 我的任务
*/
	public class MyMissionActivity extends BaseActivity implements OnProgressChangedListener{
		LoanProgressView progressView;
	private ViewPager viewPager;
	private TaskListFragment processingFragment;
	private MyReleaseFragment completedFragment;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Holds the two tab fragments in tab order: index 0 is the processing list and index 1 the
	 * completed list, matching tabNames.
	 */
	private List fragments = new ArrayList();
	private int currentTab =0;

	private void initViews(){
		setContentView(R.layout.activity_my_mission);
		
		progressView = (LoanProgressView) this.findViewById(R.id.bar);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		
		String[] tabNames = {"处理中","已完成"};
		
		progressView.setItems(Arrays.asList(tabNames), true);
		setupPager();
		progressView.setProgress(currentTab);
		progressView.setOnProgressChanged(this);
	}

	/**
	 * 设置 ViewPage 切换
	 */
	private void setupPager() {

		// Cleared first so that a repeat call does not keep old fragments ahead of the two new
		// ones.
		fragments.clear();
		processingFragment = new TaskListFragment("C");
		completedFragment = new MyReleaseFragment("D");
		
		fragments.add(processingFragment);
		fragments.add(completedFragment);

		viewPager.setOnPageChangeListener(new MyMissionPageListener(this));
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem((int) currentTab);
	}
	
	public void toBack(View v){
		finish();
	}
	@Override
	public void onProgressChanged(int position) {
		viewPager.setCurrentItem(position);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
