package com.dradaza.service;

/**
 * 绑卡查询回调
 */
public interface BindCardCallback {
	/**
	 * 查询结果回调
	 * 
	 * @param isVerified
	 *            true表示已有绑定的银行卡，false表示没有
	 */
	public void onBindCardChecked(boolean isVerified);
}
