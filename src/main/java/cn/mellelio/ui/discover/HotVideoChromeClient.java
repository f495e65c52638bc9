/*
 * Chrome client for the hot video WebView. It answers page dialogs itself, turns JavaScript
 * prompts from the app's page into bridge calls, and shows or hides the fragment's waiting layout
 * from load progress until the fragment marks the load as failed.
 */
package cn.mellelio.ui.discover;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bralaro.core.log.Logger;
import cn.mellelio.jsbridge.JsCallDispatcher;

class HotVideoChromeClient extends WebChromeClient {

    final HotVideoFragment fragment;
    /**
     * Prompt messages are handed to this dispatcher, and the string it returns becomes the
     * prompt's answer.
     */
    private JsCallDispatcher jsBridge = new JsCallDispatcher();

    public HotVideoChromeClient(HotVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        // Confirming and returning true tells WebView the alert was handled, so no dialog appears
        // and the page's script continues.
        result.confirm();

        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        result.confirm();

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
       Logger.e("DiscoverHotVideoFragment", "onJsPrompt message=" + message);
        // Only the app's own video page may call the bridge, not a site it links to.
        if (url == null || !url.startsWith("https://video.site.example/")) {
            result.cancel();
            return true;
        }
        // The page's JavaScript receives the dispatcher's result as the return value of its
        // prompt() call.
        result.confirm(jsBridge.handleRequest(view, message));
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.e("DiscoverHotVideoFragment", "newProgress=" + newProgress + "--hasError=" + fragment.loaded);
        // loaded is set by the error callbacks and by ProgressHandler, so once the unavailable
        // screen shows, later progress cannot bring the web view back.
        if (fragment.loaded) {
            return;
        }
        if (newProgress == 100) {
            fragment.stopTimer();
            fragment.webView.setVisibility(View.VISIBLE);
            fragment.waitLayout.setVisibility(View.GONE);
        } else {
            fragment.waitLayout.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(view, newProgress);
        view.requestFocus();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
