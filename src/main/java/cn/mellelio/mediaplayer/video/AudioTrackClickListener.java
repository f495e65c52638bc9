/*
 * Button click handler that asks whichever player the controller holds at click time to switch
 * audio tracks.
 */
package cn.mellelio.mediaplayer.video;

import android.view.View;

class AudioTrackClickListener implements View.OnClickListener {

	final Controller controller;

	AudioTrackClickListener(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.mediaPlayer.switchAudioTrack();
	}
}
