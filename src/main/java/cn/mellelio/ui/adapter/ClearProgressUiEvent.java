/*
 * Marker event with no fields; posting an instance of its type is the whole message.
 */
package cn.mellelio.ui.adapter;

public class ClearProgressUiEvent {

}
