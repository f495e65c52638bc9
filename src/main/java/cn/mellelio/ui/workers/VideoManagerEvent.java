package cn.mellelio.ui.workers;

/**
 * video manager event
 */
public class VideoManagerEvent {
}
