/*
 * Callbacks for screen-on, screen-off and user-present events, one method per event.
 */
package com.dradaza.receiver;

public interface ScreenStateListener {
	
	public void onUserPresent();
	
	public void onScreenOn();
	
	public void onScreenOff();
	
}
