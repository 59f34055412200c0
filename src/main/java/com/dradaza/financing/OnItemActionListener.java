package com.dradaza.financing;

/**
 * Both row actions arrive here; resourceId tells which view was pressed.
 */
public abstract interface OnItemActionListener  {
	/**
	 * item中延伸处理事件
	 * @param resourceId  控件id
	 * @param position    点击位置
	 */
	public abstract void onItemAction(int resourceId, int position);
}
