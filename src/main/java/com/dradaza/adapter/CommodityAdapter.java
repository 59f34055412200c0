/*
 * Lists goods from a Map list. Each row shows the name, the current price, the original price
 * struck through, the stock count, a badge for new users, and an image loaded from imageAddr.
 * Every call inflates a fresh row and ignores convertView. The image URL is stored as the
 * ImageView's tag before loading, and CommodityImageCallback compares that tag with the URL it
 * receives before setting the picture.
 */
package com.dradaza.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.activity.R;
import com.dradaza.image.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 商品信息
 */
public class CommodityAdapter extends BaseAdapter {
	private List items;
	// 上下文环境
	Context context;

	public CommodityAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommodityViewHolder holder = new CommodityViewHolder();
		// convertView is overwritten, so no view is reused, and each row gets its own holder and
		// views.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.view_commodity_item, null);
		holder.icon = (ImageView) convertView
				.findViewById(R.id.commodity_item_icon);
		holder.name = (TextView) convertView.findViewById(R.id.commodity_name);
		holder.currentPrice = (TextView) convertView
				.findViewById(R.id.commodity_currentPrice);
		holder.originalCost = (TextView) convertView
				.findViewById(R.id.commodity_originalCost);
		holder.count = (TextView) convertView.findViewById(R.id.commodity_count);
		// setFlags replaces the paint flags with only the strike-through flag.
		holder.originalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.isNew = (TextView) convertView.findViewById(R.id.commodity_isnew);
		convertView.setTag(holder);
		// goodsName, currentPrice, originalPrice, stockNum and imageAddr must all be present,
		// because toString on a missing value throws.
		holder.name.setText(((Map) items.get(position)).get("goodsName")
				.toString());
		holder.currentPrice.setText(((Map) items.get(position)).get(
				"currentPrice").toString());
		holder.originalCost.setText(((Map) items.get(position)).get(
				"originalPrice").toString());
		holder.count.setText("数量: "+((Map) items.get(position)).get("stockNum")
				.toString());
		// Only the exact value "Y" shows the badge. INVISIBLE keeps the badge's space in the
		// layout.
		if ("Y".equals(((Map) items.get(position)).get("usrNewFlag"))) {
			holder.isNew.setVisibility(View.VISIBLE);
		} else {
			holder.isNew.setVisibility(View.INVISIBLE);
		}
		// The tag has to be set before loading starts, because the callback matches it against the
		// URL.
		holder.icon.setTag(((Map) items.get(position)).get("imageAddr").toString());
		loadImage(((Map) items.get(position)).get("imageAddr").toString(), holder.icon);
		return convertView;
	}

	// 加载照片
	private void loadImage(String url, ImageView imageView) {
		// A new ImageLoader is made for each row, and the result comes back through
		// CommodityImageCallback.
		ImageLoader mImageLoader = new ImageLoader();
		mImageLoader.load(url, new CommodityImageCallback(this, imageView));
	}
}
