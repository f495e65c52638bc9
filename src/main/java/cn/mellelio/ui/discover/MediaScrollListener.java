/*
 * Pauses both of PlayFileFragment's image loaders, iconLoader and thumbLoader, while its list is
 * dragging or settling, and resumes them once scrolling goes idle.
 */
package cn.mellelio.ui.discover;

import androidx.recyclerview.widget.RecyclerView;

class MediaScrollListener extends RecyclerView.OnScrollListener {
    final PlayFileFragment outer;

    MediaScrollListener(PlayFileFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        PlayFileFragment fragment = this.outer;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.iconLoader.resume();
            this.outer.thumbLoader.resume();
        } else {
            fragment.iconLoader.pause();
            this.outer.thumbLoader.pause();
        }

    }
}
