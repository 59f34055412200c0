package com.dradaza.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradaza.activity.R;

public class DialogHelper
{
  private static AlertDialog okDialog;
  
  public static void dismissOkDialog()
  {
    if ((okDialog != null) && (okDialog.isShowing())){
      okDialog.cancel();
    }
  }
  
  public static void showOkDialog(Context paramContext, String paramString1, String paramString2, int paramInt, String paramString3, OkCallback paramOkCallback){
    View localView = View.inflate(paramContext, R.layout.dialog_ok, null);
    okDialog = new AlertDialog.Builder(paramContext).create();
    okDialog.show();
    okDialog.setContentView(localView);
    
    TextView localTextView1 = (TextView)localView.findViewById(R.id.dialogTitle);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.dialogText);
    Button localButton = (Button)localView.findViewById(R.id.dialogButtonOk);
    
    localTextView1.setText(paramString2);
    localTextView2.setText(paramString1);
    localButton.setText(paramString3);
    if (paramOkCallback != null) {
      localButton.setOnClickListener(new OkButtonClickListener(paramOkCallback, paramInt));
    } else {
      localButton.setOnClickListener(new OkDismissClickListener());
    }
  }
}
