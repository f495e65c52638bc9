/*
 * Shows device videos as a two-column grid with pull-to-refresh, fast scrolling and an empty-state
 * message, on top of ShareVideoFragment's list setup. inflateContentView builds the view tree and
 * refresh control, and initList sets the grid layout manager. setupViews then creates the adapter
 * once, stops any refresh spinner and switches between the grid and the empty text. A pull waits
 * 300 ms on refreshHandler before starting a background scan.
 */
package cn.mellelio.ui.discover;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bralaro.core.utils.DensityUtils;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.adapter.GridSpanLookup;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.ItemSpacingDecoration;
import cn.mellelio.loaders.VideoIconLoader;
import cn.mellelio.ui.model.BaseMediaItem;
import cn.mellelio.ui.model.GalleryVideoItem;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import in.xplayer.lite.R;

import java.util.ArrayList;

public class VideoPlayFragment extends ShareVideoFragment {
    /**
     * Null until inflateContentView runs; setupViews and refreshVideos check for that.
     */
    SwipeRefreshLayout swipeRefresh;
    RecyclerFastScroller fastScroller;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    final Handler refreshHandler = new Handler();

    private GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(this.getActivity(), 2);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any code the base onCreate runs sees false.
        this.loaded = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(ViewGroup adapter, View view, Object item, int position) {
        super.onItemClick(adapter, view, item, position);
        if (item instanceof GalleryVideoItem) {
            // The file is opened by the value of the item's getTitle().
            FileNameUtils.openFile(this.getActivity(), ((GalleryVideoItem) item).getTitle());
        }

    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        // Inflated without attaching to fragment_container; the container only supplies layout
        // parameters.
        this.rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_play_video, (ViewGroup) this.getActivity().findViewById(R.id.fragment_container), false);
        this.fastScroller = this.rootView.findViewById(R.id.play_video_fast_scroll);
        this.swipeRefresh = this.rootView.findViewById(R.id.pull_refresh);
        this.swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        this.swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The spinner's end offset is 24dp converted to pixels for the current display.
        this.swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, this.getResources().getDisplayMetrics()));
        this.swipeRefresh.setOnRefreshListener(new VideoRefreshListener(this));
    }

    @Override
    protected void initList() {
        this.layoutManager = this.createLayoutManager();
        this.videoList.setLayoutManager(this.layoutManager);
    }

    @Override
    protected void initAdapter() {
        // The null check makes this run once, so the decoration, scroll listener and span lookup
        // are not added again; a second pass would stack another spacing decoration.
        if (this.adapter == null) {
            this.adapter = new VideoAdapter(this, this.getActivity(), R.layout.video_play_item, new ArrayList<>());
            this.adapter.setItemListener((OnItemClickCallback) this);
            ((SimpleItemAnimator) this.videoList.getItemAnimator()).setSupportsChangeAnimations(false);
            this.videoList.setItemAnimator(null);
            ItemSpacingDecoration decoration = new ItemSpacingDecoration(this.getActivity(), 2.0F);
            this.videoList.addItemDecoration(decoration);
            this.videoList.addOnScrollListener(new VideoScrollListener(this));
            ((GridLayoutManager) this.layoutManager).setSpanSizeLookup(new GridSpanLookup(((GridLayoutManager) this.layoutManager).getSpanCount(), this.adapter));
            this.videoList.setAdapter(this.adapter);
            this.fastScroller.attachRecyclerView(this.videoList);
        }

    }

    @Override
    protected void setupViews() {
        super.setupViews();
        this.initAdapter();
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
        }

        this.updateEmptyState();
    }

    @Override
    protected void updateEmptyState() {
        super.updateEmptyState();
        // A null or empty adapter hides the whole refresh layout, so pull-to-refresh is
        // unavailable until items arrive.
        if (this.adapter == null || this.adapter.getItemCount() == 0) {
            this.swipeRefresh.setVisibility(View.GONE);
            this.emptyText.setText(R.string.video_null);
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.GONE);
            this.swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void refreshVideos() {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
        }

    }

    @Override
    protected void initIconLoader() {
        this.iconLoader = new VideoIconLoader(this.getActivity());
        this.iconLoader.setCacheEnabled(true);
        // Halves the screen width after subtracting 12 px to match the two columns, so a 1080 px
        // screen gives (1080 - 12) / 2 = 534 px; the height is 142dp in pixels.
        int width = (DensityUtils.getScreenWidth(this.getActivity()) - 12) / 2;
        this.iconLoader.setSize(width, DensityUtils.dip2px(this.getActivity(), 142.0F));
    }

    @Override
    protected HeaderAdapter<? extends BaseMediaItem> getAdapter() {
        return null;
    }

    @Override
    protected void postSelectedCount() {
    }
}
