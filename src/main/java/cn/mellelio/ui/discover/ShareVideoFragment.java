/*
 * Base for lazily loaded tabs that list videos from VideoLoader in a RecyclerView, with a fast
 * scroller, a wait layout and an empty message. onCreate inflates the layout once and binds the
 * views, then calls initList and, through setupViews, initAdapter, starting behind the wait
 * layout. lazyLoad starts VideoLoader. Each VideoManagerEvent copies the loader's list into the
 * adapter, updates the empty state, calls refreshVideos and reveals the content. Subclasses supply
 * the list setup, the adapter and the refresh step; the item and change callbacks do nothing here.
 */
package cn.mellelio.ui.discover;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bralaro.core.utils.DensityUtils;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.header.adapter.ChangeListener;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.loaders.VideoIconLoader;
import cn.mellelio.ui.model.GalleryVideoItem;
import cn.mellelio.ui.workers.VideoLoader;
import cn.mellelio.ui.workers.VideoManagerEvent;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.List;

public abstract class ShareVideoFragment extends BaseLazyFragment implements ChangeListener,OnItemClickCallback {

    protected View rootView;

    RelativeLayout contentLayout;
    LinearLayout waitLayout;

    // true shows the wait layout, false shows the content
    protected void switchWaitLayout(boolean hide){
        if(hide){
            contentLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The RecyclerView
     */
    protected RecyclerView videoList;
    /**
     * Created by the subclass in initAdapter; updateEmptyState treats a null adapter as empty.
     */
    protected HeaderAdapter<GalleryVideoItem> adapter;
    LinearLayoutManager layoutManager;
    RecyclerFastScroller fastScroller;
    protected boolean loaded = false;
    private final Handler handler = new Handler();

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onItemsInserted() {
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, Object item, int position) {
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        return false;
    }

    protected void updateEmptyState(){
        // A null adapter or one with zero items hides the list and shows the "no video" text; any
        // other count shows the list.
        if(adapter == null || adapter.getItemCount() == 0){
            videoList.setVisibility(View.GONE);
            emptyText.setText(R.string.video_null);
            emptyText.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void initAdapter();

    protected void setupViews() {

        // The adapter must exist before the empty state is checked, and initList has already
        // prepared videoList by this point.
        initAdapter();
        updateEmptyState();

    }

    /**
     * Bound in onCreate before setupViews, which reads it through updateEmptyState.
     */
    protected TextView emptyText;

    @Override
    public int getTitleRes() {
        return R.string.title_video;
    }

    protected abstract void refreshVideos();

    @Override
    protected void initIconLoader() {
        // Create our ImageLoader
        iconLoader = new VideoIconLoader(getActivity());
        iconLoader.setImageFadeIn(true);
        // Thumbnails are sized at 60 × 48 dp, converted to pixels for the current screen.
        iconLoader.setSize(DensityUtils.dip2px(getActivity(), 60.0F), DensityUtils.dip2px(getActivity(), 48.0F));
    }

    protected abstract void initList();

    @Override
    public void lazyLoad() {
        // With no activity attached there is nothing to load with, so the call is skipped.
        if (getActivity() == null) {
            return;
        }

        VideoLoader.getInstance().startLoading(getActivity());
    }

    protected void inflateContentView() {

        // Inflated without attaching; onCreateView returns this same view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_share_video,
                (ViewGroup)getActivity().findViewById(R.id.fragment_container), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading starts, so the first VideoManagerEvent is not missed.
        EventBus.getDefault().register(this);

        inflateContentView();

        fastScroller = rootView.findViewById(R.id.share_video_fast_scroll);
        contentLayout = rootView.findViewById(R.id.video_content_layout);
        waitLayout = rootView.findViewById(R.id.video_wait_layout);
        // Starts on the wait layout until the first VideoManagerEvent arrives.
        switchWaitLayout(true);
        videoList = rootView.findViewById(R.id.video_listview);
        initList();

        emptyText = rootView.findViewById(R.id.media_null);

        setupViews();

        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // detach the cached root view from its previous parent before reusing it
        ViewGroup parent = (ViewGroup)rootView.getParent();
        // The cached rootView may still sit in an earlier container; adding a view that already
        // has a parent throws.
        if(parent!=null){
            parent.removeView(rootView);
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

        // Loading is stopped with the activity that is current at destroy time, the counterpart of
        // startLoading in lazyLoad.
        VideoLoader.getInstance().stopLoading(getActivity());

    }

    public void onEventMainThread(VideoManagerEvent event){
        // Events that arrive after the activity is gone or finishing are dropped, and the views
        // are left untouched.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        List<GalleryVideoItem> list = VideoLoader.getInstance().getVideos();
        // A null list leaves the adapter's data as it was, but the empty check, the refresh and
        // the switch to the content still run.
        if (list != null) {
            adapter.setData(list);
        }
        updateEmptyState();
        refreshVideos();

        switchWaitLayout(false);
    }

}
