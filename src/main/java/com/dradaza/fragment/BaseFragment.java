/*
 * Base for tab fragments that sends requests, dialogs, toasts and progress through the hosting
 * BaseActivity, reached by casting getActivity(). Subclasses override empty hooks: onResponse for
 * sendRequest answers, onRequestFailed for failures, onRequestResult for serviceCallback
 * successes, onDialogResult and onDialogCancel for dialog buttons, onHide when hidden, and cleanUp
 * on destroy. The context field is set in onAttach and is used by the failure toast. Helpers that
 * call owner() directly need the fragment to be attached.
 */
package com.dradaza.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.dradaza.activity.BaseActivity;
import com.dradaza.request.AnswerHandler;
import com.dradaza.request.ResultCallback;
import com.dradaza.request.ServiceCommand;
import com.dradaza.utils.LogUtils;

import java.util.HashMap;

/**
 * 首页各标签页的基类，请求、提示与 BaseActivity 相同，进度框和提示交给所在的 BaseActivity
 */
public abstract class BaseFragment extends Fragment {

	public Context context;

	/** PaymentClient 请求回调，成功时在主线程交给 onRequestResult */
	protected ResultCallback serviceCallback = new ResultCallback() {
		// Completion needs no action here, because results arrive through onSuccess.
		@Override
		public void onComplete(ServiceCommand command) {
		}

		@Override
		public void onSuccess(final ServiceCommand command, final Object data) {
			owner().runOnUiThread(new Runnable() {
				public void run() {
					onRequestResult(command, data);
				}
			});
		}

		@Override
		public void onMessage(ServiceCommand command, String message) {
			// Messages and errors are only logged; onRequestResult is not called for them.
			LogUtils.log(command + ":" + message);
		}

		@Override
		public void onError(ServiceCommand command, String message) {
			LogUtils.log(command + ":" + message);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saved on attach so the failure toast in sendRequest can use it; nothing in this class
		// clears it.
		context = activity;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the change to hidden triggers a hook; showing the fragment again calls nothing
		// here.
		if (hidden) {
			onHide();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cleanUp runs after the framework's onDestroy has finished.
		cleanUp();
	}

	private BaseActivity owner() {
		// Assumes the host is a BaseActivity; this returns null whenever getActivity() does,
		// before attach and after detach.
		return (BaseActivity) getActivity();
	}

	public String buildParams(String[][] params) {
		// Uses BaseActivity's static helpers, so fragments build parameters and digests exactly as
		// activities do.
		return BaseActivity.buildParams(params);
	}

	public String digest(String text) {
		return BaseActivity.digest(text);
	}

	/**
	 * 发送请求，应答交给 onResponse(应答, actionId)
	 */
	public void sendRequest(String apiName, String url, String reqString, String method, Object headers,
			final int actionId, int timeout, Context context) {
		// The anonymous handler keeps actionId so the answer reaches onResponse tagged with the
		// caller's id; the post uses apiName, url, reqString and timeout.
		new AnswerHandler() {
			@Override
			protected void onAnswer(HashMap answer) {
				// The progress dialog is dismissed only on failure, so an onResponse that showed
				// one must dismiss it itself.
				onResponse(answer, actionId);
			}

			@Override
			protected void onFailure(String message) {
				// On failure: close the progress dialog, let the subclass react, then toast the
				// message with time 2000, but only while the fragment is still attached.
				dismissProgressDialog();
				onRequestFailed();
				if (owner() != null) {
					showToast(BaseFragment.this.context, message, 2000);
				}
			}
		}.post(apiName, url, reqString, timeout);
	}

	public void onResponse(HashMap response, int actionId) {
	}

	protected void onRequestFailed() {
	}

	public void onRequestResult(ServiceCommand command, Object data) {
	}

	/** 第二个按钮（单按钮提示框的按钮） */
	public void onDialogResult(int actionId) {
	}

	/** 第一个按钮 */
	public void onDialogCancel(int actionId) {
	}

	/** 标签页被隐藏 */
	protected void onHide() {
	}

	/** 标签页销毁 */
	protected void cleanUp() {
	}

	public void showProgressDialog(String message, boolean cancelable) {
		// Requires an attached fragment, since owner() is used directly.
		owner().showProgressDialog(message, cancelable);
	}

	public void dismissProgressDialog() {
		// The null check lets a failure that arrives after detach skip the dialog call.
		if (owner() != null) {
			owner().dismissProgressDialog();
		}
	}

	public void showToast(Context context, String message, int time) {
		owner().showToast(context, message, time);
	}

	public void showAlertDialog(Context context, String message, String title, int actionId, String button) {
		// Passes null as the first button and false for cancelable, so the alert has one button,
		// and its click goes to onDialogResult.
		BaseActivity.createDialog(context, message, title, null, button, false, dialogListener(actionId));
	}

	public void showConfirmDialog(Context context, String message, String title, int actionId, String button1,
			String button2, boolean cancelable) {
		// button1 maps to onDialogCancel and button2 to onDialogResult, through dialogListener.
		BaseActivity.createDialog(context, message, title, button1, button2, cancelable, dialogListener(actionId));
	}

	private DialogInterface.OnClickListener dialogListener(final int actionId) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses first, then dispatches: BUTTON_NEGATIVE goes to onDialogCancel, and
				// every other value of which, including positive and neutral, goes to
				// onDialogResult.
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					onDialogCancel(actionId);
				} else {
					onDialogResult(actionId);
				}
			}
		};
	}

	public String getAppVersion() {
		return owner().getAppVersion();
	}

	public int[] getScreenSize() {
		return owner().getScreenSize();
	}
}
