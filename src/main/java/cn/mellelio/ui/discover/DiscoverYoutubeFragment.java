/*
 * Shows the mobile YouTube site in a WebView inside a lazily loaded pager fragment, switching
 * between the web view, a waiting layout and an "unavailable" layout. onCreate inflates the view
 * once and attaches a WebViewClient and a WebChromeClient; both hold this fragment and write its
 * package-visible fields to report progress and errors. lazyLoad starts the first load only when
 * the network is connected. Each page start restarts a Timer, and TimeoutHandler shows the
 * unavailable layout if progress is still below 100 when it handles a message. hasError is set on
 * failure and cleared by the retry in UnavailableClickListener; while it is set, progress
 * callbacks cannot show the page again.
 */
package cn.mellelio.ui.discover;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.mellelio.LazyLoadFragment;
import cn.mellelio.event.DiscoverVideoEvent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;
import in.xplayer.lite.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class DiscoverYoutubeFragment
        extends LazyLoadFragment {
    private static final String TAG = "DiscoverYoutubeFragment";
    private String mVideoId;
    private View mMainView;
    WebView video_web_view;
    LinearLayout top_video_wait_layout;
    LinearLayout un_available_layout;
    FloatingActionButton fab;
    RelativeLayout layout;
    private ProgressDialog mProgressDialog;
    /**
     * Entries are removed by the UUID carried on each DiscoverVideoEvent, and the map is cleared
     * in onDestroy.
     */
    Map<String, String> downloadVideo = new HashMap();
    /**
     * Set when a load fails or times out; while it is true, YoutubeChromeClient ignores progress
     * so the unavailable layout stays up.
     */
    boolean hasError = false;
    Timer timer;
    /**
     * TimeoutHandler treats every message it dispatches as a timeout check against this fragment.
     */
    Handler handler = new TimeoutHandler(this);

    private void dismissWaitDialog()
    {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Stops the running load, then hides both the page and the waiting layout so only the retry
     * layout remains.
     */
    final void serverUnAvailable()
    {
        video_web_view.stopLoading();
        video_web_view.setVisibility(View.GONE);
        top_video_wait_layout.setVisibility(View.GONE);
        un_available_layout.setVisibility(View.VISIBLE);
    }

    public void changeViewStatus(boolean connected)
    {
        if (connected)
        {
            // The current time as a query parameter makes each request URL distinct; the web view
            // itself is made visible later by YoutubeChromeClient when progress reaches 100.
            video_web_view.loadUrl("https://m.youtube.com?random=" + System.currentTimeMillis());
            un_available_layout.setVisibility(View.GONE);
        }
        else
        {
            video_web_view.setVisibility(View.GONE);
            top_video_wait_layout.setVisibility(View.GONE);
            un_available_layout.setVisibility(View.VISIBLE);
        }
    }

    public int getTitleRes()
    {
        return R.string.title_youtube;
    }

    public void goBack()
    {
        video_web_view.goBack();
    }

    /**
     * True when the history lets goBack navigate somewhere.
     */
    public boolean goToBack()
    {
        return video_web_view.canGoBack();
    }

    /**
     * Uses the application context's connectivity to choose between loading the page and showing
     * the unavailable layout.
     */
    public void lazyLoad()
    {
        changeViewStatus(NetworkUtils.isNetworkConnected(AppContext.getContext()));
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The pager is passed only for layout parameters (attachToRoot false), so the same view
        // can be handed out by every onCreateView call.
        mMainView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_discover_youtube,
                (ViewGroup)getActivity().findViewById(R.id.discoverPager),
                false);
        // Registration is undone in onDestroy or on ExitAppEvent.
        EventBus.getDefault().register(this);
        video_web_view = mMainView.findViewById(R.id.youtube_video_webview);
        // Cache and history are cleared so back navigation starts from the freshly loaded page.
        video_web_view.clearCache(true);
        video_web_view.clearHistory();
        top_video_wait_layout = mMainView.findViewById(R.id.youtube_video_wait_layout);
        un_available_layout = mMainView.findViewById(R.id.youtube_unavaiable_layout);
        un_available_layout.setOnClickListener(new UnavailableClickListener(this));
        fab = mMainView.findViewById(R.id.fabTap);
        WebSettings settings = video_web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        video_web_view.getSettings().setBlockNetworkImage(true);
        video_web_view.getSettings().setBlockNetworkImage(false);
        video_web_view.getSettings().setBlockNetworkLoads(false);
        video_web_view.getSettings().setDomStorageEnabled(true);
        video_web_view.setWebViewClient(new YoutubeWebViewClient(this));
        video_web_view.setWebChromeClient(new YoutubeChromeClient(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this fragment to page scripts under the name "Youtube".
            video_web_view.addJavascriptInterface(this, "Youtube");
        }
        // The button is left disabled; nothing here enables it.
        fab.setEnabled(false);
        // Applies the visibility flag inherited from LazyLoadFragment right after setup.
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view can have only one parent, so the cached view is detached from any earlier
        // container before it is returned again.
        ViewGroup parent = (ViewGroup)mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Nulling the field makes a second call harmless and lets TimeoutHandler's null check skip
        // work after destruction.
        if (video_web_view != null)
        {
            video_web_view.destroy();
            video_web_view = null;
        }
        downloadVideo.clear();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent event)
    {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverVideoEvent event)
    {
        downloadVideo.remove(event.getUuid());
    }

    public void onHidden() {}

    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up button goes back in page history first and falls back to default handling only
        // when there is no history.
        if ((item.getItemId() == android.R.id.home) && (video_web_view.canGoBack()))
        {
            video_web_view.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onVisible()
    {
        super.onVisible();
    }

    protected void showWaitDialog()
    {
        // Creates an indeterminate dialog once, cancelable by back but not by touching outside,
        // and reshows the same instance afterward.
        if (mProgressDialog == null)
        {
            mProgressDialog = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new WaitDialogCancelListener(this));
        }
        else
        {
            mProgressDialog.show();
        }
    }

    public void startTiming()
    {
        // Any earlier timer is cancelled first so only one countdown runs per page load.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // First run after 30 000 ms, then every 100 ms until stopTiming cancels it.
        timer.schedule(new YoutubeProgressTimerTask(this), 30000L, 100L);
    }

    /**
     * Called on page finish, on full progress, on a load error and on timeout.
     */
    public void stopTiming()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}
