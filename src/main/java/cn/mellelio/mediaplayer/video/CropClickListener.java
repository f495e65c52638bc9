/*
 * Button click handler that asks the controller's player, read at click time, to toggle the video
 * aspect ratio.
 */
package cn.mellelio.mediaplayer.video;

import android.view.View;

class CropClickListener implements View.OnClickListener {

	final Controller controller;

	CropClickListener(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.mediaPlayer.toggleAspectRatio();
	}
}
