/*
 * Hosts the Play tab: a ViewPager of audio, video and file pages under a scrollable TabLayout,
 * plus a playing-indicator icon, a refresh button and a favorite toggle. The root view is built
 * once in onCreate and handed back by every onCreateView, so the pages and listeners outlive view
 * recreation. It registers with EventBus in onCreate and keeps the indicator animation in step
 * with playback through pause, play and close events and on resume. PlayPagerAdapter reads and
 * writes selectedPosition, scrollState and pageScrollCount to detect an overscroll on the last
 * page.
 */
package cn.mellelio.ui.discover;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.BaseFragment;
import cn.mellelio.LazyLoadFragment;
import cn.mellelio.adapter.TabPagerAdapter;
import cn.mellelio.mediaplayer.audio.CloseMusicPlayerEvent;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.MusicPauseEvent;
import cn.mellelio.mediaplayer.audio.MusicPlayingEvent;
import cn.mellelio.mediaplayer.audio.PlaylistState;

import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

public class PlayFragment extends BaseFragment {
    /**
     * Index of the page last reported as selected, written by PlayPagerAdapter.onPageSelected.
     */
    int selectedPosition = 0;
    int scrollState = 0;
    AnimationDrawable playingAnimation;
    ImageView playingIcon;
    ImageView refreshView;
    ImageView collectView;
    private ViewPager viewPager;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    private View rootView;
    /**
     * Number of onPageScrolled callbacks since the last page selection or scroll-state change.
     */
    int pageScrollCount = 0;

    public PlayFragment() {
    }

    @Override
    public int getTitleRes() {
        return R.string.title_play;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_play;
    }

    public void updateAnimation() {
        // Stops the animation when nothing is current or the controller is paused, and runs it
        // otherwise; the isRunning checks leave an animation already in the wanted state
        // untouched.
        if (PlaylistState.currentItem == null || MusicController.getInstance().isPaused()) {
            if (this.playingAnimation.isRunning()) {
                this.playingAnimation.stop();
            }
        } else if (!this.playingAnimation.isRunning()) {
            this.playingAnimation.start();
        }

    }

    public boolean isAudioTabSelected() {
        // Looks at the last page, not the selected one, and is true only when that page is a
        // PlayFileFragment whose handleBack returns true, so calling it can trigger handleBack's
        // effects.
        LazyLoadFragment fragment = this.pagerAdapter.getFragment(this.pagerAdapter.getCount() - 1);
        return fragment instanceof PlayFileFragment && ((PlayFileFragment) fragment).handleBack();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent attached, so the same view tree and its listeners are
        // reused each time onCreateView runs.
        this.rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_play, (ViewGroup) this.getActivity().findViewById(R.id.fragment_container), false);
        EventBus.getDefault().register(this);
        this.playingIcon = this.rootView.findViewById(R.id.playing_iv);
        this.playingAnimation = (AnimationDrawable) this.getResources().getDrawable(R.drawable.music_tab_playing_anim);
        this.playingIcon.setImageDrawable(this.playingAnimation);
        this.playingIcon.setOnClickListener(new OpenPlayerClickListener(this));
        this.refreshView = this.rootView.findViewById(R.id.refresh_files);
        this.refreshView.setOnClickListener(new RefreshClickListener(this));
        this.collectView = this.rootView.findViewById(R.id.collect_cb);
        this.collectView.setSelected(AppPreferences.isPlayFavoriteClicked());
        this.collectView.setOnClickListener(new CollectClickListener(this));
        this.viewPager = this.rootView.findViewById(R.id.playPager);
        // Page order is audio, video, files; isAudioTabSelected and the overscroll check both
        // single out the last page.
        this.pagerAdapter = new PlayPagerAdapter(this, this.getActivity().getSupportFragmentManager());
        this.pagerAdapter.addFragment(new PlayAudioFragment());
        this.pagerAdapter.addFragment(new VideoPlayFragment());
        this.pagerAdapter.addFragment(new PlayFileFragment());
        this.viewPager.setAdapter(this.pagerAdapter);
        // The adapter doubles as the page-change listener, which is how it updates this fragment's
        // paging fields.
        this.viewPager.addOnPageChangeListener(this.pagerAdapter);
        this.tabLayout = this.rootView.findViewById(R.id.tab_layout);
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.viewPager.setCurrentItem(0);
        // A limit of 2 with three pages keeps every page alive from any position.
        this.viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root may still be attached to an earlier container, and a view with a parent
        // cannot be added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent event) {
        // Unregisters early on app exit; onDestroy calls unregister again later.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CloseMusicPlayerEvent event) {
        this.updateAnimation();
    }

    public void onEventMainThread(MusicPauseEvent event) {
        if (this.playingAnimation.isRunning()) {
            this.playingAnimation.stop();
        }

    }

    public void onEventMainThread(MusicPlayingEvent event) {
        if (!this.playingAnimation.isRunning()) {
            this.playingAnimation.start();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        this.updateAnimation();
    }
}
