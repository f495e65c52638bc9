/*
 * Lists the device's audio and video files in two views: a folder list and a file list grouped
 * under headers, with an empty view when nothing is found. A MediaStore cursor loader started in
 * lazyLoad signals onLoadFinished, which starts an async MediaManager scan; onScanned sorts the
 * results, fills both adapters and clears the loading screen. The current page is never stored:
 * currentPage reads it back from view visibility, while showPage, handleBack and updateVisibility
 * switch it. The whole view tree is built in onCreate and handed out again by each onCreateView.
 */
package cn.mellelio.ui.discover;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.DensityUtils;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.LazyLoadFragment;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.event.RefreshMediaFileEvent;
import cn.mellelio.loaders.VideoIconLoader;
import cn.mellelio.loaders.MediaThumbLoader;
import cn.mellelio.ui.model.MediaAlbumItem;
import cn.mellelio.ui.model.VideoFolderItem;
import cn.mellelio.ui.workers.MediaManager;
import cn.mellelio.ui.workers.ScanCallback;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayFileFragment extends LazyLoadFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnItemClickCallback, ScanCallback {

    private RecyclerView fileList;
    private RecyclerView bucketList;
    RecyclerFastScroller fileFastScroll;
    RecyclerFastScroller folderFastScroll;
    private HeaderAdapter<MediaAlbumItem> fileAdapter;
    private HeaderAdapter<VideoFolderItem> folderAdapter;
    private TextView emptyView;
    MediaThumbLoader thumbLoader;
    View rootView;
    private RelativeLayout fileLayout;
    LinearLayout waitLayout;
    MediaManager mediaManager;

    List<VideoFolderItem> folders = new ArrayList<>();
    List<MediaAlbumItem> files = new ArrayList<>();

    /**
     * -1 so the first scan always rebuilds, even one that finds zero files.
     */
    int lastCount = -1;

    /**
     * Columns requested from MediaStore; the cursor's rows are not read here, since the data comes
     * from the MediaManager scan.
     */
    String[] projection = new String[]{
            "_id",
            "_data",
            "_display_name",
            "_size",
            "date_modified",
            "title",
            "bucket_id",
            "bucket_display_name",
            "album_id",
            "duration",
            "mime_type"
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Audio and video entries only
        return new CursorLoader(getActivity(), MediaStore.Files.getContentUri("external"), projection,
                "media_type in ('2','3')", null, null);
    }

    /**
     * Finds the first file whose bucket name equals the folder name (TextUtils.equals also matches
     * two nulls) and turns its data index into an adapter position through the header helpers;
     * with no match it returns 0, the top.
     */
    private int findFolderPosition(VideoFolderItem file) {
        List<MediaAlbumItem> alb = fileAdapter.getData();

        for (int i = 0; i < alb.size(); i++) {
            MediaAlbumItem f = alb.get(i);
            if (TextUtils.equals(f.bucketName, file.folderName)) {
                return fileAdapter.getHeaderEnd(fileAdapter.getDataPositionFromHeader(i));
            }
        }

        return 0;
    }

    static final String TAG = "PlayFileFragment";

    /**
     * Each mode hides the other lists; the file fast scroller becomes INVISIBLE rather than GONE,
     * and a value matching no mode changes nothing.
     */
    void showPage(int type) {
        Logger.e(TAG, "setModel=" + type);
        if (type == MODEL_BUCKET) {
            emptyView.setVisibility(View.GONE);
            fileList.setVisibility(View.GONE);
            fileFastScroll.setVisibility(View.INVISIBLE);
            bucketList.setVisibility(View.VISIBLE);
        } else if (type == MODEL_FILE) {
            emptyView.setVisibility(View.GONE);
            bucketList.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
            fileFastScroll.setVisibility(View.VISIBLE);
            Logger.e(TAG, "getVisibility=" + fileList.getVisibility() + ",getDataSize=" + fileAdapter.getDataCount());
        } else if (type == MODEL_EMPTY) {
            fileList.setVisibility(View.GONE);
            bucketList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            fileFastScroll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The waiting layout replaces the whole file layout while a scan runs.
     */
    private void setLoading(boolean flag) {
        if (flag) {
            fileLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        } else {
            fileLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
        }
    }

    private void openFolder(VideoFolderItem folder) {
        showPage(MODEL_FILE);
        // showPage runs first; the scroll then goes through SafeScrollLayoutManager, so the target
        // row lands at the top.
        int position = findFolderPosition(folder);
        fileList.scrollToPosition(position);
    }

    /**
     * Reads the mode back from view visibility, checking bucket, then file, then empty; if none
     * shows, the folder page is assumed.
     */
    private int currentPage() {
        boolean showBucket = bucketList.getVisibility() == View.VISIBLE;
        boolean showFile = fileList.getVisibility() == View.VISIBLE;
        boolean showSearch = emptyView.getVisibility() == View.VISIBLE;

        if (showBucket) {
            return MODEL_BUCKET;
        }

        if (showFile) {
            return MODEL_FILE;
        }

        if (showSearch) {
            return MODEL_EMPTY;
        }

        return MODEL_BUCKET;
    }

    void setupAdapters() {

        HeaderItemDelegate headerItemDelegate = new HeaderItemDelegate(this);

        // Each adapter is created once, so later calls only re-run updateVisibility.
        if (fileAdapter == null) {
            List<MediaAlbumItem> mdata = new ArrayList<>();
            fileAdapter = new MediaFileAdapter(this, getActivity(), R.layout.file_list_item, mdata, headerItemDelegate);
            fileList.addOnScrollListener(new MediaScrollListener(this));
            fileAdapter.setItemListener(this);
            fileList.setAdapter(fileAdapter);
            fileFastScroll.attachRecyclerView(fileList);
        }

        if (folderAdapter == null) {
            List<VideoFolderItem> fileData = new ArrayList<>();
            folderAdapter = new ImageFolderAdapter(this, getActivity(), R.layout.folder_list_item, fileData);
            folderAdapter.setItemListener(this);
            bucketList.setAdapter(folderAdapter);
            folderFastScroll.attachRecyclerView(bucketList);
        }

        updateVisibility();
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {

        // A folder tap hides the folder fast scroller and switches to the file page at that
        // folder; a file tap hands its path, held in getTitle, to FileNameUtils.openFile.
        if (item instanceof VideoFolderItem) {
            folderFastScroll.hide();
            openFolder((VideoFolderItem) item);
        } else if (item instanceof MediaAlbumItem) {
            MediaAlbumItem mediaItem = (MediaAlbumItem) item;
            FileNameUtils.openFile(getActivity(), mediaItem.getTitle());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is ignored; each delivery of it only starts another MediaManager scan.
        loadMediaFiles();
    }

    @Override
    public void onScanned(List<MediaAlbumItem> local, List<VideoFolderItem> folder) {
        // Results arriving after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (local != null) {
            files.clear();
            files = local;
            int count = local.size();

            // Rebuild the lists only when the number of files changed
            if (lastCount != count) {
                // E.g. 12 files then 12 again keeps the current lists, while 12 then 13 sorts and
                // sets both; folders are sorted in place before their adapter gets them.
                lastCount = count;
                Collections.sort(folder, new FolderNameComparator(this));
                folders = folder;
                folderAdapter.setData(folder);
                Collections.sort(local, new MediaFileComparator(this));
                fileAdapter.setData(local);
            }
        }

        // These run even when local is null, so the loading screen is cleared either way.
        updateVisibility();
        setLoading(false);
    }

    private static final int MODEL_BUCKET = 0;
    private static final int MODEL_FILE = 1;
    private static final int MODEL_EMPTY = 2;

    /**
     * Returns true when back was used to leave the file page for the folder page; false lets the
     * caller handle back.
     */
    public boolean handleBack() {

        int model = currentPage();

        if (model == MODEL_FILE) {
            showPage(MODEL_BUCKET);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        return false;
    }


    public void updateVisibility() {

        // An empty file adapter forces the empty page; otherwise the empty page gives way to the
        // folder page and any other page stays.
        int itemCount = fileAdapter.getItemCount();

        if (itemCount == 0) {
            showPage(MODEL_EMPTY);
        } else {
            int model = currentPage();
            if (model == MODEL_EMPTY) {
                showPage(MODEL_BUCKET);
            }
        }
    }

    public void loadMediaFiles() {
        // The manager is created once with this fragment as its callback; each call starts a new
        // async scan whose result comes to onScanned.
        if (mediaManager == null) {
            mediaManager = new MediaManager(getActivity());
            mediaManager.setCallback(this);
        }

        mediaManager.scanAsync();
    }

    @Override
    public int getTitleRes() {
        return R.string.item_open;
    }

    @Override
    protected void initIconLoader() {
        // 48 dp square thumbnails, e.g. 96 px at density 2.0, with caching on; thumbLoader in
        // onCreate uses the same size.
        iconLoader = new VideoIconLoader(getActivity());
        iconLoader.setCacheEnabled(true);
        iconLoader.setSize(DensityUtils.dip2px(getActivity(), 48), DensityUtils.dip2px(getActivity(), 48));
    }

    @Override
    public void lazyLoad() {

        // Skipped while detached; initLoader reuses an existing loader with this id, which
        // onDestroy destroys.
        if (getActivity() == null) return;

        getActivity().getSupportLoaderManager().initLoader(100010, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The whole tree is inflated here rather than in onCreateView; the container gives layout
        // parameters and attachToRoot is false.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_play_file,
                getActivity().findViewById(R.id.fragment_container),
                false);

        // Paired with the unregister in onDestroy and on ExitAppEvent.
        EventBus.getDefault().register(this);

        fileFastScroll = rootView.findViewById(R.id.open_file_fast_scroll);
        folderFastScroll = rootView.findViewById(R.id.open_file_folder_fast_scroll);

        fileLayout = rootView.findViewById(R.id.file_layout);
        waitLayout = rootView.findViewById(R.id.file_wait_layout);
        // The loading screen shows from creation until the first onScanned.
        setLoading(true);

        bucketList = rootView.findViewById(R.id.file_bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SimpleItemAnimator) bucketList.getItemAnimator()).setSupportsChangeAnimations(false);

        fileList = rootView.findViewById(R.id.file_list_view);
        // This manager makes openFolder's scrollToPosition pin the folder's row to the top.
        fileList.setLayoutManager(new SafeScrollLayoutManager(this, getActivity()));
        ((SimpleItemAnimator) fileList.getItemAnimator()).setSupportsChangeAnimations(false);
        emptyView = rootView.findViewById(R.id.media_null);

        thumbLoader = new MediaThumbLoader(getActivity());
        thumbLoader.setCacheEnabled(true);
        thumbLoader.setSize(DensityUtils.dip2px(getActivity(), 48), DensityUtils.dip2px(getActivity(), 48));

        // Runs after all views are found, since the adapters attach to fileList, bucketList and
        // both fast scrollers.
        setupAdapters();

        // The visibility hook matching isVisible runs only now that the view tree exists.
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is created once and reused, so detach it from any previous parent
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Loader and bus cleanup share one try; an exception, such as from getActivity()
            // returning null, is printed and not rethrown.
            getActivity().getSupportLoaderManager().destroyLoader(100010);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHidden() {

    }


    @Override
    public void onVisible() {
        super.onVisible();
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshMediaFileEvent event) {
        // Rescans only once loadMediaFiles has created the manager; the loading screen stays until
        // onScanned.
        if (mediaManager != null) {
            setLoading(true);
            mediaManager.scanAsync();
        }
    }
}
