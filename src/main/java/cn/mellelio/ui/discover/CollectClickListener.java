/*
 * Toggles the play-favorite flag on click. The stored preference, not the view's current state,
 * decides the new value, which is then shown on the fragment's collect view, saved back and posted
 * as a PlayAudioCollectionEvent.
 */
package cn.mellelio.ui.discover;

import android.view.View;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.ui.adapter.PlayAudioCollectionEvent;

import de.greenrobot.event.EventBus;

class CollectClickListener implements View.OnClickListener {
    final PlayFragment outer;


    CollectClickListener(PlayFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean clicked = AppPreferences.isPlayFavoriteClicked();
        this.outer.collectView.setSelected(!clicked);
        AppPreferences.setPlayFavoriteClicked(!clicked);
        EventBus.getDefault().post(new PlayAudioCollectionEvent(!clicked));
    }
}
