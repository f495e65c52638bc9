package cn.mellelio.ui.adapter;

/**
 * Cancels the current selection.
 */
public class CancelSelectedEvent {
}
