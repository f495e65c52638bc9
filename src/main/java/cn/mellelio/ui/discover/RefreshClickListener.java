/*
 * Posts a RefreshMediaFileEvent on the default EventBus when the refresh button is tapped; the
 * click does no refresh work itself.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.mellelio.event.RefreshMediaFileEvent;

import de.greenrobot.event.EventBus;

class RefreshClickListener implements View.OnClickListener {
    final PlayFragment outer;

    RefreshClickListener(PlayFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new RefreshMediaFileEvent());
    }
}
