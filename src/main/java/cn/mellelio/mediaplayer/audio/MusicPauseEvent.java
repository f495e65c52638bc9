package cn.mellelio.mediaplayer.audio;

/**
 * The music was paused.
 */
public class MusicPauseEvent {
    public MusicPauseEvent(String title) {
    }
}
