/*
 * Handles a dialog button press by viewing its URL with an ACTION_VIEW intent from the stored
 * context. If no activity can open it, the exception is only logged.
 */
package com.minelor.spartanwar.utils.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.minelor.spartanwar.utils.system.DebugUtil;

final class OpenUrlListener implements DialogInterface.OnClickListener {

	OpenUrlListener(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			DebugUtil.LogException("NotificationUtils", e);
		}
	}

	final Context context;
	final String url;
}
