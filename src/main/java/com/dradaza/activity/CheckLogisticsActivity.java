/*
 * Shows a delivery's progress from intent extras. It derives a 0/1/2 state from which extras are
 * filled and passes it to the CheckLogistics progress view. It also fills the view's text fields,
 * closes on the navigation bar, and opens the dialer for the receiver's number.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradaza.utils.AppManager;
import com.dradaza.view.CheckLogistics;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 查看物流
 * 
 */
public class CheckLogisticsActivity extends BaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_check_logistics);
		initViews();
	}

	private CheckLogistics logisticsView; // 进度条控件
	private int state = 0; // 当前进度 0已提交 1已有接收人 2已完成
	private String acctDateDesc; // 提交时间描述
	private String acctDate;
	private String acceptName; // 接收人姓名
	private String acceptMp; // 接收人联系方式
	private String acceptDt; // 接收时间
	private String completeDt; // 完成时间
	private TextView phoneText;
	private TextView finishTimeText;// 完成时间
	private TextView nameText;// 接收人
	private TextView sendingTimeText;// 开始派送时间
	private TextView submitTimeText;// 已提交
	/**
	 * Output pattern; formatDate parses yyyyMMddHHmmss input and reprints it with this.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * A null or unparsable input throws inside the try, so an empty string is returned and the
	 * field shows blank.
	 */
	private String formatDate(String day) {
		String d = "";
		try {
			Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(day);
			d = dateFormat.format(date);
		} catch (Exception e) {

		}
		return d;
	}

	/**
	 * 视图初始化
	 */
	private void initViews() {
		// 获取上个页面传递过来的参数
		acctDateDesc = getIntent().getStringExtra("acctDateDesc");
		acctDate = getIntent().getStringExtra("acctDate");
		acceptName = getIntent().getStringExtra("acceptName");
		acceptMp = getIntent().getStringExtra("acceptMp");
		acceptDt = getIntent().getStringExtra("acceptDt");
		completeDt = getIntent().getStringExtra("completeDt");
		// 判断状态
		if (completeDt != null && completeDt.length() > 0) {
			state = 2;
		} else if (acceptName != null && acceptName.length() > 0) {
			state = 1;
		} else {
			state = 0;
		}

		// 初始化视图并设置一些监听事件
		logisticsView = (CheckLogistics) findViewById(R.id.view_CheckLogistics);
		// Precedence: a non-empty completeDt gives 2 even without acceptName; otherwise a
		// non-empty acceptName gives 1; otherwise 0.
		logisticsView.setProgress(state);

		// These text views are looked up inside logisticsView, not in the activity's own layout.
		phoneText = (TextView) logisticsView.findViewById(R.id.tv_phone);
		findViewById(R.id.mobilerecharge_navRel).setOnClickListener(this);
		phoneText.setOnClickListener(this);
		finishTimeText = (TextView) logisticsView
				.findViewById(R.id.tv_finish_time);
		nameText = (TextView) logisticsView.findViewById(R.id.tv_name);
		sendingTimeText = (TextView) logisticsView
				.findViewById(R.id.tv_sending_time);
		submitTimeText = (TextView) logisticsView
				.findViewById(R.id.tv_submit_time);

		// 赋值
		submitTimeText.setText(acctDateDesc);
		// The submit time is shown exactly as passed in; the accept and completion times go
		// through formatDate.
		sendingTimeText.setText(formatDate(acceptDt));
		nameText.setText(acceptName);
		finishTimeText.setText(formatDate(completeDt));
		phoneText.setText(acceptMp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobilerecharge_navRel:// 返回按钮
			finish();
			break;
		case R.id.tv_phone:// 拨打接收人电话

			String tel = acceptMp;
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ tel));
			startActivity(intent);
			break;
		}
	}
}
