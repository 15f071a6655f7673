/*
 * Carries a GCM id to native callRegisterGcmId; registerGcmId queues it on glView.
 */
package com.minelor.spartanwar.utils.common;

final class RegisterGcmTask
  implements Runnable
{
  final String gcmId;

  RegisterGcmTask(String gcmId)
  {
    this.gcmId = gcmId;
  }

  public void run()
  {
    CommonUtils.callRegisterGcmId(this.gcmId);
  }
}
