/*
 * Orders MusicTrack objects by album, ignoring case: compare casts both raw arguments to
 * MusicTrack, so other element types throw ClassCastException, then delegates to compareByAlbum.
 */
package cn.mellelio.ui;

import java.util.Comparator;

import cn.mellelio.mediaplayer.audio.MusicTrack;

class AlbumComparator implements Comparator {
    final MusicPlayerActivity activity;

    AlbumComparator(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    public int compareByAlbum(MusicTrack track1, MusicTrack track2) {
        return track1.album.compareToIgnoreCase(track2.album);
    }

    @Override
    public int compare(Object track1, Object track2) {
        return this.compareByAlbum((MusicTrack) track1, (MusicTrack) track2);
    }
}
