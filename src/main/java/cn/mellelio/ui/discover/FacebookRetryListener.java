/*
 * Handles retry clicks on the unavailable layout: it shows the spinner, clears the fragment's
 * error flag so progress updates are honoured again, and reloads or shows the unavailable layout
 * again depending on connectivity.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class FacebookRetryListener implements View.OnClickListener {
    final FacebookDiscoverFragment owner;

    FacebookRetryListener(FacebookDiscoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.unavailableLayout.setVisibility(View.GONE);
        owner.topWaitLayout.setVisibility(View.VISIBLE);
        owner.hasError = false;
        owner.switchPage(NetworkUtils.isNetworkConnected(owner.getActivity()));
    }
}
