/*
 * Runs playback-side chores for MusicController. It posts an ongoing notification describing the
 * current item, and its buttons send broadcasts that a MusicPlayerReceiver handles. It also pauses
 * and resumes playback on audio focus changes, and publishes title, artist and artwork through a
 * RemoteControlClient. onCreate registers the EventBus subscriber, both receivers, the audio focus
 * request and two NotificationCenter observers, and onDestroy undoes each of them. onStartCommand
 * and play-state events rebuild the whole notification through showNotification.
 * RepeatModeChangeEvent only toggles the mode buttons on the RemoteViews kept in bigRemoteViews,
 * so it has no effect until a notification exists.
 */
package cn.mellelio.mediaplayer.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.mellelio.event.AudioFocusEvent;
import cn.mellelio.ui.MusicPlayerActivity;

import de.greenrobot.event.EventBus;
import in.xplayer.lite.R;

public class MusicPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, NotificationObserver {
    /**
     * True from API 16; when it is false, every bigContentView step below is skipped and only the
     * small layout is used.
     */
    private static boolean hasBigNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    /**
     * True from API 14; gates creation of the RemoteControlClient in onStartCommand.
     */
    private static boolean hasRemoteControl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    ScreenBroadcastReceiver screenReceiver;
    /**
     * Last notification posted under id 155; updateNotification changes its big views and posts
     * this same object again.
     */
    Notification notification;
    NotificationManager notificationManager;
    MusicPlayerReceiver mediaButtonReceiver;
    /**
     * Created on the first onStartCommand that has a current item and reused afterwards. Below API
     * 14 it stays null, which turns off the metadata updates in showNotification and the cleanup
     * in onDestroy.
     */
    private RemoteControlClient remoteControlClient;
    private AudioManager audioManager;
    /**
     * The same RemoteViews instance that is attached as bigContentView, so changing it and posting
     * the notification again updates the shown big layout.
     */
    RemoteViews bigRemoteViews = null;
    /**
     * Set only when a focus loss actually paused playback, so a later focus gain resumes only what
     * focus took away and not a pause the user made.
     */
    boolean pausedByFocus = false;


    /**
     * Rebuilds the notification from scratch on each call: fresh RemoteViews, click intents, album
     * art, button visibility and text, then posts it and updates the remote-control metadata.
     * Title and artist come from the argument, while album art and artwork come from the
     * controller's current item. Any exception is printed and swallowed, so a failure before
     * notify leaves the previously posted notification in place.
     */
    private void showNotification(MusicItem currentItem) {
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String title = currentItem.getTitle();
            String content = currentItem.getArtist();
            MusicItem mediaItem = MusicController.getInstance().getCurrentItem();
            RemoteViews smallRemoteViews = new RemoteViews(getPackageName(), R.layout.player_small_notification);
            if (hasBigNotification) {
                bigRemoteViews = new RemoteViews(getPackageName(), R.layout.player_big_notification);
            }
            Intent clickIntent = new Intent(AppContext.getContext(), MusicPlayerActivity.class);
            // The extras carry the item's path and a marker that the launch came from this
            // service.
            clickIntent.putExtra("path", currentItem.getPath());
            clickIntent.putExtra("fromMusicService", true);
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so a tap always carries the latest item's path.
            PendingIntent pi = PendingIntent.getActivity(AppContext.getContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // "MusicPlayer" is the channel id given to the builder; the custom views assigned next
            // replace the builder's standard layout.
            notification = new NotificationCompat.Builder(getApplicationContext(), "MusicPlayer")
                    .setSmallIcon(R.drawable.xp_notification_icon)
                    .setContentIntent(pi)
                    .setContentTitle(title)
                    .build();
            notification.contentView = smallRemoteViews;
            if (hasBigNotification) {
                notification.bigContentView = bigRemoteViews;
            }
            // Both views get the same broadcast actions, attached after the views are placed on
            // the notification.
            setButtonIntents(smallRemoteViews);
            if (hasBigNotification) {
                setButtonIntents(bigRemoteViews);
            }
            Bitmap albumArt = null;
            if (mediaItem != null) {
                albumArt = mediaItem.getAlbumArt(AppContext.getContext());
            }
            // Without art, the default drawable is set explicitly because these views are new and
            // would otherwise show only what the layout defines.
            if (albumArt != null) {
                notification.contentView.setImageViewBitmap(R.id.player_album_art, albumArt);
                if (hasBigNotification) {
                    notification.bigContentView.setImageViewBitmap(R.id.player_album_art, albumArt);
                }
            } else {
                notification.contentView.setImageViewResource(R.id.player_album_art, R.drawable.bg_default_album_art);
                if (hasBigNotification) {
                    notification.bigContentView.setImageViewResource(R.id.player_album_art, R.drawable.bg_default_album_art);
                }
            }
            // The small layout never shows a previous button, whatever the API level.
            notification.contentView.setViewVisibility(R.id.player_previous, View.GONE);
            // Up to API 10 the small view's whole control row is hidden, and the play/pause and
            // mode handling below is skipped.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                notification.contentView.setViewVisibility(R.id.playing_operation_layout, View.GONE);
            } else {
                notification.contentView.setViewVisibility(R.id.player_next, View.VISIBLE);
                if (hasBigNotification) {
                    notification.bigContentView.setViewVisibility(R.id.player_next, View.VISIBLE);
                    notification.bigContentView.setViewVisibility(R.id.player_previous, View.VISIBLE);
                }

                // Exactly one of play and pause is visible in each view: play while paused, pause
                // while playing.
                if (MusicController.getInstance().isPaused()) {
                    notification.contentView.setViewVisibility(R.id.player_pause, View.GONE);
                    notification.contentView.setViewVisibility(R.id.player_play, View.VISIBLE);
                    if (hasBigNotification) {
                        notification.bigContentView.setViewVisibility(R.id.player_pause, View.GONE);
                        notification.bigContentView.setViewVisibility(R.id.player_play, View.VISIBLE);
                    }
                } else {
                    notification.contentView.setViewVisibility(R.id.player_pause, View.VISIBLE);
                    notification.contentView.setViewVisibility(R.id.player_play, View.GONE);
                    if (hasBigNotification) {
                        notification.bigContentView.setViewVisibility(R.id.player_pause, View.VISIBLE);
                        notification.bigContentView.setViewVisibility(R.id.player_play, View.GONE);
                    }
                }
                // playMode picks one mode button for the big view: 0 shows queue, 1 shows random,
                // 2 shows repeat. Any other value leaves the layout's own visibility, and the
                // small view gets no mode handling.
                switch (MusicController.getInstance().playMode) {
                    case 0:
                        if (hasBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.player_queue, View.VISIBLE);
                            notification.bigContentView.setViewVisibility(R.id.player_repeat, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    case 2:
                        if (hasBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.player_queue, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_repeat, View.VISIBLE);
                            notification.bigContentView.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    case 1:
                        if (hasBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.player_queue, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_repeat, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_random, View.VISIBLE);
                        }
                        break;
                }
            }

            notification.contentView.setTextViewText(R.id.player_song_name, title);
            notification.contentView.setTextViewText(R.id.player_author_name, content);
            if (hasBigNotification) {
                notification.bigContentView.setTextViewText(R.id.player_song_name, title);
                notification.bigContentView.setTextViewText(R.id.player_author_name, content);
            }
            // The ongoing flag keeps the notification from being swiped away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Id 155 is shared with updateNotification, so each post replaces the previous
            // notification instead of adding another.
            notificationManager.notify(155, notification);
            if (remoteControlClient != null) {
                // editMetadata(true) starts from empty metadata, so an item without artwork does
                // not keep the previous item's picture.
                RemoteControlClient.MetadataEditor metaData = remoteControlClient.editMetadata(true);
                metaData.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, content);
                metaData.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
                if (mediaItem != null && mediaItem.getArtwork(AppContext.getContext()) != null) {
                    metaData.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mediaItem.getArtwork(AppContext.getContext()));
                }
                metaData.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches the eight custom actions fired by the notification buttons, plus
     * audio-becoming-noisy and media-button broadcasts, all with one MusicPlayerReceiver. Priority
     * 1000 matters only for ordered broadcasts such as MEDIA_BUTTON. These action strings must
     * match those in setButtonIntents.
     */
    private void registerMediaButtonReceiver() {
        IntentFilter mediaButtonFilter = new IntentFilter();
        mediaButtonFilter.addAction("xplayer.previous");
        mediaButtonFilter.addAction("xplayer.close");
        mediaButtonFilter.addAction("xplayer.pause");
        mediaButtonFilter.addAction("xplayer.next");
        mediaButtonFilter.addAction("xplayer.play");
        mediaButtonFilter.addAction("xplayer.repeat");
        mediaButtonFilter.addAction("xplayer.queue");
        mediaButtonFilter.addAction("xplayer.random");
        mediaButtonFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        mediaButtonFilter.addAction("android.intent.action.MEDIA_BUTTON");
        mediaButtonFilter.setPriority(1000);
        mediaButtonReceiver = new MusicPlayerReceiver();
        registerReceiver(mediaButtonReceiver, mediaButtonFilter);
    }

    /**
     * Screen on and off events let ScreenBroadcastReceiver stop and restart the progress timer;
     * onDestroy unregisters this receiver.
     */
    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenBroadcastReceiver();
        registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * Uses the same mode mapping as showNotification, but only on the big view, then posts the
     * stored notification again. Play/pause state and text stay as they were, and nothing happens
     * before showNotification has run.
     */
    public void updateNotification() {
        try {
            Logger.d("MusicPlayerService", "updateNotification MediaController.getInstance().repeatMode=" + MusicController.getInstance().playMode);
            if (notification != null) {
                switch (MusicController.getInstance().playMode) {
                    case 0:
                        if (hasBigNotification) {
                            bigRemoteViews.setViewVisibility(R.id.player_queue, View.VISIBLE);
                            bigRemoteViews.setViewVisibility(R.id.player_repeat, View.GONE);
                            bigRemoteViews.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    case 2:
                        if (hasBigNotification) {
                            bigRemoteViews.setViewVisibility(R.id.player_queue, View.GONE);
                            bigRemoteViews.setViewVisibility(R.id.player_repeat, View.VISIBLE);
                            bigRemoteViews.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    case 1:
                        if (hasBigNotification) {
                            bigRemoteViews.setViewVisibility(R.id.player_queue, View.GONE);
                            bigRemoteViews.setViewVisibility(R.id.player_repeat, View.GONE);
                            bigRemoteViews.setViewVisibility(R.id.player_random, View.VISIBLE);
                        }
                        break;
                }
                notificationManager.notify(155, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only play-state changes are handled; progress events are observed but fall through. With no
     * current item the service stops itself, so onDestroy runs and cancels the notification.
     */
    @Override
    public void onEvent(int id, Object... args) {
        if (id == NotificationCenter.EVENT_PLAY_STATE) {
            MusicItem item = MusicController.getInstance().getCurrentItem();
            if (item != null) {
                showNotification(item);
            } else {
                stopSelf();
            }
        }
    }

    /**
     * Each button gets a broadcast PendingIntent. All of them use request code 0, but their
     * actions differ, so the system keeps them as separate PendingIntents.
     */
    public void setButtonIntents(RemoteViews remoteViews) {
        try {
            remoteViews.setOnClickPendingIntent(R.id.player_previous, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.previous"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.player_close, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.close"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.player_pause, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.pause"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.player_next, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.next"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.player_play, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.play"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.player_repeat, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.repeat"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.player_queue, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.queue"), PendingIntent.FLAG_UPDATE_CURRENT));
            remoteViews.setOnClickPendingIntent(R.id.player_random, PendingIntent.getBroadcast(getApplicationContext(), 0,
                    new Intent("xplayer.random"), PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No data callbacks are used; the observer contract is met with an empty body.
     */
    @Override
    public void onData(Object... args) {
    }

    /**
     * Every kind of loss, including the one that allows ducking, pauses playback rather than
     * lowering the volume. On gain, playback resumes only if focus caused the pause, an item still
     * exists and it is still paused. The flag is cleared only when playback resumes.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.d("MusicPlayerService", "onAudioFocusChange--" + "--focusChange--" + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (!MusicController.getInstance().isPaused()) {
                pausedByFocus = true;
                MusicController.getInstance().pause(MusicController.getInstance().getCurrentItem());
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pausedByFocus)
                if (MusicController.getInstance().getCurrentItem() != null
                        && MusicController.getInstance().isPaused()) {
                    MusicController.getInstance().play(MusicController.getInstance().getCurrentItem());
                    pausedByFocus = false;
                }
        }
    }

    /**
     * Started-only service; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Subscribers and receivers are set up before any command arrives, since onStartCommand and
     * the button broadcasts rely on them. Focus is requested once here, and AudioFocusEvent asks
     * for it again later.
     */
    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        registerMediaButtonReceiver();
        registerScreenReceiver();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.EVENT_PROGRESS);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.EVENT_PLAY_STATE);
        super.onCreate();
    }

    /**
     * Tears down what onCreate and onStartCommand set up. Metadata is cleared before the remote
     * control client is unregistered, and the shared current item is reset to null. cancelAll
     * removes every notification this app posted, not just id 155.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("MusicPlayerService", "onDestroy------");
        EventBus.getDefault().unregister(this);
        if (mediaButtonReceiver != null) {
            unregisterReceiver(mediaButtonReceiver);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (remoteControlClient != null) {
            RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
            metadataEditor.clear();
            metadataEditor.apply();
            audioManager.unregisterRemoteControlClient(remoteControlClient);
        }
        // Focus was asked for in onCreate, with or without a remote control client.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        PlaylistState.currentItem = null;
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.EVENT_PROGRESS);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.EVENT_PLAY_STATE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * EventBus calls onEventMainThread on the main thread; this handler requests audio focus
     * again.
     */
    public void onEventMainThread(AudioFocusEvent audioFocusEvent) {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * A mode change elsewhere in the app only needs the big view's mode buttons redrawn.
     */
    public void onEventMainThread(RepeatModeChangeEvent event) {
        updateNotification();
    }

    /**
     * Runs on each start request. With no current item it hands a StopServiceTask to
     * MainThreadRunner.runOnMain and posts nothing. Otherwise it sets up the remote control client
     * once, refreshes its transport flags and shows the notification. START_STICKY asks the system
     * to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            MusicItem item = MusicController.getInstance().getCurrentItem();
            if (item == null) {
                MainThreadRunner.runOnMain(new StopServiceTask(this));
                return START_STICKY;
            }
            if (hasRemoteControl) {
                ComponentName myEventReceiver = new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName());
                try {
                    // The media-button receiver and the client are registered only once; later
                    // starts reuse them.
                    if (remoteControlClient == null) {
                        audioManager.registerMediaButtonEventReceiver(myEventReceiver);
                        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        mediaButtonIntent.setComponent(myEventReceiver);
                        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                        remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                        audioManager.registerRemoteControlClient(remoteControlClient);
                    }
                    // Declares which transport keys the remote control offers; this runs on every
                    // start, not only at creation.
                    remoteControlClient.setTransportControlFlags(
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                                    RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
                } catch (Exception e) {
                    // A failure here is logged, but showNotification below still runs.
                    e.printStackTrace();
                    Logger.e("MusicPlayerService", "Exception=" + e.toString());
                }
            }
            showNotification(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }
}
