/*
 * Base for payment and card-binding flows shown on a BaseActivity. Requests go through
 * AnswerHandler: each reply is saved in params and passed to onResponse with the caller's
 * actionId, while a failure hides the progress dialog, calls onRequestFailed and shows a toast.
 * The dialog helpers forward to the activity's own methods, and alert or confirm dialogs report
 * the positive button to confirmListener.onStop. The activity field must be set, and be a
 * BaseActivity, before any request or dialog call.
 */
package com.dradaza.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.dradaza.activity.BaseActivity;
import com.dradaza.listener.IntEventListener;
import com.dradaza.request.AnswerHandler;
import com.dradaza.request.ResultCallback;
import com.dradaza.request.ServiceCommand;
import com.dradaza.utils.DialogInputCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 支付、绑卡等流程的基类：请求与 BaseActivity 相同，对话框显示在调用流程的界面（activity）上，
 * 提示框的第二个按钮回调 confirmListener.onStop(actionId)
 */
public abstract class PayDialogHelper implements IntEventListener {

	/** 调用流程的界面 */
	public Activity activity;

	/** 最近一次应答 */
	public HashMap params;

	/**
	 * Defaults to this helper, so a subclass receives onStop itself unless it assigns another
	 * listener.
	 */
	protected IntEventListener confirmListener = this;

	/** PaymentClient 请求回调，在主线程交给 onRequestResult / onRequestFailed */
	protected ResultCallback serviceCallback = new ResultCallback() {
		@Override
		public void onComplete(ServiceCommand command) {
		}

		@Override
		public void onSuccess(final ServiceCommand command, final Object data) {
			// Results may arrive off the main thread, so both success and error are posted to the
			// activity's UI thread; activity must still be set when they arrive.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					onRequestResult(command, data);
				}
			});
		}

		@Override
		public void onMessage(ServiceCommand command, String message) {
			// A message is handled like an error and ends in onRequestFailed.
			onError(command, message);
		}

		@Override
		public void onError(ServiceCommand command, String message) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					onRequestFailed();
				}
			});
		}
	};

	private BaseActivity owner() {
		// Throws ClassCastException if activity is not a BaseActivity.
		return (BaseActivity) activity;
	}

	public String buildParams(String[][] params) {
		return BaseActivity.buildParams(params);
	}

	public String digest(String text) {
		return BaseActivity.digest(text);
	}

	public String generateOrderId() {
		return BaseActivity.generateOrderId();
	}

	/**
	 * 发送请求，应答交给 onResponse(应答, actionId)
	 */
	public void sendRequest(String apiName, String url, String reqString, String method, Object headers,
			final int actionId, int timeout) {
		new AnswerHandler() {
			@Override
			protected void onAnswer(HashMap answer) {
				// The reply is saved before onResponse runs, so subclasses can read it later
				// through params.
				params = answer;
				onResponse(answer, actionId);
			}

			@Override
			protected void onFailure(String message) {
				// The progress dialog is closed first, then the subclass hook runs, then a toast
				// is shown with the time argument 2000.
				dismissProgressDialog();
				onRequestFailed();
				showToast(activity, message, 2000);
			}
		}.post(apiName, url, reqString, timeout);
	}

	/**
	 * Empty hooks; subclasses override only the ones their flow needs.
	 */
	public void onResponse(HashMap response, int actionId) {
	}

	public void onRequestResult(ServiceCommand command, Object data) {
	}

	protected void onRequestFailed() {
	}

	@Override
	public void onStart(int actionId) {
	}

	@Override
	public void onStop(int actionId) {
	}

	public void showProgressDialog(String message, boolean cancelable) {
		owner().showProgressDialog(message, cancelable);
	}

	public void dismissProgressDialog() {
		owner().dismissProgressDialog();
	}

	public void showToast(Context context, String message, int time) {
		owner().showToast(context, message, time);
	}

	public void showAlertDialog(Context context, String message, String title, int actionId, String button) {
		// Only the second button slot gets a label here, since the first is passed as null.
		BaseActivity.createDialog(context, message, title, null, button, false, dialogListener(actionId));
	}

	public void showConfirmDialog(Context context, String message, String title, int actionId, String button1,
			String button2, boolean cancelable) {
		BaseActivity.createDialog(context, message, title, button1, button2, cancelable, dialogListener(actionId));
	}

	private DialogInterface.OnClickListener dialogListener(final int actionId) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every button closes the dialog, but only BUTTON_POSITIVE calls
				// confirmListener.onStop with the dialog's actionId.
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					confirmListener.onStop(actionId);
				}
			}
		};
	}

	public void showListDialog(String amount, String title, List items, View.OnClickListener listener,
			AdapterView.OnItemClickListener itemListener) {
		owner().showListDialog(amount, title, items, listener, itemListener);
	}

	public void showPayPasswordDialog(String bankId, String title, String amount, String payMethod,
			View.OnClickListener listener, TextWatcher watcher) {
		owner().showPayPasswordDialog(bankId, title, amount, payMethod, listener, watcher);
	}

	public void showReBindDialog(String bankPhone, DialogInputCallback callback) {
		owner().showReBindDialog(bankPhone, callback);
	}

	public void dismissDialog() {
		owner().dismissDialog();
	}

	public void hideSoftKeyboard() {
		owner().hideSoftKeyboard();
	}
}
