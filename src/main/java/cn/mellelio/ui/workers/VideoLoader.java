/*
 * Keeps a sorted, in-memory list of video files on external storage and rebuilds it off the main
 * thread. One process-wide instance registers a LoaderManager loader, and each delivery from it
 * serves only as a trigger that queues a ScanTask on a single-thread executor, so scans run one at
 * a time. A scan queries the external Files provider for known video extensions and skips missing
 * files. When the preference asks, it also skips folders that fail a media check, then sorts the
 * items and swaps them into videoList. Listeners learn of changes through VideoManagerEvent and
 * read a snapshot from getVideos().
 */
package cn.mellelio.ui.workers;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.util.AppConfig;
import cn.mellelio.util.ScanHelper;
import cn.mellelio.ui.model.GalleryVideoItem;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Every caller shares this flag because the instance is a singleton; it prevents a second
     * initLoader, and only stopLoading resets it.
     */
    private boolean loaderStarted = false;
    private static VideoLoader instance = new VideoLoader();
    /**
     * There is one worker thread, so queued scans run strictly in submission order and never write
     * videoList at the same time.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    private List<GalleryVideoItem> videoList = new ArrayList<GalleryVideoItem>();

    private VideoLoader() {
    }

    public static VideoLoader getInstance() {
        return instance;
    }

    String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.TITLE,MediaStore.Video.Media.DURATION};


    public void scanInBackground() {
        executor.execute(new ScanTask(this));
    }

    /**
     * Runs on the executor thread. It builds the new list aside and then replaces videoList. A
     * null cursor or any exception empties the list. Listeners are notified on every path.
     */
    final void scanVideos() {
        List<GalleryVideoItem> tmp = new ArrayList<GalleryVideoItem>();
        Cursor cursor = null;
        try {
            cursor = queryVideoFiles();
            if (cursor == null) {
                videoList.clear();
                EventBus.getDefault().post(new VideoManagerEvent());
                return;
            }

            // Caches the allow decision per parent directory, so the first file seen in a folder
            // decides for all later files there: for /a/x.mp4 then /a/y.mkv, only x.mp4 is
            // checked. It is used only when getShowNomediaFile() is false.
            Map<String, Boolean> folders = new HashMap<String, Boolean>();
            boolean isShowAllMedia = !AppPreferences.getShowNomediaFile();
            while (cursor.moveToNext()) {

                String path = cursor.getString(1);
                Logger.debug("video_worker", "video path is " + path);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                if (!isShowAllMedia) {
                    String folder = file.getParent();
                    if (folders.get(folder) == null) {
                        folders.put(folder, isVideoPathAllowed(path));
                    }
                    if (!folders.get(folder)) {
                        continue;
                    }//是否允许显示
                }
                GalleryVideoItem fileInfo = new GalleryVideoItem();
                fileInfo.subtitle = "video";
                fileInfo.folderPath2 = "1";
                // Column 7 is DURATION in queryProjection; when it reads 0, the retriever's
                // METADATA_KEY_DURATION string is parsed instead, so "95000" gives 95000.
                fileInfo.dateAdded = cursor.getLong(7);
                // Any failure here, such as an unreadable file or a non-numeric duration, is
                // printed and ignored, and the item is still added.
                try {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(path);
                    if (fileInfo.dateAdded == 0) {
                        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (!TextUtils.isEmpty(duration)) {
                            fileInfo.dateAdded = Long.parseLong(duration);
                        }
                    }
                    mmr.release();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                fileInfo.mediaId = cursor.getLong(0);
                // Column 1 is DATA, the full path, and column 2 (DISPLAY_NAME) fills folderPath;
                // when DISPLAY_NAME is empty, FileNameUtils derives a name from getTitle().
                fileInfo.setTitle(cursor.getString(1));
                fileInfo.folderPath = cursor.getString(2);
                if (TextUtils.isEmpty(fileInfo.folderPath)) {
                    fileInfo.folderPath = FileNameUtils.getFileName(fileInfo.getTitle());
                }
                fileInfo.title = cursor.getString(6);
                // For example, 1,000 s becomes 1,000,000 ms.
                fileInfo.dateModified = cursor.getLong(4) * 1000;// second to milliseconds
                // path holds AppConfig.sortKey(title), not the file path, and VideoComparator
                // orders items by this value.
                fileInfo.path = AppConfig.sortKey(fileInfo.title);
                fileInfo.size = file.length();
                Logger.debug("video_worker", "item.title=" + fileInfo.title + "--file_size=" + file.length());

                tmp.add(fileInfo);
            }

            // A scan with the same count may still differ, e.g. one video deleted and another
            // added. The whole sorted list is swapped in only after the scan finishes.
            Collections.sort(tmp, new VideoComparator(this));
            videoList.clear();
            videoList.addAll(tmp);

            EventBus.getDefault().post(new VideoManagerEvent());
        } catch (Exception e) {
            videoList.clear();
            EventBus.getDefault().post(new VideoManagerEvent());
        } finally {
            // This runs on every path, including the early return for a null cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * scanVideos reads columns by index: 0 _ID, 1 DATA, 2 DISPLAY_NAME, 4 DATE_MODIFIED, 6 TITLE,
     * 7 DURATION. Inserting or reordering columns shifts every read.
     */
    String[] queryProjection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.TITLE,MediaStore.Video.Media.DURATION};

    /**
     * Matches DATA values that end in one of the listed extensions; unless hidden files are shown,
     * any path containing "/." is rejected, such as /sdcard/.cache/a.mp4. Rows come from the
     * external Files URI ordered by TITLE, and scanVideos handles a null result.
     */
    private Cursor queryVideoFiles() {
        String sel = "(" + MediaStore.Files.FileColumns.DATA + " like '%.avi'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.rm'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.wmv'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.mov'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.3gp'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.mp4'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.m4v'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.mkv'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.asf'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.flv'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.rmvb'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.mpeg'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.divx'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.xvid'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.vob'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.f4v'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.webm'" +
                " or " + MediaStore.Files.FileColumns.DATA + " like '%.mpg' " +
                ") " + (AppPreferences.getShowHiddenFile() ? "" : " and " + MediaStore.Files.FileColumns.DATA
                + " not like '%/.%'");
        return AppContext.getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), queryProjection, sel, null, MediaStore.Files.FileColumns.TITLE);
    }
    /**
     * Called with a file's full path, it rejects any path containing this app's package name and
     * otherwise returns ScanHelper.isMediaFile's answer.
     */
    private boolean isVideoPathAllowed(String folderPath) {
        if (folderPath.contains(AppContext.getContext().getPackageName())) {//exclude self
            return false;
        }

        if (ScanHelper.isMediaFile(folderPath)) {
            return true;
        }

        return false;
    }


    /**
     * Selects only the row with _ID 1 and never reads the cursor, because onLoadFinished only
     * queues a rescan on each delivery.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int whichLoader, Bundle args) {
        return new CursorLoader(AppContext.getContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns._ID + "=1", null, null);
    }

    /**
     * The first call starts loader 4444; later calls skip the loader and only post a
     * VideoManagerEvent so listeners reread the current list.
     */
    public void startLoading(FragmentActivity context) {
        if (!loaderStarted) {
            loaderStarted = true;
            context.getSupportLoaderManager().initLoader(4444, null, this);
        } else {
            EventBus.getDefault().post(new VideoManagerEvent());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
        scanInBackground();
    }

    /**
     * Returns a fresh copy, so callers can change or iterate it while a scan replaces videoList.
     */
    public List<GalleryVideoItem> getVideos() {
        return new ArrayList<GalleryVideoItem>(videoList);
    }

    /**
     * A scan already queued on the executor is not cancelled and can refill the list after it is
     * cleared here.
     */
    public void stopLoading(FragmentActivity context) {
        context.getSupportLoaderManager().destroyLoader(4444);
        loaderStarted = false;
        videoList.clear();
    }


}
