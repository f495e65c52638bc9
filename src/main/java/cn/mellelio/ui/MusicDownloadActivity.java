/*
 * Shows a music web page and turns its audio links into download requests. onCreate sets up the
 * web view with JavaScript, two custom clients and this activity as the "MusicDownload" bridge,
 * then either loads the "loadUrl" extra or shows the unavailable layout. injectDownloadScript runs
 * DOWNLOAD_SCRIPT in the loaded page unless loadFailed is set; a button press there calls download
 * on the bridge thread, which builds a DiscoverAudioItem and queues it with
 * DiscoverProgressManager. DiscoverProgressManagerEvent then drives the badge, and
 * DiscoverProgressShowEvent drives the progress panel.
 */
package cn.mellelio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.BaseActivity;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.discover.DiscoverProgressManager;
import cn.mellelio.discover.DiscoverProgressManagerEvent;
import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;
import cn.mellelio.ui.discover.DiscoverProgressFragment;
import cn.mellelio.ui.model.DiscoverAudioItem;
import cn.mellelio.views.HistoryPromptProgress;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A music site (extra "loadUrl", titled by extra "title") in a web view. Its download links get a
 * download button that queues the song; a badge counts the unfinished downloads and opens the
 * progress panel.
 */
public class MusicDownloadActivity extends BaseActivity {

    final String logTag = "MusicDownloadActivity";
    WebView webView;
    View topVideoWaitLayout;
    View unavailableLayout;
    /**
     * While true, injectDownloadScript does nothing.
     */
    boolean loadFailed = false;
    /**
     * Badge that counts unfinished downloads; it is disabled until the first positive count
     * arrives.
     */
    HistoryPromptProgress historyPrompt;
    Timer timer;
    private View progressContainer;
    private DiscoverProgressFragment progressFragment;
    /**
     * Main-thread handler used only for the delayed badge hide.
     */
    private final Handler handler = new Handler();

    /**
     * Adds a download button to each link to an audio file; a click hands the link to
     * window.MusicDownload.download as JSON. Running it again adds no second button.
     */
    private static final String DOWNLOAD_SCRIPT = "javascript:(function(){"
            + "var links=document.querySelectorAll('a[href]');"
            + "for(var i=0;i<links.length;i++){var a=links[i];"
            + "if(a.getAttribute('data-xp-download')||!/\\.(mp3|m4a|aac|ogg|wav|flac)(\\?|$)/i.test(a.href))continue;"
            + "a.setAttribute('data-xp-download','1');"
            + "var b=document.createElement('button');b.textContent='download';"
            + "b.onclick=(function(l){return function(e){e.preventDefault();"
            + "window.MusicDownload.download(JSON.stringify({url:l.href,name:(l.textContent||'').trim()}));};})(a);"
            + "a.parentNode.insertBefore(b,a.nextSibling);}})()";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_download);
        // Registered so the progress, panel and exit events reach this screen; onDestroy
        // unregisters before destroying the web view.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.music_download_title)).setText(getIntent().getStringExtra("title"));

        webView = findViewById(R.id.top_video_webview);
        topVideoWaitLayout = findViewById(R.id.top_video_wait_layout);
        unavailableLayout = findViewById(R.id.unavaiable_layout);
        unavailableLayout.setOnClickListener(new RetryClickListener(this));
        WebSettings settings = webView.getSettings();
        // Required for both the injected script and the bridge call it makes.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new DownloadWebViewClient(this));
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        // Exposes this activity's @JavascriptInterface methods as window.MusicDownload, the name
        // the injected script calls.
        webView.addJavascriptInterface(this, "MusicDownload");

        historyPrompt = findViewById(R.id.cache_tab);
        historyPrompt.setEnabled(false);
        historyPrompt.setOnClickListener(new ProgressShowClickListener(this));

        progressContainer = findViewById(R.id.progress_container);
        progressContainer.setOnClickListener(new EmptyClickListener(this));
        progressFragment = new DiscoverProgressFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.progress_container, progressFragment).commit();

        // Connectivity is checked once at creation; later retries go through RetryClickListener.
        loadPage(NetworkUtils.isNetworkConnected(this));
    }

    void loadPage(boolean networkConnected) {
        if (networkConnected) {
            // Hides the unavailable layout in case an earlier attempt had shown it.
            webView.loadUrl(getIntent().getStringExtra("loadUrl"));
            unavailableLayout.setVisibility(View.GONE);
        } else {
            showUnavailable();
        }
    }

    void showUnavailable() {
        // Stops any load in progress before hiding the web view, so a late page does not load
        // behind the unavailable layout.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        topVideoWaitLayout.setVisibility(View.GONE);
        unavailableLayout.setVisibility(View.VISIBLE);
    }

    void injectDownloadScript() {
        if (!loadFailed) {
            // Loading a "javascript:" URL runs the script inside the page currently shown instead
            // of navigating away from it.
            webView.loadUrl(DOWNLOAD_SCRIPT);
        }
    }

    /**
     * Called by the page's download button, on the JS bridge's thread: queues the song
     * {"url":..,"name":..} as an audio download.
     */
    @JavascriptInterface
    public void download(String json) {
        try {
            // getString throws JSONException when "url" is missing, which the catch below logs;
            // optString returns an empty string when "name" is missing.
            JSONObject obj = new JSONObject(json);
            String url = obj.getString("url");
            String file = url.substring(url.lastIndexOf('/') + 1);
            int query = file.indexOf('?');
            if (query >= 0) {
                file = file.substring(0, query);
            }
            // A dot at index 0 (as in ".mp3") is not treated as an extension separator, so such a
            // file keeps its whole name and falls back to the "mp3" extension.
            int dot = file.lastIndexOf('.');
            String name = obj.optString("name");
            DiscoverAudioItem item = new DiscoverAudioItem();
            item.subtitle = "audio";
            item.downloadUrl = url;
            // Uses the link text when present, otherwise the file name without its extension
            // ("song"), then replaces each of \ / : * ? " < > | with "_", so "AC/DC: Live" becomes
            // "AC_DC_ Live".
            item.name = (name.isEmpty() ? (dot > 0 ? file.substring(0, dot) : file) : name)
                    .replaceAll("[\\\\/:*?\"<>|]", "_");
            item.fileExt = dot > 0 ? file.substring(dot + 1) : "mp3";
            item.description = item.name;
            // A fresh random UUID, so two requests for the same URL still produce distinct items.
            item.note = UUID.randomUUID().toString();
            item.setStatus(0);
            DiscoverProgressManager.getInstance().addTasks(new DiscoverAudioItem[]{item});
            // download runs on the bridge's thread, not the main thread, so the toast is posted to
            // the application's main handler.
            XPlayerApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showTimedResource(R.string.file_is_caching);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "download: bad request " + json);
        }
    }

    public void onEventMainThread(DiscoverProgressManagerEvent event) {
        // Events of type 1 are treated as zero unfinished downloads regardless of their count.
        int count = event.getType() == 1 ? 0 : event.getUnfinishedTasks();
        if (count > 0) {
            historyPrompt.setEnabled(true);
            historyPrompt.setVisibility(View.VISIBLE);
            // Redraws the badge only when the count changed.
            if (historyPrompt.getCenterCount() != count) {
                historyPrompt.setText(count);
            }
        } else if (historyPrompt.getVisibility() == View.VISIBLE) {
            // At zero the badge first shows 0, then HideProgressRunnable is posted 1.5 s later;
            // this happens only while the badge is visible, so zero counts arriving while it is
            // hidden post nothing.
            historyPrompt.setText(0);
            handler.postDelayed(new HideProgressRunnable(this), 1500L);
        }
    }

    public void onEventMainThread(DiscoverProgressShowEvent event) {
        if (event.isShow()) {
            progressContainer.setVisibility(View.VISIBLE);
            progressFragment.showProgress();
        } else {
            progressContainer.setVisibility(View.GONE);
            progressFragment.hideProgress();
        }
    }

    public void onEventMainThread(ExitAppEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the panel, then steps back in the page history, and only then leaves
        // the screen.
        if (progressContainer.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new DiscoverProgressShowEvent(false));
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The web view is destroyed only after unregistering, so no event handler runs against a
        // destroyed view.
        webView.destroy();
        super.onDestroy();
    }
}
