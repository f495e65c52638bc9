/*
 * Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player), which no registry serves and
 * whose decoders are native. Only the members the app calls.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    /**
     * The real player loads its native decoders here; this stand-in has none to load.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }
}
