package cn.mellelio.mediaplayer.audio;

import cn.bralaro.core.utils.mime.FileNameUtils;

/**
 * A song of the playlist, made from the library's columns. Tracks are the same when their media
 * id is, since the library builds new objects on every refresh.
 */
public class MusicTrack extends MusicItem {

    private final int id;
    public String sortTitle;
    public String duration;
    public boolean hidden;
    public long dateAdded;
    /** The saved position, as a fraction of the duration (0..1). */
    public float progress;
    public int playedSeconds;
    private boolean selected;

    public MusicTrack(int albumId, int id, String sortTitle, String artist, String title, String path,
                      String duration, String album, boolean hidden, long dateAdded) {
        this.albumId = albumId;
        this.id = id;
        this.sortTitle = sortTitle;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.album = album;
        this.hidden = hidden;
        this.dateAdded = dateAdded;
    }

    public int getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * The file's name.
     */
    public String getDisplayName() {
        return FileNameUtils.getFileName(path);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicTrack && ((MusicTrack) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
