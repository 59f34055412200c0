/*
 * Callback pair reporting a confirm or a cancel, each with untyped data.
 */
package com.dradaza.service;

public interface ResultCallback {
    void onConfirm(Object data);

    void onCancel(Object data);
}
