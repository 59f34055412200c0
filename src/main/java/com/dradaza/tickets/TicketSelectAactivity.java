/*
 * Lets the user pick one coupon from a list supplied by the caller and reports the choice as an
 * activity result. onCreate reads the list from the "ticketslist" serializable extra before
 * initViews builds the views, and an empty list shows the no-data view instead of the no-coupon
 * option. Tapping a row returns result 100 with that coupon's id, subsidy and pay amounts, tapping
 * the no-coupon row returns 101 with no data, and back finishes without setting a result.
 */
package com.dradaza.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradaza.activity.BaseActivity;
import com.dradaza.activity.R;

import java.util.ArrayList;
import java.util.Map;

public class TicketSelectAactivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView backButton;
	private ImageView checkboxIcon;
	private ListView ticketsListView;
	private TicketSelectAdapter ticketsAdapter;
	private LinearLayout checkboxLayout;
	/**
	 * onCreate replaces this with the caller's list, so the initial empty list is never what the
	 * screen shows.
	 */
	ArrayList<Map<String, String>> ticketList = new ArrayList<Map<String, String>>();
	private RelativeLayout noDataLayout;
	
	private void initViews(){
		setContentView(R.layout.activity_ticketsselect_list);
		backButton = (ImageView)findViewById(R.id.imageViewBack);	
		ticketsListView = (ListView)findViewById(R.id.selectticketslist_XListView);
		noDataLayout = (RelativeLayout)findViewById(R.id.noDataView_activity);
		checkboxLayout = (LinearLayout)findViewById(R.id.selectticketslist_XListView_checkboxLinear);
		checkboxIcon = (ImageView)findViewById(R.id.selectticketslist_XListView_checkbox);
		
		checkboxLayout.setOnClickListener(this);
		
		ticketsAdapter = new TicketSelectAdapter(this);
		ticketsListView.setAdapter(ticketsAdapter);
		ticketsListView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		
		// checkboxLayout only becomes visible when there is at least one coupon.
		if (ticketList.size()==0) {
			noDataLayout.setVisibility(View.VISIBLE);
		}else {
			checkboxLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.selectticketslist_XListView_checkboxLinear:
			// result 101: no coupon chosen
			setResult(101);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initViews, which uses the list's size to choose between the no-data view
		// and the no-coupon option.
		ticketList = (ArrayList) getIntent().getSerializableExtra("ticketslist");
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();;
		// position indexes ticketList directly with no header offset; each value is read as a
		// string and is null if the map lacks that key.
		intent.putExtra("defaultCouponsId", (String) ((Map) ticketList.get(position)).get("couponsId"));
		intent.putExtra("subsidyAmt", (String) ((Map) ticketList.get(position)).get("subsidyAmt"));
		intent.putExtra("realPayAmt", (String) ((Map) ticketList.get(position)).get("realPayAmt"));
		TicketSelectAactivity.this.setResult(100, intent);
		finish();
	}
}
