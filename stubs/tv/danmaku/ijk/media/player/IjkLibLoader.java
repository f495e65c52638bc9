/*
 * Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player), which no registry serves and
 * whose decoders are native: loads the player's native libraries. Nothing to load here.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
