/*
 * Renders financing products from a shared list of ItemInfo as rows with a progress ring, name,
 * term, yield, status button and countdown timer. The row layout and the button each get a
 * listener holding that row's position, and both report to the OnItemActionListener given in the
 * constructor.
 */
package com.dradaza.financing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.image.ItemInfo;
import com.dradaza.view.RoundProgressBarWidthNumber;
import com.dradaza.view.TimerTextView;

import java.util.List;

/**
 * 理财产品列表适配器
 */
public class WalletFinacingListAdapter extends BaseAdapter {

	private Context context;
	private List items;
	 /**
	  * Package-visible so the row click listeners can call it.
	  */
	 OnItemActionListener itemListener;

	public WalletFinacingListAdapter(Context context, List items, OnItemActionListener listener) {
		this.context = context;
		this.items = items;
		this.itemListener = listener;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used: every call builds a new holder and inflates a new row, and the
		// tag set below is not read back here.
		ViewHolder holder = new ViewHolder(this);
		
		//将布局文件转成view对象，方便使用
		View view = LayoutInflater.from(context).inflate(R.layout.wallet_finacing_list_item2, null);
        holder.progressBar = (RoundProgressBarWidthNumber) view.findViewById(R.id.wallet_finacinglistitem_progress);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.wallet_finacing_listitem_Linear);
        holder.actionButton = (Button) view.findViewById(R.id.wallet_finacinglistitem_Button);
        holder.balanceTimeLayout = (LinearLayout) view.findViewById(R.id.wallet_finacinglistitem_balancetimeLinear);
        holder.timeDescText = (TextView) view.findViewById(R.id.wallet_finacinglistitem_timetDesc);
        holder.proName = (TextView) view.findViewById(R.id.wallet_finacinglistitem_proname);
        holder.timeLimitText = (TextView) view.findViewById(R.id.wallet_finacinglistitem_timelimit);
        holder.yieldText = (TextView) view.findViewById(R.id.wallet_finacinglistitem_yield);
		holder.descTimer = (TimerTextView) view.findViewById(R.id.wallet_finacinglistitem_descrip);
		view.setTag(holder);
		
	    holder.itemLayout.setOnClickListener(new ItemLinearClickListener(this, position));
        holder.actionButton.setOnClickListener(new ItemButtonClickListener(this, position));
        // The progress is the percent from calcYieldPercent, and the ring's text is the profit
        // label string.
        holder.progressBar.setProgress(((ItemInfo)items.get(position)).getIndex());
        holder.progressBar.setText(((ItemInfo)items.get(position)).getDetail());
        holder.proName.setText(((ItemInfo)items.get(position)).getCaption() + "  " + ((ItemInfo)items.get(position)).getName());
        holder.timeLimitText.setText(((ItemInfo)items.get(position)).getNote());
        holder.yieldText.setText(((ItemInfo)items.get(position)).getLabel());
        
        if ("S".equals(((ItemInfo)items.get(position)).getCode())) {
        		//如果stat是S,则说明是可投资
				holder.actionButton.setText("立即抢购");
				holder.actionButton.setBackgroundResource(R.drawable.investmentsure_button);
				holder.descTimer.setState("S");
				holder.balanceTimeLayout.setVisibility(View.VISIBLE);
				holder.actionButton.setClickable(true);
				holder.timeDescText.setText("距离购买结束还有:");
			} else if ("I".equals(((ItemInfo)items.get(position)).getCode())) {
				holder.timeDescText.setText("距离购买开始还有:");
				holder.actionButton.setText("即将开始");
				holder.actionButton.setBackgroundResource(R.drawable.finance_list_button_disabled);
				holder.descTimer.setState("I");
				holder.balanceTimeLayout.setVisibility(View.VISIBLE);
				holder.actionButton.setClickable(false);
			} else if ("C".equals(((ItemInfo)items.get(position)).getCode())) {
				holder.actionButton.setText("已被抢光");
				holder.actionButton.setBackgroundResource(R.drawable.finance_list_button_disabled);
				holder.balanceTimeLayout.setVisibility(View.GONE);
				holder.actionButton.setClickable(false);
			} 

		// The time field is split on colons and needs at least four parts, each parsing as a long,
		// to set the timer; for example, 1:2:30:15 gives setTimes(1, 2, 30, 15). With fewer parts
		// the timer is still run without new times, and an empty or null field skips both.
		if (!holder.descTimer.isRunning()) {
			String str = ((ItemInfo)items.get(position)).getUrl();
			if ((str != null) && (str.length() > 0)) {
				String[] arr = str.split(":");
				if (arr.length >= 4) {
					holder.descTimer.setTimes(Long.valueOf(arr[0]), Long.valueOf(arr[1]), Long.valueOf(arr[2]), Long.valueOf(arr[3]));
				}
				holder.descTimer.run();
			}
		}

		return view;
	}
}
