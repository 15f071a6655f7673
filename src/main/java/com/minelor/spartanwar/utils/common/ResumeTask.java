/*
 * Calls native callLuaOnResume; notifyResume queues it on glView's event queue.
 */
package com.minelor.spartanwar.utils.common;

final class ResumeTask
  implements Runnable
{
  public void run()
  {
    CommonUtils.callLuaOnResume();
  }
}
