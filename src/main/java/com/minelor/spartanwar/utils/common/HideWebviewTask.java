package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.utils.webview.WebviewManager;

/**
 * Holds webviewLock while hiding, so it cannot interleave with other webview tasks, then sets
 * webviewReady and notifies to release hideWebview.
 */
final class HideWebviewTask
  implements Runnable
{
  final boolean hidden;

  HideWebviewTask(boolean hidden)
  {
    this.hidden = hidden;
  }

  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      WebviewManager.hideWebview(this.hidden);
      CommonUtils.webviewReady = true;
      CommonUtils.webviewLock.notify();
    }
  }
}
