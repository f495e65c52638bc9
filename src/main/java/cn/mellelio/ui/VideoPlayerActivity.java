/*
 * Plays one video in an IjkVideoView, with overlay panels for jump-to-time, a sleep timer, speed,
 * A-B repeat, decoder choice and audio tracks. onCreate builds the views and listeners, takes the
 * media from a VIEW intent's data or a "path" extra, and hands it to the view. Once the media is
 * ready, onPrepared reads the tracks, applies the orientation preference, attaches the controller
 * and starts playback. lastPosition is saved when playback pauses, and resume, decoder switches
 * and touch restarts seek back to it; audio focus is requested on each start and dropped on each
 * pause. Playback errors, media lacking a video or audio track, and start failures hand the media
 * to another app with a VIEW intent and then finish.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.event.VideoAudioFocusEvent;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.event.VideoBackgroundFinishEvent;
import cn.mellelio.mediaplayer.IjkVideoView;
import cn.mellelio.mediaplayer.TrackUtils;
import cn.mellelio.mediaplayer.video.Controller;
import cn.mellelio.mediaplayer.video.MyLinearLayoutManager;
import cn.mellelio.mediaplayer.video.PlayerControl;
import cn.mellelio.service.MediaPlayerService;
import cn.mellelio.statistics.StatisticsActivity;
import cn.mellelio.statistics.StatisticsReporter;
import cn.mellelio.util.ScreenUtils;
import cn.mellelio.ui.model.GalleryVideoItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The activity is its own completion, prepared, error, seek, info, audio-focus and click listener,
 * so player and view callbacks all land here and share the fields below.
 */
public class VideoPlayerActivity extends StatisticsActivity
        implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener,
        View.OnClickListener {

    static final String TAG = VideoPlayerActivity.class.getSimpleName();
    TextView pad1Text;
    TextView pad2Text;
    TextView pad3Text;
    TextView pad4Text;
    TextView pad5Text;
    TextView pad6Text;
    TextView pad7Text;
    TextView pad8Text;
    TextView pad9Text;
    TextView pad0Text;
    TextView pad00Text;
    TextView pad30Text;
    TextView padDeleteText;
    TextView padOkText;
    TextView padCancelText;
    TextView jumpTitleText;
    TextView jumpTimeText;
    AppCompatImageView jumpIcon;
    ToggleButton repeatAButton;
    ToggleButton repeatBButton;
    LinearLayout propertiesLayout;
    LinearLayout hwDecoderLayout;
    LinearLayout swDecoderLayout;
    AppCompatRadioButton hwRadio;
    AppCompatRadioButton swRadio;
    AppCompatEditText speedText;
    FloatingActionButton speedIncButton;
    FloatingActionButton speedDecButton;
    ImageView screenRotateButton;
    ImageView closePropertiesButton;
    RecyclerView trackListView;
    LinearLayout jumpLayout;
    LinearLayout abRepeatLayout;
    LinearLayout decoderLayout;
    LinearLayout speedLayout;
    LinearLayout trackLayout;
    MenuItem speedMenuItem;
    MenuItem backgroundMenuItem;
    MenuItem sleepMenuItem;
    MenuItem loopMenuItem;
    MenuItem rotationMenuItem;
    /**
     * Playback speed times 100, for example 1.5 becomes 150. onPrepared sends it as the message
     * code to speedHandler when the view's speed is not 1.0.
     */
    int playbackSpeedPercent;
    Toolbar toolbar;
    IjkVideoView videoView;
    IMediaPlayer mediaPlayer;
    PlayerControl mediaControl;
    Controller controller;
    HeaderAdapter<GalleryVideoItem> trackAdapter;
    VideoPlayReceiver videoPlayReceiver;
    /**
     * Set by a back press or the home item. onStop then stops and releases the player instead of
     * moving it to background play.
     */
    private boolean exitRequested;
    View volumeBrightnessLayout;
    private ImageView operationIcon;
    private TextView operationPercent;
    FrameLayout clockContainer;
    LinearLayout updateTimeLayout;
    TextView currentTimeText;
    AudioManager audioManager;
    private int maxVolume;
    private GestureDetector gestureDetector;
    private View loadingView;
    private String videoPath;
    StringBuilder timeBuilder;
    Formatter timeFormatter;
    /**
     * Position in milliseconds saved by the pause paths. onResume, decoder switches and touch-up
     * restarts seek back to it.
     */
    long lastPosition = 0;
    /**
     * Starts at 1 and is replaced by the player's duration in onPrepared. onPlaybackEnded reports
     * it as the watched time when the video is not looping.
     */
    long duration = 1;
    /**
     * -1 means no volume slide is in progress. adjustVolume captures the stream volume on the
     * first step, and hideOverlay resets it on each touch-up so the next slide starts from a fresh
     * baseline.
     */
    private int volumeAtStart = -1;
    /**
     * -1 means no brightness slide is in progress. It works like volumeAtStart, but with window
     * brightness from 0.01 to 1.
     */
    private float brightnessAtStart = -1f;
    boolean clockMode = false;
    /**
     * adjustVolume sets it false at 0% and true above 0%, so the volume-up icon is set again only
     * on the first non-zero step after a 0% step.
     */
    boolean muted = false;
    boolean brightnessZero = false;
    boolean hasAudioTrack = false;
    boolean hasVideoTrack = false;
    int currentVolume = 0;
    int currentVideoTrack = -1;
    boolean sleepTimerActive = false;
    /**
     * Milliseconds before the controls and clock hide. onPrepared replaces it, using 86400000 (one
     * day) when the interface auto-hide preference is off.
     */
    int autoHideDelay = AppPreferences.getShowDuration();
    /**
     * Within this class it is only cancelled, in onDestroy.
     */
    Timer sleepTimerTask = new Timer();
    Handler speedHandler = new VideoPlayerHandler(this);
    /**
     * Replaced by startProgressTimer each time it is used, because a cancelled java.util.Timer
     * cannot schedule again.
     */
    Timer seekTimer = new Timer();
    /**
     * Holds the pending sleep task. It is cancelled by the keypad cancel key in sleep mode, by the
     * sleep menu item while active, and in onDestroy, and replaced by applyJumpTime.
     */
    Timer sleepTimer = new Timer();
    /**
     * Chooses whether keypad input is a sleep delay in hours and minutes or a seek target in
     * hours, minutes and seconds. The menu item that opens the keypad sets it.
     */
    boolean sleepMode = false;
    int pendingIndex = 0;
    int pendingCount = 0;
    /**
     * 0 until selectDecoder first runs. The decoder click handlers set 1 for software and 2 for
     * hardware.
     */
    int decoderType = 0;
    /**
     * Set by onStop when the view enters background play. onResume then posts a
     * VideoBackgroundEvent and clears it.
     */
    boolean backgroundPlayPending = false;
    /**
     * onTouchEvent reads it on touch-up to choose between showing and hiding the controls.
     */
    boolean controlsHidden = false;
    /**
     * A true value stops the next touch-up from toggling the controls. onTouchEvent resets it to
     * false after each touch-up.
     */
    boolean tapHandled = false;
    /**
     * Limits onError to one report and one hand-off per load. onCreate and finish reset it.
     */
    boolean errorReported = false;
    int audioTrackCount = 0;
    /**
     * One item per audio track plus a trailing combined item, added in onPrepared. It backs
     * trackAdapter.
     */
    List<GalleryVideoItem> trackItems = new ArrayList<>();
    /**
     * Raw digits typed on the keypad: at most 6 for a jump and 4 for a sleep delay.
     * appendJumpDigit turns them into the labelled text that applyJumpTime later parses.
     */
    StringBuffer jumpInput = new StringBuffer();
    /**
     * Its delayed message 0 is scheduled 500 ms after each touch-up by hideOverlay.
     */
    private Handler overlayHideHandler = new HideControlsHandler(this);
    /**
     * Its delayed message 0 is rescheduled with autoHideDelay whenever the clock view is shown or
     * tapped.
     */
    Handler clockHideHandler = new HideOverlayHandler(this);
    /**
     * showControls reschedules its message 0 on every call, so the hide countdown restarts instead
     * of stacking.
     */
    Handler controlsHideHandler = new FadeOutHandler(this);
    /**
     * Set by onCompletion. finish then skips reporting the current position, because
     * onPlaybackEnded already reported the full duration.
     */
    boolean playedToEnd = false;
    /**
     * getAndSet makes the keep-screen-on flag get added and cleared only on real state changes,
     * whatever the number of calls.
     */
    private AtomicBoolean keepScreenOnFlag = new AtomicBoolean(false);

    /**
     * Pauses, drops audio focus, then reads the position, so lastPosition is the point where
     * playback stopped. Audio-focus loss, onPause and background events use it.
     */
    final void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            audioManager.abandonAudioFocus(this);
            lastPosition = videoView.getCurrentPosition();
        }
    }

    /**
     * Fades the toolbar in over 300 ms, and the rotate button too if its preference is on.
     * Removing pending message 0 before sending a new one means only the latest call's countdown
     * hides the controls.
     */
    private void showControls() {
        toolbar.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0F, 1F);
        fadeIn.setDuration(300L);
        toolbar.setAnimation(fadeIn);
        if (AppPreferences.getBoolean("show_screen_rotation", true)) {
            screenRotateButton.setAnimation(fadeIn);
            screenRotateButton.setVisibility(View.VISIBLE);
        }
        controlsHideHandler.removeMessages(0);
        controlsHideHandler.sendEmptyMessageDelayed(0, (long) autoHideDelay);
    }

    /**
     * Runs on each touch-up. It ends any volume or brightness slide by resetting both baselines,
     * hides the time readout, and schedules the overlay hide 500 ms later.
     */
    private void hideOverlay() {
        volumeAtStart = -1;
        brightnessAtStart = -1f;
        updateTimeLayout.setVisibility(View.GONE);
        overlayHideHandler.removeMessages(0);
        overlayHideHandler.sendEmptyMessageDelayed(0, 500L);
    }

    /**
     * Closes only the first visible panel, checked in the order track, properties, jump, speed,
     * A-B repeat, decoder. It returns true when one was closed, so callers such as onTouchEvent
     * can use that touch only for closing.
     */
    final boolean hideVisiblePanel() {
        LinearLayout panel;
        if (trackLayout.getVisibility() == View.VISIBLE) {
            panel = trackLayout;
        } else if (propertiesLayout.getVisibility() == View.VISIBLE) {
            panel = propertiesLayout;
        } else if (jumpLayout.getVisibility() == View.VISIBLE) {
            panel = jumpLayout;
        } else if (speedLayout.getVisibility() == View.VISIBLE) {
            panel = speedLayout;
        } else if (abRepeatLayout.getVisibility() == View.VISIBLE) {
            panel = abRepeatLayout;
        } else if (decoderLayout.getVisibility() == View.VISIBLE) {
            // The decoder panel differs from the others: closing it also restarts playback if it
            // is paused.
            decoderLayout.setVisibility(View.GONE);
            if (!mediaControl.isPlaying()) {
                mediaControl.start();
            }
            return true;
        } else {
            return false;
        }
        panel.setVisibility(View.GONE);
        return true;
    }

    /**
     * Same steps as pausePlayback, but the position is read before pausing.
     */
    final void suspendPlayback() {
        if (videoView != null) {
            lastPosition = videoView.getCurrentPosition();
            videoView.pause();
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Applies the aspect ratio before starting, then requests focus and shows the controller and
     * toolbar. Any exception is reported and the media goes to an external player, which also
     * finishes this activity.
     */
    private void startPlayback() {
        try {
            if (videoView != null) {
                videoView.setVideoAspectRatio();
                videoView.start();
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (controller != null) {
                    controller.show();
                }
                showControls();
                StatisticsReporter.trackPage(this, "VideoPlayNormal");
            }
        } catch (Exception e) {
            reportFormatError();
            StatisticsReporter.reportWithType(this, "VideoPlayError", "" + e);
            openWithExternalPlayer();
        }
    }

    /**
     * Reports the extension from the last '.', for example ".mkv" for "/sdcard/a.mkv". A path with
     * no dot makes substring(-1) throw, and a null path throws too; both are caught, so nothing is
     * reported.
     */
    private void reportFormatError() {
        try {
            String suffix = videoPath.substring(videoPath.lastIndexOf("."));
            MobclickAgent.reportError(this, "VideoPlayError suffix=" + suffix);
            StatisticsReporter.reportWithType(this, "VideoPlayErrorFormat", suffix);
        } catch (Exception ignored) {
        }
    }

    final boolean isVideoPlaying() {
        // False when no view is bound, so callers need no null check.
        return videoView != null && videoView.isPlaying();
    }

    /**
     * ACTION_AUDIO_BECOMING_NOISY is broadcast when audio output is about to move to the speaker,
     * for example on headphone unplug. onDestroy unregisters the receiver.
     */
    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.setPriority(10000);
        videoPlayReceiver = new VideoPlayReceiver(this);
        registerReceiver(videoPlayReceiver, filter);
    }

    private void keepScreenOn() {
        if (!keepScreenOnFlag.getAndSet(true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void releaseScreenOn() {
        if (keepScreenOnFlag.getAndSet(false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * fraction is a share of the full range added to the volume at slide start. Example: maxVolume
     * 15, start 5, fraction 0.4 gives 5 + 6 = 11 and 73%; fraction -0.5 gives 5 - 7 = -2, clamped
     * to 0 and 0%.
     */
    void adjustVolume(float fraction) {
        if (volumeAtStart == -1) {
            volumeAtStart = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeAtStart < 0) {
                volumeAtStart = 0;
            }
            operationIcon.setImageResource(R.drawable.ic_video_volume_up);
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        int targetVolume = volumeAtStart + (int) (fraction * maxVolume);
        if (targetVolume > maxVolume) {
            targetVolume = maxVolume;
        } else if (targetVolume < 0) {
            targetVolume = 0;
        }
        Logger.debug(TAG, "onVolumeSlide-----index=" + targetVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        // Reads the volume back, because the stream may not take exactly the requested index.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int percent = (targetVolume * 100) / maxVolume;
        if (percent == 0) {
            muted = false;
            operationIcon.setImageResource(R.drawable.ic_video_volume_down);
        } else {
            if (!muted) {
                operationIcon.setImageResource(R.drawable.ic_video_volume_up);
            }
            muted = true;
        }
        operationPercent.setText(percent + "%");
    }

    /**
     * fraction is added directly to the window brightness at slide start. Example: start 0.5,
     * fraction 0.3 gives 0.8 and 80%; start 0.5, fraction 0.7 is clamped to 1.0.
     */
    void adjustBrightness(float fraction) {
        if (brightnessAtStart < 0f) {
            // A value below 0 means the window follows system brightness. Clamping it to 0.01
            // starts the slide from the dimmest allowed level.
            brightnessAtStart = getWindow().getAttributes().screenBrightness;
            if (brightnessAtStart < 0.01f) {
                brightnessAtStart = 0.01f;
            }
            operationIcon.setImageResource(R.drawable.ic_brightness_high);
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        float currentBrightness = brightnessAtStart + fraction;
        if (currentBrightness > 1.0f) {
            currentBrightness = 1.0f;
        } else if (currentBrightness < 0.01f) {
            currentBrightness = 0.01f;
        }
        params.screenBrightness = currentBrightness;
        // setAttributes is needed for the new brightness to reach the window. Changing the
        // returned params alone has no visible effect.
        getWindow().setAttributes(params);
        int percent = (int) (params.screenBrightness * 100);
        if (percent == 0) {
            brightnessZero = false;
            operationIcon.setImageResource(R.drawable.ic_brightness_low);
        } else {
            if (!brightnessZero) {
                operationIcon.setImageResource(R.drawable.ic_brightness_high);
            }
            brightnessZero = true;
        }
        operationPercent.setText(percent + "%");
    }

    /**
     * Example: 3725000 ms is 3725 s, which gives "1:02:05"; 65000 ms gives "01:05". Clearing
     * timeBuilder first is needed because timeFormatter appends to that shared builder and returns
     * its whole content.
     */
    final String formatTime(int positionMillis) {
        int totalSeconds = positionMillis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        timeBuilder.setLength(0);
        return hours > 0
                ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Called from onDestroy. It releases the controller first, then stops and frees the view's
     * player, then ends native profiling that onCreate began.
     */
    private void releasePlayer() {
        controller.release();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        IjkMediaPlayer.native_profileEnd();
    }

    private void initMediaControl() {
        // mediaControl is what controller.setMediaPlayer receives in onPrepared. hideVisiblePanel
        // and finish also read it.
        mediaControl = new VideoControlListener(this);
    }

    private void initClockView() {
        // The clock view is a click target of onClick, which leaves clock mode.
        clockContainer = findViewById(R.id.surface_view_clock);
        clockContainer.setOnClickListener(this);
    }

    // Digits are shown as seconds/minutes/hours for a jump, or minutes/hours for the sleep timer.
    public void appendJumpDigit(String digit) {
        // An empty digit means delete the last one. Length is checked before appending, so the
        // "00" and "30" keys add two digits. Examples: jump digits "1234" show "12m 34s", "12345"
        // shows "1h 23m 45s", and sleep digits "130" show "1h 30m".
        int length = jumpInput.length();
        int maxLength = sleepMode ? 4 : 6;
        if (!TextUtils.isEmpty(digit)) {
            if (length < maxLength) {
                jumpInput.append(digit);
            }
        } else if (length > 0) {
            jumpInput.deleteCharAt(length - 1);
        }
        length = jumpInput.length();
        if (length > 0) {
            if (!sleepMode) {
                String unit = "s";
                if (length <= 2) {
                    jumpTimeText.setText(jumpInput.substring(0) + unit);
                    return;
                } else if (length <= 4) {
                    jumpTimeText.setText(jumpInput.substring(0, length - 2) + "m " + jumpInput.substring(length - 2) + unit);
                    return;
                } else if (length <= 6) {
                    jumpTimeText.setText(
                            jumpInput.substring(0, length - 4) + "h " + jumpInput.substring(length - 4, length - 2) + "m " + jumpInput.substring(length - 2) + unit);
                    return;
                } else {
                    return;
                }
            }
            String unit = "m";
            if (length <= 2) {
                jumpTimeText.setText(jumpInput.substring(0) + unit);
                return;
            } else if (length <= 4) {
                jumpTimeText.setText(jumpInput.substring(0, length - 2) + "h " + jumpInput.substring(length - 2) + unit);
                return;
            } else {
                return;
            }
        }
        // Reached only when no digits remain, so the display is cleared.
        jumpTimeText.setText("");
    }

    /**
     * The first call only records the decoder. A later call with a different value shows the
     * not-supported toast and records it. Value 2 labels the controller with the hardware name;
     * any other value uses the software name.
     */
    public void selectDecoder(int decoder) {
        if (decoderType == 0) {
            decoderType = decoder;
        }
        if (decoderType != decoder) {
            ToastUtils.showTimedText(getString(R.string.not_support_change_coder));
            decoderType = decoder;
        }
        int decoderName = R.string.decoder_abbr_sw;
        if (decoder == 2) {
            decoderName = R.string.decoder_abbr_hw;
        }
        controller.setVideoDecoder(getResources().getString(decoderName));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key closes an open track or decoder panel and is consumed, on both press and
        // release, so the activity stays open.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (trackLayout.getVisibility() == View.VISIBLE)) {
            trackLayout.setVisibility(View.GONE);
            return true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (decoderLayout.getVisibility() == View.VISIBLE)) {
            decoderLayout.setVisibility(View.GONE);
            if (!mediaControl.isPlaying()) {
                mediaControl.start();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only a press sets it: the release of a press that closed a panel is no exit.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                exitRequested = true;
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        try {
            hideVisiblePanel();
            // An open overflow menu is hidden so it does not stay on screen during the exit
            // transition.
            if (toolbar.isOverflowMenuShowing()) {
                toolbar.hideOverflowMenu();
            }
            toolbar.setVisibility(View.GONE);
            errorReported = false;
            audioManager.abandonAudioFocus(this);
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.release(true);
                IjkMediaPlayer.native_profileEnd();
            }
            if (!playedToEnd) {
                StatisticsReporter.reportDuration(this, "VideoDurationTime", mediaControl.getCurrentPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void initDecoderViews() {
        // Both rows are targets of onClick, which restarts the player with the chosen decoder.
        decoderLayout = findViewById(R.id.video_decoder_track);
        hwDecoderLayout = findViewById(R.id.video_hw_decoder);
        hwDecoderLayout.setOnClickListener(this);
        hwRadio = findViewById(R.id.video_hw_radio);
        swDecoderLayout = findViewById(R.id.video_sw_decoder);
        swDecoderLayout.setOnClickListener(this);
        swRadio = findViewById(R.id.video_sw_radio);
    }

    public void initSpeedViews() {
        speedLayout = findViewById(R.id.video_speed_control);
        speedText = findViewById(R.id.speed_text);
        speedDecButton = findViewById(R.id.speed_dec);
        // Each speed button gets three listeners bound to this activity: touch, long-click and
        // click.
        speedDecButton.setOnTouchListener(new StopSeekTouchListener(this));
        speedDecButton.setOnLongClickListener(new LongClickSeekBackwardListener(this));
        speedDecButton.setOnClickListener(new SeekBackwardClickListener(this));
        speedIncButton = findViewById(R.id.speed_inc);
        speedIncButton.setOnTouchListener(new StopSeekForwardTouchListener(this));
        speedIncButton.setOnLongClickListener(new LongClickSeekForwardListener(this));
        speedIncButton.setOnClickListener(new SeekForwardClickListener(this));
    }

    public void initRepeatViews() {
        abRepeatLayout = findViewById(R.id.repeat_ab_bar);
        repeatAButton = findViewById(R.id.repeat_A);
        // The A and B buttons each get their own checked-change listener bound to this activity.
        repeatAButton.setOnCheckedChangeListener(new RepeatToggleListener(this));
        repeatBButton = findViewById(R.id.repeat_B);
        repeatBButton.setOnCheckedChangeListener(new ABRepeatToggleListener(this));
    }

    public void initJumpViews() {
        jumpLayout = findViewById(R.id.jumb_to_time_layout);
        jumpTimeText = findViewById(R.id.tim_pic_timetojump);
        jumpTitleText = findViewById(R.id.tim_pic_title);
        jumpIcon = findViewById(R.id.tim_pic_icon);
        pad1Text = findViewById(R.id.tim_pic_1);
        // Every keypad key routes to onClick, which maps digits to appendJumpDigit and handles
        // delete, OK and cancel.
        pad1Text.setOnClickListener(this);
        pad2Text = findViewById(R.id.tim_pic_2);
        pad2Text.setOnClickListener(this);
        pad3Text = findViewById(R.id.tim_pic_3);
        pad3Text.setOnClickListener(this);
        pad4Text = findViewById(R.id.tim_pic_4);
        pad4Text.setOnClickListener(this);
        pad5Text = findViewById(R.id.tim_pic_5);
        pad5Text.setOnClickListener(this);
        pad6Text = findViewById(R.id.tim_pic_6);
        pad6Text.setOnClickListener(this);
        pad7Text = findViewById(R.id.tim_pic_7);
        pad7Text.setOnClickListener(this);
        pad8Text = findViewById(R.id.tim_pic_8);
        pad8Text.setOnClickListener(this);
        pad9Text = findViewById(R.id.tim_pic_9);
        pad9Text.setOnClickListener(this);
        pad0Text = findViewById(R.id.tim_pic_0);
        pad0Text.setOnClickListener(this);
        pad00Text = findViewById(R.id.tim_pic_00);
        pad00Text.setOnClickListener(this);
        pad30Text = findViewById(R.id.tim_pic_30);
        pad30Text.setOnClickListener(this);
        padDeleteText = findViewById(R.id.tim_pic_delete);
        padDeleteText.setOnClickListener(this);
        padOkText = findViewById(R.id.tim_pic_ok);
        padOkText.setOnClickListener(this);
        padCancelText = findViewById(R.id.tim_pic_cancel);
        padCancelText.setOnClickListener(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A gain restarts playback only if it is stopped. Every loss type, including a duck,
        // pauses fully and saves the position. Each handled case posts a VideoAudioFocusEvent.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (!isVideoPlaying() && videoView != null) {
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    videoView.start();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isVideoPlaying()) {
                    pausePlayback();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isVideoPlaying()) {
                    pausePlayback();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isVideoPlaying()) {
                    pausePlayback();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String append;
        // The digit, delete, "00" and "30" keys break out of the switch and reach appendJumpDigit
        // at the end. Every other case returns on its own.
        switch (id) {
            case R.id.tim_pic_0:
                append = "0";
                break;
            case R.id.tim_pic_1:
                append = "1";
                break;
            case R.id.tim_pic_2:
                append = "2";
                break;
            case R.id.tim_pic_3:
                append = "3";
                break;
            case R.id.tim_pic_4:
                append = "4";
                break;
            case R.id.tim_pic_5:
                append = "5";
                break;
            case R.id.tim_pic_6:
                append = "6";
                break;
            case R.id.tim_pic_7:
                append = "7";
                break;
            case R.id.tim_pic_8:
                append = "8";
                break;
            case R.id.tim_pic_9:
                append = "9";
                break;
            case R.id.tim_pic_00:
                append = "00";
                break;
            case R.id.tim_pic_30:
                append = "30";
                break;
            case R.id.tim_pic_delete:
                append = "";
                break;
            case R.id.tim_pic_cancel:
                // Cancel in sleep mode also drops a running sleep timer, so the same key both
                // closes the keypad and turns the timer off.
                if (sleepMode && sleepTimerActive) {
                    sleepTimer.cancel();
                    sleepTimerActive = false;
                }
                jumpLayout.setVisibility(View.GONE);
                return;
            case R.id.tim_pic_ok:
                // The parse happens before the keypad is hidden, because applyJumpTime reads the
                // text that is still shown in jumpTimeText.
                applyJumpTime();
                jumpLayout.setVisibility(View.GONE);
                return;
            case R.id.close_video_properties:
                propertiesLayout.setVisibility(View.GONE);
                return;
            case R.id.video_sw_decoder:
                // Switching decoder stores the preference, then stops and releases the player and
                // reloads the same path. It seeks to lastPosition so playback resumes near where
                // it was.
                AppPreferences.setUsingMediaCodec(false);
                videoView.stopPlayback();
                decoderType = 1;
                videoView.release(true);
                videoView.setVideoPath(videoPath);
                videoView.seekTo((int) lastPosition);
                decoderLayout.setVisibility(View.GONE);
                return;
            case R.id.video_hw_decoder:
                AppPreferences.setUsingMediaCodec(true);
                videoView.stopPlayback();
                decoderType = 2;
                videoView.release(true);
                videoView.setVideoPath(videoPath);
                // Only the hardware path also sets render mode 2 on the view.
                videoView.setRender(2);
                videoView.seekTo((int) lastPosition);
                decoderLayout.setVisibility(View.GONE);
                return;
            case R.id.video_screen_rotate_change:
                hideVisiblePanel();
                // Toggles between sensor portrait and sensor landscape from the current
                // orientation. Any other orientation value leaves the request unchanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    return;
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    return;
                } else {
                    return;
                }
            case R.id.surface_view_clock:
                // Tapping the clock leaves clock mode, brings back the rotate button, controller
                // and toolbar, and restarts the clock's hide countdown.
                clockMode = false;
                clockContainer.setVisibility(View.GONE);
                if (AppPreferences.getBoolean("show_screen_rotation", true)) {
                    screenRotateButton.setVisibility(View.VISIBLE);
                }
                if (controller != null && !controller.isShowing()) {
                    controller.show();
                }
                if (toolbar.getVisibility() != View.VISIBLE) {
                    showControls();
                }
                clockHideHandler.removeMessages(0);
                clockHideHandler.sendEmptyMessageDelayed(0, (long) autoHideDelay);
                videoView.setEnabled(true);
                return;
            default:
                return;
        }
        appendJumpDigit(append);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.debug(TAG, "--onCompletion---MySharedPreferencesManager.getBoolean(\"video_loop_play\",false)--" + AppPreferences.getBoolean("video_loop_play",
                false));
        // Marks the end as reached before onPlaybackEnded, so a following finish skips the
        // position report.
        playedToEnd = true;
        onPlaybackEnded();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist before any findViewById, and the native
        // libraries load before any player is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        EventBus.getDefault().register(this);
        keepScreenOn();
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Profiling begun here is ended in releasePlayer, finish or onStop.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        AppPreferences.setShowSubtitle(Boolean.valueOf(false));
        StatisticsReporter.trackPage(this, "openVideoPlayer");
        StatisticsReporter.reportWithType(AppContext.getContext(), "mediaPlay", "video");
        registerNoisyReceiver();
        toolbar = findViewById(R.id.video_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.addOnMenuVisibilityListener(new ControlVisibilityListener(this));
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        videoView = findViewById(R.id.surface_view);
        initMediaControl();
        controller = new Controller(this);
        volumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        operationIcon = findViewById(R.id.operation_bg);
        screenRotateButton = findViewById(R.id.video_screen_rotate_change);
        screenRotateButton.setOnClickListener(this);
        operationPercent = findViewById(R.id.operation_percent);
        loadingView = findViewById(R.id.video_loading);
        updateTimeLayout = findViewById(R.id.update_time_layout);
        currentTimeText = findViewById(R.id.current_time);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream to the volume it already has.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        controller.setKeepScreenOn(true);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // The info listener is set only on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(this);
        }
        videoView.requestFocus();
        gestureDetector = new GestureDetector(this, new VideoGestureListener(this));
        initClockView();
        timeBuilder = new StringBuilder();
        // timeFormatter writes into timeBuilder, which formatTime clears before each use.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        trackListView = findViewById(R.id.track_list_view);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        trackListView.setLayoutManager(layoutManager);
        trackLayout = findViewById(R.id.video_track);
        propertiesLayout = findViewById(R.id.video_properties_layout);
        closePropertiesButton = findViewById(R.id.close_video_properties);
        closePropertiesButton.setOnClickListener(this);
        initDecoderViews();
        initSpeedViews();
        initRepeatViews();
        initJumpViews();
        try {
            errorReported = false;
            Intent intent = getIntent();
            if (intent == null) {
                // With no intent there is nothing to play, so the activity finishes.
                finish();
                return;
            }
            String action = intent.getAction();
            // VIEW intents carry the media in their data string, and the "path" extra is the
            // fallback. With neither, the activity finishes. Only the data string is a URL, so only
            // it is percent-decoded as UTF-8; the extra is a plain path.
            if (!TextUtils.isEmpty(action) && action.equals("android.intent.action.VIEW")) {
                videoPath = intent.getDataString();
                if (videoPath != null) {
                    videoPath = URLDecoder.decode(videoPath, "utf-8");
                }
            }
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = intent.getStringExtra("path");
            }
            if (TextUtils.isEmpty(videoPath)) {
                finish();
            } else {
                // The title is the part after the last '/'.
                Logger.debug(TAG, "----------------mVideoPath=" + videoPath + "---currentPosition=" + lastPosition);
                // For example "/sdcard/Movies/a.mp4" is titled "a.mp4"; a path without '/' gives
                // the whole string.
                setTitle(videoPath.substring(videoPath.lastIndexOf("/") + 1));
                // A fresh load starts with the track and decoder panels closed.
                if (trackLayout.getVisibility() == View.VISIBLE) {
                    trackLayout.setVisibility(View.GONE);
                }
                if (decoderLayout.getVisibility() == View.VISIBLE) {
                    decoderLayout.setVisibility(View.GONE);
                    if (!mediaControl.isPlaying()) {
                        mediaControl.start();
                    }
                }
                if (videoView != null) {
                    if (!videoPath.startsWith("http:") && !videoPath.startsWith("file://")) {
                        videoView.setVideoPath(videoPath);
                    } else {
                        videoView.setVideoURI(Uri.parse(videoPath));
                    }
                }
            }
        } catch (Exception e) {
            // Errors here are reported and logged, but the activity stays open.
            reportFormatError();
            StatisticsReporter.reportWithType(this, "VideoPlayError", "" + e);
            Logger.error(TAG, "exception=" + e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item's icon or check mark starts from current state: the sleep icon from
        // sleepTimerActive, the speed icon from the view's speed, and the others from preferences.
        getMenuInflater().inflate(R.menu.menu_video, menu);
        sleepMenuItem = menu.findItem(R.id.action_video_sleep);
        sleepMenuItem.setChecked(sleepTimerActive);
        if (sleepTimerActive) {
            sleepMenuItem.setIcon(R.drawable.video_sleep_icon);
        } else {
            sleepMenuItem.setIcon(R.drawable.xp_ic_sleep);
        }
        speedMenuItem = menu.findItem(R.id.action_video_speed);
        updateSpeedIcon();
        backgroundMenuItem = menu.findItem(R.id.action_background_play);
        backgroundMenuItem.setChecked(AppPreferences.isBackgroundPlayEnabled());
        loopMenuItem = menu.findItem(R.id.action_video_loop);
        loopMenuItem.setChecked(AppPreferences.getBoolean("video_loop_play", false));
        rotationMenuItem = menu.findItem(R.id.action_screen_rotation);
        rotationMenuItem.setChecked(AppPreferences.getBoolean("show_screen_rotation", true));
        return true;
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered so background events no longer reach this activity after it is
        // destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releasePlayer();
        if (videoPlayReceiver != null) {
            unregisterReceiver(videoPlayReceiver);
        }
        // Stops the media player service, which background play may have left running.
        MediaPlayerService.stop(AppContext.getContext());
        releaseScreenOn();
        // The timers' threads and tasks end with the player.
        seekTimer.cancel();
        sleepTimer.cancel();
        sleepTimerTask.cancel();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Logs the error type first, then the extra code, each with a fallback for unlisted
        // values.
        switch (what) {
            case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.error(TAG, "媒体服务器死机");
                break;
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logger.error(TAG, "发生未知错误");
                break;
            default:
                Logger.error(TAG, "onError " + what);
                break;
        }
        switch (extra) {
            case IMediaPlayer.MEDIA_ERROR_IO:
                Logger.error(TAG, "文件或网络相关的IO操作错误");
                break;
            case IMediaPlayer.MEDIA_ERROR_MALFORMED:
                Logger.error(TAG, "比特流编码标准或文件不符合相关规范");
                break;
            case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Logger.error(TAG, "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能");
                break;
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Logger.error(TAG, "操作超时");
                break;
            default:
                Logger.error(TAG, "onError " + extra);
                break;
        }
        // Only the first error of a load is reported and handed to an external player. Returning
        // true tells the player the error was handled here.
        if (!errorReported) {
            reportFormatError();
            StatisticsReporter.reportWithType(this, "VideoPlayError", "playError-" + extra);
            openWithExternalPlayer();
            errorReported = true;
        }
        return true;
    }

    /**
     * With this EventBus the onEventMainThread name means delivery on the main thread, so views
     * can be touched here. One event may pause, play and close in turn.
     */
    public void onEventMainThread(VideoBackgroundEvent event) {
        if (event.isPause()) {
            pausePlayback();
        }
        if (event.isPlay()) {
            videoView.start();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (event.isClose()) {
            finish();
        }
    }

    /**
     * A background-finish event closes the player from outside the activity.
     */
    public void onEventMainThread(VideoBackgroundFinishEvent event) {
        Logger.error("test", "VideoBackgroundFinishEvent----");
        finish();
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.debug(TAG, "onInfo arg1=" + what + "---arg2=" + extra);
        return true;
    }

    @Override
    public boolean onMenuOpened(int i, Menu menu) {
        // Each opening refreshes the loop, background and rotation check marks from preferences.
        // Items missing from onCreateOptionsMenu are looked up on demand.
        if (menu != null) {
            if (loopMenuItem == null) {
                loopMenuItem = menu.findItem(R.id.action_video_loop);
            }
            loopMenuItem.setChecked(AppPreferences.getBoolean("video_loop_play",false));
            if (backgroundMenuItem == null) {
                backgroundMenuItem = menu.findItem(R.id.action_background_play);
            }
            backgroundMenuItem.setChecked(AppPreferences.isBackgroundPlayEnabled());
            if (rotationMenuItem == null) {
                rotationMenuItem = menu.findItem(R.id.action_screen_rotation);
            }
            rotationMenuItem.setChecked(AppPreferences.getBoolean("show_screen_rotation", true));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu choice restores immersive mode and closes any open panel first.
        applyImmersiveMode();
        hideVisiblePanel();
        int id = item.getItemId();
        if (id == R.id.action_screen_rotation) {
            // The preference is flipped, then read back to set the rotate button. In clock mode
            // the button stays hidden.
            AppPreferences.putBoolean("show_screen_rotation", Boolean.valueOf(!AppPreferences.getBoolean("show_screen_rotation", true)));
            if (!clockMode) {
                screenRotateButton.setVisibility(AppPreferences.getBoolean("show_screen_rotation", true) ? View.VISIBLE : View.GONE);
            }
            return true;
        } else if (id == R.id.action_background_play) {
            AppPreferences.setBackgroundPlayEnabled(!AppPreferences.isBackgroundPlayEnabled());
            // Only turning background play on tells the view. Turning it off only changes the
            // preference.
            if (AppPreferences.isBackgroundPlayEnabled()) {
                videoView.setBackgroundPlay();
            }
            return true;
        } else if (id == R.id.action_video_speed) {
            speedLayout.setVisibility(View.VISIBLE);
            return true;
        } else if (id == R.id.action_video_loop) {
            AppPreferences.putBoolean("video_loop_play", Boolean.valueOf(!AppPreferences.getBoolean("video_loop_play", false)));
            return true;
        } else if (id == R.id.action_video_sleep) {
            // The sleep item works as a toggle: while a timer runs it cancels it, otherwise it
            // opens the keypad in sleep mode with cleared input.
            jumpInput.setLength(0);
            jumpTimeText.setText("");
            sleepMode = true;
            if (sleepTimerActive) {
                sleepTimer.cancel();
                sleepTimerActive = false;
                if (sleepMenuItem != null) {
                    sleepMenuItem.setIcon(R.drawable.xp_ic_sleep);
                }
            } else {
                jumpIcon.setImageResource(R.drawable.xp_ic_sleep);
                jumpTitleText.setText(R.string.video_playback_sleep_time_title);
                jumpLayout.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (id == R.id.action_video_jump) {
            // Opens the keypad in jump mode with cleared input, so applyJumpTime seeks instead of
            // arming a timer.
            jumpInput.setLength(0);
            jumpTimeText.setText("");
            sleepMode = false;
            jumpIcon.setImageResource(R.drawable.xp_ic_jumpto);
            jumpTitleText.setText(R.string.video_playback_jumpto_time_title);
            jumpLayout.setVisibility(View.VISIBLE);
            return true;
        } else if (id == R.id.action_video_properties) {
            View propertyView = videoView.getPropertiesView();
            if (propertyView != null) {
                // the close button stays; the view of an earlier opening goes
                while (propertiesLayout.getChildCount() > 1) {
                    propertiesLayout.removeViewAt(1);
                }
                propertiesLayout.addView(propertyView);
            }
            // The panel is shown even when the view returns no properties view.
            propertiesLayout.setVisibility(View.VISIBLE);
            return true;
        } else if (id == R.id.action_video_A_B_repeat) {
            abRepeatLayout.setVisibility(View.VISIBLE);
            return true;
        } else if (id == android.R.id.home) {
            // Set before finish so onStop stops and releases the player instead of starting
            // background play.
            exitRequested = true;
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With background play enabled, leaving the screen keeps the video playing.
        if (!AppPreferences.isBackgroundPlayEnabled()) {
            pausePlayback();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The prepared player is kept for track queries and the seek listener. Its duration
        // replaces the placeholder 1.
        mediaPlayer = iMediaPlayer;
        duration = iMediaPlayer.getDuration();
        audioTrackCount = 0;
        Logger.debug(TAG, "mCurrentVideoTrack=" + currentVideoTrack + "-getDuration=" + iMediaPlayer.getDuration() + "--onPrepared---getVideoWidth=" + iMediaPlayer.getVideoWidth() + "---getVideoHeight=" + iMediaPlayer.getVideoHeight());
        // Tracks are read only on API 16 and later; on older versions the counts stay zero and no
        // track list is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ITrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
                trackItems.clear();
                int activeAudio = TrackUtils.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                for (ITrackInfo track : trackInfo) {
                    switch (track.getTrackType()) {
                        case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            hasVideoTrack = true;
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            // Audio items are numbered from 1. Only the first two get the "a" and
                            // "b" labels. An item is marked selected when TrackUtils' result
                            // equals its number.
                            ++audioTrackCount;
                            GalleryVideoItem item = new GalleryVideoItem();
                            item.setDateModified(audioTrackCount);
                            if (audioTrackCount == 1) {
                                item.setFolderPath(getString(R.string.track_a));
                            } else if (audioTrackCount == 2) {
                                item.setFolderPath(getString(R.string.track_b));
                            }
                            item.setSelected(activeAudio == audioTrackCount);
                            trackItems.add(item);
                            hasAudioTrack = true;
                            break;
                        default:
                            break;
                    }
                }
                // Media lacking either a video or an audio track is handed to an external player,
                // and onPrepared stops here.
                if (!hasVideoTrack || !hasAudioTrack) {
                    openWithExternalPlayer();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A trailing combined item follows the audio tracks. Example: two audio tracks give items
        // numbered 1, 2 and a third item numbered 3 with the "c" label.
        if (audioTrackCount >= 1) {
            GalleryVideoItem merged = new GalleryVideoItem();
            merged.setFolderPath(getString(R.string.track_c));
            merged.setDateModified(audioTrackCount + 1);
            trackItems.add(merged);
            setupTrackList();
        }
        // Orientation preference: 0 follows the sensor, 1 keeps landscape, 2 keeps portrait, 3
        // locks the current orientation, and 4 follows the rotation stored in the video. Other
        // values leave the request unchanged.
        int orientation = AppPreferences.getVideoOrientation();
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 3:
                // SCREEN_ORIENTATION_LOCKED exists from API 18. Older devices get the sensor
                // variant of their current orientation instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }
                break;
            case 4:
                // Follow the rotation stored in the video
                if (videoView.getVideoRotation() != 90 && videoView.getVideoRotation() != 270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
        }
        mediaPlayer.setOnSeekCompleteListener(this);
        // The controller is attached only after the media is ready, with mediaControl as its
        // player and the surface container as its anchor.
        controller.setMediaPlayer(mediaControl);
        controller.setAnchorView((FrameLayout) findViewById(R.id.surfacecontainer));
        autoHideDelay = !AppPreferences.getBoolean("interface_auto_hide", true) ? 86400000 : AppPreferences.getShowDuration();
        controller.setHideTimeout(autoHideDelay);
        float speed = videoView.getSpeed();
        // Restores a speed other than 1.0 through speedHandler, with the percent as the message
        // code.
        if (speed != 1.0F) {
            playbackSpeedPercent = (int) (speed * 100);
            speedHandler.sendEmptyMessage(playbackSpeedPercent);
        }
        // Playback starts before the decoder label is set, then the loading view is hidden.
        startPlayback();
        selectDecoder(videoView.getDecoderType());
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is reapplied on each return, since leaving the activity can reset the
        // system UI flags.
        applyImmersiveMode();
        // Coming back from background play posts an all-false VideoBackgroundEvent and clears the
        // pending flag.
        if (videoView != null && backgroundPlayPending) {
            EventBus.getDefault().post(new VideoBackgroundEvent(false, false, false, false));
            backgroundPlayPending = false;
        }
        // Restarts from the saved position only when the view is stopped and not in background
        // play.
        if (videoView != null
            && !videoView.isBackgroundPlayEnabled()
            && !videoView.isPlaying()) {
            videoView.seekTo((int) lastPosition);
            videoView.setVideoAspectRatio();
            videoView.start();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        // Keeps the field pointing at the player that reported the seek.
        mediaPlayer = iMediaPlayer;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An explicit exit stops and releases the player and ends background play. Otherwise, with
        // the preference on, the view enters background play and onResume is told to undo it.
        if (videoView == null) {
            IjkMediaPlayer.native_profileEnd();
        } else if (exitRequested) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
            backgroundPlayPending = false;
        } else if (AppPreferences.isBackgroundPlayEnabled()) {
            videoView.enterBackground();
            backgroundPlayPending = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that closes a panel does nothing else.
        if (hideVisiblePanel()) {
            return true;
        } else {
            // In clock mode a touch only brings the clock back, restarts its hide countdown and
            // keeps the controller hidden.
            if (clockMode && clockContainer.getVisibility() == View.GONE) {
                clockContainer.setVisibility(View.VISIBLE);
                clockHideHandler.removeMessages(0);
                clockHideHandler.sendEmptyMessageDelayed(0, (long) autoHideDelay);
            }
            if (clockMode) {
                if (controller != null) {
                    controller.hide();
                }
                return true;
            } else if (gestureDetector.onTouchEvent(event)) {
                return true;
            } else {
                // ACTION_MASK removes the pointer index, so a multi-touch release also counts as a
                // touch-up.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    // A touch-up while stopped resumes from lastPosition and takes audio focus
                    // again.
                    if (!videoView.isPlaying()) {
                        Logger.debug(TAG, "ACTION_UP currentPosition=" + lastPosition + "--mVideoView=" + videoView.getCurrentPosition());
                        videoView.seekTo((int) lastPosition);
                        videoView.start();
                        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    }
                    try {
                        if (!tapHandled && controller != null) {
                            if (!controlsHidden) {
                                controller.show();
                                showControls();
                                // System bars follow the controls only when the soft-enable
                                // preference is 0.
                                if (AppPreferences.getVideoSoftEnable() == 0) {
                                    ScreenUtils.setSystemUiMode(this, 1);
                                }
                            } else {
                                controller.hide();
                                toolbar.setVisibility(View.GONE);
                                screenRotateButton.setVisibility(View.GONE);
                                if (AppPreferences.getVideoSoftEnable() == 0) {
                                    ScreenUtils.setSystemUiMode(this, 0);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    tapHandled = false;
                    hideOverlay();
                }
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * A new Timer is made on each call, the old one cancelled. ABRepeatTask runs immediately and
     * then every 100 ms.
     */
    public void startProgressTimer() {
        // java.util.Timer refuses to schedule after cancel, which is why the field is replaced.
        seekTimer.cancel();
        seekTimer = new Timer();
        seekTimer.schedule(new ABRepeatTask(this), 0L, 100L);
    }

    public void updateSpeedIcon() {
        // The menu item exists only after onCreateOptionsMenu; before that nothing changes.
        if (speedMenuItem != null) {
            if (videoView != null && videoView.getSpeed() != 1.0F) {
                speedMenuItem.setIcon(R.drawable.video_speed_icon);
            } else {
                speedMenuItem.setIcon(R.drawable.xp_ic_speed);
            }
        }
    }

    public void applyImmersiveMode() {
        // Modes 0 and 2 set system UI mode 0 only when the decor flags are not already plain
        // visible. Mode 1 always sets it, and other modes do nothing.
        int mode = AppPreferences.getVideoSoftEnable();
        switch (mode) {
            case 0:
            case 2:
                if (getWindow().getDecorView().getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE) {
                    ScreenUtils.setSystemUiMode(this, 0);
                    break;
                } else {
                    return;
                }
            case 1:
                ScreenUtils.setSystemUiMode(this, 0);
                break;
        }
    }

    /**
     * finish always runs, whether startActivity succeeds or fails with a toast, so this activity
     * never stays open after a hand-off.
     */
    public void openWithExternalPlayer() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("video_title", FileNameUtils.getFileName(videoPath));
            // a plain path is a file; a VIEW intent's data is already a URL
            Uri data = videoPath.startsWith("/") ? Uri.fromFile(new File(videoPath)) : Uri.parse(videoPath);
            intent.setDataAndType(data, "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showTimedResource(R.string.cn_bralaro_core_file_open_failure);
        }
        finish();
    }

    public void setupTrackList() {
        // The adapter is built once over trackItems; later calls only refresh it, since the list
        // is changed in place.
        if (trackAdapter == null) {
            trackAdapter = new TrackListAdapter(this, this, R.layout.video_track_list_item, trackItems);
            trackAdapter.setItemListener(new VolumeItemClickListener(this));
            trackListView.setAdapter(trackAdapter);
        } else {
            trackAdapter.notifyDataSetChanged();
        }
    }

    public void applyJumpTime() {
        // Reads back the text built by appendJumpDigit, drops the unit letters and splits on
        // spaces. Example: "1h 23m 45s" becomes "1 23 45".
        String time = jumpTimeText.getText().toString().replace("h", "").replace("m", "").replace("s", "");
        if (!TextUtils.isEmpty(time)) {
            String[] parts = time.split(" ");
            if (sleepMode) {
                int delay = 0;
                switch (parts.length) {
                    case 1:
                        // Sleep examples: "45" waits 45 minutes, 2700000 ms; "1 30" waits (60 +
                        // 30) minutes, 5400000 ms.
                        delay = Integer.parseInt(parts[0]) * 60 * 1000;
                        break;
                    case 2:
                        delay = (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 * 1000;
                        break;
                }
                // Each sleep request gets a fresh Timer, the old one cancelled. IdleCheckTask runs
                // once after the delay, and only the cancel paths stop it earlier.
                sleepTimer.cancel();
                sleepTimer = new Timer();
                sleepTimerActive = true;
                if (sleepMenuItem != null) {
                    sleepMenuItem.setChecked(true);
                    sleepMenuItem.setIcon(R.drawable.video_sleep_icon);
                }
                sleepTimer.schedule(new IdleCheckTask(this), (long) delay);
            } else {
                int target = 0;
                switch (parts.length) {
                    case 1:
                        // Jump examples: "45" seeks to 45000 ms; "1 23 45" seeks to (3600 + 1380 +
                        // 45) × 1000 = 5025000 ms.
                        target = Integer.parseInt(parts[0]) * 1000;
                        break;
                    case 2:
                        target = (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 1000;
                        break;
                    case 3:
                        target = (Integer.parseInt(parts[0]) * 60 * 60 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2])) * 1000;
                        break;
                }
                // A target past the end is handled as reaching the end: the activity finishes, or
                // playback restarts from 0 when looping.
                if (target > videoView.getDuration()) {
                    onPlaybackEnded();
                } else {
                    videoView.seekTo(target);
                }
            }
        }
    }

    public void onPlaybackEnded() {
        // Without looping, the full duration is reported and the activity finishes. With looping,
        // playback restarts from 0, and when auto-hide is off the toolbar and controller are shown
        // again.
        if (!AppPreferences.getBoolean("video_loop_play", false)) {
            StatisticsReporter.reportDuration(this, "VideoDurationTime", duration);
            finish();
        } else {
            videoView.seekTo(0);
            videoView.start();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (!AppPreferences.getBoolean("interface_auto_hide", true)) {
                toolbar.setVisibility(View.VISIBLE);
                if (!controller.isShowing()) {
                    controller.show();
                }
            }
        }
    }
}
