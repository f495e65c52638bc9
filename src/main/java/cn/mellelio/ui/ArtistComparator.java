/*
 * Orders MusicTrack objects by artist, ignoring case: compare casts both raw arguments to
 * MusicTrack, so other element types throw ClassCastException, then delegates to compareByArtist.
 */
package cn.mellelio.ui;

import java.util.Comparator;

import cn.mellelio.mediaplayer.audio.MusicTrack;

class ArtistComparator implements Comparator {
    final MusicPlayerActivity activity;

    ArtistComparator(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    public int compareByArtist(MusicTrack track1, MusicTrack track2) {
        return track1.artist.compareToIgnoreCase(track2.artist);
    }

    @Override
    public int compare(Object track1, Object track2) {
        return this.compareByArtist((MusicTrack) track1, (MusicTrack) track2);
    }
}
