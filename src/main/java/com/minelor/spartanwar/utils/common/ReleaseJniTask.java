/*
 * Calls native releaseJNI when run; shutdown queues it on glView.
 */
package com.minelor.spartanwar.utils.common;

final class ReleaseJniTask
  implements Runnable
{
  public void run()
  {
    CommonUtils.releaseJNI();
  }
}
