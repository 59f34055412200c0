/*
 * Shows the outcome of a join request and lets the user continue from it. onCreate calls initView,
 * which reads the serializable "data" map and the "transStat" code from the launching intent. "S"
 * shows the success icon and text, "F" the failure pair, and any other non-null code a processing
 * state. When OK is tapped after success, the map and the "isFin" flag go to the invite-friends
 * screen and this screen closes; in every other case OK only closes it.
 */
package com.dradaza.jinxiaobei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

import java.util.HashMap;

/**
 * 加入金小贝结果页
 */
public class JoinResultActivity extends BaseActivity implements View.OnClickListener
{

	/*
	 * --------------------------------------控件-----------------------------
	 * --------------------
	 */
	private ImageView resultIcon;

	private TextView resultText;

	private Button okButton;

	/*
	 * --------------------------------------逻辑变量-----------------------
	 * --------------------------
	 */
	private HashMap transData;

	/** 初始化 */
	private void initView()
	{
		// 获取Map数据
		if (this.getIntent() != null && this.getIntent().getSerializableExtra("data") != null)
		{
			// Kept so the OK handler can pass the same map on to the invite screen; it stays null
			// when the extra is absent.
			transData = (HashMap) this.getIntent().getSerializableExtra("data");
		}
		setContentView(R.layout.activity_join_result);
		// 获取控件实例
		resultIcon = (ImageView) findViewById(R.id.image_icon);
		resultText = (TextView) findViewById(R.id.text_result);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		// With no transStat extra none of the branches run, so the icon and text keep what the
		// layout defines.
		if (this.getIntent() != null && this.getIntent().getStringExtra("transStat") != null)
		{
			if ("S".equals(this.getIntent().getStringExtra("transStat")))
			{
				resultIcon.setBackgroundResource(R.drawable.result_success);
				resultText.setText("您已成功加入金小贝！");
			} else if ("F".equals(this.getIntent().getStringExtra("transStat")))
			{
				resultIcon.setBackgroundResource(R.drawable.result_failed);
				resultText.setText("加入金小贝失败！");
			} else
			{
				resultIcon.setBackgroundResource(R.drawable.result_processed);
				resultText.setText("处理中！");
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 按钮区
		case R.id.btn_ok:
			// 确定
			if ("S".equals(this.getIntent().getStringExtra("transStat")))
			{
				// 跳转到邀请好友页
				Intent intent = new Intent(this, InviteFriendActivity_01.class);
				// CLEAR_TOP makes an existing invite screen in the back stack come forward, and
				// the activities above it are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("data", transData);
				// isFin falls back to false when the launching intent did not carry it.
				intent.putExtra("isFin", this.getIntent().getBooleanExtra("isFin", false));
				startActivity(intent);
				finish();
			}
			// 其它
			else
			{
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

}
