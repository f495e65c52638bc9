/*
 * Orders VideoFolderItem objects by headerKey, ignoring case, so "Apple" and "apple" compare as 0;
 * the raw compare casts both arguments, so any other type throws ClassCastException.
 */
package cn.mellelio.ui.discover;

import cn.mellelio.ui.model.VideoFolderItem;

import java.util.Comparator;

class FolderNameComparator implements Comparator {
    final PlayFileFragment outer;

    FolderNameComparator(PlayFileFragment fragment) {
        super();
        this.outer = fragment;
    }

    public int compareByName(VideoFolderItem first, VideoFolderItem second) {
        return first.headerKey.compareToIgnoreCase(second.headerKey);
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareByName((VideoFolderItem) first, (VideoFolderItem) second);
    }
}
