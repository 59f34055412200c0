/*
 * A base activity that shows a reused toast, a one-button alert and a two-button confirm dialog,
 * and stores gesture-password settings. Both dialogs save the caller's code in a shared field. The
 * dialog listeners are handed this activity, so the confirm's negative button can pass that code
 * to callback.onStop, while both positive buttons log the user out. The gesture settings go in the
 * gestrue preferences file under keys that start with the current session's user id.
 */
package com.dradaza.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dradaza.session.UserSession;
import com.dradaza.listener.IntEventListener;
import com.dradaza.utils.PrefsHelper;

public class BaseDialogFragment extends FragmentActivity implements IntEventListener{   
	android.app.AlertDialog alertDialog ;   //警告框
 	android.app.AlertDialog confirmDialog ;//确认框
	 	
	/**
	 * Created on the first showToast call and reused after that, so a new message replaces the
	 * text on screen instead of stacking another toast.
	 */
	private Toast toast;		
	IntEventListener callback;
	/**
	 * Holds the code from the last showAlert or showConfirm call; NegativeDialogListener passes it
	 * to callback.onStop.
	 */
	int code;
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
		// When the activity is destroyed, the OUT flag in the onbackground preferences is set back
		// to false.
		PrefsHelper sharedPreferencesUtil= new PrefsHelper(BaseDialogFragment.this, "onbackground");
		sharedPreferencesUtil.putBoolean("OUT", false);
    }
    	

	public void showToast(Activity context,String message, int time){
		
		if(context==null){
			return;
		}
		if(message==null){
			return;
		}
		// Durations under 2000 are raised to 2000, so a request of 500 ends up as 2000.
		if(time<2000){
			time=2000;
		}
		if(context==null){
			return;
		}
		if(message==null){
			return;
		}
		
		if(toast == null) {			
			toast= Toast.makeText(context, message,time);
		} else{ 
			toast.setText(message);
			toast.setDuration(time);
		}
		toast.show();
	}
	
	public void showAlert(Context context, String errorMessage, String errorTitle, int code,
			String positiveBtn) {
		this.code = code;
		alertDialog=new android.app.AlertDialog.Builder(context)
				.setPositiveButton(positiveBtn, new LogoutDialogListener(this))
				.setCancelable(false).setTitle(errorTitle).setMessage(errorMessage)  
				.show();
	}
	
	public void showConfirm(Context context,String errorMessage, String errorTitle, int code,
			String positiveBtn, String negativeBtn, boolean cancelable) {
		// An open confirm dialog is dismissed first, so a second call replaces it instead of
		// stacking a new one on top.
		if (confirmDialog!=null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		this.code = code;
		confirmDialog=new android.app.AlertDialog.Builder(context)
		.setPositiveButton(positiveBtn, new LogoutConfirmListener(this))
		.setNegativeButton(negativeBtn, new NegativeDialogListener(this)).setCancelable(cancelable)
		.setTitle(errorTitle).setMessage(errorMessage)  
		.show();
	}
	
	
	@Override
	public void onStart(int code) {

	}


	@Override
	public void onStop(int code) {
	}

	/**
	 * 保存用户是否设置了手势密码
	 * 
	 */
	void saveHaveGesture(boolean isHave){
		PrefsHelper sharedPreferencesUtil = new PrefsHelper(BaseDialogFragment.this, "gestrue");
		// The key is the user id followed by have_gestrue, so each user has a separate flag.
		sharedPreferencesUtil.putBoolean(UserSession.getInstance().getUserId() + "have_gestrue",isHave);
	}
	
	void saveGesture(String gestrue){
		// On logout, LogoutConfirmListener passes null here.
		PrefsHelper sharedPreferencesUtil = new PrefsHelper(BaseDialogFragment.this, "gestrue");
		sharedPreferencesUtil.putString(UserSession.getInstance().getUserId() + "gestrue", gestrue);
	}
}
