/*
 * Carries one int, mid, fixed at construction and read through getMid.
 */
package cn.mellelio.event;

public class H5MusicDownloadEvent {
    public H5MusicDownloadEvent(int mid) {
        this.mid = mid;
    }

    public int getMid() {
        return mid;
    }

    int mid;
}
