/*
 * Retry button: it swaps the unavailable screen for the waiting layout and clears loaded so
 * progress callbacks update the UI again. It then passes the current connectivity to setLoaded.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class ReloadClickListener implements View.OnClickListener{
    final HotVideoFragment fragment;

    ReloadClickListener(HotVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.unavailableLayout.setVisibility(View.GONE);
        fragment.waitLayout.setVisibility(View.VISIBLE);
        fragment.loaded = false;
        fragment.setLoaded(NetworkUtils.isNetworkConnected(fragment.getActivity()));
    }
}
