/*
 * Opens details for a tapped bill row of the owning BillActivity. It maps the clicked position to
 * a pending or completed bill, copies ten of that bill's fields into string extras, and starts
 * AccountBookDetailActivity with them. Type 17 pending bills instead open WebviewActivity on a URL
 * built from ServerConfig values, the session's mobile number and the order id. Positions here run
 * one higher than in BillAdapter's numbering, so pending bills start at position 2.
 */
package com.dradaza.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradaza.session.UserSession;
import com.dradaza.common.ServerConfig;

class BillItemClickListener implements AdapterView.OnItemClickListener {
	final BillActivity activity;

	BillItemClickListener(BillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent i = new Intent(activity.context, AccountBookDetailActivity.class);
		// These defaults matter only for rows that return early; every path that reaches
		// startActivity overwrites all ten.
		String tradeDesc = "";
		String acctDateDesc = "";
		String acctDate = "";
		String transStatDesc = "";
		String transAmtDesc = "";
		String ordId = "";
		String sysSeqId = "";
		String transType = "";
		String state = "";
		String transAmt = "";
		// Positions 2 through pendingBills.size() + 1 are pending bills at index position - 2.
		// With 3 pending bills, positions 2..4 map to indices 0..2.
		if (position > 1
				&& position < (activity.pendingBills.size() + 2)) {
			tradeDesc = activity.pendingBills.get(position - 2).getTradeDesc();
			acctDateDesc = activity.pendingBills.get(position - 2)
					.getAcctDateDesc();
			acctDate = activity.pendingBills.get(position - 2).getAcctDate();
			transStatDesc = activity.pendingBills.get(position - 2).getTransStatDesc();
			transAmtDesc = activity.pendingBills.get(position - 2).getTransAmtDesc();
			ordId = activity.pendingBills.get(position - 2).getOrdId();
			sysSeqId = activity.pendingBills.get(position - 2).getSysSeqId();
			transType = activity.pendingBills.get(position - 2).getTransType();
			state = activity.pendingBills.get(position - 2).getStateCode();
			transAmt = activity.pendingBills.get(position - 2).getTransAmt();
			// Type 17 goes to a web page instead of the detail screen, passing remarks, user_phone
			// and ordId as query parameters. The early return skips the detail intent.
			if ("17".equals(transType)) {
				String remarksUrl=ServerConfig.remarksUrl + "?remarks=" + ServerConfig.transEntryMerchantId + "|" + "车险" + "&" 
						+ "user_phone=" + UserSession.getInstance().getMobile() + "&ordId=" + ordId;
				Intent intent = new Intent();
				intent.putExtra("url", remarksUrl);
				intent.setClass(activity, WebviewActivity.class);
				i.putExtra("isShowLoading", true);
				activity.startActivity(intent);
				return;
			}
		} else {
			// Positions 0, 1 and pendingBills.size() + 2 are not bills and do nothing; with 3
			// pending bills those are 0, 1 and 5.
			if (position <= (activity.pendingBills.size() + 2)) {
				return;
			}
			// Completed bills begin at pendingBills.size() + 3, so with 3 pending bills position 6
			// is completedBills.get(0).
			tradeDesc = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getTradeDesc();
			acctDateDesc = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getAcctDateDesc();
			acctDate = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getAcctDate();
			transStatDesc = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getTransStatDesc();
			transAmtDesc = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getTransAmtDesc();
			ordId = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getOrdId();
			sysSeqId = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getSysSeqId();
			transType = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getTransType();
			state = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getStateCode();
			transAmt = activity.completedBills.get(
					position - activity.pendingBills.size() - 3).getTransAmt();
			
		}

		// Every value is passed as a string under a fixed key: state carries the bill's state
		// code, and transAmt carries the raw amount next to its display text in transAmtDesc.
		i.putExtra("tradeDesc", tradeDesc);
		i.putExtra("acctDateDesc", acctDateDesc);
		i.putExtra("acctDate", acctDate);
		i.putExtra("transStatDesc", transStatDesc);
		i.putExtra("transAmtDesc", transAmtDesc);
		i.putExtra("ordId", ordId);
		i.putExtra("sysSeqId", sysSeqId);
		i.putExtra("transType", transType);
		i.putExtra("state", state);
		i.putExtra("transAmt", transAmt);
		
		activity.startActivity(i);
	}
}
