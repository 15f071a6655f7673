/*
 * Runs on glView's event thread: stores the answer from callLuaOnBackPressed, then sets
 * backPressDone and notifies to release handleBackPressed.
 */
package com.minelor.spartanwar.utils.common;

final class BackPressedTask
  implements Runnable
{
  public void run()
  {
    synchronized (CommonUtils.backPressLock)
    {
      CommonUtils.backPressResult = CommonUtils.callLuaOnBackPressed();
      CommonUtils.backPressDone = true;
      CommonUtils.backPressLock.notify();
    }
  }
}
