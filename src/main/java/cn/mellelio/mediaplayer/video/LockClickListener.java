/*
 * Button click handler that asks the controller's player, read at click time, to toggle its lock
 * state.
 */
package cn.mellelio.mediaplayer.video;

import android.view.View;

class LockClickListener implements View.OnClickListener {

	final Controller controller;

	LockClickListener(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.mediaPlayer.toggleLock();
	}
}
