/*
 * Runs on the UI thread: creates the web view through WebviewManager with the given URL and bounds
 * while holding webviewLock, then sets webviewReady and notifies so createWebview stops waiting.
 */
package com.minelor.spartanwar.utils.common;

import com.minelor.spartanwar.utils.webview.WebviewManager;

final class WebviewCreateTask
  implements Runnable
{
  final int height;
  final int left;
  final int top;
  final String url;
  final int width;

  WebviewCreateTask(String url, int left, int top, int width, int height)
  {
    this.url = url;
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }

  public void run()
  {
    synchronized (CommonUtils.webviewLock)
    {
      WebviewManager.createWebview(this.url, this.left, this.top, this.width, this.height);
      CommonUtils.webviewReady = true;
      CommonUtils.webviewLock.notify();
    }
  }
}
