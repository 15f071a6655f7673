package com.minelor.spartanwar.utils.common;

import android.content.DialogInterface;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.dialog.AlertDialog2;

class AlertClickListener
  implements DialogInterface.OnClickListener
{
  final AlertViewTask alertTask;

  AlertClickListener(AlertViewTask paramAlertViewTask)
  {
    this.alertTask = paramAlertViewTask;
  }

  /**
   * Reads the title resource back from the dialog and hands it to the GL thread. Native code
   * therefore never runs on the UI thread.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    final int i = ((AlertDialog2)paramDialogInterface).getTitleRes();
    GameActivity.instance.glView.queueEvent(new AlertButtonTask(this, i));
  }
}
