/*
 * Button click handler that asks the controller's player, read at click time, to switch decoders.
 */
package cn.mellelio.mediaplayer.video;

import android.view.View;

class DecoderClickListener implements View.OnClickListener {

	final Controller controller;

	DecoderClickListener(Controller controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.mediaPlayer.switchDecoder();
	}
}
