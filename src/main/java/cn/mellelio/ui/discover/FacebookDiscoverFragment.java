/*
 * Hosts a web view on the Facebook mobile site inside a lazily loaded discover tab, and turns the
 * injected page script's download clicks into video download tasks. lazyLoad and
 * FacebookRetryListener call switchPage, which either loads the site or shows the unavailable
 * layout. FacebookChromeClient then drives the wait layout and the timer through package-private
 * fields, and reads hasError and cleanPending. facebookDownloadVideo runs on the bridge thread,
 * checks the page and the message, and queues a DiscoverAudioItem with DiscoverProgressManager.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy or on
 * ExitAppEvent.
 */
package cn.mellelio.ui.discover;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.AnalyticsUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.LazyLoadFragment;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.discover.DiscoverProgressManager;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.ui.model.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookDiscoverFragment extends LazyLoadFragment {

    private View rootView;
    /**
     * Created once in onCreate and kept across view recreations; it is null after onDestroy.
     */
    WebView webView;
    LinearLayout unavailableLayout;
    LinearLayout topWaitLayout;
    Timer timer;
    /**
     * Set to true by switchPage, and to false by the chrome client when it injects its script on a
     * finished load.
     */
    boolean cleanPending = true;
    /**
     * This class only removes entries, by a DiscoverVideoEvent's uuid, or clears them all in
     * onDestroy.
     */
    Map<String, String> pendingDownloads = new HashMap<>();
    /**
     * While true, FacebookChromeClient ignores progress updates; FacebookRetryListener resets it
     * before retrying.
     */
    boolean hasError = false;
    /** The page the web view shows, set as each page starts; the bridge answers only Facebook's. */
    volatile String pageUrl;

    @Override
    public int getTitleRes() {
        return R.string.title_facebook;
    }

    @Override
    public void lazyLoad() {
        // Without a connection the unavailable layout is shown instead of loading anything.
        switchPage(NetworkUtils.isNetworkConnected(getActivity()));
    }

    public void switchPage(boolean show) {
        if (show) {
            cleanPending = true;
            // mrgVide.clean() stops the previously injected script's 3 s scan loop, so it has to
            // run on the old page before the site is loaded again.
            webView.loadUrl("javascript:mrgVide.clean()");
            webView.loadUrl("https://m.facebook.com/");
            unavailableLayout.setVisibility(View.GONE);
        } else {
            // Hiding both the web view and the spinner leaves only the retry layout on screen.
            webView.setVisibility(View.GONE);
            topWaitLayout.setVisibility(View.GONE);
            unavailableLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root view is inflated once here rather than in onCreateView, so the web view and its
        // page survive when the tab's view is destroyed and recreated.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_facebook,
                (ViewGroup) getActivity().findViewById(R.id.discoverPager), false);
        EventBus.getDefault().register(this);

        webView = rootView.findViewById(R.id.facebook_video_webview);
        // Cache and history are cleared on every creation, so the first load starts fresh even
        // though later loads prefer cached data.
        webView.clearCache(true);
        webView.clearHistory();
        topWaitLayout = rootView.findViewById(R.id.top_video_wait_layout);

        unavailableLayout = rootView.findViewById(R.id.facebook_unavaiable_layout);
        unavailableLayout.setOnClickListener(new FacebookRetryListener(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new DiscoverFacebookWebClient(this));
        webView.setWebChromeClient(new FacebookChromeClient(this));
        // the injected page script calls back into facebookDownloadVideo through this name
        webView.addJavascriptInterface(this, "Youtube");

        // The callback that matches the current visibility runs once all the views exist.
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView may still be attached to an earlier container, and adding a view
        // that has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onHidden() {

    }

    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    public void handleBack() {
        // A page under the Facebook prefix steps back in history. Any other page, such as an
        // external link, is dropped and the site is reloaded with a millisecond timestamp query,
        // so the address differs from every cached one.
        String urlsTR = webView.getUrl();
        Logger.debug("DiscoverFacebookFragment", "back urlsTR = 11111111111111111111=" + urlsTR);
        if (urlsTR.contains("https://m.facebook.com/")) {
            Logger.debug("DiscoverFacebookFragment", "back url = 11111111111111111111");
            webView.goBack();
        } else {
            Logger.debug("DiscoverFacebookFragment", "back url = 222222222222222222222");
            webView.stopLoading();
            webView.loadUrl("https://m.facebook.com/?random=" + System.currentTimeMillis());
        }
    }

    /**
     * Receives PollTimerTask's messages and stops the timer on each one.
     */
    Handler uiHandler = new PollHandler(this);

    public void startTimer() {
        // A running timer is cancelled first, so at most one exists at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A new Timer is needed for each start, because a cancelled Timer cannot be scheduled
        // again.
        timer = new Timer();
        // the first tick, after 30 s, makes the handler stop the timer on the main thread
        timer.schedule(new PollTimerTask(this), 30000L, 100L);
    }

    /**
     * Does nothing when no timer is running. It is called by the chrome client at 100 %, by the
     * poll handler and by onDestroy.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @JavascriptInterface
    public void facebookDownloadVideo(String message) {
        Logger.info("DiscoverFacebookFragment", "facebookDownloadVideo =" + message);
        // Only the Facebook pages may call the bridge, not a site they link to.
        String page = pageUrl;
        // The volatile field is read once into a local, so the main thread cannot change it
        // between the null test and startsWith.
        if (page == null || !page.startsWith("https://m.facebook.com/")) {
            Logger.info("DiscoverFacebookFragment", "facebookDownloadVideo not from a Facebook page");
            return;
        }
        try {
            AnalyticsUtils.recordEvent(AppContext.getContext(), "downloadfacebook");
            // A message that is not JSON, or lacks id or src, throws JSONException and is only
            // logged.
            JSONObject obj = new JSONObject(message);

            String id = obj.getString("id");
            // The id becomes the file name, so a value such as "a/b" or ".." is refused before any
            // path is built.
            if (!isPlainFileName(id)) {
                Logger.info("DiscoverFacebookFragment", "facebookDownloadVideo invalid id");
                return;
            }

            // Only a video on the web is fetched, not a file or content address of this phone.
            String src = obj.getString("src");
            if (!src.startsWith("https://") && !src.startsWith("http://")) {
                Logger.info("DiscoverFacebookFragment", "facebookDownloadVideo invalid src");
                return;
            }

            // An id already held by the progress manager only produces a toast, so the same video
            // is not queued twice.
            if (DiscoverProgressManager.getInstance().getItem(id) != null) {
                showToast(R.string.file_is_caching);
                return;
            }

            DiscoverAudioItem mp3Item = new DiscoverAudioItem();
            mp3Item.fileExt = "mp4";
            mp3Item.fileSize = 1000L;
            mp3Item.description = obj.getString("id");
            mp3Item.name = obj.getString("id");
            mp3Item.downloadUrl = src;
            mp3Item.note = id;
            mp3Item.subtitle = "video";
            mp3Item.setStatus(0);
            mp3Item.path = StoragePaths.getInstance().getFilePath("video", mp3Item.description);

            // The extension is appended only for this check, so an existing id.mp4 stops a repeat
            // download.
            File temp = new File(mp3Item.path + "." + mp3Item.fileExt);
            if (temp.exists()) {
                showToast(R.string.discover_video_has_cached);
                return;
            }
            // Queued as a one-element array.
            DiscoverProgressManager.getInstance().addTasks(new DiscoverAudioItem[]{mp3Item});

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page calls in on the JS bridge's thread; toasts need the main thread.
     */
    private static void showToast(final int stringRes) {
        XPlayerApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showTimedResource(stringRes);
            }
        });
    }

    /**
     * Accepts a single path segment: it must be non-empty, must not be "." or "..", and must
     * contain no slash, backslash or NUL.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the page is off the site, home reloads it before the canGoBack check. When history
        // remains, home either reloads an off-site page or goes back one step, and consumes the
        // event. Without history the event falls to the base class.
        String urlsTR = webView.getUrl();

        if (item.getItemId() == android.R.id.home) {
            if (TextUtils.isEmpty(urlsTR) || !urlsTR.contains("https://m.facebook.com/")) {
                webView.stopLoading();
                webView.clearHistory();
                webView.loadUrl("https://m.facebook.com/?random=" + System.currentTimeMillis());
            }
            if (this.webView.canGoBack()) {
                if (TextUtils.isEmpty(urlsTR) || !urlsTR.contains("https://m.facebook.com/")) {
                    webView.stopLoading();
                    webView.clearHistory();
                    webView.loadUrl("https://m.facebook.com/?random=" + System.currentTimeMillis());
                } else {
                    this.webView.goBack();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the web view is destroyed, and webView is set to null so
        // later calls see that it is gone.
        stopTimer();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Clears entries whose events will no longer arrive once the fragment unregisters below.
        pendingDownloads.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus delivers this on the main thread; it drops the pending entry keyed by the event's
     * uuid.
     */
    public void onEventMainThread(DiscoverVideoEvent event) {
        pendingDownloads.remove(event.getUuid());
    }

    /**
     * Stops further event delivery as soon as the app exit event arrives.
     */
    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

}
