package com.dradaza.financing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;
import com.dradaza.service.SharedBindCardService;

public class FinacingAccountActivity extends BaseActivity implements View.OnClickListener{

	private ImageView backButton;
	private RelativeLayout accountResButton;
	private RelativeLayout cardMgrButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		
		SharedBindCardService.getInstance().queryBindCards(this, SharedBindCardService.MODULE_FOREIGN, new AddFinancingCardPrompt(this));
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_finance_account);
		
		backButton = (ImageView) findViewById(R.id.back);
		accountResButton = (RelativeLayout) findViewById(R.id.financing_account_res);
		cardMgrButton = (RelativeLayout) findViewById(R.id.financing_card_mgr);
		
		backButton.setOnClickListener(this);
		accountResButton.setOnClickListener(this);
		cardMgrButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 返回
			finish();
			break;
			
		case R.id.financing_account_res:
			// 理财账户余额
			Intent intent = new Intent(this, FinacingAccountBalanceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			
		case R.id.financing_card_mgr:
			// 理财卡管理
			intent = new Intent(this, DebitCardMgrActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDialogResult(int id) {
		super.onDialogResult(id);
		// 提示15“去添加”：选择理财卡，返回后重新查询
		if (id == 15) {
			startActivityForResult(new Intent(this, BindDebitCardActivity.class), 15);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 请求码15返回后重新查询绑卡关系
		if (requestCode == 15) {
			SharedBindCardService.getInstance().queryBindCards(this, SharedBindCardService.MODULE_FOREIGN, new AddFinancingCardPrompt2(this));
		}
	}

}
