package cn.mellelio.ui.workers;

/**
 * Audio classification management notice
 */
public class AudioManagerEvent {
}
