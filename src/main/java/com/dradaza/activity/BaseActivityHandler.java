/*
 * Turns messages into UI feedback for a BaseActivity: code 0 marks a failed request and shows a
 * toast, and code 1 shows an alert dialog with one OK button; both close the progress dialog
 * first.
 */
package com.dradaza.activity;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler{

        BaseActivityHandler(BaseActivity activity){
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg){

            switch(msg.what){
                case 0:
                    activity.dismissProgressDialog();
					activity.onRequestFailed();
                    // Senders pass the text to display in msg.obj; for code 0 it becomes a toast
                    // with duration argument 2000, shown after onRequestFailed has run.
                    if(msg.obj.toString() != null)
                        activity.showToast(activity.context, msg.obj.toString(), 2000);
					break;
				case 1:
                    activity.dismissProgressDialog();
                    if(msg.obj.toString() != null)
                        activity.showAlertDialog(activity.context, msg.obj.toString(),"提示",1,"确定");
                    break;
            }
        }

        final BaseActivity activity;
    }
