/*
 * Pauses VideoPlayFragment's iconLoader while its grid is dragging or settling and resumes it when
 * scrolling goes idle; the base handler runs after the loader call.
 */
package cn.mellelio.ui.discover;

import androidx.recyclerview.widget.RecyclerView;

class VideoScrollListener extends RecyclerView.OnScrollListener {
    final VideoPlayFragment outer;

    VideoScrollListener(VideoPlayFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        VideoPlayFragment fragment = this.outer;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.iconLoader.resume();
        } else {
            fragment.iconLoader.pause();
        }

        super.onScrollStateChanged(recyclerView, newState);
    }
}
