/*
 * Keeps a media player alive for background playback and mirrors it in a custom notification with
 * play, pause and close buttons. VideoBackgroundEvent posts from the EventBus start or stop a
 * Timer. That Timer's PositionPollTask reads the shared static player every 200 ms and sends
 * position text through NotificationTextHandler back to the main thread, which rewrites the
 * notification. Button taps return as broadcasts to VideoPlayerReceiver, registered in onCreate.
 * The player is a static installed by setPlayer, so it is not tied to one service instance; it is
 * released on a close event or in onDestroy.
 */
package cn.mellelio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.bralaro.core.AppContext;
import cn.mellelio.event.VideoAudioFocusEvent;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.ui.VideoPlayerActivity;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerService extends Service {
    /**
     * Built as a field initializer, so it runs on the thread that constructs the service;
     * timer-thread messages are handled there.
     */
    Handler handler = new NotificationTextHandler(this);
    /**
     * The last notification posted; position and button updates edit its RemoteViews in place and
     * post it again under notificationId.
     */
    Notification notification;
    NotificationManager notificationManager;

    /**
     * startTimer cancels any existing timer before scheduling a new one, so at most one poll timer
     * runs.
     */
    Timer timer;

    public int notificationId = 156;
    /**
     * Shared by every instance and read from the timer thread; replace it only through setPlayer
     * or releasePlayer so the old one gets released.
     */
    static IMediaPlayer player;
    VideoPlayerReceiver receiver;
    /**
     * Backing buffer for formatter; both are created in onCreate, so formatTime cannot run before
     * then.
     */
    StringBuilder timeBuilder;
    Formatter formatter;

    private final Object lock = new Object();

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    /**
     * Turns milliseconds into minutes and seconds, adding an hour field only when needed: 65000
     * gives 01:05 and 3725000 gives 1:02:05. The Formatter appends to the shared timeBuilder, so
     * the buffer is emptied first; without that each result would also carry all earlier ones.
     */
    String formatTime(int time) {
        int seconds = time / 1000 % 60;
        int minutes = time / 1000 / 60 % 60;
        int hours = time / 1000 / 3600;
        timeBuilder.setLength(0);
        if (hours > 0) {
            return this.formatter.format("%d:%02d:%02d",
                    hours, minutes, seconds).toString();
        }
        return this.formatter.format("%02d:%02d",
                minutes, seconds).toString();
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    /**
     * A different previous player is stopped if playing and then released before the new one is
     * stored. Passing the current player again keeps it untouched, and passing null releases the
     * old one and leaves none.
     */
    public static void setPlayer(IMediaPlayer mediaPlayer) {
        IMediaPlayer oldPlayer = player;
        if ((oldPlayer != null) && (oldPlayer != mediaPlayer)) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        player = mediaPlayer;
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    public static void stop(Context context) {
        context.stopService(createIntent(context));
    }

    /**
     * Builds and posts the full notification from the current player: title from the data source,
     * position text, a video frame as artwork and whichever of play or pause matches the player
     * state. Exceptions are only printed.
     */
    private void showNotification() {
        try {
            if (player == null) {
                return;
            }
            String playUrl = player.getDataSource();
            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The title is the file name up to its last ".", so "/sdcard/v/clip.mp4" gives "clip".
            // A name with no "." is the title as it is.
            String title = playUrl.substring(1 + playUrl.lastIndexOf("/"));
            title = title.lastIndexOf(".") > 0 ? title.substring(0, title.lastIndexOf(".")) : title;
            String positionText = formatTime((int) player.getCurrentPosition()) + "/" + formatTime((int) player.getDuration());
            // A player that is already playing gets polling started here, so the position text
            // moves even when no play event came first.
            if (player.isPlaying()) {
                startTimer();
            }
            RemoteViews remoteViews = new RemoteViews(
                    getPackageName(), R.layout.player_small_notification);
            Intent videoIntent = new Intent(AppContext.getContext(), VideoPlayerActivity.class);
            videoIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, videoIntent, 0);
            notification = new NotificationCompat.Builder(this, "VideoPlayer")
                    .setSmallIcon(R.drawable.xp_notification_icon).setContentIntent(pendingIntent).setContentTitle(title).build();
            notification.contentView = remoteViews;
            // Wires the close, pause and play buttons to the broadcasts registerMediaReceiver
            // listens for.
            setPendingIntents(remoteViews);
            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(playUrl);
                // getFrameAtTime takes microseconds, so 1 asks for a frame at the very start; the
                // retriever is released in finally whether or not this fails.
                bitmap = mediaMetadataRetriever.getFrameAtTime(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaMetadataRetriever.release();
            }
            if (bitmap != null) {
                this.notification.contentView.setImageViewBitmap(R.id.player_album_art, bitmap);
            } else {
                this.notification.contentView.setImageViewResource(
                        R.id.player_album_art, R.drawable.xp_ic_play_novideo);
            }
            this.notification.contentView.setViewVisibility(R.id.player_next, 8);
            // Exactly one of pause and play is made visible, chosen by the player state;
            // updatePlayPauseButtons repeats this choice later.
            if (!player.isPlaying()) {
                this.notification.contentView.setViewVisibility(R.id.player_pause, 8);
                this.notification.contentView.setViewVisibility(R.id.player_play, 0);
            } else {
                this.notification.contentView.setViewVisibility(R.id.player_pause, 0);
                this.notification.contentView.setViewVisibility(R.id.player_play, 8);
            }
            this.notification.contentView.setTextViewText(R.id.player_song_name, title);
            this.notification.contentView.setTextViewText(R.id.player_author_name, positionText);
            this.notification.flags = (0x2 | this.notification.flags);
            this.notificationManager.notify(this.notificationId, this.notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Covers the three actions the notification buttons send, plus the platform noisy-audio and
     * media-button actions; the receiver is kept so onDestroy can unregister it.
     */
    private void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("video.close");
        filter.addAction("video.pause");
        filter.addAction("video.play");
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.intent.action.MEDIA_BUTTON");
        filter.setPriority(1001);
        this.receiver = new VideoPlayerReceiver(this);
        registerReceiver(this.receiver, filter);
    }

    /**
     * All three buttons use request code 0, but their intents differ by action, so each gets its
     * own PendingIntent.
     */
    public void setPendingIntents(RemoteViews views) {
        try {
            views.setOnClickPendingIntent(
                    R.id.player_close,
                    PendingIntent.getBroadcast(this, 0, new Intent("video.close"),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            views.setOnClickPendingIntent(R.id.player_pause,
                    PendingIntent.getBroadcast(this, 0, new Intent("video.pause"),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            views.setOnClickPendingIntent(R.id.player_play,
                    PendingIntent.getBroadcast(this, 0, new Intent("video.play"),
                            PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by NotificationTextHandler on the main thread. Replaces only the position text and
     * reposts; before showNotification has built a notification it does nothing.
     */
    public void updateNotificationText(String message) {
        try {
            if (this.notification != null) {
                this.notification.contentView.setTextViewText(R.id.player_author_name, message);
                this.notificationManager.notify(this.notificationId, this.notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The timer is cancelled but not cleared; the next startTimer replaces it regardless.
     * cancelAll also removes any other notification this app posted.
     */
    public void cancelNotification() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        // position texts already queued would show the notification again
        handler.removeCallbacksAndMessages(null);
        if (this.notificationManager != null) {
            this.notificationManager.cancel(this.notificationId);
            this.notificationManager.cancelAll();
        }
    }

    /**
     * Polls at once and then every 200 ms; replacing under lock keeps two calls from leaving two
     * timers running.
     */
    public void startTimer() {
        synchronized (this.lock) {
            if (this.timer != null) {
                try {
                    this.timer.cancel();
                    this.timer = null;
                } catch (Exception ignored) {
                }
            }
            this.timer = new Timer();
            this.timer.schedule(new PositionPollTask(this), 0, 200L);
        }
    }

    public void stopTimer() {
        synchronized (this.lock) {
            if (this.timer != null) {
                try {
                    this.timer.cancel();
                    this.timer = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the shared player, so later polls and showNotification calls find none and do
     * nothing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        IjkMediaPlayer.native_profileEnd();
    }

    public void updatePlayPauseButtons() {
        try {
            if (this.notification != null) {
                if (!player.isPlaying()) {
                    this.notification.contentView.setViewVisibility(R.id.player_pause, 8);
                    this.notification.contentView.setViewVisibility(R.id.player_play, 0);
                } else {
                    this.notification.contentView.setViewVisibility(R.id.player_pause, 0);
                    this.notification.contentView.setViewVisibility(R.id.player_play, 8);
                }
                this.notificationManager.notify(this.notificationId, this.notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binding returns no binder; start and stop are the entry points.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.timeBuilder = new StringBuilder();
        this.formatter = new Formatter(this.timeBuilder, Locale.getDefault());
        EventBus.getDefault().register(this);
        registerMediaReceiver();
    }

    /**
     * Order: receiver off, polling and notification removed, player released, EventBus
     * unregistered last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
        }
        cancelNotification();
        releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(VideoAudioFocusEvent event) {
        updatePlayPauseButtons();
    }

    /**
     * A close event ends playback. Otherwise play or pause starts or stops polling, then the
     * notification is shown or removed; removal also cancels the timer, so a play event without
     * showNotification leaves no polling.
     */
    public void onEventMainThread(VideoBackgroundEvent event) {
        if (event.isClose()) {
            cancelNotification();
            releasePlayer();
        } else {
            if (event.isPlay()) {
                startTimer();
            }
            if (event.isPause()) {
                stopTimer();
            }
            if (event.isShowNotification()) {
                showNotification();
            } else {
                cancelNotification();
            }
        }
    }
}
