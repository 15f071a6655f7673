/*
 * On OK, queues an AlertButtonTask on glView with this listener and the dialog's title resource,
 * moving the button handling off the UI thread.
 */
package com.minelor.spartanwar.utils.common;

import android.content.DialogInterface;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.dialog.AlertDialog2;

class AlertClickListener
  implements DialogInterface.OnClickListener
{
  final AlertViewTask alertTask;

  AlertClickListener(AlertViewTask alertTask)
  {
    this.alertTask = alertTask;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    GameActivity.instance.glView.queueEvent(new AlertButtonTask(this, ((AlertDialog2)dialog).getTitleRes()));
  }
}
