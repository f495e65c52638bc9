package cn.mellelio.mediaplayer.audio;

/**
 * The music player was closed: playback stopped and its service ended.
 */
public class CloseMusicPlayerEvent {
}
