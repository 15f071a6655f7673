/*
 * Calls GameActivity.instance.loginGooglePlus; SoCailUtils.GooglePlusLogin posts it to the UI
 * thread.
 */
package com.minelor.spartanwar.utils.socail;

import com.minelor.spartanwar.GameActivity;

final class GooglePlusLoginRunnable implements Runnable {

	@Override
	public void run() {
		GameActivity.instance.loginGooglePlus();
		
	}

}
