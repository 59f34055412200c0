/*
 * Handler that keeps its owning MyInfoFragment; handleMessage takes no action for any message
 * code.
 */
package com.dradaza.fragment;

import android.os.Handler;
import android.os.Message;

class InviteHandler extends Handler {
	  final MyInfoFragment owner;

	  InviteHandler(MyInfoFragment owner) {
	    this.owner = owner;

	  }

	  @Override
	  public void handleMessage(Message msg) {
	    switch (msg.what) {
	    default:
	      break;
	    }
	  }

	}
