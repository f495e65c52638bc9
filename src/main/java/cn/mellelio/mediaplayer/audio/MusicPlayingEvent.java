/*
 * Event whose constructor accepts a position string but stores nothing.
 */
package cn.mellelio.mediaplayer.audio;

public class MusicPlayingEvent {
    public MusicPlayingEvent(String position) {

    }
}
