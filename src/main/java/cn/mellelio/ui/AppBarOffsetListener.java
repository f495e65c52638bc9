/*
 * Switches the player header between an expanded and a collapsed look as the app bar scrolls,
 * writing into fields of the owning MusicPlayerActivity. The collapsed look puts the current
 * track's title and artist into the toolbar and hides the name views. The expanded look restores
 * the fixed title and shows those views again, and showTitleInfo records which look is active.
 */
package cn.mellelio.ui;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import cn.bralaro.core.log.Logger;
import cn.mellelio.mediaplayer.audio.PlaylistState;

import in.xplayer.lite.R;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final MusicPlayerActivity activity;

    AppBarOffsetListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Callbacks whose offset equals the last one seen are skipped.
        if (this.activity.lastScrollOffset != (float) verticalOffset) {
            this.activity.lastScrollOffset = (float) verticalOffset;
            int totalRange = appBarLayout.getTotalScrollRange();
            // The offset is negative as the bar collapses, so abs is taken: -210 over a range of
            // 300 gives 0.7 and collapses, while -150 gives 0.5 and stays expanded. A range of 0
            // with offset 0 gives NaN, which fails the test below.
            float percentage = (float) Math.abs(verticalOffset) / (float) totalRange;
            boolean collapsed;
            if (percentage >= 0.67) {
                if (PlaylistState.currentItem != null) {
                    this.activity.toolbar.setTitle(PlaylistState.currentItem.title);
                    this.activity.toolbar.setSubtitle(PlaylistState.currentItem.artist);
                }

                this.activity.musicNameView.setVisibility(View.GONE);
                this.activity.albumNameView.setVisibility(View.GONE);
                collapsed = true;
            } else {
                this.activity.toolbar.setTitle(R.string.music_play_title);
                this.activity.toolbar.setSubtitle("");
                this.activity.musicNameView.setVisibility(View.VISIBLE);
                this.activity.albumNameView.setVisibility(View.VISIBLE);
                collapsed = false;
            }

            this.activity.showTitleInfo = collapsed;
            Logger.info("MusicPlayerActivity", "-onOffsetChanged--verticalOffset=" + verticalOffset + "--percentage=" + percentage);
        }

    }
}
