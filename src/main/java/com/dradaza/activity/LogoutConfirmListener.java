/*
 * Positive button of the confirm dialog. It clears the stored gesture flag and gesture, dismisses
 * the dialog, clears the user session, and starts LoginActivity as a new task with earlier
 * activities cleared.
 */
package com.dradaza.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dradaza.session.UserSession;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final BaseDialogFragment activity;

	LogoutConfirmListener(BaseDialogFragment baseDialogFragment) {
		activity = baseDialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		//注销时设置手势密码为没有
		activity.saveHaveGesture(false);
		activity.saveGesture(null);
		dialogInterface.dismiss();
		// 清空用户数据
		UserSession.getInstance().clear();
		Intent logoutIntent = new Intent(activity, LoginActivity.class);
		//清空activity栈
		logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivityForResult(logoutIntent, 1);//登录返回状态码
		activity.finish();
	}
}
