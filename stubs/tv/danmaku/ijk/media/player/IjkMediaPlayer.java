/*
 * Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player), which no registry serves and
 * whose decoders are native. Plays through the host's android.media.MediaPlayer: prepare, start,
 * pause, seek, tracks, speed and volume. Options it can't act on (the decoder, the pixel format)
 * are kept and reported back by getOption, not faked.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Every call goes to one android.media.MediaPlayer created with the object, so its usual state
 * order still holds: setDataSource, then prepareAsync, then start and the other playback calls.
 * setDataSource also keeps the URI string and the application context, which getTrackInfo needs
 * later to open the file again with MediaExtractor when the player lists no tracks. The speed is
 * stored in a field, and getSpeed returns it without asking the player. Each listener is wrapped,
 * so callbacks receive this object and not the inner MediaPlayer.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private Context context;
    private float speed = 1.0f;

    /**
     * The real player loads its native decoders here; this stand-in has none to load.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * In this stub the level is dropped and nothing happens, while the real player passes it to
     * its native logging.
     */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    public Object getOption(String name) {
        return options.get(name);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        dataSource = uri.toString();
        this.context = context.getApplicationContext();
        player.setDataSource(context, uri);
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        // The position is cut down to int because android.media.MediaPlayer.seekTo takes int
        // milliseconds, while the real player passes the long to its native seek.
        player.seekTo((int) msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    /**
     * The player's streams; when it reports none, the container's streams as MediaExtractor reads
     * them.
     */
    @Override
    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        if (tracks.length == 0 && context != null) {
            return extractorTracks();
        }
        ITrackInfo[] infos = new ITrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            infos[i] = new TrackInfo(tracks[i].getTrackType(), tracks[i].getLanguage());
        }
        return infos;
    }

    private ITrackInfo[] extractorTracks() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, Uri.parse(dataSource), null);
            ITrackInfo[] infos = new ITrackInfo[extractor.getTrackCount()];
            for (int i = 0; i < infos.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                int type = mime == null ? ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN
                        : mime.startsWith("video/") ? ITrackInfo.MEDIA_TRACK_TYPE_VIDEO
                        : mime.startsWith("audio/") ? ITrackInfo.MEDIA_TRACK_TYPE_AUDIO
                        : mime.startsWith("text/") ? ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                        : ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
                infos[i] = new TrackInfo(type, format.containsKey(MediaFormat.KEY_LANGUAGE)
                        ? format.getString(MediaFormat.KEY_LANGUAGE) : "und");
            }
            return infos;
        } catch (IOException e) {
            return new ITrackInfo[0];
        } finally {
            extractor.release();
        }
    }

    private static class TrackInfo implements ITrackInfo {
        private final int type;
        private final String language;

        TrackInfo(int type, String language) {
            this.type = type;
            this.language = language;
        }

        @Override
        public int getTrackType() {
            return type;
        }

        @Override
        public String getLanguage() {
            return language;
        }
    }

    public int getSelectedTrack(int trackType) {
        return player.getSelectedTrack(trackType);
    }

    public void selectTrack(int track) {
        player.selectTrack(track);
    }

    public void deselectTrack(int track) {
        player.deselectTrack(track);
    }

    public void setSpeed(float speed) {
        player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        this.speed = speed;
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }
}
