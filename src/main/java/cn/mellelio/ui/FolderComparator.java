/*
 * Orders MusicTrack objects by the name of their immediate parent folder, compared
 * case-insensitively; compare casts both arguments and delegates to compareByFolder.
 */
package cn.mellelio.ui;

import java.util.Comparator;

import cn.mellelio.mediaplayer.audio.MusicTrack;

class FolderComparator implements Comparator {
    final MusicPlayerActivity activity;

    FolderComparator(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    // Compares the names of the folders that directly contain the tracks.
    public int compareByFolder(MusicTrack track1, MusicTrack track2) {

        // Each path must contain a slash, or substring(0, -1) throws; for example
        // "/sdcard/Music/a.mp3" becomes "/sdcard/Music" here and then "Music" below.
        String folder1 = track1.path.substring(0, track1.path.lastIndexOf("/"));
        String folder2 = track2.path.substring(0, track2.path.lastIndexOf("/"));
        // A path such as "/a.mp3" leaves an empty folder name, which sorts before any other name.
        if (folder1.contains("/")) {
            folder1 = folder1.substring(folder1.lastIndexOf("/") + 1);
        }

        if (folder2.contains("/")) {
            folder2 = folder2.substring(folder2.lastIndexOf("/") + 1);
        }

        return folder1.compareToIgnoreCase(folder2);
    }

    @Override
    public int compare(Object track1, Object track2) {
        return this.compareByFolder((MusicTrack) track1, (MusicTrack) track2);
    }
}
