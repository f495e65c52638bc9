/*
 * Shows the device's audio tracks in a grouped list, with up to three recently played files on top
 * and then either every track or only favorites, depending on a saved preference. refreshList
 * loads tracks through AudioLoader, builds the displayed list, installs the shared play queue and
 * updates the empty view; swipe refresh, event-bus messages and onCreate lead back to it or to
 * partial rebuilds of the recent block. The adapter, header callback and listeners in this package
 * read the icons and handler kept here.
 */
package cn.mellelio.ui.discover;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.util.AppConfig;
import cn.mellelio.event.NewRecentEvent;
import cn.mellelio.mediaplayer.audio.CloseMusicPlayerEvent;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.MusicPlayingEvent;
import cn.mellelio.mediaplayer.audio.MusicTrack;
import cn.mellelio.mediaplayer.audio.PlaylistState;
import cn.mellelio.ui.adapter.PlayAudioCollectionEvent;
import cn.mellelio.ui.model.AudioAlbumItem;
import cn.mellelio.ui.model.BaseMediaItem;
import cn.mellelio.ui.model.DiscoverAudioItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayAudioFragment extends AbstractListFragment {


    /**
     * Drawn at the end of the playing row's artist text; bounds are set in initViews because
     * setCompoundDrawables draws nothing without them.
     */
    Drawable volumeIcon;
    Drawable noMusicIcon;
    Drawable noFavoriteIcon;
    RecyclerFastScroller fastScroller;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Posts the delayed pull-to-refresh reload; see PlayAudioRefreshListener.
     */
    final Handler handler = new Handler();

    /**
     * Replaces the shared playlist with one track per item and restarts at index 0. Album and
     * media ids are narrowed to int, and duration becomes text.
     */
    private void setPlayQueue(List<AudioAlbumItem> mAlbums) {

        ArrayList<MusicTrack> queue = new ArrayList<>();
        for (AudioAlbumItem a : mAlbums) {
            queue.add(new MusicTrack((int) a.getAlbumId(), (int) a.mediaId, a.sortTitle, a.artist, a.trackTitle, a.getTitle(), "" + a.duration, a.album, a.hidden, a.dateModified));
        }
        // Reset so the index points at the first track of the new list, not at a position in the
        // replaced one.
        MusicController.getInstance().currentIndex = 0;
        PlaylistState.playlist = queue;
    }

    /**
     * Works on the rows already in the adapter rather than a fresh load: each row's hidden flag is
     * refreshed in place from the favorites map, keyed by AppConfig.favoriteKey, and favorites
     * that are not recent copies are appended to list.
     */
    private void collectAudioItems(List<AudioAlbumItem> list) {
        Map<String, DiscoverAudioItem> favorites = AudioLoader.getInstance().loadFavorites();
        List<AudioAlbumItem> songs = adapter.getData();
        for (AudioAlbumItem audioAlbumItem : songs) {
            boolean hidden = favorites.containsKey(AppConfig.favoriteKey(audioAlbumItem));

            audioAlbumItem.setHidden(hidden);

            // Recent copies are skipped by their sortTitle so the caller can prepend a fresh
            // recent block without listing those tracks twice.
            if (audioAlbumItem.hidden && !audioAlbumItem.sortTitle.equalsIgnoreCase(getString(R.string.recent_music))) {
                list.add(audioAlbumItem);
            }
        }
    }

    // Copies of at most three recent tracks that still exist on disk, grouped under the "recent" header
    private List<AudioAlbumItem> getRecentItems() {
        List<AudioAlbumItem> datas = new ArrayList<>();

        int pos = 0;
        // Records whose file is gone are skipped and don't count toward the limit.
        for (AudioAlbumItem f : XPlayerApplication.likeRecords) {
            File file = new File(f.getTitle());
            if (!file.exists()) {
                continue;
            }

            // A copy is made so giving it the recent label leaves the record in likeRecords
            // unchanged.
            AudioAlbumItem item = new AudioAlbumItem();
            item.subtitle = f.subtitle;
            item.mediaId = f.mediaId;
            item.folderPath = f.folderPath;
            item.trackTitle = f.trackTitle;
            item.artist = f.artist;

            item.setTitle(f.getTitle());
            item.setAlbumId(f.getAlbumId());
            item.sortTitle = getString(R.string.recent_music);
            item.dateModified = f.dateModified;
            item.setHidden(f.isHidden());

            // Duplicates, as judged by AudioAlbumItem.equals, are dropped without counting; pos
            // counts distinct items and the fourth ends the loop, e.g. records A, A, B, C, D yield
            // A, B, C.
            if (!datas.contains(item)) {
                pos++;
                if (pos > 3) {
                    break;
                }

                datas.add(item);
            }
        }

        return datas;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {
        super.onItemClick(parent, view, item, position);

        if (item instanceof AudioAlbumItem) {
            AudioAlbumItem audio = (AudioAlbumItem) item;
            // getTitle holds the file path, which FileNameUtils.openFile receives after the base
            // click handling.
            FileNameUtils.openFile(getActivity(), audio.getTitle());
        }
    }

    @Override
    protected void initViews() {
        // The pager is passed only for layout parameters; attachToRoot is false, so the view is
        // attached later.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_play_audio,
                getActivity().findViewById(R.id.playPager),
                false);
        swipeRefresh = rootView.findViewById(R.id.pull_refresh);
        fastScroller = rootView.findViewById(R.id.play_audio_fast_scroll);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // 24 dp in pixels, e.g. 72 px at density 3.0; the refresh spinner ends that far below the
        // top.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        swipeRefresh.setProgressViewOffset(false, 0, offset);
        swipeRefresh.setOnRefreshListener(new PlayAudioRefreshListener(this));
        volumeIcon = getResources().getDrawable(R.drawable.ic_music_volume);
        volumeIcon.setBounds(0, 0, volumeIcon.getMinimumWidth(), volumeIcon.getMinimumHeight());
        noMusicIcon = getResources().getDrawable(R.drawable.xp_ic_play_nomusic);
        noMusicIcon.setBounds(0, 0, noMusicIcon.getMinimumWidth(), noMusicIcon.getMinimumHeight());
        noFavoriteIcon = getResources().getDrawable(R.drawable.xp_ic_play_nofavorite);
        noFavoriteIcon.setBounds(0, 0, noFavoriteIcon.getMinimumWidth(), noFavoriteIcon.getMinimumHeight());
    }

    @Override
    protected void initAdapter() {
        if (adapter == null) {
            // Built once, so repeated calls add no second scroll listener or fast-scroller
            // attachment.
            adapter = new PlayAudioAdapter(this, getActivity(), R.layout.audio_play_item, new ArrayList(), getHeaderCallback());
            recyclerView.addOnScrollListener(new PlayAudioScrollListener(this));
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            adapter.setItemListener(this);
            recyclerView.setAdapter(adapter);
            fastScroller.attachRecyclerView(recyclerView);
        }
    }

    @Override
    protected HeaderAdapter<? extends BaseMediaItem> getAdapter() {
        return null;
    }

    @Override
    protected void onListReady() {
        refreshList();
    }

    @Override
    protected List<AudioAlbumItem> loadFavorites() {
        return AudioLoader.getInstance().getSortedByFavorite();
    }

    @Override
    protected void updateEmptyView() {
        if (adapter != null && adapter.getItemCount() != 0) {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.GONE);
            // The empty text and image depend on whether favorites-only mode is on.
            if (AppPreferences.isPlayFavoriteClicked()) {
                emptyView.setText(R.string.no_favorite_music);
                emptyView.setCompoundDrawables(null, noFavoriteIcon, null, null);
            } else {
                emptyView.setText(R.string.audio_null);
                emptyView.setCompoundDrawables(null, noMusicIcon, null, null);
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void refreshList() {
        // On the first call only the adapter is created and no data is loaded, so the empty view
        // shows until the next refreshList.
        if (adapter == null) {
            initAdapter();
        } else {
            List<AudioAlbumItem> songs = loadFavorites();

            List<AudioAlbumItem> favoriteList = new ArrayList<>();
            for (AudioAlbumItem s : songs) {
                // Tracks with the hidden flag form the favorites list.
                if (s.hidden) {
                    favoriteList.add(s);
                }
            }


            List<AudioAlbumItem> songList = new ArrayList<>();
            List<AudioAlbumItem> recentSong = getRecentItems();
            // Rows go recent block first, then favorites or all tracks, per the saved preference.
            songList.addAll(recentSong);
            if (AppPreferences.isPlayFavoriteClicked()) {
                songList.addAll(songList.size(), favoriteList);
            } else {
                songList.addAll(songList.size(), songs);
            }

            adapter.setData(songList);
            // The play queue is built from every loaded track, whichever mode is shown, and holds
            // no recent copies.
            setPlayQueue(songs);
        }
        // The spinner is stopped after both branches, which is how the delayed pull-to-refresh
        // ends.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        updateEmptyView();
    }

    public HeaderCallback<AudioAlbumItem> getHeaderCallback() {

        // Created on first request and reused afterwards, so the adapter and later callers share
        // one instance.
        if (headerCallback == null) {
            headerCallback = new PlayAudioHeaderCallback(this);
        }

        return headerCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * After the app exits, the fragment stops receiving bus events.
     */
    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NewRecentEvent event) {
        // Only the recent block is rebuilt; the other rows keep their order and the play queue is
        // left unchanged.
        List<AudioAlbumItem> songList = new ArrayList<>();
        List<AudioAlbumItem> recentSong = getRecentItems();
        songList.addAll(recentSong);
        // Earlier recent copies are dropped by matching sortTitle against the recent label, so
        // the block isn't duplicated.
        List<AudioAlbumItem> items = adapter.getData();
        for (AudioAlbumItem s : items) {
            if (!s.sortTitle.equalsIgnoreCase(getString(R.string.recent_music))) {
                songList.add(s);
            }
        }

        adapter.setData(songList);
    }

    public void onEventMainThread(CloseMusicPlayerEvent event) {
        if (adapter != null) {
            // Rebinding every row moves the volume icon to the current track, since bindItem
            // checks PlaylistState.
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(MusicPlayingEvent event) {
        // Same redraw when a playing event arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(PlayAudioCollectionEvent event) {
        // Showing the collection filters the rows already displayed instead of reloading and keeps
        // the play queue; hiding it does a full refreshList.
        if (event.isShowCollection()) {
            List<AudioAlbumItem> favoriteList = new ArrayList<>();
            collectAudioItems(favoriteList);

            List<AudioAlbumItem> songList = new ArrayList<>();
            List<AudioAlbumItem> recentSong = getRecentItems();
            songList.addAll(recentSong);
            songList.addAll(songList.size(), favoriteList);
            adapter.setData(songList);
            updateEmptyView();
        } else {
            refreshList();
        }
    }
}
