/*
 * When historyPrompt's center count has dropped to zero, disables and hides it while keeping its
 * layout space, and posts a ClearDiscoverProgressUiEvent on the default EventBus; otherwise it
 * does nothing.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;

import de.greenrobot.event.EventBus;

class ClearDiscoverRunnable implements Runnable {
    final DiscoverFragment owner;

    ClearDiscoverRunnable(DiscoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.historyPrompt.getCenterCount() == 0) {
            this.owner.historyPrompt.setEnabled(false);
            this.owner.historyPrompt.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new ClearDiscoverProgressUiEvent());
        }

    }
}
