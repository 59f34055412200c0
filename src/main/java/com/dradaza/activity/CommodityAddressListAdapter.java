/*
 * Feeds the activity's addressList, a list of HashMaps, into a ListView with one row per map. Rows
 * are recycled through an AddressViewHolder stored in the view tag. Each bind reads the name,
 * phone, address and isDefault keys. It then attaches new listeners that hold the row position, so
 * the default, edit and delete buttons act on that entry's usrAddrSeq.
 */
package com.dradaza.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradaza.activity.R;

import java.util.HashMap;

class CommodityAddressListAdapter extends BaseAdapter{
	final CommodityAddressListActivity activity;

	CommodityAddressListAdapter(CommodityAddressListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is read from the activity's list each time, so it follows whatever the list
		// holds when the ListView asks.
		return activity.addressList.size();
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
		
		AddressViewHolder holder=null;

		// Views are looked up only when a row is first inflated; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new AddressViewHolder(activity);
			convertView=View.inflate(activity, R.layout.activity_commodity_address_item, null);
			holder.nameView=(TextView) convertView.findViewById(R.id.commodityName);
			holder.phoneView=(TextView) convertView.findViewById(R.id.commodityTelphone);
			holder.addressView=(TextView) convertView.findViewById(R.id.commodityAddress);
			holder.defaultView=(TextView) convertView.findViewById(R.id.isDefault);
			holder.editView=(TextView) convertView.findViewById(R.id.edit);
			holder.deleteView=(TextView) convertView.findViewById(R.id.delete);
	
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}

		holder.nameView.setText((CharSequence) ((HashMap)activity.addressList.get(position)).get("name"));
		holder.phoneView.setText((CharSequence) ((HashMap)activity.addressList.get(position)).get("phone"));
		holder.addressView.setText((CharSequence) ((HashMap)activity.addressList.get(position)).get("address"));
	
		// Only the exact string Y marks the default address; any other value, including a missing
		// key, gets the set-as-default style.
		if("Y".equals(((HashMap)activity.addressList.get(position)).get("isDefault"))){
			
			holder.defaultView.setText("默认地址");
			holder.defaultView.setTextColor(Color.parseColor("#333333"));
			Drawable top = activity.getResources().getDrawable(
				      R.drawable.shop_choose_selected);
			// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to
			// the drawable's own minimum size.
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			holder.defaultView.setCompoundDrawables(top, null, null, null);
			
		}else{
			
			holder.defaultView.setText("设为默认");
			holder.defaultView.setTextColor(Color.parseColor("#888888"));
			Drawable top = activity.getResources().getDrawable(
				      R.drawable.shop_choose_dis);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			holder.defaultView.setCompoundDrawables(top, null, null, null);
		}
		
		// Listeners are replaced on every bind, because a recycled row may now show a different
		// position.
		holder.defaultView.setOnClickListener(new SetDefaultAddressListener(this,position));
		holder.editView.setOnClickListener(new EditAddressListener(this, position));
		holder.deleteView.setOnClickListener(new DeleteAddressListener(this, position));
		return convertView;
	}

}
