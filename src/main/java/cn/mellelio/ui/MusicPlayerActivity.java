/*
 * Drives the now-playing screen from two event sources. onCreate wires the views and builds three
 * arrays indexed alike by sort order (comparators, headerCallbacks and the orderList labels). It
 * copies the shared playlist, sorts it by title, registers with EventBus and with
 * NotificationCenter for four ids, and finally calls openPath. PlaylistState.currentItem decides
 * which track is shown, highlighted and scrolled to. NotificationCenter callbacks move the seek
 * bar and switch the shown track, while EventBus events refresh the controls, toggle the equalizer
 * or close the screen. onDestroy removes the same four observers and clears the handler.
 */
package cn.mellelio.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.utils.DensityUtils;
import cn.bralaro.core.utils.FileUtils;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.BaseActivity;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.event.EqualizerShowEvent;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.mediaplayer.audio.CloseMusicPlayerEvent;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.MusicPauseEvent;
import cn.mellelio.mediaplayer.audio.MusicPlayingEvent;
import cn.mellelio.mediaplayer.audio.MusicTrack;
import cn.mellelio.mediaplayer.audio.NotificationCenter;
import cn.mellelio.mediaplayer.audio.NotificationObserver;
import cn.mellelio.mediaplayer.audio.PlaylistState;
import cn.mellelio.mediaplayer.audio.RepeatModeChangeEvent;
import cn.mellelio.mediaplayer.audio.StackBlur;
import cn.mellelio.ui.discover.EqualizerFragment;
import cn.mellelio.ui.model.AudioAlbumItem;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The now-playing screen: the song's cover over its blurred backdrop, its title and artist
 * (collapsing into the toolbar), the seek bar and transport buttons, the play mode, the playlist
 * in the chosen order with its headers, and the equalizer above it all when asked for.
 */
public class MusicPlayerActivity extends BaseActivity implements NotificationObserver {

    /**
     * Status bar height in pixels, measured once in onCreate.
     */
    int statusBarHeight;
    /**
     * 48 dp in pixels for this screen's density; for example 144 px at density 3.
     */
    int basePadding;
    ImageView albumBgView;
    View albumIcon;
    View albumBgBgView;
    View hideView;
    Dialog dialog;
    /**
     * One entry per sort order, with the label stored in folderPath; entry i matches
     * comparators[i] and headerCallbacks[i].
     */
    List<AudioAlbumItem> orderList = new ArrayList<>();
    /**
     * A copy of PlaylistState.playlist, so sorting it for display leaves the order of the shared
     * list unchanged.
     */
    ArrayList<MusicTrack> playlist;
    float lastScrollOffset;
    Toolbar toolbar;
    View musicNameView;
    View albumNameView;
    /**
     * When true, showTrack also writes the title and artist into the toolbar.
     */
    boolean showTitleInfo;
    AnimationDrawable playingAnimation;

    private final Handler handler = new Handler();
    /**
     * Bound to the main looper; it receives message 0 while paused and 1 otherwise.
     */
    private PlaybackStateHandler playbackStateHandler;
    private RecyclerView playlistView;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    private View playButton;
    private View pauseButton;
    private TextView modeButton;
    private View equalizerContainer;
    private EqualizerFragment equalizerFragment;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    private boolean seeking;

    /**
     * Raw arrays indexed by sort position: 0 title, 1 artist, 2 album, 3 folder, the same order as
     * the labels in onCreate.
     */
    private Comparator[] comparators;
    private HeaderCallback[] headerCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        statusBarHeight = DensityUtils.getStatusBarHeight(this);
        basePadding = DensityUtils.dip2px(this, 48);

        toolbar = findViewById(R.id.music_toolbar);
        toolbar.setTitle(R.string.music_play_title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        ((AppBarLayout) findViewById(R.id.music_app_bar)).addOnOffsetChangedListener(new AppBarOffsetListener(this));
        albumBgView = findViewById(R.id.music_album_bg);
        albumBgBgView = findViewById(R.id.music_album_backdrop);
        albumIcon = findViewById(R.id.music_album_icon);
        musicNameView = findViewById(R.id.music_name);
        albumNameView = findViewById(R.id.music_album_name);
        hideView = findViewById(R.id.music_hint);
        equalizerContainer = findViewById(R.id.equalizer_container);

        // The same animation drawable instance is shown by the music_playing image, so starting or
        // stopping it affects that view.
        playingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.music_tab_playing_anim);
        ((ImageView) findViewById(R.id.music_playing)).setImageDrawable(playingAnimation);
        // The main looper is passed explicitly, so its messages always run on the UI thread.
        playbackStateHandler = new PlaybackStateHandler(this, Looper.getMainLooper());

        seekBar = findViewById(R.id.music_seek_bar);
        // Progress is kept in thousandths of the track: dropping the thumb at 250 seeks to
        // fraction 0.25, and a progress event of 0.4 sets it to 400.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                seekTo(bar.getProgress() / 1000f);
            }
        });
        positionText = findViewById(R.id.music_position);
        durationText = findViewById(R.id.music_duration);
        playButton = findViewById(R.id.music_play);
        pauseButton = findViewById(R.id.music_pause);
        modeButton = findViewById(R.id.music_mode);
        View.OnClickListener controls = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onControlClick(view.getId());
            }
        };
        // One shared listener serves all seven buttons and dispatches on the view id in
        // onControlClick.
        for (int id : new int[]{R.id.music_play, R.id.music_pause, R.id.music_next, R.id.music_previous,
                R.id.music_mode, R.id.music_equalizer, R.id.music_order}) {
            findViewById(id).setOnClickListener(controls);
        }

        comparators = new Comparator[]{new TitleComparator(this), new ArtistComparator(this),
                new AlbumComparator(this), new FolderComparator(this)};
        headerCallbacks = new HeaderCallback[]{new TitleItemDelegate(this), new ArtistItemDelegate(this),
                new AlbumItemDelegate(this), new FolderItemDelegate(this)};
        // Labels are added in the same order as the comparator and header-callback arrays, so a
        // position picked in the order dialog indexes all three.
        for (int label : new int[]{R.string.order_title, R.string.order_artist, R.string.order_album, R.string.order_folder}) {
            AudioAlbumItem order = new AudioAlbumItem();
            order.folderPath = getString(label);
            orderList.add(order);
        }
        // Title order starts selected, matching the playTrack(0) below.
        orderList.get(0).setSelected(true);
        playlistView = findViewById(R.id.music_playlist);
        playlistView.setLayoutManager(new SmoothScrollLayoutManager(this, this));
        playlist = new ArrayList<>(PlaylistState.playlist);
        // Must run after the comparators, header callbacks and playlistView are set, since it
        // sorts with them and sets the list's adapter.
        playTrack(0);

        EventBus.getDefault().register(this);
        NotificationCenter center = NotificationCenter.getInstance();
        center.addObserver(this, NotificationCenter.EVENT_PROGRESS);
        center.addObserver(this, NotificationCenter.EVENT_PLAY_STATE);
        center.addObserver(this, NotificationCenter.EVENT_ITEM_CHANGED);
        center.addObserver(this, NotificationCenter.EVENT_ITEM_STARTED);
        // Runs last, so that showTrack finds the views, the adapter and the observers already in
        // place.
        openPath(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPath(intent);
    }

    /**
     * Shows the song at the intent's "path": the current one as it is, another one of the
     * playlist (or a file of its own) played from the start.
     */
    private void openPath(Intent intent) {
        // With no "path" extra nothing new is played, and only the current track is shown.
        String path = intent.getStringExtra("path");
        MusicTrack current = PlaylistState.currentItem;
        // A new track is played only when a path is given and differs from the current track's
        // path, so reopening for the song already playing does not restart it.
        if (path != null && (current == null || !path.equals(current.getPath()))) {
            MusicTrack track = null;
            // The loop does not stop at the first hit, so with duplicate paths the last match is
            // played.
            for (MusicTrack t : PlaylistState.playlist) {
                if (path.equals(t.getPath())) {
                    track = t;
                }
            }
            if (track == null) {
                String name = FileNameUtils.getFileName(path);
                // "lastIndexOf > 0" strips only a real extension: "b.song.mp3" becomes "b.song",
                // while ".mp3" is kept whole.
                if (name.lastIndexOf('.') > 0) {
                    name = name.substring(0, name.lastIndexOf('.'));
                }
                // A file outside the playlist gets a track built from its path alone, with the
                // stripped file name used for both name arguments and path.hashCode() as the
                // second argument.
                track = new MusicTrack(0, path.hashCode(), name, "unknown", name, path, "0", "unknown", false, 0);
            }
            MusicController.getInstance().playNow(track);
        }
        // Shows whatever PlaylistState.currentItem holds after playNow; this may be null, which
        // showTrack handles.
        showTrack(PlaylistState.currentItem);
    }

    private void onControlClick(int id) {
        MusicController controller = MusicController.getInstance();
        MusicTrack current = controller.getCurrentItem();
        if (id == R.id.music_play) {
            controller.play(current);
        } else if (id == R.id.music_pause) {
            controller.pause(current);
        } else if (id == R.id.music_next) {
            controller.stopPlayback();
        } else if (id == R.id.music_previous) {
            controller.playPrevious();
        } else if (id == R.id.music_mode) {
            // the same order as the notification's mode button: stop at end, repeat one, shuffle
            controller.setPlayMode(controller.playMode == 0 ? 2 : controller.playMode == 2 ? 1 : 0);
            // Other subscribers learn of the new mode through this event, since setPlayMode is
            // called only here.
            EventBus.getDefault().post(new RepeatModeChangeEvent());
            updateControls();
        } else if (id == R.id.music_equalizer) {
            // Posted rather than handled directly, so this screen's own EqualizerShowEvent handler
            // creates the fragment on first use.
            EventBus.getDefault().post(new EqualizerShowEvent(true));
        } else if (id == R.id.music_order) {
            RecyclerView orders = new RecyclerView(this);
            orders.setLayoutManager(new LinearLayoutManager(this));
            OrderListAdapter adapter = new OrderListAdapter(this, this, R.layout.order_item, orderList);
            adapter.setItemListener(new OrderListItemClickListener(this));
            orders.setAdapter(adapter);
            // The shown dialog is kept in the field so it can be referenced after a choice is
            // made.
            dialog = new AlertDialog.Builder(this).setTitle(R.string.order_choose).setView(orders).show();
        }
    }

    private void seekTo(float fraction) {
        MusicController controller = MusicController.getInstance();
        MusicTrack current = controller.getCurrentItem();
        if (current != null) {
            // An unparsable duration gives 0, so the seek goes to 0; otherwise, for example, 0.25
            // of "240000" seeks to 60000.0.
            controller.seek(current, fraction * parseLong(current.duration));
        }
    }

    /**
     * Lists the playlist in the order at position of orderList, under that order's headers, and
     * keeps playing in that order.
     */
    void playTrack(int position) {
        // Sorts only the local copy, with the comparator at the chosen position.
        Collections.sort(playlist, comparators[position]);
        // The adapter gets the header callback of the same position, so the headers match the
        // sort.
        PlaylistAdapter adapter = new PlaylistAdapter(this, this, R.layout.playlist_item, playlist, headerCallbacks[position]);
        adapter.setItemListener(new PlaylistItemClickListener(this));
        playlistView.setAdapter(adapter);
        // Points the controller's index into this sorted copy, so playback follows the displayed
        // order; it is -1 when the current track is not in the list.
        MusicController.getInstance().currentIndex = playlist.indexOf(PlaylistState.currentItem);
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        // The playlist index only decides whether to scroll; the scroll target comes from the
        // adapter's indexOfData.
        int index = playlist.indexOf(PlaylistState.currentItem);
        if (index >= 0) {
            playlistView.smoothScrollToPosition(((PlaylistAdapter) playlistView.getAdapter()).indexOfData(PlaylistState.currentItem));
        }
    }

    void bindItem(ItemViewHolder holder, MusicTrack track) {
        holder.setText(R.id.playlist_title, track.title);
        holder.setText(R.id.playlist_artist, track.artist);
        // Highlights the row whose track equals PlaylistState.currentItem and gives every other
        // row the normal colour.
        boolean current = track.equals(PlaylistState.currentItem);
        holder.setTextColorRes(R.id.playlist_title, current ? R.color.colorPrimary : R.color.txt_primary);
    }

    void startPlayingAnimation() {
        // Sends 0 when the controller is paused and 1 otherwise.
        playbackStateHandler.sendEmptyMessage(MusicController.getInstance().isPaused() ? 0 : 1);
    }

    private void showTrack(MusicTrack track) {
        // The buttons are refreshed before the null check, so they are correct even when there is
        // no track to show.
        updateControls();
        if (track == null) {
            return;
        }
        ((TextView) musicNameView).setText(track.title);
        ((TextView) albumNameView).setText(track.artist);
        if (showTitleInfo) {
            toolbar.setTitle(track.title);
            toolbar.setSubtitle(track.artist);
        }
        ((TextView) hideView).setText(track.title);
        hideView.setVisibility(View.VISIBLE);
        // Drops a pending hide, so every new track gets its full 2 s of hint text.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new HideViewRunnable(this), 2000);
        // The same album-art URI is loaded twice: once directly into the cover view, and once as a
        // bitmap blurred with radius 20 for the backdrop.
        String cover = "content://media/external/audio/albumart/" + track.getAlbumId();
        ImageLoader.getInstance().displayImage(cover, albumBgView, new MusicImageLoadListener(this));
        ImageLoader.getInstance().loadImage(cover, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                ((ImageView) albumBgBgView).setImageBitmap(StackBlur.blur(bitmap, 20, false));
            }
        });
        if (playlistView.getAdapter() != null) {
            // Rebinding all rows moves the highlight colour to the new current track.
            playlistView.getAdapter().notifyDataSetChanged();
        }
        scrollToCurrent();
        // Shows the formatted duration, or the formatted value of 0 when the duration does not
        // parse.
        durationText.setText(FileUtils.formatDuration(parseLong(track.duration)));
    }

    private static long parseLong(String value) {
        try {
            // Any failure, including a null value, yields 0 instead of an exception.
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private void updateControls() {
        // With no current track the screen shows Play, the same as when paused.
        boolean paused = MusicController.getInstance().isPaused() || PlaylistState.currentItem == null;
        playButton.setVisibility(paused ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(paused ? View.GONE : View.VISIBLE);
        int mode = MusicController.getInstance().playMode;
        // Mode 0 is labelled as queue, 2 as repeat, and any other value as random.
        modeButton.setText(mode == 0 ? R.string.notification_mode_queue : mode == 2 ? R.string.notification_mode_repeat : R.string.notification_mode_random);
        startPlayingAnimation();
    }

    @Override
    public void onEvent(int id, Object... args) {
        if (id == NotificationCenter.EVENT_PROGRESS) {
            // args[1] carries the played fraction from 0 to 1; args[0] is not read for this event.
            float fraction = (Float) args[1];
            if (!seeking) {
                seekBar.setProgress((int) (fraction * 1000));
            }
            if (PlaylistState.currentItem != null) {
                // Multiplies by 1000L, so the seconds value is widened to long before it is
                // formatted.
                positionText.setText(FileUtils.formatDuration(PlaylistState.currentItem.playedSeconds * 1000L));
            }
        } else if (id == NotificationCenter.EVENT_PLAY_STATE) {
            updateControls();
        } else if (id == NotificationCenter.EVENT_ITEM_CHANGED) {
            // Resets the thumb at once, so the old track's position is not left showing until the
            // next progress event.
            seekBar.setProgress(0);
            showTrack((MusicTrack) args[0]);
        }
    }

    @Override
    public void onData(Object... args) {
        // Shows the track passed as the first argument.
        showTrack((MusicTrack) args[0]);
    }

    public void onEventMainThread(CloseMusicPlayerEvent event) {
        finish();
    }

    public void onEventMainThread(ExitAppEvent event) {
        finish();
    }

    public void onEventMainThread(MusicPlayingEvent event) {
        updateControls();
    }

    public void onEventMainThread(MusicPauseEvent event) {
        updateControls();
    }

    public void onEventMainThread(EqualizerShowEvent event) {
        if (event.isShow()) {
            if (equalizerFragment == null) {
                equalizerFragment = new EqualizerFragment();
                // commitNow attaches the fragment synchronously, so markShown is called on a
                // fragment that is already added.
                getSupportFragmentManager().beginTransaction().add(R.id.equalizer_container, equalizerFragment).commitNow();
            }
            equalizerContainer.setVisibility(View.VISIBLE);
            equalizerFragment.markShown();
        } else if (equalizerFragment != null) {
            equalizerContainer.setVisibility(View.GONE);
            equalizerFragment.markHidden();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        // super handles the key first; the stream volume is then read back and mirrored into the
        // equalizer's volume control, but only once that fragment exists.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && equalizerFragment != null) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            equalizerFragment.setVolumeProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open equalizer through the same event the button uses, and only otherwise
        // leaves the screen.
        if (equalizerFragment != null && equalizerFragment.isShown()) {
            EventBus.getDefault().post(new EqualizerShowEvent(false));
            return;
        }
        finish();
        // Plays the left-to-right exit animation after finishing.
        overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        NotificationCenter center = NotificationCenter.getInstance();
        // Removes the same four ids added in onCreate.
        center.removeObserver(this, NotificationCenter.EVENT_PROGRESS);
        center.removeObserver(this, NotificationCenter.EVENT_PLAY_STATE);
        center.removeObserver(this, NotificationCenter.EVENT_ITEM_CHANGED);
        center.removeObserver(this, NotificationCenter.EVENT_ITEM_STARTED);
        // Drops a pending HideViewRunnable, so it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
