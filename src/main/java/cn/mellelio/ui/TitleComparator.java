/*
 * Orders MusicTrack objects case-insensitively by sortTitle rather than by the displayed title;
 * compare casts both arguments to MusicTrack and delegates to compareByTitle, and both sortTitle
 * values must be non-null.
 */
package cn.mellelio.ui;

import java.util.Comparator;

import cn.mellelio.mediaplayer.audio.MusicTrack;

class TitleComparator implements Comparator {
    final MusicPlayerActivity activity;

    TitleComparator(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    public int compareByTitle(MusicTrack track1, MusicTrack track2) {
        return track1.sortTitle.compareToIgnoreCase(track2.sortTitle);
    }

    @Override
    public int compare(Object track1, Object track2) {
        return this.compareByTitle((MusicTrack) track1, (MusicTrack) track2);
    }
}
