/*
 * Builds a non-cancelable update prompt whose two buttons are handled by the dialog itself. The
 * positive button opens url in whatever app handles ACTION_VIEW. The negative button saves version
 * and a flag into the PUBLIC_PARAMS preferences, then calls gotoNextPage on the calling screen,
 * which from selects.
 */
package com.dradaza.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dradaza.activity.LoginActivity;
import com.dradaza.activity.LoginVerifyActivity;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.PrefsHelper;

/**
 * 版本更新提示框：立即更新打开下载地址；以后再说记下该版本不再提示，继续登录后的跳转
 */
public class UpdateDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final String url;
	private final String version;
	/** 0 LoginActivity，1 LoginVerifyActivity */
	private final int from;

	private UpdateDialog(Activity activity, String url, String version, int from) {
		super(activity);
		this.activity = activity;
		this.url = url;
		this.version = version;
		this.from = from;
	}

	/**
	 * @param fromJpush 是否从推送进入（跳转由调用页面的 gotoNextPage 处理）
	 * @param from 0 登录页面，1 登录验证页面
	 */
	public static UpdateDialog create(Activity activity, String url, String desc, String version,
			boolean fromJpush, int from) {
		UpdateDialog dialog = new UpdateDialog(activity, url, version, from);
		dialog.setTitle("发现新版本" + version);
		dialog.setMessage(desc);
		// Back and outside taps cannot close it; only the two buttons can.
		dialog.setCancelable(false);
		dialog.setButton(BUTTON_NEGATIVE, "以后再说", dialog);
		dialog.setButton(BUTTON_POSITIVE, "立即更新", dialog);
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed before either button's action runs.
		dismiss();
		if (which == BUTTON_POSITIVE) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				LogUtils.log(e);
			}
		} else {
			// 该版本不再提示
			PrefsHelper prefs = new PrefsHelper(activity, "PUBLIC_PARAMS");
			prefs.putString("latestVersion", version);
			prefs.putInt("appUpdateStadus", 1);
			// The activity must be a LoginActivity when from is 0 and a LoginVerifyActivity
			// otherwise, or the cast throws.
			if (from == 0) {
				((LoginActivity) activity).gotoNextPage();
			} else {
				((LoginVerifyActivity) activity).gotoNextPage();
			}
		}
	}
}
