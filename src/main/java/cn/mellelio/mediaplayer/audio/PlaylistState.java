/*
 * Static playback state shared across classes: the track list, the current track and a counter.
 */
package cn.mellelio.mediaplayer.audio;

import java.util.ArrayList;

public class PlaylistState {
	public static ArrayList<MusicTrack> playlist = new ArrayList<MusicTrack>();

	public static MusicTrack currentItem;
	public static int sessionCounter = 0;
}
