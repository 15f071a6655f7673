package com.minelor.spartanwar.utils.common;

import com.minelor.rosandroid.R;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.dialog.AlertDialog2;

/**
 * Runs on the UI thread under webviewLock and wakes showAlertView once the dialog is on screen.
 */
final class AlertViewTask implements Runnable
{
  final String message;
  final int titleRes;

  AlertViewTask(int paramInt, String paramString)
  {
    this.titleRes = paramInt;
    this.message = paramString;
  }

  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      AlertDialog2 localAlertDialog = new AlertDialog2(GameActivity.instance);
      AlertDialog2 localAlertDialog2 = localAlertDialog.withTitleRes(this.titleRes);
      String str = this.message;
      // A null message is shown as an empty string.
      if (str == null)
        str = "";
      AlertDialog2 localAlertDialog3 = localAlertDialog2.withMessage(str);
      String str2 = GameActivity.instance.getString(R.string.ok);
      AlertClickListener localAlertClickListener = new AlertClickListener(this);
      AlertDialog2 localAlertDialog4 = localAlertDialog3.withOkButton(str2, localAlertClickListener);
      // Not cancelable, so the back key or an outside touch cannot dismiss it; only the OK button
      // can.
      localAlertDialog4.setCancelable(false);
      localAlertDialog.show();
      // Set before notify and inside the lock, so the waiting caller sees true when it wakes.
      CommonUtils.webviewReady = true;
      CommonUtils.webviewLock.notify();
      return;
    }
  }
}
