package cn.mellelio.mediaplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Chooses among a player's streams.
 */
public class TrackUtils {

    /**
     * The stream of that type being played, or -1 when there is none or no player.
     */
    public static int getSelectedTrack(IMediaPlayer player, int trackType) {
        return player instanceof IjkMediaPlayer ? ((IjkMediaPlayer) player).getSelectedTrack(trackType) : -1;
    }

    public static void selectTrack(IMediaPlayer player, int stream) {
        if (player instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) player).selectTrack(stream);
        }
    }

    /**
     * Stops playing the stream, so that the type's default one plays again.
     */
    public static void restoreTrack(IMediaPlayer player, int stream) {
        if (player instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) player).deselectTrack(stream);
        }
    }
}
