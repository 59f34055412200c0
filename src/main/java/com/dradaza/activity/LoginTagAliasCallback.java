/*
 * Receives the result of setting push tags and alias from the login screen and only logs it. Code
 * 0 is logged as success, 6002 as a timeout, and any other code with its number.
 */
package com.dradaza.activity;

import cn.jpush.android.api.TagAliasCallback;

import com.dradaza.utils.LogUtils;

import java.util.Set;

class LoginTagAliasCallback implements TagAliasCallback {
	final LoginActivity activity;

	LoginTagAliasCallback(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.jpush.android.api.TagAliasCallback#gotResult(int, java.lang.String,
	 * java.util.Set)
	 */
	@Override
	public void gotResult(int code, String alias, Set set) {
		switch (code) {
		case 0:
			LogUtils.log("Set tag and alias success");
			break;
		case 6002:
			LogUtils
					.log("Failed to set alias and tags due to timeout. Try again after 60s.");
			break;
		default:
			// For example, code 6001 logs "Failed with errorCode = 6001".
			String logs = "Failed with errorCode = " + code;
			LogUtils.log(logs + "");
		}
	}
}
