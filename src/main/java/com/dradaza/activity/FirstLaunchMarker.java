/*
 * Runnable for the launch screen that runs app initialization and then stores isNotFirst as true.
 * The flag is written only after initialize returns normally.
 */
package com.dradaza.activity;

import com.dradaza.init.AppInitializer;
import com.dradaza.utils.PrefsHelper;

class FirstLaunchMarker implements Runnable {
	final LaunchActivity activity;
	private final PrefsHelper prefs;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		AppInitializer.initialize();
		prefs.putBoolean("isNotFirst", true);

	}

	FirstLaunchMarker(LaunchActivity activity2, PrefsHelper prefs) {
		this.activity = activity2;
		this.prefs = prefs;
	}

}
