/*
 * Binds each invite record in the activity's inviteList to a list_myinviteitem row, reusing rows
 * through a MyInviteViewHolder kept in the view's tag. Each row shows a masked account, the name
 * or an unverified marker, and the open time rebuilt from a compact timestamp. It also shows a
 * status whose wording depends on the activity's isTotalMode flag.
 */
package com.dradaza.jinxiaobei;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.utils.DateUtils;

class MyInviteAdapter extends BaseAdapter {
	
	final MyInviteActivity activity;
	
	MyInviteAdapter(MyInviteActivity aty){
		this.activity = aty;
	}
	
	@Override
	public int getCount() {
		return activity.inviteList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyInviteViewHolder viewHolder = null;

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// four text views are cached in a new holder. A recycled row takes its holder back from
		// the tag.
		if (null == convertView) {
			
			viewHolder = new MyInviteViewHolder(this);
			
			convertView = LayoutInflater.from(activity.context).inflate(
					R.layout.list_myinviteitem, null);
			viewHolder.accountView = (TextView) convertView
					.findViewById(R.id.tv_acount);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.amountView = (TextView) convertView
					.findViewById(R.id.tv_yuan);

			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (MyInviteViewHolder) convertView.getTag();
		}
		
		// The empty-string test cannot fail on null, because "".equals(null) is false. The mask
		// keeps characters 0–2 and 8–10 and puts five stars in place of 3–7, so "12345678901"
		// becomes "123*****901". The value needs at least 11 characters or substring throws.
		if(!"".equals(activity.inviteList.get(position).get("usrMp")) && activity.inviteList.get(position).get("usrMp") != null){
			// 手机号中间部分用*号隐藏
			String account = activity.inviteList.get(position).get("usrMp").substring(0, 3) + "*****" + activity.inviteList.get(position).get("usrMp").substring(8, 11);
			viewHolder.accountView.setText("帐号: " + account);
		} else {
			viewHolder.accountView.setText("帐号: ");
		}
		
		if(!"".equals(activity.inviteList.get(position).get("usrName")) && activity.inviteList.get(position).get("usrName") != null){
			viewHolder.nameView.setText("姓名: " + activity.inviteList.get(position).get("usrName"));
		} else {
			viewHolder.nameView.setText("姓名: 未实名");
		}
		
		
		// openDate and openTime are joined into one string that must match yyyyMMddHHmmss for the
		// parse below, so both parts need to be present and fixed-width.
		String openDate = activity.inviteList.get(position).get("openDate") +
				activity.inviteList.get(position).get("openTime");
		
		String date = DateUtils.formatDate(DateUtils.parseDate(openDate, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
		viewHolder.timeView.setText(date);
		// Both modes use the same two colours and differ only in wording: consumed or not consumed
		// in total mode, bought or not bought otherwise. The choice depends on isConsume being
		// "Y".
		if(activity.isTotalMode){
			if("Y".equals(activity.inviteList.get(position).get("isConsume"))){
				viewHolder.amountView.setText("已消费");
				viewHolder.amountView.setTextColor(activity.getResources().getColor(R.color.return_present_text));
			} else {
				viewHolder.amountView.setText("未消费");
				viewHolder.amountView.setTextColor(activity.getResources().getColor(R.color.nav_color_bg));
			}
			
		} else {
			if("Y".equals(activity.inviteList.get(position).get("isConsume"))){
				viewHolder.amountView.setText("已购买");
				viewHolder.amountView.setTextColor(activity.getResources().getColor(R.color.return_present_text));
			} else {
				viewHolder.amountView.setText("未购买");
				viewHolder.amountView.setTextColor(activity.getResources().getColor(R.color.nav_color_bg));
			}
		}


		return convertView;
	}

}
