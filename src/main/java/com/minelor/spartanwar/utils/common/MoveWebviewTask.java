package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.utils.webview.WebviewManager;

/**
 * Holds webviewLock while moving, so it cannot run alongside the create or alert tasks.
 */
final class MoveWebviewTask
  implements Runnable
{
  final int left;
  final int top;

  MoveWebviewTask(int paramInt1, int paramInt2)
  {
    this.left = paramInt1;
    this.top = paramInt2;
  }

  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      WebviewManager.moveWebview(this.left, this.top);
      return;
    }
  }
}
