/*
 * Carries the list of ImageView objects handed to the constructor and returns that same list, not
 * a copy.
 */
package cn.mellelio.event;

import android.widget.ImageView;

import java.util.List;

public class FlyAnimStartEvent {
    private List<ImageView> move_views;

    public FlyAnimStartEvent(List<ImageView> move_views) {
        this.move_views = move_views;
    }

    public List<ImageView> getMove_views() {
        return move_views;
    }
}
