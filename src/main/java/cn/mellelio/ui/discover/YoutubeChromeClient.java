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

    public YoutubeChromeClient(DiscoverYoutubeFragment paramDiscoverYoutubeFragment)
    {
        fragment = paramDiscoverYoutubeFragment;
    }

    public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
        paramJsResult.confirm();
        return true;
    }

    public boolean onJsBeforeUnload(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
        paramJsResult.confirm();
        return true;
    }

    public boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
    {
        Logger.debug("DiscoverYoutubeFragment", "onJsPrompt message=" + paramString2);
        if (!isYoutubePage(paramString1))
        {
            paramJsPromptResult.cancel();
            return true;
        }
        paramJsPromptResult.confirm(jsBridge.handleRequest(paramWebView, paramString2));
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
        host = host.toLowerCase(Locale.US);
        return host.equals("youtube.com") || host.endsWith(".youtube.com");
    }

    public void onProgressChanged(WebView paramWebView, int paramInt)
    {
        Logger.debug("DiscoverYoutubeFragment", "newProgress=" + paramInt + "--hasError=" + fragment.hasError);
        if (fragment.hasError) {
            return;
        }
        if (paramInt == 100)
        {
            fragment.stopTiming();
            fragment.video_web_view.setVisibility(View.VISIBLE);
            fragment.top_video_wait_layout.setVisibility(View.GONE);
        }
        else
        {
            fragment.top_video_wait_layout.setVisibility(View.VISIBLE);
        }
        if (paramInt >= 100)
        {
            fragment.video_web_view.getUrl();
            fragment.video_web_view.setVisibility(View.VISIBLE);
            fragment.top_video_wait_layout.setVisibility(View.GONE);
        }
        super.onProgressChanged(paramWebView, paramInt);
        paramWebView.requestFocus();
    }

    public void onReceivedTitle(WebView paramWebView, String paramString)
    {
        super.onReceivedTitle(paramWebView, paramString);
    }
}
