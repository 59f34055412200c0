/*
 * Shows a dialog with a title, a message and one button, built from a shared layout, and closes it
 * again through a static reference. The button either just closes the dialog, or closes it and
 * then reports the caller's code to an OkCallback.
 */
package com.dradaza.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaza.activity.R;

public class DialogHelper
{
  /**
   * Holds only the most recently shown dialog; each showOkDialog call overwrites it, so
   * dismissOkDialog reaches just that one.
   */
  private static AlertDialog okDialog;
  
  public static void dismissOkDialog()
  {
    if ((okDialog != null) && (okDialog.isShowing())){
      okDialog.cancel();
    }
  }
  
  public static void showOkDialog(Context context, String message, String title, int code, String buttonText, OkCallback callback){
    View view = View.inflate(context, R.layout.dialog_ok, null);
    okDialog = new AlertDialog.Builder(context).create();
    okDialog.show();
    okDialog.setContentView(view);
    
    TextView titleText = (TextView)view.findViewById(R.id.dialogTitle);
    TextView messageText = (TextView)view.findViewById(R.id.dialogText);
    Button okButton = (Button)view.findViewById(R.id.dialogButtonOk);
    
    titleText.setText(title);
    messageText.setText(message);
    okButton.setText(buttonText);
    if (callback != null) {
      okButton.setOnClickListener(new OkButtonClickListener(callback, code));
    } else {
      okButton.setOnClickListener(new OkDismissClickListener());
    }
  }
}
