/*
 * Handles a tap on a row of the music player's order list. It closes the activity's dialog when
 * one is open, marks only the tapped track as selected, makes the activity's playlist the shared
 * one, and then plays that position.
 */
package cn.mellelio.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.mediaplayer.audio.PlaylistState;

class OrderListItemClickListener implements OnItemClickCallback {
  final MusicPlayerActivity activity;

  OrderListItemClickListener(MusicPlayerActivity musicPlayerActivity) {
    activity = musicPlayerActivity;
  }

  @Override
  public void onItemClick(ViewGroup parent, View view, Object o, int position) {
    if (activity.dialog != null) {
      activity.dialog.dismiss();
    }

    // Every row is cleared first so that exactly one track stays selected; position must be a
    // valid index into orderList.
    for (int index = 0; index < activity.orderList.size(); index++) {
      activity.orderList.get(index).setSelected(false);
    }
    activity.orderList.get(position).setSelected(true);
    PlaylistState.playlist = activity.playlist;
    activity.playTrack(position);
  }

  @Override
  public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int i) {
    return false;
  }
}
