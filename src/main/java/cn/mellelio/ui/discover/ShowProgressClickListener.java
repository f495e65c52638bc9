/*
 * Listens for taps on the history badge and posts a DiscoverProgressShowEvent(true) to the default
 * EventBus.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;

import de.greenrobot.event.EventBus;

class ShowProgressClickListener
    implements android.view.View.OnClickListener
{

    final DiscoverFragment discoverFragment;

    ShowProgressClickListener(DiscoverFragment discoverfragment)
    {
        super();
        discoverFragment=discoverfragment;
    }

    @Override
    public void onClick(View view)
    {
        // The tapped view and the stored fragment are unused, so each tap posts the same event.
        EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
    }
}
