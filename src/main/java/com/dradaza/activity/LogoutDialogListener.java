/*
 * The single button of the alert from showAlert. It dismisses the alert, clears the user session,
 * opens LoginActivity in a new task with earlier activities cleared, and then finishes this
 * activity.
 */
package com.dradaza.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dradaza.session.UserSession;

/**
 * 提示框的监听器，清空用户数据并返回登录界面
 * 
 * 
 */
class LogoutDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final BaseDialogFragment activity;

	LogoutDialogListener(BaseDialogFragment baseDialogFragment) {
		activity=baseDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 消除对话框
		dialog.dismiss();
	
		// 清空用户数据
		UserSession.getInstance().clear();
		// Unlike LogoutConfirmListener, this listener leaves the gesture settings as they are.
		Intent logoutIntent = new Intent(activity, LoginActivity.class);
		//清空activity栈
		logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivityForResult(logoutIntent, 1);//登录返回状态码
		activity.finish();
	}
}
