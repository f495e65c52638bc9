/*
 * Applies the choice made in the video screen's audio track list. The tapped item becomes the only
 * selected one and the list is hidden. The item's dateModified holds a track index: indices up to
 * audioTrackCount switch the player's audio track and reapply the saved volume, while a higher
 * index mutes the player.
 */
package cn.mellelio.ui;

import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.mediaplayer.TrackUtils;
import cn.mellelio.ui.model.GalleryVideoItem;

class VolumeItemClickListener implements OnItemClickCallback {
  final VideoPlayerActivity activity;

  VolumeItemClickListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public void onItemClick(ViewGroup parent, View view, Object o, int position) {
    // A position outside the list is ignored and leaves both the list and the selection unchanged.
    if (activity.trackItems.size() <= position) {
      return;
    }
    activity.trackLayout.setVisibility(View.GONE);
    for (int i = 0; i < activity.trackItems.size(); i++) {
      activity.trackItems.get(i).setSelected(false);
    }
    GalleryVideoItem track = activity.trackItems.get(position);
    track.setSelected(true);
    // 2 is the audio track type
    int oldTrackId = TrackUtils.getSelectedTrack(activity.mediaPlayer, 2);
    try {
      // Below JELLY_BEAN only the selection change and the list hiding take effect.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        activity.currentVideoTrack = (int) track.dateModified;
        // With audioTrackCount 2, index 2 passes (2 < 3) and selects track 2 if it differs from
        // the current one. Index 3 fails the check and mutes the player.
        if (track.dateModified < activity.audioTrackCount + 1) {
          // With fewer than two audio tracks there is nothing to switch, so only the volume is
          // reapplied.
          if (activity.audioTrackCount >= 2) {
            if (oldTrackId != activity.currentVideoTrack) {
              // The old track is restored before the new one is selected, so the player moves from
              // one audio track to the other.
              TrackUtils.restoreTrack(activity.mediaPlayer, oldTrackId);
              TrackUtils.selectTrack(activity.mediaPlayer, activity.currentVideoTrack);
            }
          }
          activity.mediaPlayer.setVolume(activity.currentVolume, activity.currentVolume);
        } else {
          activity.mediaPlayer.setVolume(0, 0);
          // The music stream volume is stored in currentVolume, which the track branch later
          // passes to setVolume.
          activity.currentVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int i) {
    return false;
  }
}
