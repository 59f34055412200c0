/*
 * Binds one list row. create either inflates the layout and stores the new holder in the row's
 * tag, or, for a recycled row, returns the holder already stored there. setText then fills child
 * TextViews by id and caches each lookup.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的列表项ViewHolder, 保存在列表项的tag中
 */
public class ItemViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ItemViewHolder(Context context, ViewGroup parent, int layoutRes) {
		convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		convertView.setTag(this);
	}

	/**
	 * 取得列表项的ViewHolder, convertView为空时新建
	 */
	public static ItemViewHolder create(Context context, View convertView,
			ViewGroup parent, int layoutRes, int position) {
		if (convertView == null) {
			return new ItemViewHolder(context, parent, layoutRes);
		}
		// A recycled row must have been built by this class, since its tag is cast straight back
		// to a holder.
		return (ItemViewHolder) convertView.getTag();
	}

	public View getView() {
		return convertView;
	}

	public void setText(int viewId, String text) {
		View view = views.get(viewId);
		// The first use of an id does the findViewById. Later calls for the same row reuse the
		// cached view.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		((TextView) view).setText(text);
	}
}
