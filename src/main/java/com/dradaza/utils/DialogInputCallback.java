/*
 * Receives the outcome of a text-input dialog, with the dialog itself passed back along with any
 * entered text.
 */
package com.dradaza.utils;

import android.app.AlertDialog;

/**
 * 输入框对话框回调
 */
public interface DialogInputCallback {
	void onConfirm(AlertDialog dialog, String input);

	void onCancel(AlertDialog dialog);
}
