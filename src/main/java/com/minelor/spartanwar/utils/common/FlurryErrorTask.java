/*
 * Forwards an error report to FlurryAgent.onError on whatever thread runs it; addFlurryError posts
 * it to the UI thread.
 */
package com.minelor.spartanwar.utils.common;

import com.flurry.android.FlurryAgent;

final class FlurryErrorTask
  implements Runnable
{
  final String errorId;
  final String message;
  final String stackTrace;

  FlurryErrorTask(String errorId, String message, String stackTrace)
  {
    this.errorId = errorId;
    this.message = message;
    this.stackTrace = stackTrace;
  }

  public void run()
  {
    FlurryAgent.onError(this.errorId, this.message, this.stackTrace);
  }
}
