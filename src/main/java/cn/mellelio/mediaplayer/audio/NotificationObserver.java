/*
 * Receives NotificationCenter events: onEvent gets the id and arguments, and onData gets only the
 * arguments from broadcast.
 */
package cn.mellelio.mediaplayer.audio;

public interface NotificationObserver {
    void onEvent(int id, Object... args);
    void onData(Object... args);
}
