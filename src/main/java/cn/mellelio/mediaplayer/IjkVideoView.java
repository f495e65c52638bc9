/*
 * Plays one video at a time in a SurfaceView it adds to itself. setVideoURI or setVideoPath stores
 * the uri and calls openVideo. openVideo releases any earlier player, builds an IjkMediaPlayer
 * with options read from AppPreferences, and prepares it asynchronously. currentState follows the
 * player, while targetState and seekWhenPrepared hold what callers asked for until the prepared
 * callback applies them. The surface callbacks attach and detach the display as the surface comes
 * and goes, and onLayout sizes the surface by displayMode. With background play on, the player can
 * be handed to MediaPlayerService, and release then leaves that player running for the service.
 */
package cn.mellelio.mediaplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.service.MediaPlayerService;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video's surface and the player behind it: it opens a path or uri, keeps the wanted state
 * (playing, paused, a pending seek) until the player is ready, lays the picture out by the display
 * mode, and in background play hands its player to MediaPlayerService.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * currentState tracks the player; targetState records the caller's wish, so start or pause
     * called while preparing still takes effect once prepared.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    /** Fit, fill, wrap, match, 16:9, 4:3: the modes DisplayModeHelper names. */
    private static final int DISPLAY_MODES = 6;

    private final SurfaceView surfaceView;
    /**
     * Null until the surface exists and again after it is destroyed; openVideo attaches it only if
     * it is already there.
     */
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private IMediaPlayer player;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; 0 means no pending seek.
     */
    private int seekWhenPrepared;
    /**
     * Index 0..5 into the modes DisplayModeHelper names; onLayout reads it.
     */
    private int displayMode = 0;
    private int render = 1;
    /**
     * Kept across openings; the prepared callback applies it to each new player, since the player
     * takes it only once ready.
     */
    private float speed = 1.0f;
    private boolean backgroundPlay;

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(this);
        // The preference is read once, at construction; enabling it starts the service right away.
        if (AppPreferences.isBackgroundPlayEnabled()) {
            setBackgroundPlay();
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new source drops any seek pending for the old one, but targetState survives, so a view
        // that was asked to play plays the new video too.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
    }

    public void setRender(int render) {
        this.render = render;
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Passing false keeps targetState, so a start() called before this open still applies once
        // the new player is prepared.
        release(false);
        IjkMediaPlayer ijk = new IjkMediaPlayer();
        // The decoder and picture settings the real player takes as options.
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", AppPreferences.isUsingMediaCodec() ? 1 : 0);
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", AppPreferences.isUsingMediaCodecAutoRotate() ? 1 : 0);
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", AppPreferences.isMediaCodecHandleResolutionChange() ? 1 : 0);
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", AppPreferences.isUsingOpenSlEs() ? 1 : 0);
        ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", AppPreferences.getPixelFormat());
        player = ijk;
        // The state is set to prepared first so that seekTo and start below see a playback state;
        // the pending seek runs before playback starts.
        player.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            if (speed != 1.0f) {
                ijk.setSpeed(speed);
            }
            requestLayout();
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            // E.g. seekTo(30000) during preparation stored 30000; seeking now also resets the
            // stored value to 0.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // With no listener the error counts as handled.
            return errorListener == null || errorListener.onError(mp, what, extra);
        });
        // Reports the info as unhandled when no listener is set.
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(mp, what, extra));
        try {
            player.setDataSource(getContext(), uri);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (errorListener != null) {
                errorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * True when prepared, playing, paused or completed; only then do calls reach the player.
     */
    private boolean inPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (inPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        // Recorded even when the player is not ready, so the prepared callback starts playback.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (inPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (inPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Stored until the prepared callback applies it.
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return inPlaybackState() && player.isPlaying();
    }

    public int getCurrentPosition() {
        return inPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 means the duration is not known yet.
        return inPlaybackState() ? (int) player.getDuration() : -1;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        release(true);
    }

    /**
     * Lets the player go; unless clearTargetState, a later open plays on as wanted before.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            // A player the service holds for background play keeps running; only this view's
            // reference is dropped.
            if (player != MediaPlayerService.getPlayer()) {
                player.reset();
                player.release();
            }
            player = null;
            currentState = STATE_IDLE;
        }
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (inPlaybackState()) {
            ((IjkMediaPlayer) player).setSpeed(speed);
        }
    }

    /**
     * 1 for the software decoder, 2 for the hardware one (MediaCodec), as the settings choose.
     */
    public int getDecoderType() {
        return AppPreferences.isUsingMediaCodec() ? 2 : 1;
    }

    public int getVideoRotation() {
        // Reads the rotation from the file's metadata with its own retriever; a missing or
        // unparseable value gives 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    public void toggleDisplayMode() {
        // Cycles through 0..5, e.g. mode 5 becomes (5 + 1) % 6 = 0; the layout pass it requests
        // applies the new mode.
        displayMode = (displayMode + 1) % DISPLAY_MODES;
        requestLayout();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Lays the picture out again by the current display mode.
     */
    public void setVideoAspectRatio() {
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Centres the surface in the view and sizes it by displayMode; until the player reports a
        // size, vw and vh are 0.
        int w = right - left;
        int h = bottom - top;
        int vw = player == null ? 0 : player.getVideoWidth();
        int vh = player == null ? 0 : player.getVideoHeight();
        // Modes 4 and 5 force 16:9 and 4:3; otherwise the video's own ratio is used, or 0 when its
        // height is unknown, which leaves the surface filling the view.
        float aspect = displayMode == 4 ? 16f / 9 : displayMode == 5 ? 4f / 3 : vh > 0 ? vw / (float) vh : 0;
        int cw = w;
        int ch = h;
        // Wrap shows the video at its own size, cut down to the view's size.
        if (displayMode == 2 && vw > 0) {
            cw = Math.min(vw, w);
            ch = Math.min(vh, h);
        } else if (displayMode != 3 && aspect > 0) {
            // E.g. a 1920x1080 view (1.78) with a 4:3 video (1.33) is not wider; fit takes the
            // else branch, cw = 1080 * 1.33 = 1440, while fill sets ch = 1920 / 1.33 = 1440.
            // Math.max keeps a zero height from dividing by zero.
            boolean wider = aspect > w / (float) Math.max(1, h);
            // fit and the fixed ratios keep the whole picture; fill covers the view
            if (wider == (displayMode != 1)) {
                ch = (int) (w / aspect);
            } else {
                cw = (int) (h * aspect);
            }
        }
        // Half the leftover space on each side centres the surface; when fill makes it larger than
        // the view, the offsets go negative (-180 in the example above).
        int l = (w - cw) / 2;
        int t = (h - ch) / 2;
        surfaceView.layout(l, t, l + cw, t + ch);
    }

    /**
     * A new view telling what is played: the player, decoder, size, length and picture format.
     */
    public View getPropertiesView() {
        TextView view = new TextView(getContext());
        view.setPadding(24, 24, 24, 24);
        view.setTextColor(getResources().getColor(R.color.txt_white));
        // Milliseconds become whole seconds: -1 from an unready player gives 0, and 125000 ms
        // gives 125 s, shown as 02:05.
        int length = getDuration() / 1000;
        view.setText(getContext().getString(R.string.video_properties,
                uri == null ? "" : uri.getLastPathSegment(),
                getContext().getString(getDecoderType() == 2 ? R.string.decoder_abbr_hw : R.string.decoder_abbr_sw),
                player == null ? 0 : player.getVideoWidth(), player == null ? 0 : player.getVideoHeight(),
                String.format(Locale.US, "%02d:%02d", Math.max(0, length) / 60, Math.max(0, length) % 60),
                AppPreferences.getPixelFormatLabel()));
        return view;
    }

    public boolean isBackgroundPlayEnabled() {
        return backgroundPlay;
    }

    /**
     * Background play from now on: the service is started to hold the player.
     */
    public void setBackgroundPlay() {
        backgroundPlay = true;
        MediaPlayerService.start(getContext());
    }

    /**
     * The screen is left while the video plays on: the service takes the player and shows its
     * notification.
     */
    public void enterBackground() {
        // Hands over the current player, which may be null; the event's play and pause flags
        // follow whether it is playing at this moment.
        MediaPlayerService.setPlayer(player);
        boolean playing = isPlaying();
        EventBus.getDefault().post(new VideoBackgroundEvent(true, playing, !playing, false));
    }

    public void stopBackgroundPlay() {
        // Once the service drops the player, it no longer matches the service's, so a later
        // release here resets and releases it.
        MediaPlayerService.setPlayer(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches a surface that appears after openVideo, e.g. when the view comes back on
        // screen.
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // the player goes on without a picture (background play), or is released by the screen
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
