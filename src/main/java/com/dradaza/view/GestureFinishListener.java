package com.dradaza.view;

/**
 * 手势密码绘制完成的回调
 */
public interface GestureFinishListener {

	/**
	 * @param pattern 绘制的手势（依次经过的点编号 1-9）
	 * @param matched 校验模式下与手势密码是否一致；设置模式下为 true
	 */
	public void onGestureFinish(String pattern, boolean matched);
}
