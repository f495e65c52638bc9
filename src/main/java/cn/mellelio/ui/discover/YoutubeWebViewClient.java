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

    public void onPageFinished(WebView paramWebView, String paramString)
    {
        super.onPageFinished(paramWebView, paramString);
        fragment.stopTiming();
        Logger.debug("DiscoverYoutubeFragment", "onPageFinished---url=" + paramString);
    }

    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
    {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        fragment.startTiming();

        Logger.debug("DiscoverYoutubeFragment", "onPageStarted---url=" + paramString);
    }

    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
    {
        super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
        fragment.hasError = true;
        fragment.serverUnAvailable();
        fragment.stopTiming();
        Logger.error("DiscoverYoutubeFragment", "onReceivedError---11------error=" + paramString2);
    }

    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
        Logger.debug("DiscoverYoutubeFragment", "shouldOverrideUrlLoading---url=" + paramString);
        paramWebView.loadUrl(paramString);
        return true;
    }
}
