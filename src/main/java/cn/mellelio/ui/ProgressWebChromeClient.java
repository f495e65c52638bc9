/*
 * Drives the download screen's loading cover from WebView progress. At 50 or below the wait layout
 * is shown over the page. Above 50 it is hidden and the download script is injected.
 */
package cn.mellelio.ui;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {
  final MusicDownloadActivity activity;

  ProgressWebChromeClient(MusicDownloadActivity musicDownloadActivity) {
    activity = musicDownloadActivity;
  }

  @Override
  public void onProgressChanged(WebView webView, int newProgress) {
    Log.e("newProgress", "" + newProgress);
    // At 100 this block does the same as the else branch below, which also runs because 100 is
    // above 50.
    if (newProgress >= 100) {
      activity.webView.getUrl();
      activity.webView.setVisibility(View.VISIBLE);
      activity.topVideoWaitLayout.setVisibility(View.GONE);
    }
    if (newProgress <= 50) {
      activity.webView.setVisibility(View.VISIBLE);
      activity.topVideoWaitLayout.setVisibility(View.VISIBLE);
    } else {
      activity.webView.setVisibility(View.VISIBLE);
      activity.topVideoWaitLayout.setVisibility(View.GONE);
      // This runs on each progress callback above 50, so one page load can inject the script
      // several times, for example at 70, 90 and 100.
      activity.injectDownloadScript();
    }
  }
}
