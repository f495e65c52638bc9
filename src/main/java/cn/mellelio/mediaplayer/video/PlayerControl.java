/*
 * Operations the controller needs from a player: transport control, millisecond position and
 * duration, buffer percentage, and four toggle or switch actions.
 */
package cn.mellelio.mediaplayer.video;

public interface PlayerControl {

	void start();

	void pause();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int position);

	boolean isPlaying();

	int getBufferPercentage();

	boolean canPause();

	void toggleAspectRatio();

	void toggleLock();

	void switchAudioTrack();

	void switchDecoder();

}
