/*
 * Keeps a single static WebView that the create, move, hide and destroy calls all act on.
 * createWebview tears down any earlier view, adds a fresh one sized by the scales, then places it
 * through moveWebview; the other calls do nothing while no view exists. Links the page opens do
 * not navigate: LinkClient turns each into a LinkTask queued on the GL view, which hands the URL
 * to CommonUtils.callLuaHandleWebViewURL.
 */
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

  public static void createWebview(String url, int left, int top, int width, int height)
  {
    // Destroying first keeps only one view on the layout.
    destroyWebview();
    webView = new WebView(GameActivity.instance);
    webView.setWebViewClient(new LinkClient());
    // The casts truncate: a width of 300 at a width scale of 1280/1136 gives 338 pixels.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        (int)(width * DeviceInfo.getWidthScale()), (int)(height * DeviceInfo.getHeightScale()));
    GameActivity.instance.getGameLayout().addView(webView, params);
    // Must come after addView, since moveWebview edits the layout params that addView attached.
    moveWebview(left, top);
    webView.loadUrl(url);
  }

  public static void moveWebview(int left, int top)
  {
    if (webView == null)
      return;
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webView.getLayoutParams();
    params.leftMargin = (int)(left * DeviceInfo.getWidthScale());
    params.topMargin = (int)(top * DeviceInfo.getHeightScale());
    webView.setLayoutParams(params);
  }

  public static void hideWebview(boolean hidden)
  {
    // INVISIBLE keeps the view's space in the layout, unlike GONE.
    if (webView != null)
      webView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
  }

  public static void destroyWebview()
  {
    if (webView == null)
      return;
    // Removed from the layout before destroy; clearing the field makes later calls no-ops until
    // the next create.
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
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      GameActivity.instance.glView.queueEvent(new LinkTask(url));
      // Returning true stops the WebView from loading the URL itself.
      return true;
    }
  }

  /**
   * Carries one URL from the UI thread over to the GL thread.
   */
  static final class LinkTask implements Runnable
  {
    final String url;

    LinkTask(String url)
    {
      this.url = url;
    }

    public void run()
    {
      CommonUtils.callLuaHandleWebViewURL(this.url);
    }
  }
}
