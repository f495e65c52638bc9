/*
 * Event with no payload; its type alone is the signal to receivers.
 */
package cn.mellelio.ui.adapter;

public class ClearDiscoverProgressUiEvent {

}
