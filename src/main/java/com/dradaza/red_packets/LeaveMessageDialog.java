/*
 * Message-entry dialog. Send runs validateInput, hands the untrimmed text to the registered
 * MessageSendListener and closes the dialog; Cancel only closes it. The constructor sizes the
 * window to the full screen width and a height of 180dp. show() then sets the window offset and
 * schedules a ShowInputTask after 100 ms, so the keyboard is requested once the window is up. The
 * length limit depends on script: trimmed text that contains any character in U+4E00–U+9FA5 is
 * capped at 50 characters, and any other text at 150.
 */
package com.dradaza.red_packets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradaza.activity.R;
import com.dradaza.utils.DensityUtils;
import com.dradaza.utils.ScreenInfo;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeaveMessageDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView cancelButton;
    private TextView sendButton;
    private Toast toast;
    private MessageSendListener sendListener;
    EditText messageInput;

    public LeaveMessageDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Keeps the keyboard closed when the dialog is created, since ShowInputTask opens it
        // later, and resizes the window when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.redpackets_leave_message);
        messageInput = (EditText) findViewById(R.id.redpackets_messageInput);
        cancelButton = (TextView) findViewById(R.id.redpackets_messageCancel);
        sendButton = (TextView) findViewById(R.id.redpackets_messageSend);
        setCanceledOnTouchOutside(false);
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        setDialogSize(ScreenInfo.getInstance().width, DensityUtils.dp2px(180.0F));
    }
    
    /**
     * True only when the whole string is one or more characters in U+4E00–U+9FA5; the empty string
     * gives false because of the '+'. The pattern is compiled again on each call.
     */
    public static boolean isAllChinese(String str){ 
     	boolean flag=false;
 		Pattern pattern=Pattern.compile("[\u4e00-\u9fa5]+");
 		Matcher matcher=pattern.matcher(str);
 		if(matcher.matches()){
 			flag=true;
 		}
 		return flag;
     }
    
    /**
     * Matches the whole string against 0 to len characters. For example, len 50 accepts a
     * 50-character string and rejects one of 51.
     */
    public static boolean isWithinLength(String str, int len) {
        boolean flg = false;
        Pattern p = Pattern.compile("^.{0," + len + "}$");
        Matcher m = p.matcher(str);
        flg = m.matches();
        return flg;
    }
    
    /**
     * The emptiness test uses the raw text, and the length tests use the trimmed text. Worked
     * cases: 60 ASCII letters contain no Chinese, so the 150 limit applies and they pass. The same
     * 60 characters with one Chinese character mixed in fall under the 50 limit and are rejected.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(messageInput.getText())) {
            showToast("请输入留言内容");
            return false;
        } else if (isAllChinese(messageInput.getText().toString().trim()) && !isWithinLength(messageInput.getText().toString().trim(), 50)) {
            showToast("留言内容应为50个中文(150个任意字符)以内");
            return false;
        } else if (!isAllChinese(messageInput.getText().toString().trim()) && containsChinese(messageInput.getText().toString().trim()) && !isWithinLength(messageInput.getText().toString().trim(), 50)) {
            showToast("留言内容应为50个中文(150个任意字符)以内");
            return false;
        } else if (!isAllChinese(messageInput.getText().toString().trim()) && !containsChinese(messageInput.getText().toString().trim()) && !isWithinLength(messageInput.getText().toString().trim(), 150)) {
            showToast("留言内容应为50个中文(150个任意字符)以内");
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Tests each character on its own with isAllChinese, so true means at least one character lies
     * in U+4E00–U+9FA5. Empty input gives false.
     */
    public static boolean containsChinese(String str) {  
   		boolean flag=false;
 		for(int i=0;i<str.length();i++){
 			String s=String.valueOf(str.charAt(i));
 			boolean temp=isAllChinese(s);
 			if(temp){
 				flag=true;
 			}
 		}
 		return flag;
     }  
    
    /**
     * Creates one Toast on first use and afterwards only changes its text, so repeated validation
     * errors reuse the same toast.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Called from initViews with the screen width and 180dp; it overwrites whatever size the style
     * gave the window.
     */
    public void setDialogSize(int width, int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }

    /**
     * Makes the view focusable and focuses it before asking the input method to show the keyboard
     * for that view.
     */
    public void showKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

    public void setSendListener(MessageSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.redpackets_messageCancel:
            cancel();
            break;
        case R.id.redpackets_messageSend:
            // The dialog closes only after validation passes. With no listener set, valid text is
            // dropped and the dialog still closes.
            if (validateInput()) {
                if (sendListener != null) {
                    sendListener.onMessageSend(messageInput.getText().toString());
                }
                cancel();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void show() {
        super.show();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The y offset is the screen height minus the same 180dp used as the dialog height in
        // initViews.
        params.gravity = Gravity.LEFT;
        params.x = 0;
        params.y = ScreenInfo.getInstance().height - DensityUtils.dp2px(180.0F);
        win.setAttributes(params);
        // Creates a new Timer on each show. ShowInputTask runs on that timer's thread after 100
        // ms, once the window has been shown.
        Timer timer = new Timer();
        timer.schedule(new ShowInputTask(this), 100);
    }
}
