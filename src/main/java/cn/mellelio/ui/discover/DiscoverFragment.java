/*
 * Shows the discover screen as a tab bar over a ViewPager with YouTube and Facebook pages. Hot and
 * featured pages are added either at creation, when the feature flag is on, or later on a
 * LoadHotEvent. The view tree is built once in onCreate and reused by onCreateView. The scroll
 * counters are shared with the pager adapter, which also acts as the page-change listener.
 * Progress events from EventBus drive a counter badge, and tapping the badge posts a request to
 * show progress.
 */
package cn.mellelio.ui.discover;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.mellelio.BaseFragment;
import cn.mellelio.LazyLoadFragment;
import cn.mellelio.adapter.TabPagerAdapter;
import cn.mellelio.util.AppConfig;
import cn.mellelio.discover.DiscoverProgressManagerEvent;
import cn.mellelio.event.LoadHotEvent;
import cn.mellelio.views.HistoryPromptProgress;
import cn.mellelio.views.RootView;

import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

public class DiscoverFragment extends BaseFragment
{
    /**
     * 当前已滑动的页数
     */
    int currentPage;
    /**
     * 当前的滑动状态
     */
    int scrollState;
    /**
     * 滑动次数
     */
    int scrollCount;
    /**
     * 是否加载了热门
     */
    boolean hotLoaded;
    /**
     * Set only in onCreate, so handleBack, goBack and the events depend on onCreate having run.
     */
    private ViewPager viewPager;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    HistoryPromptProgress historyPrompt;
    RootView rootView;
    /**
     * Built in the constructor, so delayed tasks run on the thread that created the fragment.
     */
    Handler handler;
    private View contentView;

    public DiscoverFragment()
    {
        currentPage = 0;
        scrollState = 0;
        scrollCount = 0;
        hotLoaded = false;
        handler = new Handler();
    }

    /**
     * A positive count enables and shows the badge and rewrites its text only when the number
     * changes. With 3 and then 3 again, only the first event calls setText. A count of 0 while the
     * badge is visible sets it to 0 and posts ClearDiscoverRunnable 1500 ms later. A count of 0
     * while the badge is hidden does nothing.
     */
    private void updatePromptCount(int count)
    {
        if (historyPrompt == null)
            return;
        if (count > 0)
        {
            historyPrompt.setEnabled(true);
            historyPrompt.setVisibility(View.VISIBLE);
            boolean hasCount;
            hasCount = historyPrompt.getCenterCount() == count;
            if (!hasCount)
                historyPrompt.setText(count);
        } else
        if (historyPrompt.getVisibility() == View.VISIBLE)
        {
            historyPrompt.setText(0);
            handler.postDelayed(new ClearDiscoverRunnable(this), 1500L);
        }
    }

    @Override
    public int getTitleRes()
    {
        return R.string.title_discover;
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_discover;
    }

    /**
     * Returns true only if the current page handles back. The YouTube page is asked goToBack. The
     * Facebook page is only asked canGoBack here, and goBack performs its back step.
     */
    public boolean handleBack()
    {
        // Returns false before onCreate has created the adapter, so back is then left to the
        // caller.
        if (pagerAdapter == null)
            return false;
        LazyLoadFragment page = pagerAdapter.getFragment(currentPage);
        if (page == null)
            return false;
        if ((page instanceof DiscoverYoutubeFragment) && ((DiscoverYoutubeFragment)page).goToBack())
            return true;
        return (page instanceof FacebookDiscoverFragment) && ((FacebookDiscoverFragment)page).canGoBack();
    }

    /**
     * Calls goBack on the YouTube page and handleBack on the Facebook page. Any other page type is
     * left alone.
     */
    public void goBack()
    {
        LazyLoadFragment fragment = pagerAdapter.getFragment(currentPage);
        if (fragment instanceof DiscoverYoutubeFragment)
            ((DiscoverYoutubeFragment)fragment).goBack();
        if (fragment instanceof FacebookDiscoverFragment)
            ((FacebookDiscoverFragment)fragment).handleBack();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The view is inflated in onCreate rather than onCreateView, so it outlives view
        // destruction. The container only supplies layout parameters, and attachToRoot is false.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover, (ViewGroup)getActivity().findViewById(R.id.fragment_container), false);
        EventBus.getDefault().register(this);
        viewPager = contentView.findViewById(R.id.discoverPager);
        pagerAdapter = new DiscoverPagerAdapter(this, getActivity().getSupportFragmentManager());
        pagerAdapter.addFragment(new DiscoverYoutubeFragment());
        pagerAdapter.addFragment(new FacebookDiscoverFragment());
        // hotLoaded keeps the hot and featured pages from being added twice, once here and once by
        // LoadHotEvent.
        if (AppConfig.isFeatureEnabled() && !hotLoaded)
        {
            pagerAdapter.addFragment(new HotVideoFragment());
            pagerAdapter.addFragment(new DiscoverFeaturedFragment());
            hotLoaded = true;
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout = contentView.findViewById(R.id.discover_tab_layout);
        // Mode 0 is TabLayout.MODE_SCROLLABLE, so tabs keep their natural width and can scroll.
        tabLayout.setTabMode(0);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        currentPage = 0;
        // The adapter updates currentPage, scrollState and scrollCount on page and scroll changes.
        viewPager.addOnPageChangeListener(pagerAdapter);
        // Keeps every page alive off screen. With four pages the limit is 4, so no page is torn
        // down when you swipe away from it.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        historyPrompt = contentView.findViewById(R.id.cache_tab);
        // The badge stays disabled until updatePromptCount gets a positive count.
        historyPrompt.setEnabled(false);
        historyPrompt.setOnClickListener(new ShowProgressClickListener(this));
        rootView = contentView.findViewById(R.id.root_view);
        rootView.setTargetView(historyPrompt);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A reused contentView may still sit in its old container. Android refuses to add a view
        // that already has a parent, so it is taken out of that container first.
        viewgroup = (ViewGroup)contentView.getParent();
        if (viewgroup != null)
            viewgroup.removeView(contentView);
        return contentView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent exitAppEvent)
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A type 1 event always counts as 0 unfinished tasks and so hides the badge. Any other type
     * shows its own count, for example 2.
     */
    public void onEventMainThread(DiscoverProgressManagerEvent discoverprogressmanagerevent)
    {
        int i = 0;
        if (discoverprogressmanagerevent.getType() != 1)
        {
            i = discoverprogressmanagerevent.getUnfinishedTasks();
            Logger.info("DiscoverFragment", (new StringBuilder("unfinished tasks count :")).append(i).toString());
        }
        updatePromptCount(i);
    }

    /**
     * Adds the two pages only once. It then sets the adapter and the tabs again so the pager and
     * tab bar show the new count.
     */
    public void onEventMainThread(LoadHotEvent loadHotEvent)
    {
        Logger.debug("DiscoverFragment", "LoadHotEvent---hasShow-"+hotLoaded+"---"+pagerAdapter.getCount());
        if (!hotLoaded)
        {
            hotLoaded = true;
            pagerAdapter.addFragment(new HotVideoFragment());
            pagerAdapter.addFragment(new DiscoverFeaturedFragment());
            Logger.debug("DiscoverFragment", "LoadHotEvent---mpAdapter-"+pagerAdapter.getCount());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
