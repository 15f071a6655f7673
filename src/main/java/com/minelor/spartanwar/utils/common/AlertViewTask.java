/*
 * Builds and shows a non-cancelable alert with the given title and message on the UI thread, then
 * sets webviewReady and notifies webviewLock to release showAlertView. The OK button's
 * AlertClickListener keeps a reference to this task.
 */
package com.minelor.spartanwar.utils.common;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.dialog.AlertDialog2;

final class AlertViewTask implements Runnable
{
  final String message;
  final int titleRes;

  AlertViewTask(int titleRes, String message)
  {
    this.titleRes = titleRes;
    this.message = message;
  }

  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      String text = this.message;
      // A null message is shown as empty text.
      if (text == null)
        text = "";
      AlertDialog2 dialog = new AlertDialog2(GameActivity.instance).withTitleRes(this.titleRes).withMessage(text)
          .withOkButton(GameActivity.instance.getString(R.string.ok), new AlertClickListener(this));
      dialog.setCancelable(false);
      dialog.show();
      CommonUtils.webviewReady = true;
      CommonUtils.webviewLock.notify();
    }
  }
}
