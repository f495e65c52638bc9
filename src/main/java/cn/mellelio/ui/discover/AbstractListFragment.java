/*
 * Base for audio album list fragments that keep a wait layout up until the shared AudioLoader
 * reports, then fill the adapter from loadFavorites. onCreate registers on EventBus, runs the
 * subclass's initViews before findViews and shows the wait layout; lazyLoad registers the activity
 * with AudioLoader. Each AudioManagerEvent, delivered on the main thread, reloads the list, calls
 * onListReady, updates the empty view and swaps to the content layout. onDestroy unregisters from
 * both.
 */
package cn.mellelio.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.header.adapter.ChangeListener;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.loaders.MediaThumbLoader;
import cn.mellelio.ui.model.AudioAlbumItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.AudioManagerEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.List;

public abstract class AbstractListFragment extends BaseLazyFragment implements ChangeListener, OnItemClickCallback {

    protected RecyclerView recyclerView;
    protected TextView emptyView;
    RelativeLayout contentLayout;
    LinearLayout waitLayout;
    LinearLayoutManager layoutManager;
    protected HeaderAdapter<AudioAlbumItem> adapter;

    protected HeaderCallback<AudioAlbumItem> headerCallback;
    /**
     * Built once and reused: onCreateView detaches it from any old parent and returns it again.
     */
    protected View rootView;

    /**
     * True shows the wait layout and hides the content; false does the reverse.
     */
    private void showWaitLayout(boolean isResume) {
        if (isResume) {
            contentLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
        }
    }

    protected abstract void initViews();

    @Override
    public void onItemsInserted() {

    }

    protected abstract void initAdapter();

    protected abstract List<AudioAlbumItem> loadFavorites();

    /**
     * Reads rootView, so it must run after initViews has set it; the list gets a default vertical
     * LinearLayoutManager.
     */
    protected void findViews() {
        contentLayout = rootView.findViewById(R.id.audio_content_layout);
        waitLayout = rootView.findViewById(R.id.audio_wait_layout);
        recyclerView = rootView.findViewById(R.id.audio_listview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyView = rootView.findViewById(R.id.media_null);
    }

    /**
     * A null or empty adapter shows the empty text in place of the list.
     */
    protected void updateEmptyView() {
        emptyView.setText(R.string.audio_null);
        if (adapter == null || adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {

    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        return false;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public int getTitleRes() {
        return R.string.title_music;
    }

    protected abstract void onListReady();

    protected abstract void refreshList();

    @Override
    protected void postSelectedCount() {
    }

    @Override
    protected void initIconLoader() {
        super.initIconLoader();
        iconLoader = new MediaThumbLoader(getActivity());
    }

    @Override
    public void lazyLoad() {
        AudioLoader.getInstance().register(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // initViews runs first because findViews dereferences rootView.
        initViews();
        findViews();

        // The wait layout stays up until onEventMainThread hides it after a load.
        showWaitLayout(true);
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootView is returned each time; a view that still has a parent cannot be added
        // to a new container, so it is detached first.
        ViewGroup mainParent = (ViewGroup) rootView.getParent();
        if (mainParent != null) {
            mainParent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Undoes the registration made in lazyLoad.
        AudioLoader.getInstance().unregister(getActivity());
    }

    public void onEventMainThread(AudioManagerEvent event) {
        // Skipped once the activity is gone or finishing, so no view work runs during teardown.
        if (getActivity() != null && !getActivity().isFinishing()) {
            List<AudioAlbumItem> items = loadFavorites();
            // A null result keeps the current adapter data; adapter itself must already be set by
            // the subclass.
            if (items != null) {
                adapter.setData(items);
            }

            onListReady();
            updateEmptyView();
            showWaitLayout(false);
        }
    }
}
