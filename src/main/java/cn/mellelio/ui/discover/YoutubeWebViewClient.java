/*
 * Ties the page-load lifecycle to the fragment's timeout. Each page start restarts the 30-second
 * timer and each finish stops it. A reported error sets hasError, shows the unavailable layout and
 * stops the timer. Links open in the same web view.
 */
package cn.mellelio.ui.discover;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;

class YoutubeWebViewClient
        extends WebViewClient
{
    final DiscoverYoutubeFragment fragment;

    YoutubeWebViewClient(DiscoverYoutubeFragment discoverYoutubeFragment)
    {
        fragment = discoverYoutubeFragment;
    }

    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        fragment.stopTiming();
        Logger.debug("DiscoverYoutubeFragment", "onPageFinished---url=" + url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        fragment.startTiming();

        Logger.debug("DiscoverYoutubeFragment", "onPageStarted---url=" + url);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // hasError is set before the layout switch so that later progress callbacks leave the
        // unavailable layout in place.
        fragment.hasError = true;
        fragment.serverUnAvailable();
        fragment.stopTiming();
        Logger.error("DiscoverYoutubeFragment", "onReceivedError---11------error=" + failingUrl);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Logger.debug("DiscoverYoutubeFragment", "shouldOverrideUrlLoading---url=" + url);
        // Returning true after loadUrl keeps navigation in this web view; the new load calls
        // onPageStarted again, which restarts the timer.
        view.loadUrl(url);
        return true;
    }
}
