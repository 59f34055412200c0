/*
 * Binds one shop map to a list row: name, price, discount, label, subtitle and image. The discount
 * and label views are hidden when their text is empty and made visible again otherwise. The image
 * is loaded with the display options held by the owning TehuiFragment.
 */
package com.dradaza.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradaza.activity.R;
import com.dradaza.adapter.ItemViewHolder;
import com.dradaza.adapter.ViewHolderAdapter;

import java.util.List;
import java.util.Map;

class TehuiShopAdapter extends ViewHolderAdapter {

	final TehuiFragment fragment;

	TehuiShopAdapter(TehuiFragment fragment, Context context, List datas,int layoutId) {
		super(context, datas, layoutId);
		this.fragment = fragment;
	}

	@Override
	public void bindView(ItemViewHolder viewHolder, Object obj) {
		bindItem(viewHolder, (Map) obj);
		
	}

	public void bindItem(ItemViewHolder viewholder, Map map) {
		// Every key read here is filled by TehuiFragment's parsing, with "" as the default when
		// the server omits it.
		viewholder.setText(R.id.tv_shopname, map.get("custShowName").toString());//商品名称
		viewholder.setText(R.id.tv_perprice, map.get("priceDesc").toString());//价格
		viewholder.setText(R.id.tv_discount, map.get("merLabel2").toString());//折扣
		viewholder.setText(R.id.tv_biaoqian1, map.get("merLabel1").toString());//标签1
		viewholder.setText(R.id.tv_describe, map.get("merDesc1").toString());//副标题描述
		
		ImageView img = (ImageView) viewholder.getView().findViewById(R.id.iv_acon);//图标
		TextView ztv = (TextView) viewholder.getView().findViewById(R.id.tv_discount);//打折
		// An empty merLabel2 hides the discount view; the else branch makes it visible again.
		if (map.get("merLabel2").toString()==null || map.get("merLabel2").toString().length()<=0) {
			ztv.setVisibility(View.GONE);
		}else {
			ztv.setVisibility(View.VISIBLE);
		}
		TextView stv =  (TextView) viewholder.getView().findViewById(R.id.tv_biaoqian1);//标签1
		// Same rule for merLabel1 and its label view.
		if (map.get("merLabel1").toString()==null || map.get("merLabel1").toString().length()<=0) {
			stv.setVisibility(View.GONE);
		}else {
			stv.setVisibility(View.VISIBLE);
		}
		// The fragment's imageOptions show a placeholder while loading, on failure and for an
		// empty URL, and reset the view before each load.
		ImageLoader.getInstance().displayImage(map.get("imageUrl").toString(), img, fragment.imageOptions);//加载图片
	}
}
