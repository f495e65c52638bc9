/*
 * Empty marker event; MusicPlayerService redraws its notification mode buttons on receipt.
 */
package cn.mellelio.mediaplayer.audio;

public class RepeatModeChangeEvent {
}
