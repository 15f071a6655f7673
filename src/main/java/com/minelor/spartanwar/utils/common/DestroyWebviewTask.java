package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.utils.webview.WebviewManager;

/**
 * Holds webviewLock while destroying, so it cannot interleave with other webview tasks, then
 * sets webviewReady and notifies to release destroyWebview.
 */
final class DestroyWebviewTask
  implements Runnable
{
  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      WebviewManager.destroyWebview();
      CommonUtils.webviewReady = true;
      CommonUtils.webviewLock.notify();
    }
  }
}
