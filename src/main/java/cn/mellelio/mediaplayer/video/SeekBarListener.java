/*
 * Ties the seek bar to the player: it seeks live during a drag, pauses the controller's refresh
 * loop meanwhile, and restarts the loop when the drag ends.
 */
package cn.mellelio.mediaplayer.video;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final Controller controller;

	SeekBarListener(
			Controller controller) {
		this.controller = controller;
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		// Keeps the bar up for 3600000 ms while the finger is down.
		controller.showWithTimeout(3600000);
		controller.dragging = true;
		controller.handler.removeMessages(2);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int time, boolean fromUser) {
		if (controller.mediaPlayer == null) {
			return;
		}

		if (fromUser) {
			// Maps the 0 to 1000 bar scale to milliseconds using long math; bar 250 of a 120000 ms
			// duration seeks to 30000.
			long newPosition = (long) controller.mediaPlayer.getDuration() * (long) time / 1000L;
			controller.mediaPlayer.seekTo((int) newPosition);
			if (controller.currentTimeText != null) {
				controller.currentTimeText.setText(controller.formatTime((int) newPosition));
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		controller.dragging = false;
		controller.updateProgress();
		controller.updatePlayPauseIcon();
		controller.showWithTimeout(controller.hideTimeoutMs);
		// The handler may have been released.
		if (controller.handler == null) {
			controller.handler = new MessageHandler(controller);
		}
		controller.handler.sendEmptyMessage(2);
	}
}
