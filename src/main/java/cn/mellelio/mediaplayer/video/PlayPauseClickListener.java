/*
 * Pause-button click handler that toggles playback through the controller and then re-shows the
 * bar, restarting its hide timer.
 */
package cn.mellelio.mediaplayer.video;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

	final Controller controller;

	PlayPauseClickListener( Controller controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View
			v) {
		controller.togglePlayPause();
		controller.showWithTimeout(controller.hideTimeoutMs);
	}
}
