/*
 * Hosts the bottom-tab screen, where four radio buttons switch among fragment singletons inside
 * main_fgtLyt. Each switch hides the known fragments and shows the chosen one in a single
 * transaction. selectedTab records the current tab, and onNewIntent can jump to the "mine" tab.
 * Pressing Back twice within two seconds exits the app through AppManager.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradaza.activity.R;
import com.dradaza.fragment.HomeFragment;
import com.dradaza.fragment.MessageFragment;
import com.dradaza.fragment.MyInfoFragment;
import com.dradaza.fragment.ServiceFragment;
import com.dradaza.fragment.TehuiFragment;
import com.dradaza.utils.AppManager;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	private RadioGroup tabGroup;
	private RadioButton walletTab;
	private RadioButton billTab;
	public int selectedTab = 0;
	/**
	 * Static, so the two-second exit window is measured across activity instances.
	 */
	private static long lastBackTime = 0;
	private HomeFragment walletFragment;
	private MyInfoFragment mineFragment;
	private MessageFragment messageFragment;
	private TehuiFragment billFragment;
	private ServiceFragment pageFragment;
	private RadioButton messageTab;
	private RadioButton mineTab;
	
	/**
	 * On first use the fragment is added to the container and then shown; after that it is only
	 * shown, so each fragment is added once.
	 */
	private void showFragment(Fragment fragment, FragmentTransaction transaction) {
		
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_fgtLyt, fragment);
			transaction.show(fragment);
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (walletFragment != null || walletFragment.isAdded()) {
			transaction.hide(walletFragment);
		}
		if (billFragment != null || billFragment.isAdded()) {
			transaction.hide(billFragment);
		}
		if (messageFragment != null || messageFragment.isAdded()) {
			transaction.hide(messageFragment);
		}
		if (mineFragment != null || mineFragment.isAdded()) {
			transaction.hide(mineFragment);
		}
	}
	

	/**
	 * Each tab takes a quarter of the screen width from BaseActivity.screenSize; for example, 1080
	 * pixels gives 270 per tab.
	 */
	private void resizeTab(RadioButton tabButton) {
		ViewGroup.LayoutParams params = tabButton.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = BaseActivity.screenSize[0] / 4;
		tabButton.setLayoutParams(params);
	}
	
	private void resizeTabs() {
		  resizeTab(walletTab);
		  resizeTab(billTab);
		  resizeTab(messageTab);
		  resizeTab(mineTab);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering with AppManager lets exitApp in onBackPressed close this activity together
		// with the others.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		initTabs();
		initFragments();
		resizeTabs();
		// A fresh start shows tab 0; a restored start shows the tab held in selectedTab.
		if (savedInstanceState == null)
			selectTab(0);
		else
			selectTab(selectedTab);
	}

	private void initTabs() {
		tabGroup = (RadioGroup) findViewById(R.id.main_bottomTab);
		walletTab = (RadioButton) findViewById(R.id.main_wallet);
		billTab = (RadioButton) findViewById(R.id.main_bill);
		messageTab = (RadioButton) findViewById(R.id.main_message);
		mineTab = (RadioButton) findViewById(R.id.main_mine);
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	private void initFragments(){
		walletFragment = HomeFragment.getInstance();
		billFragment = TehuiFragment.getInstance();
		pageFragment = ServiceFragment.getInstance();
		mineFragment = MyInfoFragment.getInstance();
		messageFragment = MessageFragment.getInstance();
	}
	
	/**
	 * Hides the fragments first and then shows the one for the page, all in one commit. A page
	 * outside 0–3 hides them without showing any.
	 */
	private void selectTab(int page) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		hideFragments(fragmentTransaction);
		switch (page) {
		case 0:
			showFragment(walletFragment, fragmentTransaction);
			break;
		case 1:
			showFragment(billFragment, fragmentTransaction);
			break;
		case 2:
			showFragment(messageFragment, fragmentTransaction);
			break;
		case 3:
			showFragment(mineFragment, fragmentTransaction);
			break;
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		switch (checkedId) {
		case R.id.main_wallet:
			selectedTab = 0;
			selectTab(0);
			break;
		case R.id.main_bill:
			selectedTab = 1;
			selectTab(1);
			break;
		case R.id.main_message:
			selectedTab = 2;
			selectTab(2);
			break;
		case R.id.main_mine:
			selectedTab = 3;
			selectTab(3);
			break;
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onRequestFailed() {
		super.onRequestFailed();
		dismissProgressDialog();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (null != intent) {
			// tabIndex defaults to 0, and only 3 has an effect. Checking mineTab fires
			// onCheckedChanged, which switches the fragment.
			int tabType = intent.getIntExtra("tabIndex", 0);
			if(3==tabType){
				mineTab.setChecked(true);;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// lastBackTime is updated on every press. For example, a press 1500 ms after the previous
		// one exits, while a press after 2500 ms shows the toast again.
		if (lastBackTime + 2000 > System.currentTimeMillis()) {
			this.finish();
			AppManager.getInstance().exitApp();
		} else {
			showToast(MainActivity.this, "再按一次退出程序",
					3000);
		}
		lastBackTime = System.currentTimeMillis();
	}
}
