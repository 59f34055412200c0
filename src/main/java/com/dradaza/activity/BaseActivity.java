/*
 * Base for every screen, holding the shared request, dialog and toast plumbing. sendRequest posts
 * a JSON body built by buildParams, saves the reply in responseMap and passes it to the subclass's
 * onResponse with the caller's action id; failures go as message 0 to a BaseActivityHandler.
 * PaymentClient results arrive through requestCallback and are moved to the UI thread. Dialogs
 * carry an action id: the negative button calls onDialogCancel and the positive one calls
 * onDialogResult, which opens the screen for ids 11 to 14. The list and pay-password dialogs share
 * the one dialog field, so dismissDialog closes whichever was shown last.
 */
package com.dradaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.adapter.BankCardAdapter;
import com.dradaza.request.AnswerHandler;
import com.dradaza.request.ResultCallback;
import com.dradaza.request.ServiceCommand;
import com.dradaza.session.UserSession;
import com.dradaza.utils.DialogInputCallback;
import com.dradaza.utils.LogUtils;
import com.dradaza.utils.ResourceHelper;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

/**
 * 所有界面的基类：请求服务器、进度框、提示框、支付相关对话框。
 * <p>
 * 请求：参数对 → {@link #buildParams} → {@link #sendRequest}，应答交给 {@link #onResponse}，
 * 失败时交给 {@link #onRequestFailed} 并提示。两个按钮的对话框：第一个按钮回调
 * {@link #onDialogCancel}，第二个按钮（及单按钮提示框的按钮）回调 {@link #onDialogResult}。
 */
public class BaseActivity extends FragmentActivity {

	/** 屏幕宽、高（像素） */
	public static int[] screenSize;

	/**
	 * Set to this in onCreate; the dialog and navigation helpers use it as their Context.
	 */
	public Context context;

	/** 最近一次应答 */
	public HashMap responseMap;

	/** 列表选择框、支付密码框 */
	public AlertDialog dialog;

	/**
	 * Created on first use and then reused, so later calls only change its message and cancelable
	 * flag.
	 */
	private ProgressDialog progressDialog;

	/**
	 * A single Toast is reused so that a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private Toast toast;

	/**
	 * Receives message 0, carrying the failure text, from sendRequest's onFailure.
	 */
	private BaseActivityHandler handler;

	/** PaymentClient 请求回调，结果在主线程交给 onRequestResult / onRequestFailure / onRequestError */
	protected ResultCallback requestCallback = new ResultCallback() {
		// Completion needs no work here; the outcome is handled by the three methods below.
		@Override
		public void onComplete(ServiceCommand command) {
		}

		@Override
		public void onSuccess(final ServiceCommand command, final Object data) {
			// The reply is posted to the main thread, so the onRequest methods may touch views.
			runOnUiThread(new Runnable() {
				public void run() {
					onRequestResult(command, data);
				}
			});
		}

		@Override
		public void onMessage(final ServiceCommand command, final String message) {
			runOnUiThread(new Runnable() {
				public void run() {
					onRequestFailure(command, message);
				}
			});
		}

		@Override
		public void onError(final ServiceCommand command, final String message) {
			runOnUiThread(new Runnable() {
				public void run() {
					onRequestError(command, message);
				}
			});
		}
	};

	/**
	 * context and handler are set here, so the helpers below must not be called before
	 * super.onCreate; the static screenSize is overwritten by every activity that starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new BaseActivityHandler(this);
		screenSize = getScreenSize();
	}

	/**
	 * 参数对转为请求报文（JSON 对象，值均为字符串）
	 */
	public static String buildParams(String[][] params) {
		// Every value is stored as a string, and a null value becomes "".
		JSONObject json = new JSONObject();
		try {
			// Pairs are added in order, and a repeated key keeps the last value; an exception
			// stops the loop and is logged, and the pairs added so far are still returned.
			for (String[] pair : params) {
				json.put(pair[0], pair[1] == null ? "" : pair[1]);
			}
		} catch (Exception e) {
			LogUtils.log(e);
		}
		return json.toString();
	}

	/**
	 * MD5 摘要（十六进制小写）
	 */
	public static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// The text is hashed as UTF-8 bytes.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// "%02x" writes each byte as two lower-case hex digits, using its unsigned value
				// for negative bytes, so the result is always 32 characters; callers upper-case it
				// when building a checksum.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// A failure is turned into an unchecked exception, so callers have no checked
			// exception to handle.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 订单号：时间加三位随机数
	 */
	public static String generateOrderId() {
		// The id is 17 digits of time down to the millisecond followed by a random number from 100
		// to 999 (nextInt(900) gives 0–899), 20 digits in all.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date())
				+ (100 + new Random().nextInt(900));
	}

	/**
	 * 发送请求，应答交给 onResponse(应答, actionId)
	 */
	public void sendRequest(String apiName, String url, String reqString, String method, Object headers,
			final int actionId, int timeout) {
		// The full request body is written to the log before sending.
		LogUtils.log("req " + apiName + ":" + reqString);
		// The method and headers arguments are not passed on; the body is always sent through post
		// with the given timeout.
		new AnswerHandler() {
			@Override
			protected void onAnswer(HashMap answer) {
				// responseMap is updated before onResponse runs, so a subclass can read it there.
				responseMap = answer;
				onResponse(answer, actionId);
			}

			@Override
			protected void onFailure(String message) {
				// The failure text goes to the handler as message 0 rather than being handled
				// here.
				handler.obtainMessage(0, message).sendToTarget();
			}
		}.post(apiName, url, reqString, timeout);
	}

	/** 应答回调 */
	public void onResponse(HashMap response, int actionId) {
	}

	/** 请求失败回调 */
	protected void onRequestFailed() {
	}

	/** PaymentClient 请求成功 */
	public void onRequestResult(ServiceCommand command, Object data) {
	}

	/** PaymentClient 请求无参数 */
	public void onRequestFailure(ServiceCommand command, Object message) {
	}

	/** PaymentClient 请求出错 */
	public void onRequestError(ServiceCommand command, Object message) {
	}

	/** 第二个按钮（单按钮提示框的按钮）：11 忘记（交易）密码，12 去添加银行卡，13 去实名认证，14 去设置交易密码 */
	public void onDialogResult(int actionId) {
		// Ids outside 11–14 do nothing here.
		if (actionId == 11) {
			startActivity(new Intent(context, forgetTradePassWordActivity.class));
		} else if (actionId == 12) {
			startActivity(new Intent(context, AddBankCardActivity.class));
		} else if (actionId == 13) {
			startActivity(new Intent(context, RealNameActivity.class));
		} else if (actionId == 14) {
			startActivity(new Intent(context, SetTradePassWordActivity.class));
		}
	}

	/** 第一个按钮 */
	public void onDialogCancel(int actionId) {
	}

	/**
	 * show() is called even if the dialog is already showing; this only updates the text and
	 * cancelable flag.
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	/**
	 * Safe to call with no dialog or one already closed; it then does nothing.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A null context or message is ignored, so a reply without respMsg shows no toast.
	 */
	public void showToast(Context context, String message, int time) {
		if (context == null || message == null) {
			return;
		}
		// makeText only runs the first time; later calls reuse that toast and keep the context it
		// was first given.
		if (toast == null) {
			toast = Toast.makeText(context, message, time);
		} else {
			toast.setText(message);
			toast.setDuration(time);
		}
		toast.show();
	}

	/** 带图标的提示 */
	public void showIconToast(Context context, String message, int time, int iconRes) {
		// A new Toast is created on each call, unlike showToast, so icon toasts queue rather than
		// replace each other.
		Toast iconToast = Toast.makeText(context, message, time);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_icon, null);
		((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.toast_text)).setText(message);
		iconToast.setView(view);
		iconToast.show();
	}

	/** 单按钮提示框 */
	public void showAlertDialog(Context context, String message, String title, int actionId, String button) {
		// With button1 null only the positive button is added, so its click always goes to
		// onDialogResult.
		createDialog(context, message, title, null, button, false, dialogListener(actionId));
	}

	/** 两个按钮的确认框 */
	public void showConfirmDialog(Context context, String message, String title, int actionId, String button1,
			String button2, boolean cancelable) {
		// button1 becomes the negative button (onDialogCancel) and button2 the positive one
		// (onDialogResult).
		createDialog(context, message, title, button1, button2, cancelable, dialogListener(actionId));
	}

	/**
	 * The listener closes the dialog before calling back, so the callback may open a new dialog or
	 * screen.
	 */
	private DialogInterface.OnClickListener dialogListener(final int actionId) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Any button other than the negative one, including a neutral one, is treated as
				// the positive choice.
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					onDialogCancel(actionId);
				} else {
					onDialogResult(actionId);
				}
			}
		};
	}

	/**
	 * 显示提示框：button1 为第一个（否定）按钮，可为空；button2 为第二个（肯定）按钮
	 */
	public static AlertDialog createDialog(Context context, String message, String title, String button1,
			String button2, boolean cancelable, DialogInterface.OnClickListener listener) {
		// The positive button is always added, even when button2 is null.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable).setPositiveButton(button2, listener);
		// The negative button is optional; one listener serves both buttons and tells them apart
		// by `which`.
		if (button1 != null) {
			builder.setNegativeButton(button1, listener);
		}
		return builder.show();
	}

	/**
	 * 需要实名认证、交易密码时提示并返回 true（调用方应停止操作）
	 */
	public boolean checkUserState(boolean realName, boolean tradePassword) {
		// The real-name check comes first, so a user lacking both sees only the real-name prompt;
		// the trade-password prompt appears on a later attempt.
		if (realName && !UserSession.getInstance().isRealNameVerified()) {
			showConfirmDialog(context, "该操作前必须先实名认证！", "提示", 13, "取消", "去实名", false);
			return true;
		} else if (tradePassword && !UserSession.getInstance().hasTradePassword()) {
			showConfirmDialog(context, "该操作前必须先设置交易密码！", "提示", 14, "取消", "去设置", false);
			return true;
		}
		// A false result means the caller may go on.
		return false;
	}

	/** 屏幕宽、高（像素） */
	public int[] getScreenSize() {
		// Values are in pixels as reported by the current display metrics.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure gives an empty string, so callers never get null.
			return "";
		}
	}

	/** 付款方式（银行卡）列表选择框 */
	public void showListDialog(String title, List items, View.OnClickListener listener,
			AdapterView.OnItemClickListener itemListener) {
		// With a null amount the adapter gets no order amount to compare against.
		showListDialog(null, title, items, listener, itemListener);
	}

	/** 付款方式列表选择框，余额不足订单金额时钱包显示为灰色 */
	public void showListDialog(String amount, String title, List items, View.OnClickListener listener,
			AdapterView.OnItemClickListener itemListener) {
		// The layout is shown through showWindowDialog, which stores it in the dialog field.
		View layout = LayoutInflater.from(this).inflate(R.layout.exchangepaymethoddialog, null);
		showWindowDialog(layout);
		((TextView) layout.findViewById(R.id.exchangepaymetholddialog_Title)).setText(title);
		layout.findViewById(R.id.exchangepaymetholddialog_closeimg).setOnClickListener(listener);
		ListView listView = (ListView) layout.findViewById(R.id.exchangepaymetholddialog_listview);
		// The amount goes to BankCardAdapter, which decides how to show the wallet entry.
		listView.setAdapter(new BankCardAdapter(this, items, amount));
		listView.setOnItemClickListener(itemListener);
	}

	/** 支付密码框：关闭、更换支付方式的点击交给 listener，输入交给 watcher */
	public void showPayPasswordDialog(String bankId, String title, String amount, String payMethod,
			View.OnClickListener listener, TextWatcher watcher) {
		// The close icon and the change-payment-method text both call the same listener, so it
		// must tell them apart by view id.
		View layout = LayoutInflater.from(this).inflate(R.layout.paypasswordinputdialog, null);
		showWindowDialog(layout);
		((TextView) layout.findViewById(R.id.paypassworddialogTitle)).setText(title);
		((TextView) layout.findViewById(R.id.paypassworddialogAmount)).setText(amount);
		((TextView) layout.findViewById(R.id.paypassworddialog_card)).setText(payMethod);
		// The card icon is filled by setBankIcon, which hides it when no drawable matches bankId.
		setBankIcon((ImageView) layout.findViewById(R.id.paypassworddialog_cardimg), bankId);
		layout.findViewById(R.id.paypassworddialogcloseimg).setOnClickListener(listener);
		layout.findViewById(R.id.paypassworddialog_exchange).setOnClickListener(listener);
		((EditText) layout.findViewById(R.id.paypassworddialogInputView)).addTextChangedListener(watcher);
	}

	/**
	 * Each call replaces the dialog field, so a dialog shown earlier can no longer be closed
	 * through dismissDialog.
	 */
	private void showWindowDialog(View layout) {
		// The dialog must be shown before its window content is set, or the custom layout is not
		// used.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets an EditText in the custom layout bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(layout);
	}

	/** 银行卡需重新验证：输入发到银行预留手机的验证码 */
	public void showReBindDialog(String bankPhone, final DialogInputCallback callback) {
		// A number-only field is created for each call and read when the positive button is
		// pressed.
		final EditText codeEdit = new EditText(this);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The dialog cannot be cancelled, so the user must choose one of the two buttons; the
		// entered code is trimmed before being passed to onConfirm.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("验证码已发送至银行预留手机" + bankPhone + "，请输入")
				.setView(codeEdit).setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel((AlertDialog) dialog);
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm((AlertDialog) dialog, codeEdit.getText().toString().trim());
					}
				}).show();
	}

	/** 关闭列表选择框、支付密码框 */
	public void dismissDialog() {
		// Does nothing if no list or password dialog was shown, or if it is already closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 银行图标：钱包或 icon&lt;银行号&gt;bank，没有则不显示 */
	public void setBankIcon(ImageView icon, String bankId) {
		// "wallet" is checked first, and a null bankId simply fails this check.
		if ("wallet".equals(bankId)) {
			icon.setImageResource(R.drawable.wallet_pay_ion);
		} else if (getBankIconRes(bankId) != 0) {
			icon.setImageResource(getBankIconRes(bankId));
		} else {
			// INVISIBLE keeps the icon's space in the layout, so the row does not shift.
			icon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The drawable is looked up by the name "icon" + bankId + "bank".
	 */
	public int getBankIconRes(String bankId) {
		return ResourceHelper.getDrawableId(this, "icon" + bankId + "bank");
	}

	/**
	 * Does nothing when no view has focus, because there is then no window token to use.
	 */
	public void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** “敬请期待”提示，2 秒后关闭 */
	public void showWaitingDialog() {
		// The dialog must be shown before its content view is set.
		Dialog waitingDialog = new AlertDialog.Builder(this).create();
		waitingDialog.show();
		waitingDialog.getWindow().setContentView(R.layout.dialog_expect);
		// The task gets both the dialog and the timer, so it can close the dialog and cancel the
		// timer after 2000 ms.
		Timer timer = new Timer();
		timer.schedule(new DismissDialogTask(this, waitingDialog, timer), 2000L);
	}
}
