/*
 * A playback control bar docked at the bottom of a host ViewGroup. setAnchorView inflates the
 * layout and binds its buttons to small listener objects, which call back into the PlayerControl
 * set by setMediaPlayer. showWithTimeout attaches the bar and then uses a MessageHandler for two
 * timed jobs: a repeating progress refresh and a delayed hide. The package-private fields (player,
 * dragging, showing, handler, hideTimeoutMs, currentTimeText) are shared with those listeners and
 * the handler, which read and write them directly. setAnchorView must run before the bar can
 * appear, and release cancels every pending timer.
 */
package cn.mellelio.mediaplayer.video;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import in.xplayer.lite.R;

import java.util.Formatter;
import java.util.Locale;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;

public class Controller extends FrameLayout {

	/**
	 * Writes into timeBuilder, so each formatted result is read back from that builder.
	 */
	Formatter formatter;
	StringBuilder timeBuilder;
	PlayerControl mediaPlayer;
	/**
	 * Milliseconds before the bar hides itself, read from preferences at construction; passing 0
	 * to showWithTimeout schedules no hide.
	 */
	int hideTimeoutMs;
	TextView currentTimeText;
	/**
	 * True while the user drags the seek bar; updateProgress and the refresh loop stand still
	 * until it clears.
	 */
	boolean dragging;
	/**
	 * True while this view is attached to anchorView; showWithTimeout checks it so it never adds
	 * itself twice.
	 */
	boolean showing;
	/**
	 * Runs the hide and progress-refresh messages; release sets it to null, and showWithTimeout or
	 * a finished seek recreates it.
	 */
	Handler handler;
	private View rootView;
	private Context context;
	private View.OnClickListener playPauseListener;
	private View.OnClickListener lockListener;
	private View.OnClickListener cropListener;
	private View.OnClickListener audioTrackListener;
	private View.OnClickListener decoderListener;
	private SeekBar.OnSeekBarChangeListener seekListener;
	private ImageView pauseButton;
	private ImageView lockButton;
	private ImageView cropButton;
	private ImageView audioTrackButton;
	private TextView durationText;
	private TextView decoderText;
	private SeekBar progressBar;
	private ViewGroup anchorView;

	public Controller(Context context) {
		this(context, true);
	}

	public Controller(Context context, boolean useFastForward) {
		super(context);
		this.hideTimeoutMs = AppPreferences.getShowDuration();
		// Each listener keeps a back-reference to this controller and reads its package-private
		// fields directly.
		this.handler = new MessageHandler(this);
		this.playPauseListener = new PlayPauseClickListener(this);
		this.lockListener = new LockClickListener(this);
		this.cropListener = new CropClickListener(this);
		this.audioTrackListener = new AudioTrackClickListener(this);
		this.decoderListener = new DecoderClickListener(this);
		this.seekListener = new SeekBarListener(this);
		this.context = context;
	}

	public Controller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.rootView = null;
		this.hideTimeoutMs = AppPreferences.getShowDuration();
		this.handler = new MessageHandler(this);
		this.playPauseListener = new PlayPauseClickListener(this);
		this.lockListener = new LockClickListener(this);
		this.cropListener = new CropClickListener(this);
		this.audioTrackListener = new AudioTrackClickListener(this);
		this.decoderListener = new DecoderClickListener(this);
		this.seekListener = new SeekBarListener(this);
		this.context = context;
	}

	/**
	 * Binds the inflated layout's controls to the shared listeners and resets the time formatter;
	 * a control missing from the layout leaves its field null.
	 */
	private void initViews(View v) {
		this.pauseButton = v.findViewById(R.id.pause);
		if (this.pauseButton != null) {
			this.pauseButton.requestFocus();
			this.pauseButton.setOnClickListener(this.playPauseListener);
		}
		this.lockButton = v.findViewById(R.id.lock);
		if (this.lockButton != null) {
			this.lockButton.requestFocus();
			this.lockButton.setOnClickListener(this.lockListener);
		}
		this.cropButton = v.findViewById(R.id.crop_video_view);
		if (this.cropButton != null) {
			this.cropButton.requestFocus();
			this.cropButton.setOnClickListener(this.cropListener);
		}
		this.audioTrackButton = v.findViewById(R.id.video_audio_track);
		if (this.audioTrackButton != null) {
			this.audioTrackButton.requestFocus();
			this.audioTrackButton.setOnClickListener(this.audioTrackListener);
		}
		this.decoderText = v.findViewById(R.id.video_decoder);
		if (this.decoderText != null) {
			this.decoderText.requestFocus();
			this.decoderText.setOnClickListener(this.decoderListener);
		}
		this.progressBar = v.findViewById(R.id.mediacontroller_progress);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Drawable progressDrawable = progressBar.getThumb();
			progressDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary),
					PorterDuff.Mode.SRC_ATOP);
		}
		if (this.progressBar != null) {
			if (this.progressBar instanceof SeekBar) {
				this.progressBar.setOnSeekBarChangeListener(this.seekListener);
			}
			// Progress is kept in thousandths of the duration, the same 1000 scale that
			// updateProgress and SeekBarListener use.
			this.progressBar.setMax(1000);
		}
		this.durationText = v.findViewById(R.id.time);
		this.currentTimeText = v.findViewById(R.id.time_current);
		this.timeBuilder = new StringBuilder();
		this.formatter = new Formatter(timeBuilder, Locale.getDefault());
		initLayoutHook();
	}

	private void initLayoutHook() {
	}

	/**
	 * Splits milliseconds into h:mm:ss and drops the hour part when it is zero, truncating
	 * leftover milliseconds; for example 3725000 gives 1:02:05 and 65000 gives 01:05.
	 */
	final String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Formatter appends to timeBuilder, so clearing it first keeps earlier results out of this
		// one.
		timeBuilder.setLength(0);
		return hours > 0
				? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Pushes the player's position and buffer state into the seek bar and time labels and returns
	 * the position in milliseconds. It returns 0 without touching any view when no player is set
	 * or the user is dragging.
	 */
	final int updateProgress() {
		if (mediaPlayer == null || dragging) {
			return 0;
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (progressBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			int percent = mediaPlayer.getBufferPercentage();
			// The buffer percentage maps onto the same 0 to 1000 scale, so 40 becomes 400.
			progressBar.setSecondaryProgress(percent * 10);
		}

		if (durationText != null) {
			durationText.setText(formatTime(duration));
		}
		if (currentTimeText != null) {
			currentTimeText.setText(formatTime(position));
		}
		return position;
	}

	/**
	 * Chooses start or pause from the player's current state, then refreshes the icon; does
	 * nothing without a player.
	 */
	final void togglePlayPause() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		updatePlayPauseIcon();
	}

	/**
	 * Drops every pending hide and refresh message along with the handler itself; showWithTimeout
	 * and the seek listener create a new handler when they need one.
	 */
	public void release() {
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
	}

	public void setHideTimeout(int timeout) {
		this.hideTimeoutMs = timeout;
	}

	/**
	 * Inflates the controller layout without a parent and binds its controls; setting rootView
	 * here is what lets updatePlayPauseIcon act.
	 */
	protected View makeView() {
		LayoutInflater inflate = (LayoutInflater) this.context.getSystemService("layout_inflater");
		this.rootView = inflate.inflate(R.layout.controller, null);
		this.initViews(this.rootView);
		return this.rootView;
	}

	/**
	 * Adds the bar to the bottom of anchorView unless it is already shown, then starts the
	 * progress loop. For a nonzero timeout it replaces any pending hide with one after timeout ms.
	 * A timeout of 0 keeps the bar up and leaves an already scheduled hide in place.
	 */
	public void showWithTimeout(int timeout) {
		if (!showing && anchorView != null) {
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			updatePauseButtonEnabled();

			LayoutParams tlp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			anchorView.addView(this, tlp);

			showing = true;
		}
		updatePlayPauseIcon();

		if(handler == null) {
			handler = new MessageHandler(this);
		}
		// Message 2 starts the self-rescheduling progress refresh in MessageHandler, which stops
		// by itself once playback is paused.
		handler.sendEmptyMessage(2);

		// Message 1 makes MessageHandler call hide().
		Message msg = handler.obtainMessage(1);
		if (timeout != 0) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public void show() {
		this.showWithTimeout(this.hideTimeoutMs);
	}

	/**
	 * Removes only the pending hide; the progress loop keeps running.
	 */
	public void cancelHide() {
		this.handler.removeMessages(1);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mediaPlayer == null) {
			return true;
		}
		int keyCode = event.getKeyCode();
		boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

		switch (keyCode) {
			// These three codes toggle playback and re-show the bar with the default timeout.
			case 79:
			case 85:
			case 62:
				if (uniqueDown) {
					this.togglePlayPause();
					this.showWithTimeout(this.hideTimeoutMs);
					if (pauseButton != null) {
						pauseButton.requestFocus();
					}
				}
				return true;
			// These pause only when the player is playing.
			case 86:
			case 127:
				if (uniqueDown && this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.pause();
					this.updatePlayPauseIcon();
					this.showWithTimeout(this.hideTimeoutMs);
				}
				return true;
			// This code starts playback only when the player is paused.
			case 126:
				if (uniqueDown && !this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.start();
					this.updatePlayPauseIcon();
					this.showWithTimeout(this.hideTimeoutMs);
				}
				return true;
			// These hide the bar on the first press.
			case 4:
			case 82:
				if (uniqueDown) {
					this.hide();
				}
				return true;
			// These pass through without showing the bar or extending its timer.
			case 24:
			case 25:
			case 164:
				return super.dispatchKeyEvent(event);
			// Any other key shows the bar or restarts its hide timer before normal dispatch.
			default:
				this.showWithTimeout(this.hideTimeoutMs);
				return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Reschedules the hide for hideTimeoutMs from now without re-showing the bar, and does nothing
	 * after release; with hideTimeoutMs at 0 it hides almost at once, unlike show().
	 */
	public void restartHideTimer() {
		if (handler != null) {
			Message msg = handler.obtainMessage(1);
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, this.hideTimeoutMs);
		}
	}

	public boolean isShowing() {
		return this.showing;
	}

	/**
	 * Detaches the bar and stops the refresh loop but leaves a pending hide message in place;
	 * showing becomes false even when removal throws.
	 */
	public void hide() {
		if (anchorView == null) {
			return;
		}

		try {
			if (handler != null) {
				handler.removeMessages(2);
			}
			anchorView.removeView(this);
		} catch (IllegalArgumentException e) {
			Logger.e("MediaController", "already removed");
		}
		showing = false;
	}

	/**
	 * Acts only once the layout is inflated, the pause button exists and a player is set.
	 */
	public void updatePlayPauseIcon() {
		if (rootView != null && pauseButton != null && mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				pauseButton.setImageResource(R.drawable.ic_video_pause);
			} else {
				pauseButton.setImageResource(R.drawable.ic_video_play);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		// rootView is only set by makeView, so a controller inflated from XML binds nothing here
		// until setAnchorView runs.
		if (rootView != null) {
			initViews(rootView);
		}
		super.onFinishInflate();
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(Controller.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(Controller.class.getName());
	}

	/**
	 * Any touch shows the bar or restarts its timer and is always consumed; a trackball event does
	 * the same but is not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.showWithTimeout(this.hideTimeoutMs);
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		this.showWithTimeout(this.hideTimeoutMs);
		return false;
	}

	/**
	 * Must be called before the bar can appear. It records the parent that showWithTimeout and
	 * hide use, and replaces this view's children with a freshly inflated layout, rebinding every
	 * control field.
	 */
	public void setAnchorView(ViewGroup view) {
		anchorView = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		removeAllViews();
		addView(makeView(), frameParams);
	}

	/**
	 * Even when enabling, the pause button ends up disabled if the player reports it cannot pause.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		updatePauseButtonEnabled();
		super.setEnabled(enabled);
	}

	/**
	 * Only ever disables the button. An IncompatibleClassChangeError from the player call is
	 * swallowed and leaves the button as it was.
	 */
	private void updatePauseButtonEnabled() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			if (pauseButton != null && !mediaPlayer.canPause()) {
				pauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ignored) {
		}
	}

	public void setMediaPlayer(PlayerControl player) {
		this.mediaPlayer = player;
		this.updatePlayPauseIcon();
	}

	/**
	 * decoderText is only assigned when the layout is inflated, so call this after setAnchorView.
	 */
	public void setVideoDecoder(String decoder) {
		decoderText.setText(decoder);
	}

}
