package cn.mellelio.ui.discover;

import androidx.fragment.app.FragmentManager;

import cn.mellelio.adapter.TabPagerAdapter;
import cn.mellelio.event.ChangeModeEvent;

import de.greenrobot.event.EventBus;

class DiscoverPagerAdapter extends TabPagerAdapter
{

    final DiscoverFragment discoverFragment;

    DiscoverPagerAdapter(DiscoverFragment discoverfragment, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        discoverFragment=discoverfragment;

    }

    /**
     * Both counters are reset by onPageSelected and onPageScrollStateChanged, so scrollCount counts callbacks since the last page or
     * state change. With a single page, currentPage is both first and last, so both events are
     * posted.
     */
    @Override
    public void onPageScrolled(int i, float f, int j)
    {
        super.onPageScrolled(i, f, j);
        discoverFragment.scrollCount++;
        // After enough callbacks while dragging on a settled first or last page, request a mode change
        if (discoverFragment.scrollCount > 4 && i == discoverFragment.currentPage && f == 0.0F && discoverFragment.scrollState == 1)
        {
            if (discoverFragment.currentPage == discoverFragment.pagerAdapter.getCount() - 1)
                EventBus.getDefault().post(new ChangeModeEvent(2));
            if (discoverFragment.currentPage == 0)
                EventBus.getDefault().post(new ChangeModeEvent(0));
        }
    }

    /**
     * Records i as the current page and restarts the callback count.
     */
    @Override
    public void onPageSelected(int i)
    {
        super.onPageSelected(i);
        discoverFragment.currentPage = i;
        discoverFragment.scrollCount = 0;
    }

    /**
     * Records i as the scroll state and restarts the callback count.
     */
    @Override
    public void onPageScrollStateChanged(int i)
    {
        super.onPageScrollStateChanged(i);
        discoverFragment.scrollState = i;
        discoverFragment.scrollCount = 0;
    }
}
