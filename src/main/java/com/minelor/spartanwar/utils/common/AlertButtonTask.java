/*
 * Runs on the GL thread and tells the native side, by the alert's title resource, that an alert
 * was closed.
 */
package com.minelor.spartanwar.utils.common;

/**
 * Carries the alert's title resource to the GL thread, where the native side is told that the
 * alert was closed.
 */
final class AlertButtonTask
  implements Runnable
{
  final AlertClickListener listener;
  /**
   * The title resource identifies which alert closed.
   */
  final int titleRes;

  AlertButtonTask(AlertClickListener listener, int titleRes)
  {
    this.listener = listener;
    this.titleRes = titleRes;
  }

  public void run()
  {
    CommonUtils.callLuaOnAlertViewCanceled(this.titleRes);
  }
}
