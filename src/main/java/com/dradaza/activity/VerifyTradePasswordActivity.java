package com.dradaza.activity;

/**
 * 验证交易密码（关闭按钮由 VerifyTradePasswordCloseListener 处理）
 */
public class VerifyTradePasswordActivity extends BaseActivity {
}
