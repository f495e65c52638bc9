/*
 * Chrome client for the YouTube web view. It confirms alerts and unload prompts at once, without
 * showing them. JavaScript prompts from HTTPS YouTube pages go to a JsCallDispatcher, whose return
 * value becomes the prompt's answer. Load progress drives the fragment's visibility changes and
 * stops its timeout timer at 100.
 */
package cn.mellelio.ui.discover;

import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bralaro.core.log.Logger;
import cn.mellelio.jsbridge.JsCallDispatcher;

import java.util.Locale;

class YoutubeChromeClient
        extends WebChromeClient
{
    final DiscoverYoutubeFragment fragment;
    private JsCallDispatcher jsBridge = new JsCallDispatcher();

    public YoutubeChromeClient(DiscoverYoutubeFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Confirming without showing a dialog keeps page scripts from waiting on user input.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        result.confirm();
        return true;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
    {
        result.confirm();
        return true;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        Logger.debug("DiscoverYoutubeFragment", "onJsPrompt message=" + message);
        // Prompts from any other page are cancelled and never reach the dispatcher.
        if (!isYoutubePage(url))
        {
            result.cancel();
            return true;
        }
        result.confirm(jsBridge.handleRequest(view, message));
        return true;
    }

    private static boolean isYoutubePage(String url)
    {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device language.
        host = host.toLowerCase(Locale.US);
        return host.equals("youtube.com") || host.endsWith(".youtube.com");
    }

    public void onProgressChanged(WebView view, int newProgress)
    {
        Logger.debug("DiscoverYoutubeFragment", "newProgress=" + newProgress + "--hasError=" + fragment.hasError);
        // After an error or timeout, progress is ignored so the unavailable layout is not
        // replaced.
        if (fragment.hasError) {
            return;
        }
        // At 100 the timeout is cancelled and the page is shown; any lower value keeps the waiting
        // layout visible.
        if (newProgress == 100)
        {
            fragment.stopTiming();
            fragment.video_web_view.setVisibility(View.VISIBLE);
            fragment.top_video_wait_layout.setVisibility(View.GONE);
        }
        else
        {
            fragment.top_video_wait_layout.setVisibility(View.VISIBLE);
        }
        if (newProgress >= 100)
        {
            fragment.video_web_view.getUrl();
            fragment.video_web_view.setVisibility(View.VISIBLE);
            fragment.top_video_wait_layout.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
        // Focus returns to the web view after each update so the page keeps receiving input.
        view.requestFocus();
    }

    public void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
    }
}
