/*
 * Opens MusicPlayerActivity for the track in PlaylistState.currentItem, passing its path as the
 * "path" extra and sliding in from the right; with nothing current it shows a no-playing-music
 * toast instead.
 */
package cn.mellelio.ui.discover;

import android.content.Intent;
import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.mediaplayer.audio.PlaylistState;
import cn.mellelio.ui.MusicPlayerActivity;

import in.xplayer.lite.R;

class OpenPlayerClickListener implements View.OnClickListener {
    final PlayFragment outer;

    OpenPlayerClickListener(PlayFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onClick(View view) {
        if (PlaylistState.currentItem != null) {
            Intent intent = new Intent(AppContext.getContext(), MusicPlayerActivity.class);
            intent.putExtra("path", PlaylistState.currentItem.getPath());
            // setFlags replaces every flag on the intent with FLAG_ACTIVITY_MULTIPLE_TASK rather
            // than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            this.outer.startActivity(intent);
            this.outer.getActivity().overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        } else {
            ToastUtils.showTimedResource(R.string.no_playing_music);
        }

    }
}
