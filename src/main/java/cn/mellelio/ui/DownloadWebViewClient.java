/*
 * Keeps page navigation inside the download screen's WebView and reports load failures back to
 * that activity. On an error it sets the failure flag, shows the unavailable view and stops the
 * activity's timer.
 */
package cn.mellelio.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;

class DownloadWebViewClient extends WebViewClient {
  final MusicDownloadActivity activity;

  DownloadWebViewClient(MusicDownloadActivity musicDownloadActivity) {
    activity = musicDownloadActivity;
  }

  @Override
  public void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
  }

  @Override
  public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    super.onPageStarted(webView, url, favicon);
    Logger.error(activity.logTag, "onPageStarted---url=" + url);
  }

  @Override
  public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    super.onReceivedError(webView, errorCode, description, failingUrl);
    // loadFailed stays true until the retry listener clears it before reloading.
    activity.loadFailed = true;
    activity.showUnavailable();
    if (activity.timer != null) {
      // cancel stops any further runs; purge then drops the cancelled tasks from the timer's
      // queue.
      activity.timer.cancel();
      activity.timer.purge();
    }
    Logger.warn(activity.logTag, "onReceivedError---11------error="+failingUrl);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    Logger.error(activity.logTag, "shouldOverrideUrlLoading---url=" + url);
    // Loading the URL in this same WebView and returning true keeps every link here instead of
    // passing it to another app.
    webView.loadUrl(url);
    return true;
  }
}
