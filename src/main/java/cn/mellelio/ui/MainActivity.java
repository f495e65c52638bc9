/*
 * Builds the main screen and routes its app-wide events. In onCreate the navigation listener is
 * created first, the three tabs are added through addTab (which feeds the listener and the bar in
 * the same order), tab 0 is shown, and the progress panel fragment is placed in its own container.
 * A "mid" extra from the launch intent, a later intent or an H5MusicDownloadEvent switches to the
 * Discover tab; ChangeModeEvent switches to any existing tab. DiscoverProgressShowEvent is the
 * single path that shows or hides the panel, and onBackPressed posts it too.
 */
package cn.mellelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.ApManager;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.BaseActivity;
import cn.mellelio.BaseFragment;
import cn.mellelio.event.ChangeModeEvent;
import cn.mellelio.event.H5MusicDownloadEvent;
import cn.mellelio.service.XPlayerService;
import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;
import cn.mellelio.ui.discover.AboutFragment;
import cn.mellelio.ui.discover.DiscoverFragment;
import cn.mellelio.ui.discover.DiscoverProgressFragment;
import cn.mellelio.ui.discover.PlayFragment;
import cn.mellelio.views.connectdialog.NewMainDialog;
import cn.mellelio.views.connectdialog.ShareEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

/**
 * The main screen: a bottom bar whose tabs swap their fragments into fragment_container, the
 * download progress panel over them, and the connect dialog that "Send" (host a hotspot) and
 * "Receive" (join one) open. Back goes to the connect dialog while it shows, closes the panel,
 * steps back in the Discover page, and twice within two seconds leaves the app.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set by the first back press; ResetFlagRunnable clears it two seconds later.
     */
    boolean exitRequested = false;

    /**
     * Created on the main thread with no looper argument, so it takes that thread's looper and the
     * flag reset runs on the main thread.
     */
    final Handler handler = new Handler();
    /**
     * Holds the tab fragments in the order addTab adds them, plus selectedIndex, which the back
     * and ChangeModeEvent handlers compare against.
     */
    MainNavigationListener navigationListener;
    BottomNavigationBar bottomBar;
    /**
     * Number of tabs added so far; before each addTab it is also the index the new tab will get,
     * and it bounds the tab index accepted from ChangeModeEvent.
     */
    private int tabCount = 0;
    final PlayFragment playFragment = new PlayFragment();
    final DiscoverFragment discoverFragment = new DiscoverFragment();
    /**
     * Captured from tabCount just before the Discover tab is added, so with Play added first it is
     * 1.
     */
    private int discoverTab;
    final DiscoverProgressFragment progressFragment = new DiscoverProgressFragment();
    /**
     * Its visibility doubles as the panel's shown state, which onBackPressed checks.
     */
    private View progressContainer;
    NewMainDialog connectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before the rest of the setup so the onEventMainThread handlers are live for
        // the whole life of the screen; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Must exist before the first addTab, which adds fragments to it and asks it for tab
        // titles.
        navigationListener = new MainNavigationListener(this);
        bottomBar = findViewById(R.id.bottom_navigation_bar);
        addTab(playFragment, R.drawable.ic_tab_play);
        discoverTab = tabCount;
        addTab(discoverFragment, R.drawable.ic_tab_discover);
        addTab(new AboutFragment(), R.drawable.ic_tab_about);
        bottomBar.setTabSelectedListener(navigationListener);
        // initialise is called only after all items are on the bar.
        bottomBar.setFirstSelectedPosition(0).initialise();
        if (tabCount > 0) {
            // Calls the listener directly so the first tab's fragment is put in place; the guard
            // skips this when no tab was added.
            navigationListener.onTabSelected(0);
        }
        progressContainer = findViewById(R.id.progress_container);
        // The panel fragment is added once into its own container, apart from the tab fragments,
        // and afterwards is only shown or hidden.
        getSupportFragmentManager().beginTransaction().add(R.id.progress_container, progressFragment).commit();
        // -1 is the default when the launch intent has no "mid", meaning no download was
        // requested.
        handleMid(getIntent().getIntExtra("mid", -1));
        startService(new Intent(this, XPlayerService.class));
        connectDialog = findViewById(R.id.connect_dialog);
        connectDialog.init(this, ApManager.getInstance());
        findViewById(R.id.share_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send and Receive only post a ShareEvent; the connect dialog or whichever
                // subscriber listens for ShareEvent acts on it.
                EventBus.getDefault().post(ShareEvent.createApEvent());
            }
        });
        findViewById(R.id.share_receive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(ShareEvent.joinApEvent());
            }
        });
    }

    /**
     * Adds the next tab: its fragment and its item on the bar.
     */
    private void addTab(BaseFragment fragment, int iconRes) {
        navigationListener.addFragment(fragment);
        // tabCount has not been incremented yet, so the title is looked up by this tab's own
        // index, the same index its fragment got in the listener.
        bottomBar.addItem(new BottomNavigationItem(iconRes, navigationListener.getTitle(tabCount)));
        tabCount++;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // launch intent.
        setIntent(intent);
        handleMid(intent.getIntExtra("mid", -1));
    }

    /**
     * A music id handed on by the splash from a web link: the Discover tab is shown.
     */
    private void handleMid(int mid) {
        if (mid != -1) {
            Logger.info("MainActivity", "music download requested, mid=" + mid);
            // Selecting through the bar lets the bar's tab listener swap in the fragment, as a
            // user tap would.
            bottomBar.selectTab(discoverTab);
        }
    }

    public void onEventMainThread(H5MusicDownloadEvent event) {
        handleMid(event.getMid());
    }

    public void onEventMainThread(ChangeModeEvent event) {
        int tab = event.getCurrent();
        // Ignores a request for the tab already shown or for an index past the last tab; with
        // three tabs, 3 or more is dropped.
        if (tab != navigationListener.selectedIndex && tab < tabCount) {
            bottomBar.selectTab(tab);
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

    @Override
    public void onBackPressed() {
        if (connectDialog.isShowing()) {
            connectDialog.backClicked();
            return;
        }
        if (progressContainer.getVisibility() == View.VISIBLE) {
            // Hides the panel through the same event the show path uses, so every registered
            // screen that shows the panel reacts.
            EventBus.getDefault().post(new DiscoverProgressShowEvent(false));
            return;
        }
        // Back is consumed and nothing else happens while the Play tab shows its audio tab.
        if (navigationListener.getFragment(navigationListener.selectedIndex) == playFragment
                && playFragment.isAudioTabSelected()) {
            return;
        }
        // Discover steps back inside itself only when handleBack reports it has somewhere to go.
        if (navigationListener.getFragment(navigationListener.selectedIndex) == discoverFragment
                && discoverFragment.handleBack()) {
            discoverFragment.goBack();
            return;
        }
        // Two-press exit: a press at 0 s sets the flag and shows the hint, a press at 1.5 s exits,
        // and a press at 2.5 s only starts over because the reset has already run.
        if (!exitRequested) {
            exitRequested = true;
            ToastUtils.showTimedResource(R.string.press_back_again_exit);
            handler.postDelayed(new ResetFlagRunnable(this), 2000);
        } else {
            // Other screens finish on this event too, since MusicDownloadActivity and
            // MusicPlayerActivity both call finish when it arrives.
            EventBus.getDefault().post(new ExitAppEvent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
