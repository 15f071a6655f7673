/*
 * Reports the "Tutorial_end" action through GameActivity.mobileAppTracker; onTutorialFinished
 * posts it to the UI thread.
 */
package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.GameActivity;

final class TutorialFinishedTask
  implements Runnable
{
  public void run()
  {
    GameActivity.mobileAppTracker.measureAction("Tutorial_end");
  }
}
