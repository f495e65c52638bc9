/*
 * Hides and disables the download screen's history prompt and posts a ClearDiscoverProgressUiEvent
 * on the default EventBus. All of this happens only while the prompt's center count is zero.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;

class HideProgressRunnable implements Runnable {
  final MusicDownloadActivity activity;

  HideProgressRunnable(MusicDownloadActivity musicDownloadActivity) {
    activity = musicDownloadActivity;
  }

  @Override
  public void run() {
    // With a nonzero count, the run does nothing and the prompt keeps its state.
    if(0 == activity.historyPrompt.getCenterCount()) {
      activity.historyPrompt.setEnabled(false);
      activity.historyPrompt.setVisibility(View.INVISIBLE);
      de.greenrobot.event.EventBus.getDefault().post(new ClearDiscoverProgressUiEvent());
    }
  }
}
