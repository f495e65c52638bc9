/*
 * Retries on a tap of the unavailable layout: it shows the waiting layout, clears hasError, then
 * loads the page again or, with no network, shows the unavailable layout.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class UnavailableClickListener
        implements View.OnClickListener
{
    final DiscoverYoutubeFragment fragment;

    UnavailableClickListener(DiscoverYoutubeFragment discoverYoutubeFragment)
    {
        fragment = discoverYoutubeFragment;
    }

    public void onClick(View v)
    {
        fragment.un_available_layout.setVisibility(View.GONE);
        fragment.top_video_wait_layout.setVisibility(View.VISIBLE);
        // Without clearing the flag first, YoutubeChromeClient would ignore the new load's
        // progress and never show the page.
        fragment.hasError = false;
        fragment.changeViewStatus(NetworkUtils.isNetworkConnected(fragment.getActivity()));
    }
}
