/*
 * Close button of the progress list: it posts DiscoverProgressShowEvent(false) on the default
 * EventBus, and whichever subscriber handles that event does the hiding.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;

import de.greenrobot.event.EventBus;

class ProgressCloseClickListener implements View.OnClickListener{
    final DiscoverProgressFragment fragment;

    ProgressCloseClickListener(DiscoverProgressFragment discoverCacheProgressFragment) {
        this.fragment = discoverCacheProgressFragment;
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new DiscoverProgressShowEvent(false));
    }
}
