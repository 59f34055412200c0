/*
 * Adapts a List to an Android list widget: each row comes from ItemViewHolder.create with one
 * layout resource, then getView passes that holder and the row's item to the subclass's bindView
 * and returns the holder's view.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter extends BaseAdapter {
	protected Context context;
	protected List items;
	protected LayoutInflater inflater;
	protected final int layoutRes;
	
	public ViewHolderAdapter(Context context, List items,int layoutRes){
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public int getCount() {
		// The constructor does not check items, so it must be non-null here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it follows an item only while the list keeps its
		// order.
		return position;
	}
	
	public  abstract void bindView(ItemViewHolder holder,Object item);
	
	private ItemViewHolder createHolder(int position, View convertView,
			ViewGroup parent) {
		return ItemViewHolder.create(context, convertView, parent,layoutRes,position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder =createHolder(position, convertView,parent);
		// Binding runs on every getView call.
		bindView(holder, getItem(position));
		return holder.getView();
	}
	
}
