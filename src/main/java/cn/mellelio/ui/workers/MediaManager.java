/*
 * Queries the device's MediaStore for audio and video files, turns each row into a MediaAlbumItem
 * and groups consecutive rows of the same bucket into VideoFolderItem headers with per-folder
 * counts. loadMedia fills two caller-supplied lists and reports through HANDLE_RESULT whether the
 * item count changed since the previous call, which it remembers in lastResultCount. scanAsync
 * queues a MediaScanTask on a single-thread executor, so queued scans run one at a time in submit
 * order. Metadata missing from MediaStore is filled in per file with MediaMetadataRetriever.
 */
package cn.mellelio.ui.workers;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.util.AppConfig;
import cn.mellelio.util.ScanHelper;
import cn.mellelio.ui.model.MediaAlbumItem;
import cn.mellelio.ui.model.VideoFolderItem;

import in.xplayer.lite.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * base on media scanner
 */
public class MediaManager {
    /**
     * Single worker thread: tasks queued by scanAsync never run at the same time and start in the
     * order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Item count of the last load that got a cursor; -1 means no load yet or the last query
     * returned no cursor, so the next non-empty load reports RESULT_SUCCESS.
     */
    protected int lastResultCount = -1;
    protected android.content.Context context;
    protected Handler handler;
    ScanCallback callback;
    /**
     * Column order here fixes the cursor indexes used in loadMedia: 0 id, 1 data path, 2 display
     * name, 3 size, 4 date modified, 5 title, 6 bucket id, 7 bucket display name, 8 album id, 9
     * duration, 10 MIME type, 11 media type.
     */
    String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            "album_id",
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.MEDIA_TYPE};
    /**
     * Replaced with a new instance for every row in loadMedia.
     */
    MediaMetadataRetriever retriever;



    public MediaManager(Context context) {
        this.lastResultCount = -1;
        // The context argument is not stored; the application-wide context from AppContext is kept
        // instead.
        this.context = AppContext.getContext();
        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // manager must be created on a thread that has one.
        handler = new Handler();
    }

    /**
     * Loads local audio and video files into the given list and groups them into folders.
     */
    final HANDLE_RESULT loadMedia(List<MediaAlbumItem> listItems, List<VideoFolderItem> folderItems) {

        // Closed in the finally block on every path, including after an exception.
        Cursor cursor = null;
        try {
            if (context != null) {
                // Rows qualify by MediaStore media type 2 or 3 (audio or video) or, whatever their
                // type, by a path ending in one of the listed video extensions; SQLite's LIKE
                // ignores ASCII case, so a .MP4 file matches too.
                String selection = MediaStore.Files.FileColumns.MEDIA_TYPE
                        + " in ('2','3') or " +
                        "(" +
                        MediaStore.Files.FileColumns.DATA + " like '%.avi' " +
                        "or " + MediaStore.Files.FileColumns.DATA + " like '%.rm' " +
                        "or " + MediaStore.Files.FileColumns.DATA + " like '%.wmv' " +
                        "or " + MediaStore.Files.FileColumns.DATA + " like '%.mov' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.3gp' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.mp4' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.m4v' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.mkv' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.asf' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.flv' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.rmvb' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.mpeg' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.divx' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.xvid' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.vob' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.f4v' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.webm' " +
                        "or " + MediaStore.Files.FileColumns.DATA +
                        " like '%.mpg' "
                        + ") ";
                // the hidden-file filter applies to the whole condition
                selection = "(" + selection + ")" + (AppPreferences.getShowHiddenFile() ? "" : (" and " + MediaStore.Files.FileColumns.DATA + " not like '%/.%'"));
                // Sorting by lower-cased bucket name, then bucket id, then newest first keeps each
                // bucket's rows adjacent, which the folder grouping below depends on; with no
                // context the cursor stays null.
                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                        selection, null, "lower(" + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + ") " + ","
                                + MediaStore.Files.FileColumns.BUCKET_ID + "," + MediaStore.Files.FileColumns.DATE_ADDED + " desc");
            }

            // A null cursor resets lastResultCount to -1, so the next load that finds files counts
            // as a change.
            if (cursor == null) {
                setLastResultCount(-1);
                return HANDLE_RESULT.RESULT_NULL;
            }

            // Remembers the scannable check per parent directory, so each folder is tested once
            // per load using the first path met in it, and that first answer decides for every
            // later file in the same folder.
            Map<String, Boolean> folderCanScan = new HashMap<String, Boolean>();

            // The per-folder filter below runs only when checkDot is false, which is when
            // AppPreferences.getShowNomediaFile() returns true.
            boolean checkDot = !AppPreferences.getShowNomediaFile();

            String folderName = "";
            int audioCount = 0;
            int videoCount = 0;
            while (cursor.moveToNext()) {
                // Rows with no path, or whose file no longer exists on disk, are skipped and
                // counted nowhere.
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                File f = new File(path);
                if (!f.exists()) {
                    continue;
                }
                if (!checkDot) {
                    String parentPath = f.getParent();
                    if (folderCanScan.get(parentPath) == null) {
                        folderCanScan.put(parentPath, isScannable(path));
                    }
                    if (!folderCanScan.get(parentPath)) {
                        continue;
                    }
                }

                // Column 2 (display name) goes into folderPath, column 5 (title) into path, column
                // 6 (bucket id) into bucketName and column 7 (bucket display name) into title,
                // while the base title holds the full file path; the folder grouping and header
                // fields below read these fields.
                MediaAlbumItem item = new MediaAlbumItem();
                item.mediaId = cursor.getLong(0);
                item.setTitle(path);
                // With no display name from MediaStore, the file name taken from the full path is
                // used.
                item.folderPath = cursor.getString(2);
                if (TextUtils.isEmpty(item.folderPath)) {
                    item.folderPath = FileNameUtils.getFileName(item.getTitle());
                }
                item.size = cursor.getLong(3);
                // MediaStore keeps this date in seconds; multiplying by 1000 gives milliseconds,
                // so 1500 becomes 1500000.
                item.dateModified = cursor.getLong(4) * 1000;
                item.path = cursor.getString(5);
                // displayName and artist hold AppConfig.sortKey of the title column and the bucket
                // display name; artist later becomes a folder header's headerKey.
                item.displayName = AppConfig.sortKey(item.path);
                item.albumArt = AppConfig.getAlbumArt(item.path); //album Art
                item.bucketName = cursor.getString(6);
                item.title = cursor.getString(7);
                item.artist = AppConfig.sortKey(item.title);

                // album_id is read as an int and widened to long.
                item.setAlbumId(cursor.getInt(8));
                item.duration = cursor.getString(9);

                // Column 11 picks the kind: audio becomes "audio", video and rows with no media
                // type (those matched only by extension) become "video"; any other type leaves
                // subtitle at the base default empty string, so the row counts toward neither
                // total.
                int mediaType = cursor.getInt(11);
                Logger.debug("test", "file path is=" + path + "+media_type=" + mediaType+"--item.duration="+item.duration);
                switch (mediaType) {
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                        item.subtitle = "audio";
                        break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                        item.subtitle = "video";
                        break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE_NONE:
                        item.subtitle = "video";
                        break;
                    default:
                        break;
                }


                try {

                    // Opening each file fills gaps: duration only when MediaStore had none, and
                    // for audio the artist tag, stored in mimeType with "unknown" when absent; a
                    // failure is caught per row, so that item keeps its MediaStore values and the
                    // loop continues.
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    //get duration
                    if (TextUtils.isEmpty(item.duration)) {
                        item.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    }
                    //get artist
                    if ((TextUtils.equals(item.subtitle, "audio"))){
                        String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        if (TextUtils.isEmpty(mime)) {
                            mime = "unknown";
                        }
                        item.mimeType = mime;

                    }
                    retriever.release();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // After this line duration is never null or empty.
                if(TextUtils.isEmpty(item.duration)){

                    item.duration="0";
                }
                Logger.info("test", "item.headerAbc=" + item.artist + "--item.header=" + item.title + "--item.duration=" + item.duration);
                // A new folder header starts whenever bucketName differs, ignoring case, from the
                // previous row's; the header takes its folderPath from the current file's full
                // path, and both counters restart at zero.
                if (folderName.equals("") || !folderName.equalsIgnoreCase(item.bucketName)) {
                    folderName = item.bucketName;//new display folder
                    VideoFolderItem videoFolderItem = new VideoFolderItem();
                    videoFolderItem.firstFilePath = item.title;
                    videoFolderItem.headerKey = item.artist;
                    videoFolderItem.folderName = item.bucketName;
                    videoFolderItem.setFolderPath(item.getTitle());
                    folderItems.add(videoFolderItem);
                    audioCount = 0;
                    videoCount = 0;
                }
                if (TextUtils.equals(item.subtitle, "audio")) {
                    audioCount++;
                }
                if (TextUtils.equals(item.subtitle, "video")) {
                    videoCount++;
                }
                // The newest header's summary is rebuilt on every row, so after its last file it
                // holds the final counts: 2 audio and 3 video give folder_video_and_audio with "2"
                // and "3", 3 video alone gives folder_video_only, and a folder with neither kind
                // keeps an empty summary.
                if (folderItems.size() > 0) {
                    VideoFolderItem videoFolderItem = folderItems.get(folderItems.size() - 1);
                    String summary = "";
                    if (audioCount > 0 && videoCount > 0) {
                        summary = String.format(context.getString(R.string.folder_video_and_audio), "" + audioCount, "" + videoCount);
                    } else {
                        summary = videoCount > 0 ? String.format(context.getString(R.string.folder_video_only), "" + videoCount) : summary;
                        summary = audioCount > 0 ? String.format(context.getString(R.string.folder_only_audio), "" + audioCount) : summary;
                    }
                    videoFolderItem.summary = summary;
                }
                listItems.add(item);// add media file
            }

            // size is the list's total after appending, so entries already in listItems before the
            // call are counted too.
            int size = listItems.size();
            // Compared with the previous count: an empty result after a non-empty or unknown one
            // gives RESULT_0 and records 0; an equal count gives RESULT_SAME, so two empty loads
            // in a row give RESULT_0 then RESULT_SAME; any other count is recorded and gives
            // RESULT_SUCCESS, for example 5 then 7.
            if (size == 0 && lastResultCount != size) {
                setLastResultCount(0);
                return HANDLE_RESULT.RESULT_0;
            } else {
                if (lastResultCount == size) {
                    return HANDLE_RESULT.RESULT_SAME;
                } else {
                    setLastResultCount(size);
                    return HANDLE_RESULT.RESULT_SUCCESS;
                }
            }
        } catch (Exception e) {
            // An exception in the query or the loop falls through to RESULT_NULL without touching
            // lastResultCount; items added before the failure stay in the caller's lists.
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return HANDLE_RESULT.RESULT_NULL;
    }

    /**
     * A path is accepted only if it does not contain this app's package name and ScanHelper
     * classes it as a media file.
     */
    private boolean isScannable(String filePath) {
        return !filePath.contains(AppContext.getContext().getPackageName())
                && ScanHelper.isMediaFile(filePath);
    }

    /**
     * Returns at once; the scan runs later on the executor thread, after any scans already queued.
     */
    public void scanAsync() {
        MediaScanTask task = new MediaScanTask(this);
        executor.execute(task);
    }


    public void setLastResultCount(int lastResultCount) {
        this.lastResultCount = lastResultCount;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    /**
     * Outcome of loadMedia; RESULT_0 and RESULT_SAME are decided against lastResultCount from
     * earlier calls.
     */
    enum HANDLE_RESULT {
        /**
         * No cursor or an exception occurred
         */
        RESULT_NULL,

        /**
         * No files were found
         */
        RESULT_0,

        /**
         * Files were found and the count changed
         */
        RESULT_SUCCESS,

        /**
         * The file count is the same as last time
         */
        RESULT_SAME
    }
}
