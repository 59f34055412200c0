/*
 * Service home page: a grid of ten entries whose icon, title and description come from three
 * arrays aligned by index and shown through ServiceAdapter. Tapping an entry starts the matching
 * activity, adding extras where one activity serves several entries. Position 6 instead shows a
 * dialog that a timer closes after two seconds. A single shared instance is handed out by
 * getInstance.
 */
package com.dradaza.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradaza.activity.AccountRechargeActivity;
import com.dradaza.activity.CommodityListActivity;
import com.dradaza.activity.MobileRechargeActivity;
import com.dradaza.activity.PropertyListActivity;
import com.dradaza.activity.R;
import com.dradaza.activity.TransferPayActivity;
import com.dradaza.credit_card.CreditCardRepayment;

import java.util.Timer;

/**
 * 
 * Title:ServiceFragment
 * Description:服务首页
 */
public class ServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static ServiceFragment instance;

	/**
	 * @return instance
	 */
	public static ServiceFragment getInstance() {
		if (instance == null) {
			instance = new ServiceFragment();
		}
		return instance;
	}

	/**
	 * Set from getActivity in onCreateView and again in onActivityCreated; the adapter inflates
	 * rows with it, and item clicks and the dialog use it.
	 */
	Context context;

	// Views

	private GridView gridView;

	// Data
	// 图标List
	int[] iconIds = { R.drawable.service_icon_shop, R.drawable.service_icon_shop_fresh_fruits,
			R.drawable.service_icon_phone, R.drawable.service_icon_transfer, R.drawable.service_icon_credit_card,
			R.drawable.service_icon_parking, R.drawable.service_icon_water_and_electricity_and_coal,
			R.drawable.service_icon_propertycharges, R.drawable.service_icon_recharge,
			R.drawable.service_icon_enchashment };

	// Title List
	String[] titles = { "商品", "生鲜直达", "手机充值", "转账", "信用卡还款", "缴停车费", "水电煤缴费", "缴物业费", "充值", "取现" };

	// Description List
	String[] descriptions = { "社区专享", "活出新“鲜”", "惊喜折扣", "免手续费", "快捷还款", "方便快捷", "便捷生活", "方便快捷", "钱包充值",
			"钱包取现" };

	/**
	 * Created in initView over this fragment, so it reads the three arrays directly.
	 */
	private ServiceAdapter adapter;


	/*
	 * 初始化Views，绑定数据 (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_service, container, false);
		// Assigned before initView so the adapter sees a context when it starts inflating rows.
		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		gridView = (GridView) view.findViewById(R.id.fragment_service_gridView);
		adapter = new ServiceAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Positions follow the array order. Entries 5 and 7 share PropertyListActivity and differ
		// only by feeType ("02" vs "01"), entries 8 and 9 share AccountRechargeActivity with flag
		// 0 or 1, and entry 1 reuses CommodityListActivity with isFreshFruitType set.
		switch (position) {
		case 0:// 商品
			intent.setClass(context, CommodityListActivity.class);
			break;
		case 1:// 生鲜直达
			intent.putExtra("isFreshFruitType", true);
			intent.setClass(context, CommodityListActivity.class);
			break;
		case 2:// 手机充值
			intent.setClass(context, MobileRechargeActivity.class);
			break;
		case 3:// 转账
			intent.setClass(context, TransferPayActivity.class);
			break;
		case 4:// 信用卡还款
			intent.setClass(context, CreditCardRepayment.class);
			break;
		case 5:// 缴停车费
			intent.putExtra("feeType", "02");
			intent.setClass(context, PropertyListActivity.class);
			break;
		case 6:// 水电煤缴费
			// Returns early so no activity is started for this entry.
			showExpectDialog();
			return;
		case 7:// 缴物业费
			intent.putExtra("feeType", "01");
			intent.setClass(context, PropertyListActivity.class);
			break;
		case 8:// 充值
			intent.setClass(context, AccountRechargeActivity.class);
			intent.putExtra("flag", 0);
			break;
		case 9:// 取现
			intent.setClass(context, AccountRechargeActivity.class);
			intent.putExtra("flag", 1);
			break;
		}
		startActivity(intent);
	}

	/**
	 * 期待弹出框
	 */
	protected void showExpectDialog() {
		// The dialog is shown before its window content is replaced, so the custom layout takes
		// the place of the AlertDialog's own content. Clearing FLAG_ALT_FOCUSABLE_IM changes how
		// the window works with the input method.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(R.layout.dialog_expect);
		// Each dialog gets its own Timer; the task dismisses the dialog after 2000 ms and cancels
		// that timer.
		final Timer timer = new Timer();
		timer.schedule(new ServiceExpectDialogTask(this, dialog, timer), 2000);
	}
}
