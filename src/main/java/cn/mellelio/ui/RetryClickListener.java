/*
 * Handles the retry button on the download screen. It hides the unavailable layout, shows the wait
 * layout, clears loadFailed and reloads the page, passing whether the network is connected at that
 * moment. loadFailed is cleared first so that a new error can set it again.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.bralaro.core.ap.utils.NetworkUtils;

class RetryClickListener implements View.OnClickListener {
  final MusicDownloadActivity activity;

  RetryClickListener(MusicDownloadActivity musicDownloadActivity) {
    activity = musicDownloadActivity;
  }

  @Override
  public void onClick(View view) {
    activity.unavailableLayout.setVisibility(View.GONE);
    activity.topVideoWaitLayout.setVisibility(View.VISIBLE);
    activity.loadFailed = false;
    activity.loadPage(NetworkUtils.isNetworkConnected(activity));
  }
}
