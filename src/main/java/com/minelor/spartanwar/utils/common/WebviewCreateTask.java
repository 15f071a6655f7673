package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.utils.webview.WebviewManager;

/**
 * Runs on the UI thread. It sets webviewReady and notifies under webviewLock to release
 * createWebview.
 */
final class WebviewCreateTask
  implements Runnable
{
  final int height;
  final int left;
  final int top;
  final String url;
  final int width;

  WebviewCreateTask(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.url = paramString;
    this.left = paramInt1;
    this.top = paramInt2;
    this.width = paramInt3;
    this.height = paramInt4;
  }

  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      WebviewManager.createWebview(this.url, this.left, this.top, this.width, this.height);
      CommonUtils.webviewReady = true;
      CommonUtils.webviewLock.notify();
      return;
    }
  }
}
