/*
 * Holds no data; its explicit constructor does nothing beyond default construction.
 */
package cn.mellelio.event;

public class RefreshMediaFileEvent {

    public RefreshMediaFileEvent() {
    }
}
