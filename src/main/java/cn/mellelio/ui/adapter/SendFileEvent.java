package cn.mellelio.ui.adapter;

/**
 * File to send an event
 */
public class SendFileEvent {
}
