/*
 * Pager adapter for PlayFragment that also listens to page changes. It writes the current
 * position, scroll state and a scroll-callback counter into the fragment, and shows the playing
 * icon only on the audio page.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.mellelio.adapter.TabPagerAdapter;
import cn.mellelio.event.ChangeModeEvent;

import de.greenrobot.event.EventBus;

class PlayPagerAdapter extends TabPagerAdapter {
    final PlayFragment outer;

    PlayPagerAdapter(PlayFragment fragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.outer = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        this.outer.pageScrollCount++;
        // Dragging past the last page switches the mode
        if (this.outer.pageScrollCount > 4 && position == this.outer.selectedPosition && this.outer.selectedPosition == this.outer.pagerAdapter.getCount() - 1 && positionOffset == 0.0F && this.outer.scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            EventBus.getDefault().post(new ChangeModeEvent(1));
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Calling updateAnimation here brings the indicator in line with playback whenever the
        // audio page comes back into view.
        if (this.getFragment(position) instanceof PlayAudioFragment) {
            this.outer.playingIcon.setVisibility(View.VISIBLE);
            this.outer.updateAnimation();
        } else {
            this.outer.playingIcon.setVisibility(View.GONE);
        }

        this.outer.selectedPosition = position;
        this.outer.pageScrollCount = 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        this.outer.scrollState = state;
        this.outer.pageScrollCount = 0;
    }
}
