package com.minelor.spartanwar.utils.common;

import com.flurry.android.FlurryAgent;

/**
 * Posted to the UI thread by addFlurryError. The three strings are passed on unchanged and may be
 * null.
 */
final class FlurryErrorTask
  implements Runnable
{
  final String errorId;
  final String message;
  final String stackTrace;

  FlurryErrorTask(String paramString1, String paramString2, String paramString3)
  {
    this.errorId = paramString1;
    this.message = paramString2;
    this.stackTrace = paramString3;
  }

  public void run()
  {
    FlurryAgent.onError(this.errorId, this.message, this.stackTrace);
  }
}
