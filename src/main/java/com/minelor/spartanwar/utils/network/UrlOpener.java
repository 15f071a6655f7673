/*
 * Runnable that opens a URL through the game activity: market links launch directly, others
 * through a chooser, and a market link that fails to launch falls back to the Play Store web page.
 */
package com.minelor.spartanwar.utils.network;

import android.content.Intent;
import android.net.Uri;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;

final class UrlOpener implements Runnable {

	UrlOpener(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (url.indexOf("market://") != -1) {
				GameActivity.instance.startActivity(intent);
			} else {
				GameActivity.instance.startActivity(Intent.createChooser(intent, GameActivity.instance.getString(R.string.open_url_tip)));
			}
		} catch (Exception e) {
			if (url.indexOf("market://") != -1) {
				String googlePlayUrl = "http://play.google.com/store/apps/details?" + url.substring("market://details?".length());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
				GameActivity.instance.startActivity(Intent.createChooser(intent, GameActivity.instance.getString(R.string.open_url_tip)));
			} else {
				DebugUtil.LogException("ExtHttpConnection", e);
			}
		}
	}

	final String url;
}
