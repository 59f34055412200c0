/*
 * Shows a finance menu with back, securities account, fund, financing and insurance entries, all
 * handled by one click listener. The securities and fund entries open ServerConfig URLs in
 * whatever app handles ACTION_VIEW. Financing picks its destination from a stored flag, and
 * insurance opens the in-app web view with a query built from the merchant number and the user's
 * mobile. showWaitingDialog is overridden to show a fixed layout that a timer task receives two
 * seconds later.
 */
package com.dradaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradaza.common.ServerConfig;
import com.dradaza.session.UserSession;
import com.dradaza.financing.FinanceOpenActivity;
import com.dradaza.financing.WalletFinacingListActivity;
import com.dradaza.utils.PrefsHelper;

import java.util.Timer;

public class FinacingActivity extends BaseActivity implements OnClickListener
{

	private ImageView backView;
	private RelativeLayout securitiesAccountLayout;
	private ImageView financingView;
	private ImageView insuranceView;
	private ImageView foundationView;

	private void initViews()
	{
		this.backView = (ImageView) this.findViewById(R.id.finacingBack);
		this.securitiesAccountLayout = (RelativeLayout) this
				.findViewById(R.id.fragment_finance_zhengquankaihu);
		this.financingView = (ImageView) this.findViewById(R.id.fragment_finance_finacing);
		this.insuranceView = (ImageView) this.findViewById(R.id.fragment_finance_insurance);
		this.foundationView = (ImageView) this.findViewById(R.id.fragment_finance_foundation);

		this.backView.setOnClickListener(this);
		this.securitiesAccountLayout.setOnClickListener(this);
		this.financingView.setOnClickListener(this);
		this.insuranceView.setOnClickListener(this);
		this.foundationView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.finacingBack:
			FinacingActivity.this.finish();
			break;
		case R.id.fragment_finance_zhengquankaihu:
			Intent accountIntent = new Intent();
			accountIntent.setAction("android.intent.action.VIEW");
			accountIntent.setData(Uri.parse(ServerConfig.kmUrl));
			startActivity(accountIntent);
			break;
		case R.id.fragment_finance_foundation:
			Intent businessIntent = new Intent();
			businessIntent.setAction("android.intent.action.VIEW");
			businessIntent.setData(Uri.parse(ServerConfig.registerUrl));
			startActivity(businessIntent);
			break;
		case R.id.fragment_finance_finacing:
			Intent intent = new Intent();
			PrefsHelper prfs = new PrefsHelper(this, "PUBLIC_PARAMS");
			// The haveOpenFin flag in the PUBLIC_PARAMS preferences decides the screen: true opens
			// the list, while false or unset opens the opening flow with pageType 3.
			if (prfs.getBoolean("haveOpenFin", false))
			{
				intent.setClass(FinacingActivity.this, WalletFinacingListActivity.class);
			}
			else
			{
				intent.setClass(FinacingActivity.this, FinanceOpenActivity.class);
				intent.putExtra("pageType", 3);
			}
			startActivity(intent);
			break;
		case R.id.fragment_finance_insurance:
			Intent insuranceIntent = new Intent();
			// The remarks parameter joins the shared merchant number and an insurance label with a
			// bar, and the user's mobile follows as user_phone.
			insuranceIntent.putExtra(
					"url", ServerConfig.remarksUrl + "?remarks=" + ServerConfig.transEntryMerchantId + "|"
							+ "车险" + "&user_phone=" + UserSession.getInstance().getMobile());
			insuranceIntent.putExtra("isShowLoading", true);
			insuranceIntent.setClass(FinacingActivity.this, WebviewActivity.class);
			startActivity(insuranceIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_financing);
		// The layout must be set before initViews, whose lookups would otherwise find no views.
		this.initViews();
	}

	@Override
	public void showWaitingDialog()
	{
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// Content is set on the window after show(), with the input-method flag cleared so the
		// window can take keyboard focus.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(R.layout.dialog_expect);
		// The dialog and this Timer are handed to FinacingDismissTask, which is scheduled to run
		// once after 2000 ms.
		Timer timer = new Timer();

		// 2秒后关闭对话框
		timer.schedule(new FinacingDismissTask(this, dialog, timer), 2000L);
	}
}
