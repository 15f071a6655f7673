package com.minelor.spartanwar.utils.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.system.DeviceInfo;

/**
 * The one WebView on the game layout. Runs on the UI thread; positions and sizes are in stage
 * units, scaled by DeviceInfo as TextInput scales its own.
 */
public class WebviewManager
{
  private static WebView webView;

  public static void createWebview(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    destroyWebview();
    webView = new WebView(GameActivity.instance);
    webView.setWebViewClient(new LinkClient());
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
        (int)(paramInt3 * DeviceInfo.getWidthScale()), (int)(paramInt4 * DeviceInfo.getHeightScale()));
    GameActivity.instance.getGameLayout().addView(webView, localLayoutParams);
    moveWebview(paramInt1, paramInt2);
    webView.loadUrl(paramString);
  }

  public static void moveWebview(int paramInt1, int paramInt2)
  {
    if (webView == null)
      return;
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
    localLayoutParams.leftMargin = (int)(paramInt1 * DeviceInfo.getWidthScale());
    localLayoutParams.topMargin = (int)(paramInt2 * DeviceInfo.getHeightScale());
    webView.setLayoutParams(localLayoutParams);
  }

  public static void hideWebview(boolean paramBoolean)
  {
    if (webView != null)
      webView.setVisibility(paramBoolean ? View.INVISIBLE : View.VISIBLE);
  }

  public static void destroyWebview()
  {
    if (webView == null)
      return;
    GameActivity.instance.getGameLayout().removeView(webView);
    webView.destroy();
    webView = null;
  }

  /**
   * A link the page opens goes to the engine, on the GL thread, instead of loading in the view.
   */
  static final class LinkClient extends WebViewClient
  {
    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
      GameActivity.instance.glView.queueEvent(new LinkTask(paramString));
      return true;
    }
  }

  static final class LinkTask implements Runnable
  {
    final String url;

    LinkTask(String paramString)
    {
      this.url = paramString;
    }

    public void run()
    {
      CommonUtils.callLuaHandleWebViewURL(this.url);
    }
  }
}
