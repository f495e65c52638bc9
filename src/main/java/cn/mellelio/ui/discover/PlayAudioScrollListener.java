/*
 * Pauses the fragment's icon loader while the audio list moves and resumes it once the list comes
 * to rest.
 */
package cn.mellelio.ui.discover;

import androidx.recyclerview.widget.RecyclerView;

class PlayAudioScrollListener extends RecyclerView.OnScrollListener {
    final PlayAudioFragment fragment;

    PlayAudioScrollListener(final PlayAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging and settling both count as moving; only the idle state resumes loading.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.iconLoader.resume();
        } else {
            fragment.iconLoader.pause();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
