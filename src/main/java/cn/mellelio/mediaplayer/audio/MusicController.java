package cn.mellelio.mediaplayer.audio;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.widget.Toast;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.event.AudioFocusEvent;
import cn.mellelio.event.NewRecentEvent;
import cn.mellelio.statistics.StatisticsReporter;
import cn.mellelio.ui.model.AudioAlbumItem;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Process-wide singleton holding the one MediaPlayer or AudioTrack, its audio effects and the
 * progress timer. The playlist and the current item live in PlaylistState.
 */
public class MusicController implements SensorEventListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, NotificationObserver
{
	public int currentIndex; // Current position in playlist
	boolean paused = true; // Is playback paused
	MediaPlayer mediaPlayer = null; // Current MediaPlayer instance
	AudioTrack audioTrack = null; // Audio output for non-MediaPlayer playback
	long totalFrames; // Total frames of current audio
	int lastPosition = 0; // Last reported playback position (ms)
	long framesPlayed; // Frames played for AudioTrack path
	private final Object playbackLock = new Object(); // Sync lock for audioTrack
	private boolean suppressAutoPlay = false; // Set before a track is started on purpose

	// Timer for progress reporting
	private final Object timerLock = new Object();
	private Timer progressTimer = null;
	final Object controlLock = new Object(); // Lock for progress timer sync
	int skipUpdates = 0; // Counter to skip progress updates

	private static volatile MusicController instance = null;
	/**
	 * Values other than 1 and 2 step forward and wrap like 0. Mode 2 repeats only on completion,
	 * and manual skips step forward.
	 */
	public int playMode = 0; // 0=stop at end of list, 1=shuffle, 2=repeat current

	private Equalizer equalizer;   // 均衡器
	private BassBoost bassBoost;   // 重低音
	private Virtualizer virtualizer; // 虚拟伴音
	private PresetReverb presetReverb;
	private List<Short> presetIds = new ArrayList<>();
	private List<String> presetNames = new ArrayList<>();

	public Equalizer getEqualizer() {
		return equalizer;
	}

	public BassBoost getBassBoost() {
		return bassBoost;
	}

	public Virtualizer getVirtualizer() {
		return virtualizer;
	}

	public PresetReverb getPresetReverb() {
		return presetReverb;
	}

	public List<Short> getPresetIds() {
		return presetIds;
	}

	public List<String> getPresetNames() {
		return presetNames;
	}

	/**
	 * The local copy reads the volatile field once on the fast path. The lock is taken only while
	 * the instance is still null.
	 */
	public static MusicController getInstance() {
		MusicController localInstance = instance;
		if (localInstance == null) {
			synchronized (MusicController.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new MusicController();
				}
			}
		}
		return localInstance;
	}

	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}

	@Override
	public void onEvent(int id, Object... args) {

	}

	@Override
	public void onData(Object... args) {

	}

	/**
	 * Close the player; the context is not used.
	 */
	public void close(Context context, boolean updatePlayButton, boolean resetUI) {
		closePlayer(updatePlayButton, resetUI);
	}



	/**
	 * Stop playback and release all player resources
	 *
	 * @param updatePlayButton not used
	 * @param resetUI          whether to also stop the music service and close the player UI
	 */
	public void closePlayer(boolean updatePlayButton, boolean resetUI) {
		// Pausing first cancels the progress timer and posts EVENT_PLAY_STATE while the player
		// still exists. It does nothing when there is no current item.
		pause(getCurrentItem());
		if (mediaPlayer != null) {
			// Release MediaPlayer path
			try {
				// Each teardown call has its own try, so a throwing reset or stop does not skip
				// release.
				mediaPlayer.reset();
			} catch (Exception e) {
			}
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			try {
				mediaPlayer.release();
				mediaPlayer = null;
				// Effects are released only if the player release above did not throw.
				releaseEffects();
			} catch (Exception e) {
			}

		} else if (audioTrack != null) {
			// Release AudioTrack path
			synchronized (playbackLock) {
				try {
					audioTrack.pause();
					audioTrack.flush();
				} catch (Exception e) {
				}
				try {
					audioTrack.release();
					audioTrack = null;
				} catch (Exception e) {
				}
			}
		}
		cancelProgressTimer();
		paused = true;

		// Only resetUI stops the service and closes the UI. play() passes false, so switching
		// tracks keeps the service running.
		if (resetUI) {
			// 关闭音乐播放服务
			StatisticsReporter.trackPage(AppContext.getContext(), "closeMusicPlayer");
			Intent musicServiceIntent = new Intent(AppContext.getContext(), MusicPlayerService.class);
			AppContext.getContext().stopService(musicServiceIntent);
			EventBus.getDefault().post(new CloseMusicPlayerEvent());
		}
	}

	/**
	 * Attempt to play the given MusicTrack.
	 * If it is already the current track, resumes it when paused.
	 * Returns true on success, false on failure.
	 */
	public boolean play(MusicTrack item) {

		if (item == null) {
			return false;
		}
		EventBus.getDefault().post(new AudioFocusEvent());
		// Tracks are matched by id, not reference. A new player is built when there is none, no
		// current item, or a different id. Otherwise this is a resume.
		boolean hasActivePlayer = (audioTrack != null || this.mediaPlayer != null);
		if (!hasActivePlayer || PlaylistState.currentItem == null
				|| item.getId() != PlaylistState.currentItem.getId()) {
			// Stop current track before starting the new one
			this.closePlayer(!suppressAutoPlay, false);
			// This is -1 when the item is not in the playlist; playCurrent skips negative indices.
			currentIndex = PlaylistState.playlist.indexOf(item);
			suppressAutoPlay = false;

			try {
				this.mediaPlayer = new MediaPlayer();
				this.mediaPlayer.setAudioStreamType(3);
				this.mediaPlayer.setDataSource(item.getPath());
				this.mediaPlayer.setOnPreparedListener(this);
				this.mediaPlayer.setOnCompletionListener(this);
				this.mediaPlayer.setOnErrorListener(this);
				// prepareAsync returns at once and sound starts in onPrepared, so paused is
				// cleared below before playback is audible.
				this.mediaPlayer.prepareAsync();

				// Effects bind to the player's audio session id, which exists from construction,
				// so they need not wait for preparation.
				initEffects();

				startProgressTimer();

				// Put the track at the top of the recent list
				AudioAlbumItem recentAlbumItem = new AudioAlbumItem();
				recentAlbumItem.subtitle = "audio";
				recentAlbumItem.mediaId = item.getId();
				recentAlbumItem.folderPath = item.getDisplayName();
				recentAlbumItem.trackTitle = item.title;
				recentAlbumItem.artist = item.getArtist();
				recentAlbumItem.album = item.album;
				recentAlbumItem.setTitle(item.getPath());
				recentAlbumItem.setAlbumId(item.getAlbumId());
				recentAlbumItem.sortTitle = "Recent";
				recentAlbumItem.setHidden(item.hidden);
				recentAlbumItem.dateAdded = item.dateAdded;

				// pendingPaths and likeRecords are parallel lists. A path already present at index
				// 3 is removed from both at index 3, then both insert at 0, so each path appears
				// once and the lists stay aligned.
				if (XPlayerApplication.pendingPaths
						.contains(recentAlbumItem.getTitle())) {
					int index = XPlayerApplication.pendingPaths
							.indexOf(recentAlbumItem.getTitle());
					XPlayerApplication.pendingPaths.remove(recentAlbumItem.getTitle());
					XPlayerApplication.likeRecords.remove(index);
				}
				XPlayerApplication.pendingPaths.add(0, recentAlbumItem.getTitle());
				XPlayerApplication.likeRecords.add(0, recentAlbumItem);
				EventBus.getDefault().post(new NewRecentEvent());

			} catch (Exception e) {
				// Clean up on failure
				if (this.mediaPlayer != null) {
					this.mediaPlayer.release();
					this.mediaPlayer = null;
					this.paused = false;
					PlaylistState.currentItem = null;
					releaseEffects();
				}
				// Show format failure message and move on
				try {
					ToastUtils.showTimedResource(R.string.media_format_failure);
					skipFailed();
				} catch (Throwable ignored) {
				}
				return false;
			}

			this.paused = false;
			this.lastPosition = 0;
			PlaylistState.currentItem = item;
			failedInRow = 0;


			try {
				NotificationCenter.getInstance().postNotification(
						NotificationCenter.EVENT_ITEM_CHANGED, new Object[] { item });
			} catch (Exception e) {
			}

			// The saved position is restored in onPrepared: a preparing player can't seek.
			if (this.mediaPlayer == null && this.audioTrack != null && PlaylistState.currentItem != null && PlaylistState.currentItem.progress == 1.0F) {
				PlaylistState.currentItem.progress = 0.0F;
			}


			// The service runs only while a track is current.
			if (PlaylistState.currentItem != null) {
				Intent musicServiceIntent = new Intent(AppContext.getContext(), MusicPlayerService.class);
				AppContext.getContext().startService(musicServiceIntent);
			} else{
				Intent musicServiceIntent = new Intent(AppContext.getContext(), MusicPlayerService.class);
				AppContext.getContext().stopService(musicServiceIntent);
			}
			// broadcast calls observers' onData, while postNotification calls onEvent.
			NotificationCenter.getInstance().broadcast(
					NotificationCenter.EVENT_ITEM_STARTED, new Object[] { item });



			return true;
		}
		// Same track: resume if paused
		if (paused) {
			resume(item);
		}
		return true;
	}

	/**
	 * Seek to a position in milliseconds for the given MusicTrack.
	 */
	public boolean seek(MusicTrack item, float positionMs) {
		// Only the MediaPlayer path moves; with just an AudioTrack this returns true without
		// seeking.
		if (this.audioTrack == null && this.mediaPlayer == null)
			return false;
		try {
			if (this.mediaPlayer != null) {
				int target = (int) positionMs;
				this.mediaPlayer.seekTo(target);
				// Setting lastPosition to the target makes the progress runnable report only
				// positions past it.
				this.lastPosition = target;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Play a track from the start.
	 */
	public void playNow(MusicTrack item) {
		suppressAutoPlay = true;
		if (PlaylistState.currentItem != null) {
			// Clears the outgoing track's saved progress so it starts from zero next time.
			PlaylistState.currentItem.progress = 0.0F;
			PlaylistState.currentItem.playedSeconds = 0;
		}
		play(item);
	}

	/**
	 * Pause current for the given MusicTrack.
	 */
	public boolean pause(MusicTrack item) {
		// Returns false when there is no player, no item or no current item. An item other than
		// the current one is ignored.
		if ((this.audioTrack == null && this.mediaPlayer == null) || item == null || PlaylistState.currentItem == null)
			return false;

		if (PlaylistState.currentItem == null
				|| PlaylistState.currentItem.getId() == item.getId()) {
			this.cancelProgressTimer();
			try {
				if (this.mediaPlayer != null) {
					this.mediaPlayer.pause();
					try {
						EventBus.getDefault().post(new MusicPauseEvent(item.title));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (this.audioTrack != null) {
					this.audioTrack.pause();
				}
				this.paused = true;

				// Observers receive the current id to refresh their play/pause state.
				NotificationCenter.getInstance().postNotification(NotificationCenter.EVENT_PLAY_STATE, new Object[]{PlaylistState.currentItem.getId()});

				return true;
			} catch (Exception e) {
				Logger.e("MediaController", e.toString());
				// paused is set even when pausing throws, so progress reporting stops either way.
				this.paused = true;
				return false;
			}
		}
		return false;
	}

	/**
	 * Resume the previously paused track for the given MusicTrack.
	 */
	public boolean resume(MusicTrack item) {
		if ((this.audioTrack == null && this.mediaPlayer == null) || item == null || PlaylistState.currentItem == null) {
			return false;
		}
		if (PlaylistState.currentItem == null
				|| PlaylistState.currentItem.getId() == item.getId()) {
			try {
				// The timer restarts before start() so reports resume together with playback.
				startProgressTimer();
				if (mediaPlayer != null) {
					this.mediaPlayer.start();
					try {
						EventBus.getDefault().post(new MusicPlayingEvent(item.title));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (audioTrack != null) {
					this.audioTrack.play();
				}
				this.paused = false;
				NotificationCenter.getInstance().postNotification(NotificationCenter.EVENT_PLAY_STATE, new Object[]{PlaylistState.currentItem.getId()});
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Needs a non-null mediaPlayer. All four effects attach to its session at priority 0.
	 */
	public void initEffects() {
		int audioSessionId = mediaPlayer.getAudioSessionId();
		// 均衡器;
		equalizer = new Equalizer(0, audioSessionId);
		// 重低音
		bassBoost = new BassBoost(0, audioSessionId);
		// 虚拟伴音
		virtualizer = new Virtualizer(0, audioSessionId);
		// 音场
		presetReverb = new PresetReverb(0, audioSessionId);

		presetIds.clear();
		presetNames.clear();
		// The preset index doubles as its id, so presetIds[i] == i and presetNames[i] is its name.
		for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
			presetIds.add(i);
			presetNames.add(equalizer.getPresetName(i));
		}
		try {
			// An unknown saved name makes get(-1) throw. The catch then skips the three settings
			// after it as well.
			equalizer.usePreset(presetIds.get(presetNames.indexOf(AppPreferences.getString("presets_pos", "Normal"))));
			bassBoost.setStrength((short) AppPreferences.getInt("bass_boot_pos", 0));
			presetReverb.setPreset((short) AppPreferences.getInt("reverb_pos", 0));
			virtualizer.setStrength((short) AppPreferences.getInt("virtuzlizer_index", 0));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// One switch enables or disables all four effects, and it runs even when the settings
		// above failed.
		applyEffectSettings();
	}

	public void applyEffectSettings() {
		// No effects before the first track plays, or after the player was closed.
		if (equalizer == null) {
			return;
		}
		boolean openEq = AppPreferences.getBoolean("equalizer_open", false);
		equalizer.setEnabled(openEq);
		presetReverb.setEnabled(openEq);
		bassBoost.setEnabled(openEq);
		virtualizer.setEnabled(openEq);
	}

	/**
	 * Releases the effects; the fields are cleared until initEffects makes new ones.
	 */
	public void releaseEffects() {

		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
		if (bassBoost != null) {
			bassBoost.release();
			bassBoost = null;
		}
		if (virtualizer != null) {
			virtualizer.release();
			virtualizer = null;
		}
		if (presetReverb != null) {
			presetReverb.release();
			presetReverb = null;
		}
	}

	/**
	 * Get the currently playing MusicTrack.
	 */
	public MusicTrack getCurrentItem() {
		return PlaylistState.currentItem;
	}

	/**
	 * Check if playback is paused.
	 */
	public boolean isPaused() {
		return this.paused;
	}

	/**
	 * Internal: play the current playlist position.
	 */
	public void playCurrent() {
		suppressAutoPlay = true;
		// Resets the outgoing item's progress. An index outside the playlist plays nothing.
		if (PlaylistState.currentItem != null) {
			PlaylistState.currentItem.progress = 0.0F;
			PlaylistState.currentItem.playedSeconds = 0;
		}
		if (this.currentIndex >= 0 && PlaylistState.playlist.size() > this.currentIndex) {
			play(PlaylistState.playlist.get(this.currentIndex));
		}
	}

	/**
	 * How many tracks failed to play one after the other.
	 */
	private int failedInRow = 0;

	/**
	 * After a track failed to play, moves on to the next one, unless every track of the playlist
	 * has failed in a row.
	 */
	private void skipFailed() {
		if (++failedInRow < PlaylistState.playlist.size()) {
			stopPlayback();
		} else {
			failedInRow = 0;
		}
	}

	// Moves on to the next track as the play mode says
	public void stopPlayback() {
		advance(false);
	}
	/**
	 * onCompletion passes true; stopPlayback and onError pass false, so a user's next never
	 * stops at the end or repeats the same track.
	 */
	private void advance(boolean fromCompletion) {
		ArrayList<MusicTrack> playlist = PlaylistState.playlist;
		if (fromCompletion && playMode == 2) {
			// Play mode: repeat current
			closePlayer(false, false);
			if (currentIndex < 0 || currentIndex >= playlist.size()) {
				currentIndex = 0;
			}
			// closePlayer runs first so play() finds no active player and rebuilds it instead of
			// resuming the same id.
			this.play(playlist.get(currentIndex));
		} else if (playMode == 1) {
			// Play mode: shuffle. At a song's end the player is closed first, as above, so that a
			// pick of the same track plays it again.
			if (fromCompletion) {
				closePlayer(false, false);
			}
			playPrevious();
		} else {
			// Forward steps wrap: with 5 tracks, index 4 becomes 0.
			currentIndex++;
			if (currentIndex >= playlist.size()) {
				currentIndex = 0;
				if (fromCompletion && playMode == 0) {
					// Play mode: stop at end of list
					if (mediaPlayer != null || audioTrack != null) {
						if (mediaPlayer != null) {
							try {
								mediaPlayer.stop();
							} catch (Exception ignored) {
							}
							try {
								mediaPlayer.release();
								mediaPlayer = null;
								releaseEffects();
							} catch (Exception ignored) {
							}
						} else if (audioTrack != null) {
							synchronized (playbackLock) {
								try {
									audioTrack.pause();
									audioTrack.flush();
								} catch (Exception ignored) {
								}
								try {
									audioTrack.release();
									audioTrack = null;
								} catch (Exception ignored) {
								}
							}
						}
						cancelProgressTimer();
						lastPosition = 0;
						paused = true;
						if (PlaylistState.currentItem != null) {
							PlaylistState.currentItem.progress = 0.0F;
							PlaylistState.currentItem.playedSeconds = 0;
						}
						NotificationCenter.getInstance().postNotification(NotificationCenter.EVENT_PLAY_STATE, new Object[]{PlaylistState.currentItem.getId()});
					}
					return;
				}
			}
			playCurrent();
		}
	}
	public void playPrevious() {
		ArrayList<MusicTrack> playlist = PlaylistState.playlist;
		// An empty playlist leaves everything unchanged.
		if (playlist.size() <= 0) {
			return;
		}
		if (playMode == 1) {
			// Shuffle mode
			currentIndex = new Random().nextInt(playlist.size());
			if (currentIndex < 0 || currentIndex >= playlist.size()) {
				currentIndex = 0;
			}
		} else {
			// Other modes: step back, wrapping to the end
			currentIndex--;
			// Backward steps wrap: index 0 becomes size - 1.
			if (currentIndex < 0) {
				currentIndex = playlist.size() - 1;
			}
		}
		// Jump to the selected track
		this.playCurrent();
	}

	/**
	 * Internal: start the progress timer
	 */
	public void startProgressTimer() {
		// Any running timer is cancelled first so only one ticks: no initial delay, then every 100
		// ms.
		synchronized (timerLock) {
			if (progressTimer != null) {
				try {
					progressTimer.cancel();
					progressTimer = null;
				} catch (Exception e) {
				}
			}
			progressTimer = new Timer();
			progressTimer.schedule(
					new ProgressTimerTask(this), 0, 100);
		}
	}

	/**
	 * Internal: cancel the progress timer
	 */
	public void cancelProgressTimer() {
		// A runnable already posted to the main thread still runs after cancel. It checks paused
		// and player state itself.
		synchronized (timerLock) {
			if (progressTimer != null) {
				try {
					progressTimer.cancel();
					progressTimer = null;
				} catch (Exception e) {
					Logger.e("MediaController", e.toString());
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// The finished track's saved progress is reset so it replays from zero.
		if (PlaylistState.currentItem != null) {
			PlaylistState.currentItem.progress = 0.0F;
			PlaylistState.currentItem.playedSeconds = 0;
		}

		// With at most one track the player closes fully, including the service and UI, unless it
		// repeats the current track.
		if (PlaylistState.playlist.isEmpty() || PlaylistState.playlist.size() <= 1 && playMode != 2) {
			// Nothing to advance to: close the player
			closePlayer(true, true);
		} else {
			// Multiple items: advance per playMode
			advance(true);
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		try {
			Toast.makeText(AppContext.getContext(), "Media player error! Playing next song.", Toast.LENGTH_SHORT).show();

			Logger.e("MediaController", "Error: what=" + what + ", extra=" + extra);

			// Clear current playback state
			if (PlaylistState.currentItem != null) {
				PlaylistState.currentItem.progress = 0.0F;
				PlaylistState.currentItem.playedSeconds = 0;
			}

			// Advance to next track
			if (PlaylistState.playlist.isEmpty() || PlaylistState.playlist.size() <= 1) {
				closePlayer(true, true);
			} else {
				advance(false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// With false, Android's MediaPlayer also calls this player's OnCompletionListener after an
		// error.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Restore the saved position
		try {
			// Here progress is taken as a fraction of the duration: 0.5 of 200000 ms seeks to
			// 100000 ms.
			if (PlaylistState.currentItem != null && PlaylistState.currentItem.progress != 0.0F) {
				int target = (int) (this.mediaPlayer.getDuration() * PlaylistState.currentItem.progress);
				this.mediaPlayer.seekTo(target);
			}
		} catch (Exception e) {
			// Clean up on failure
			if (this.mediaPlayer != null) {
				this.mediaPlayer.release();
				this.mediaPlayer = null;
				this.paused = false;
				PlaylistState.currentItem = null;
				releaseEffects();
			}
			if (PlaylistState.currentItem != null) {
				PlaylistState.currentItem.progress = 0.0F;
				PlaylistState.currentItem.playedSeconds = 0;
			}
			try {
				ToastUtils.showTimedResource(R.string.media_format_failure);
				skipFailed();
			} catch (Throwable ignored) {
			}
			return;
		}
		try {
			// Uses the field, not the parameter. The title is read only when currentIndex is below
			// the playlist size.
			this.mediaPlayer.start();
			if (PlaylistState.playlist.size() > 0 && currentIndex < PlaylistState.playlist.size()) {
				StatisticsReporter.reportWithType(AppContext.getContext(), "mediaPlay", "audio");
				EventBus.getDefault().post(new MusicPlayingEvent(PlaylistState.playlist.get(currentIndex).title));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
