/*
 * Tracks page loads for HotVideoFragment. Each page start starts the fragment's timer and each
 * finish stops it. Either error callback marks the load failed through fragment.loaded, shows the
 * unavailable screen and stops the timer.
 */
package cn.mellelio.ui.discover;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bralaro.core.log.Logger;

class HotVideoWebViewClient extends WebViewClient {
    final HotVideoFragment fragment;

    HotVideoWebViewClient(HotVideoFragment hotVideoFragment) {
        this.fragment = hotVideoFragment;
    }

    /**
     * Loads every link inside this WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.e("DiscoverHotVideoFragment", "shouldOverrideUrlLoading---url=" + url);
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // This runs for every navigation, including links loaded again through
        // shouldOverrideUrlLoading.
        fragment.startTimer();
        Logger.e("DiscoverHotVideoFragment", "onPageStarted---url=" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.stopTimer();
        Logger.e("DiscoverHotVideoFragment", "onPageFinished---url=" + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // loaded is set before the error screen is shown, which keeps onProgressChanged from
        // showing the web view again.
        fragment.loaded = true;
        fragment.showUnavailable();
        fragment.stopTimer();
        Logger.log("DiscoverHotVideoFragment", "onReceivedError---------error=" + error);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        fragment.loaded = true;
        fragment.showUnavailable();
        fragment.stopTimer();
    }
}
