/*
 * Runs StoreUtils.verifyPendingPurchases when onGameLoadingFinished posts it to the UI thread.
 */
package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.utils.store.StoreUtils;

final class LoadingFinishedTask
  implements Runnable
{
  public void run()
  {
    StoreUtils.verifyPendingPurchases();
  }
}
