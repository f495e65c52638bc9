/*
 * Shows a two-column grid of fixed music sites and opens MusicDownloadActivity with the chosen
 * site's URL and title. onCreate inflates the layout once, registers on EventBus and fills the
 * site list; initViews then finds the views and builds the adapter, which receives the sites last.
 * The lazy load and every app install or uninstall event restart AppInfoWorker. Insertions and
 * data changes reported by the adapter are posted as a SelectedCountEvent.
 */
package cn.mellelio.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.bralaro.core.ApkInstallEvent;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter.GridSpanLookup;
import cn.mellelio.adapter.MusicAdapter;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.header.adapter.ChangeListener;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.ItemSpacingDecoration;
import cn.mellelio.loaders.SiteIconLoader;
import cn.mellelio.ui.MusicDownloadActivity;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.model.AppItem;
import cn.mellelio.ui.model.BaseMediaItem;
import cn.mellelio.ui.model.MusicItem;
import cn.mellelio.ui.workers.AppInfoWorker;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFeaturedFragment extends BaseLazyFragment implements ChangeListener, OnItemClickCallback {

    private ArrayList<AppItem> appList = new ArrayList<AppItem>();
    private ArrayList<AppItem> filteredAppList = new ArrayList<AppItem>();
    private MusicAdapter adapter;
    private RelativeLayout gridLayout;
    private LinearLayout waitLayout;
    RecyclerFastScroller fastScroller;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Inflated once in onCreate and handed back by every onCreateView call.
     */
    private View fragmentView;

    Handler uiHandler = new Handler();

    private List<MusicItem> siteItems = new ArrayList<>();

    /**
     * Appends to siteItems without clearing it, so each call adds the entries again.
     */
    private void addSites() {
        MusicItem flvtoItem = new MusicItem("http://www.flvto.biz/", "FLVTOMP3", R.drawable.flvto);
        siteItems.add(flvtoItem);

        MusicItem pagalWorldItem = new MusicItem("https://pagalworld.la", "Pagalworld", R.drawable.ic_pagalworld);
        siteItems.add(pagalWorldItem);
    }

    private void initViews() {
        fastScroller = fragmentView.findViewById(R.id.share_app_fast_scroll);
        gridLayout = fragmentView.findViewById(R.id.grid_layout);
        waitLayout = fragmentView.findViewById(R.id.wait_layout);
        recyclerView = fragmentView.findViewById(R.id.recyclerView);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
    }

    /**
     * Builds the adapter only once; it uses recyclerView, layoutManager and fastScroller, so
     * initViews' lookups must come first.
     */
    private void initAdapter() {
        Logger.log("downMusicA", "initAndSetAdapter ccc---------error=" + adapter);
        if (adapter == null) {
            adapter = new MusicAdapter(getActivity(), new ArrayList<MusicItem>(), iconLoader);
            adapter.setChangeListener(this);
            adapter.setItemListener(this);
            Logger.log("downMusicA", "initAndSetAdapter---------error=");
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The cast above relies on the default animator being a SimpleItemAnimator; the
            // animator is then removed, so item changes are not animated.
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity(), 4.0F));
            // The span lookup receives the current span count, 2 from createLayoutManager.
            layoutManager.setSpanSizeLookup(new GridSpanLookup(layoutManager.getSpanCount(), adapter));
            recyclerView.setAdapter(adapter);
            fastScroller.attachRecyclerView(recyclerView);
        }

    }

    private GridLayoutManager createLayoutManager() {
        // The custom manager routes smooth scrolls through SmoothScrollRunnable.
        return new FeaturedGridLayoutManager(this, getActivity(), 2);
    }

    private void refreshApps() {
        AppInfoWorker.start();
    }

    @Override
    public void onItemsInserted() {
        postSelectedCount();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object obj, int position) {
        Logger.log("downMusicA", "select item 2");
        Intent intent = new Intent();
        // The position indexes the adapter's data directly and is cast to MusicItem.
        MusicItem item = (MusicItem) adapter.getData().get(position);
        intent.putExtra("loadUrl", item.getUrl());
        intent.putExtra("title", item.getTitle());
        intent.setClass(getActivity(), MusicDownloadActivity.class);
        startActivity(intent);
    }

    /**
     * Runs from onEventAsync off the main thread and is synchronized so events are handled one at
     * a time. Replacements return early; installs and uninstalls each restart AppInfoWorker, so an
     * event flagged as both starts it twice.
     */
    public synchronized void handleApkInstallEvent(ApkInstallEvent event) {

        if (event.isAppReplaced()) {
            return;
        }
        if (event.isAppInstalled())
        {
            refreshApps();
        }
        if (event.isAppUninstalled())
        {
            refreshApps();
        }

    }



    @Override
    public void onDataChanged() {
        postSelectedCount();
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object obj, int position) {
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_music;
    }

    @Override
    protected void initIconLoader() {
        super.initIconLoader();
        iconLoader = new SiteIconLoader(getActivity());
    }

    @Override
    protected HeaderAdapter<? extends BaseMediaItem> getAdapter() {
        // Creates the adapter on demand, so countSelected gets a non-null adapter once the views
        // exist.
        initAdapter();
        return adapter;
    }

    @Override
    protected void postSelectedCount() {
        EventBus.getDefault().post(new SelectedCountEvent(countSelected(), 0));
    }

    @Override
    public void lazyLoad() {
        refreshApps();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager is passed only for layout params; with attachToRoot false the view stays
        // unattached until onCreateView returns it.
        fragmentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_music_group, (ViewGroup) getActivity().findViewById(R.id.sharePager), false);
        // Guards against a second register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }

        addSites();
        initViews();
        // setData needs the adapter that initViews has just created.
        adapter.setData(siteItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detaching first lets the same view be returned to a new container.
        ViewGroup mainParent = (ViewGroup) fragmentView.getParent();
        if (mainParent != null) {
            mainParent.removeView(fragmentView);
        }
        return fragmentView;
    }



    @Override
    public void onHidden() {

    }

    @Override
    public void onVisible() {
        super.onVisible();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on a background thread rather than the poster's thread or the main
     * thread.
     */
    public void onEventAsync(ApkInstallEvent event) {
        handleApkInstallEvent(event);
    }

    public void onEventMainThread(ExitAppEvent event) {
        // Stops receiving events as soon as the app exits, ahead of onDestroy.
        EventBus.getDefault().unregister(this);
    }

}
