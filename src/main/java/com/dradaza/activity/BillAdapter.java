/*
 * Feeds a bill list with one flat sequence of rows built from the owning BillActivity's
 * pendingBills and completedBills lists and its tabState. getCount sizes the sequence and getView
 * maps each position back to a heading row or a bill, so the two must agree on the layout. The
 * layout is a pending heading, then the pending bills, then, unless tabState is 1, a completed
 * heading and the completed bills. Each bill row shows an icon chosen from the bill's transaction
 * type code plus four description strings. The adapter keeps no state of its own and reads the
 * activity's lists on every call.
 */
package com.dradaza.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.ResourceHelper;

class BillAdapter extends BaseAdapter {
	final BillActivity activity;

	BillAdapter(BillActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// With tabState 1 only the pending section is counted: one heading plus one row per
		// pending bill, so 3 pending bills give 4 rows.
		if (activity.tabState == 1) {
			return (activity.pendingBills.size() + 1);
		}
		// Otherwise both sections and both headings are counted: 3 pending and 5 completed bills
		// give 3 + 5 + 2 = 10 rows.
		return (activity.pendingBills.size() + activity.completedBills.size() + 2);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View currentConvertView, ViewGroup parent) {
		// Positions 0 through pendingBills.size() belong to the pending section. With 3 pending
		// bills that is 0..3, position 4 is the completed heading, and 5 onward are completed
		// bills.
		if (position < (activity.pendingBills.size() + 1)) {
			View convertView = null;
			if(position==0){
				// currentConvertView is never reused, so each call inflates a new view and no icon
				// or text carries over from an earlier row.
				convertView = View.inflate(activity.context, R.layout.fragment_account_book_item2, null);
				TextView tv = (TextView) convertView.findViewById(R.id.accountBookTextViewToast);
				tv.setText("等待付款");
			}else{
				convertView = View.inflate(activity.context,R.layout.fragement_account_book_item, null);
				ImageView iconImageView = (ImageView) convertView.findViewById(R.id.accountBookImageViewIcon);
				TextView typeTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewType);
				TextView timeTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewTime);
				TextView numTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewNum);
				TextView stateTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewState);
				// Row n shows pending bill n - 1, skipping the heading; for example, position 1 is
				// pendingBills.get(0).
				String type = activity.pendingBills.get(position - 1).getTransType();
				String bankCode = activity.pendingBills.get(position - 1).getBankCode();
				// The type code picks the icon. Several codes share a drawable: 08 with 03, 24
				// with 19, 26 with 18, 27 with 06, and 28 with 07. A code that matches no branch
				// keeps the layout's own icon.
				if ("10".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type10_bill);
				} else if ("11".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type11_bill);
				} else if ("05".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type05_bill);
				} else if ("02".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type02_bill);
				} else if ("08".equals(type) || "03".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type03_bill);
				} else if ("12".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type12_bill);
				} else if ("06".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type06_bill);
				} else if ("07".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type07_bill);
				} else if ("14".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type14_bill);
				} else if ("17".equals(type)) {
					// Type 17 alone sets the image drawable rather than the background.
					iconImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.trans_type17_bill));
				} else if ("18".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type18_bill);
				} else if ("19".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type19_bill);
				} else if("24".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type19_bill);
				} else if("26".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type18_bill);
				} else if("27".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type06_bill);
				} else if("28".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type07_bill);
				} else if ("04".equals(type)) {
					// For type 04, a non-empty bank code selects a drawable looked up by the name
					// icon + code + bank, so code ABC gives iconABCbank. A null or empty code
					// falls back to the generic type 04 icon.
					if (bankCode != null && bankCode.length() > 0) {
						Drawable bankIcon;
						bankIcon = ResourceHelper.getDrawable(activity.context,
								"icon" + bankCode + "bank");
						iconImageView.setBackgroundDrawable(bankIcon);
					}else{
						iconImageView.setBackgroundResource(R.drawable.trans_type04_bill);
					}
				}
				typeTextView.setText(activity.pendingBills.get(position - 1).getTradeDesc());
				timeTextView.setText(activity.pendingBills.get(position - 1).getAcctDateDesc());
				numTextView.setText(activity.pendingBills.get(position - 1).getTransAmtDesc());
				stateTextView.setText(activity.pendingBills.get(position - 1).getTransStatDesc());
				// This runs after the shared text setters so the prefix replaces the plain trade
				// description; the icon call repeats what the type 18 branch above already set.
				if("18".equals(type)) {
					iconImageView.setBackgroundResource(R.drawable.trans_type18_bill);
					typeTextView.setText("我要缴费-" + activity.pendingBills.get(position - 1).getTradeDesc());
				}
				
			}
			return convertView;
		} else if (position == (activity.pendingBills.size() + 1)) {
			View convertView = View.inflate(activity.context, R.layout.fragment_account_book_item2, null);
			TextView tv = (TextView) convertView.findViewById(R.id.accountBookTextViewToast);
			tv.setText("交易成功");
			return convertView;
		} else {
			View convertView = View.inflate(activity.context,R.layout.fragement_account_book_item, null);
			ImageView iconImageView = (ImageView) convertView.findViewById(R.id.accountBookImageViewIcon);
			TextView typeTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewType);
			TextView timeTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewTime);
			TextView numTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewNum);
			TextView stateTextView = (TextView) convertView.findViewById(R.id.accountBookTextViewState);
			// Completed bills start two rows past the pending bills, after both headings: with 3
			// pending bills, position 5 maps to completedBills.get(0).
			String type = activity.completedBills.get(position - activity.pendingBills.size() - 2).getTransType();
			String bankCode = activity.completedBills.get(position - activity.pendingBills.size() - 2).getBankCode();
			// This is the same type-to-icon table as the pending rows, so a change to one branch
			// must be copied to the other to keep both sections alike.
			if ("10".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type10_bill);
			} else if ("11".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type11_bill);
			} else if ("05".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type05_bill);
			} else if ("02".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type02_bill);
			} else if ("08".equals(type) || "03".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type03_bill);
			} else if ("12".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type12_bill);
			} else if ("06".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type06_bill);
			} else if ("07".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type07_bill);
			} else if ("14".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type14_bill);
			} else if ("17".equals(type)) {
				iconImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.trans_type17_bill));
			} else if ("18".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type18_bill);
			} else if ("19".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type19_bill);
			} else if("24".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type19_bill);
			}else if("26".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type18_bill);
			}else if("27".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type06_bill);
			}else if("28".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type07_bill);
			}else if ("04".equals(type)) {
				if (bankCode != null && bankCode.length() > 0) {
					Drawable bankIcon;
					bankIcon = ResourceHelper.getDrawable(activity.context,
							"icon" + bankCode + "bank");
					iconImageView.setBackgroundDrawable(bankIcon);
				}else{
					iconImageView.setBackgroundResource(R.drawable.trans_type04_bill);
				}
			}
			typeTextView.setText(activity.completedBills.get(position - activity.pendingBills.size() - 2).getTradeDesc());
			timeTextView.setText(activity.completedBills.get(position - activity.pendingBills.size() - 2).getAcctDateDesc());
			numTextView.setText(activity.completedBills.get(position - activity.pendingBills.size() - 2).getTransAmtDesc());
			stateTextView.setText(activity.completedBills.get(position - activity.pendingBills.size() - 2).getTransStatDesc());
			// As in the pending branch, type 18 rows get the prefix after the normal text is set.
			if("18".equals(type)) {
				iconImageView.setBackgroundResource(R.drawable.trans_type18_bill);
				typeTextView.setText("我要缴费-" + activity.completedBills.get(position - activity.pendingBills.size() - 2).getTradeDesc());
			}
			return convertView;
		}
	}
}
