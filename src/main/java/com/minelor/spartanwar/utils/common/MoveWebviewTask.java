package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.utils.webview.WebviewManager;

/**
 * Holds webviewLock while moving, so it cannot run alongside the create or alert tasks, then
 * sets webviewReady and notifies to release moveWebview.
 */
final class MoveWebviewTask
  implements Runnable
{
  final int left;
  final int top;

  MoveWebviewTask(int left, int top)
  {
    this.left = left;
    this.top = top;
  }

  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      WebviewManager.moveWebview(this.left, this.top);
      CommonUtils.webviewReady = true;
      CommonUtils.webviewLock.notify();
    }
  }
}
