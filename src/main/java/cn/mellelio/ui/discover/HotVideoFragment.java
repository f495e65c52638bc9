/*
 * Shows a web page of videos in a WebView and connects that page's downloads to the app's download
 * events. onCreate inflates and configures the view once, registers on the default EventBus and
 * caches rootView for onCreateView. lazyLoad checks the network and either loads the page or shows
 * the unavailable layout. DiscoverAudioItemEvent updates for video items go back to the page
 * through JsCallback and VideoJsHandler, and onDestroy stops the timer, destroys the WebView and
 * unregisters.
 */
package cn.mellelio.ui.discover;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.mellelio.LazyLoadFragment;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.jsbridge.JsCallback;
import cn.mellelio.jsbridge.VideoJsHandler;
import cn.mellelio.ui.model.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class HotVideoFragment extends LazyLoadFragment {
    private View rootView;
    WebView webView;
    LinearLayout waitLayout;
    LinearLayout unavailableLayout;
    Timer timer;
    /**
     * Keyed by uuid; an entry is removed when a matching DiscoverVideoEvent arrives, and all
     * entries are cleared on destroy.
     */
    Map<String, String> pendingCallbacks = new HashMap<>();

    @Override
    public int getTitleRes() {
        return R.string.title_playlist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_hot_video, (ViewGroup) this.getActivity().findViewById(R.id.discoverPager), false);

        // This registration must be matched by the unregister in onDestroy or by ExitAppEvent, or
        // the bus keeps a reference to this fragment.
        EventBus.getDefault().register(this);


        webView = rootView.findViewById(R.id.top_video_webview);
        // Cache and history are cleared so each new fragment instance starts from a fresh page
        // state.
        webView.clearCache(true);
        webView.clearHistory();
        waitLayout = rootView.findViewById(R.id.top_video_wait_layout);
        unavailableLayout = rootView.findViewById(R.id.unavaiable_layout);
        unavailableLayout.setOnClickListener(new ReloadClickListener(this));

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on because the page is answered through the JsCallback objects created
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(-1);
        webView.setWebViewClient(new HotVideoWebViewClient(this));
        webView.setWebChromeClient(new HotVideoChromeClient(this));


        // isVisible comes from LazyLoadFragment; here it only chooses between onVisible and
        // onHidden, and onHidden does nothing in this class.
        if (this.isVisible) {
            this.onVisible();
        } else {
            this.onHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and nulled here; the page timer, pending callbacks and the
        // event bus registration end with it.
        stopTimer();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        pendingCallbacks.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters early when the app exits; onDestroy unregisters again later.
     */
    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }
    Handler handler = new ProgressHandler(this);
    public void onEventMainThread(DiscoverAudioItemEvent event) {
        final DiscoverAudioItem item = event.getInformation();
        JSONObject json;
        // Only items whose subtitle is "video" are handled, and subtitle must be non-null; note is
        // both the key into downloadingUrls and the code sent to the page.
        if (item.subtitle.equals("video")) {
            try {
                json = new JSONObject();
                json.put("code", item.note);
                JsCallback callback = new JsCallback(webView, item.note);
                int status;
                // Both final outcomes remove note from downloadingUrls and mark the callback
                // non-permanent before notifying the page; the error case also adds trackNumber as
                // msg.
                if (event.isStatChanged()) {
                    status = event.getStatus();
                    // 2 reports a finished download; -1 and 3 report an error; other states are ignored
                    if (status != -1) {
                        if (status == 2) {
                            callback.setPermanent(false);
                            VideoJsHandler.downloadingUrls.remove(item.note);
                            VideoJsHandler.notifyVideoDownloaded(json, callback);
                            return;
                        }
                        if (status != 3) {
                            return;
                        }
                    }
                    VideoJsHandler.downloadingUrls.remove(item.note);
                    json.put("msg", item.trackNumber);
                    callback.setPermanent(false);
                    VideoJsHandler.notifyVideoDownloadError(json, callback);
                } else {
                    // Progress without a status change reaches the page 500 ms later through the
                    // handler.
                    handler.postDelayed(new ProgressUpdateRunnable(this, item, callback, json), 500L);
                }
            } catch (JSONException e) {
                // A failed JSON put is only printed, and the page gets no notice.
                e.printStackTrace();
            }
            return;
        }
    }

    public void onEventMainThread(DiscoverVideoEvent event) {
        // Removing a uuid that is absent does nothing.
        this.pendingCallbacks.remove(event.getUuid());
    }

    @Override
    public void onHidden() {
    }

    /**
     * Stops any load in progress and swaps the WebView and wait layout for the unavailable layout.
     */
    final void showUnavailable() {
        this.webView.stopLoading();
        this.webView.setVisibility(View.GONE);
        this.waitLayout.setVisibility(View.GONE);
        this.unavailableLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button first steps back through the page history and falls through to the
        // default handling only when there is no history left.
        if (item.getItemId() == android.R.id.home && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    int retryCount = -1;

    public void setLoaded(boolean networkConnected) {
        if (networkConnected) {
            // The current time as a query parameter makes every load a distinct URL, so a cached
            // copy is not reused; only the unavailable layout is hidden here.
            webView.loadUrl("https://video.site.example/video-list/views/index.html?random=" + System.currentTimeMillis());
            unavailableLayout.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            waitLayout.setVisibility(View.GONE);
            unavailableLayout.setVisibility(View.VISIBLE);
        }
    }

    boolean loaded = false;

    /**
     * Cancelling any earlier timer keeps at most one timer running; the task first runs after 30 s
     * and then every 100 ms on the Timer's own thread, not the main thread.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new HotVideoProgressTimerTask(this), 30000L, 100L);
    }

    /**
     * Does nothing when no timer is running, so onDestroy can call it unconditionally.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void lazyLoad() {
        // A connected network loads the page; without one, the unavailable layout is shown at
        // once.
        boolean networkConnected = NetworkUtils.isNetworkConnected(this.getActivity());
        this.setLoaded(networkConnected);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

}
