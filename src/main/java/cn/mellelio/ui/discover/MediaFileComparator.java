/*
 * Orders MediaAlbumItem objects by artist, then bucketName, then displayName.
 */
package cn.mellelio.ui.discover;

import cn.mellelio.ui.model.MediaAlbumItem;

import java.util.Comparator;

class MediaFileComparator implements Comparator {
    final PlayFileFragment outer;

    MediaFileComparator(PlayFileFragment fragment) {
        super();
        this.outer = fragment;
    }

    public int compareMediaFiles(MediaAlbumItem first, MediaAlbumItem second) {
        // Each key falls through only on case-insensitive equality. Artist is compared ignoring
        // case, but bucketName and displayName are compared case-sensitively. For example, buckets
        // "Music" and "music" tie and go on to displayName, while "Music" and "alpha" order by
        // char codes, putting "Music" first.
        return first.artist.equalsIgnoreCase(second.artist) ? (first.bucketName.equalsIgnoreCase(second.bucketName) ? first.displayName.compareTo(second.displayName) : first.bucketName.compareTo(second.bucketName)) : first.artist.compareToIgnoreCase(second.artist);
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareMediaFiles((MediaAlbumItem) first, (MediaAlbumItem) second);
    }
}
