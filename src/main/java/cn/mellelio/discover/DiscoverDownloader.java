/*
 * Downloads one queued item to storage and reports its state through DiscoverProgressManager. A
 * single background thread, started by startWorker and run by DownloadWorker, calls downloadItem
 * for each queued item. downloadFile writes to a ".download" temp file, resumes from its current
 * length with a Range request, and falls back to a full download when the server won't resume. A
 * finished download is moved to its final name, media-scanned and dropped from the manager.
 * Failures are reported through updateStatus with codes such as -201, -202 or -203 rather than
 * thrown, and the copy loops stop when other threads set the item's pause flag.
 */
package cn.mellelio.discover;

import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.OpenedFile;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.AvailableSpaceUtils;
import cn.bralaro.core.utils.FileUtil;
import cn.bralaro.core.utils.MediaScanner;
import cn.mellelio.discover.DownloadUtil.RangeRequestNotSupportedException;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.statistics.StatisticsReporter;
import cn.mellelio.ui.model.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

public class DiscoverDownloader {

    /**
     * Always returns 0. Any exception that escapes downloadFile, such as a runtime error, is
     * logged and the item is marked with code -202.
     */
    public static int downloadItem(DiscoverAudioItem item) {
        try {
            downloadFile(item);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("DiscoverClient", "downloadDiscoverMusics url  :", e);
            DiscoverProgressManager.getInstance().updateStatus(item.note, -202);
        }
        return 0;
    }

    /**
     * Steps run in a fixed order: build the temp path, open it, register the path and start time
     * with the manager, copy, then either move the finished file or report a cancel.
     */
    private static void downloadFile(DiscoverAudioItem item) {
        // albumArt is the download URL. Items without one fail as a bad URL does.
        if (TextUtils.isEmpty(item.downloadUrl)) {
            DiscoverProgressManager.getInstance().updateStatus(item.note, -202);
            return;
        }
        String timestring = "time";

        // name is the base file name and subtitle the storage category. Data goes to a
        // ".download" temp file first.
        String fileName = DownloadFileNames.tempFileName(item.name, item.sourceUrl);
        Logger.error("DiscoverClient", timestring + "=" + System.currentTimeMillis() + "---urlStr=" + item.downloadUrl + "\n-------fileName=" + fileName);
        String savePath = StoragePaths.getInstance().getFilePath(item.subtitle, fileName);

        // item.path holds the temp path until the move, and cancelItem deletes whatever path is
        // stored here.
        item.path = savePath;

        long savedFileSize = 0;
        File saveFile = new File(savePath);
        // mode is true only when a partial temp file exists, and its length becomes the resume
        // offset. For example, 40960 bytes already saved gives the Range header "bytes=40960-",
        // while a missing file starts at 0.
        boolean mode = false;
        if (saveFile.exists()) {
            mode = true;
            savedFileSize = saveFile.length();
        }
        OutputStream output = null;
        Logger.error("DiscoverClient", timestring + " saveFile.exists() mode=" + mode + ",savedFileSize=" + savedFileSize);
        try {
            // tempFile is built from the path openFile reports, and that file is the one later
            // moved to the final name.
            OpenedFile file = StoragePaths.getInstance().openFile(savePath, mode);
            File tempFile = new File(file.getPath());
            output = file.getStream();
            DiscoverProgressManager.getInstance().updateFilePath(item.note, tempFile.getAbsolutePath());
            // Marks the item as running and sets startedTime only when it is still 0, so a resumed
            // download keeps its first start time.
            DiscoverProgressManager.getInstance().startTotalCalculator(item.note);
            // Resume from the saved size; fall back to a full download if the server refuses ranges.
            try {
                copyRangeStream(item, output, savedFileSize);
            } catch (RangeRequestNotSupportedException e) {
                // The whole file comes again, so the temp file starts afresh.
                output.close();
                output = StoragePaths.getInstance().openNewFile(item.subtitle, fileName).getStream();
                copyFullStream(item, output);
            }

            Logger.error("DiscoverClient", item.path + "==item.getStatus()=" + item.getStatus() + "--pause=" + item.isPendingUpdate() + "--taskid=" + item.note);

            // Both copy loops stop early when the pause flag is set, and mark a failed copy with
            // status 3. Only an unpaused, unfailed item is renamed to name.fileExt, scanned and
            // removed.
            if (!item.isPendingUpdate() && item.getStatus() != 3 && item.getStatus() != -1) {
                String removeFileName = DownloadFileNames.suffixedFileName(item.name, item.sourceUrl, item.fileExt);
                savePath = StoragePaths.getInstance().getFilePath(item.subtitle, removeFileName);
                File targetFile = new File(savePath);
                FileUtil.moveFile(tempFile, targetFile);

                item.path = targetFile.getAbsolutePath();
                // updateFilePath must run before pauseItem, because pauseItem removes the item
                // from the map and later lookups by note find nothing.
                DiscoverProgressManager.getInstance().updateFilePath(item.note, targetFile.getAbsolutePath());
                // pauseItem sets status 2, which countUnfinished treats as finished, and takes the
                // item out of the queue and the map.
                DiscoverProgressManager.getInstance().pauseItem(item.note);

                scanMediaFile(targetFile);

                Logger.error("DiscoverClient", "save path xxxxxxxxxxxxxxxxxxxxxxxxxxxx:" + item.path + "=renameTargetFile=" + targetFile);
                DiscoverProgressManager.getInstance().removeItem(item);
                StatisticsReporter.reportWithType(AppContext.getContext(), "cacheMediaSuccess", item.subtitle);
            } else {
                // This branch covers a pause, a cancel and a failed copy alike.
                StatisticsReporter.reportWithType(AppContext.getContext(), "cancelCacheMedia", item.subtitle);
            }
            // Video items post DiscoverVideoEvent whether or not the download completed.
            if(item.subtitle.equals("video")){

              EventBus.getDefault().post(new DiscoverVideoEvent(item.note));

            }
        } catch (MalformedURLException e) {
            DiscoverProgressManager.getInstance().updateStatus(item.note, -202);
            Logger.logException("DiscoverClient", "downloadFile url MalformedURLException :", e);
        } catch (IOException e) {
            Logger.error("DiscoverClient", "@downloadFile Exception: " + e.getMessage());
            Logger.logException("DiscoverClient", e.getMessage(), e);
            // A message containing ENOSPC, the system's out-of-space error, maps to -201, the same
            // code the free-space check in copyFullStream uses. Every other I/O error maps to
            // -202.
            if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                DiscoverProgressManager.getInstance().updateStatus(item.note, -201);
            } else {
                DiscoverProgressManager.getInstance().updateStatus(item.note, -202);
            }
        } finally {
            Logger.error("DiscoverClient", "finally disconnect start");
            // copyFullStream has already closed output in its own finally, so any flush failure
            // here is only printed.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger.error("DiscoverClient", "finally disconnect end");
            IOUtils.closeQuietly(output);
            Logger.error("DiscoverClient", "finally close stream end");
        }
    }

    /**
     * Fetches the whole file with a plain GET and writes it to output. It is used only after a
     * range request is refused. The content length becomes item.fileSize; getContentLength gives
     * -1 when the server sends no length header.
     */
    private static void copyFullStream(DiscoverAudioItem item, OutputStream output) throws IOException {
        InputStream input = null;
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(item.downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            long size = conn.getContentLength();
            item.fileSize = size;
            input = conn.getInputStream();
            int code = conn.getResponseCode();
            // Codes from 199 through 300 pass this check, but bytes are copied only on 200 further
            // down, so any other code in that range copies nothing.
            if (code < 199 || code > 300 || input == null) {
                FileUtil.deleteFile(item.path, true);
                DiscoverProgressManager.getInstance().updateStatus(item.note, 3);
                return;
            } else {
                if (!AvailableSpaceUtils.hasEnoughSpace(AppContext.getContext(), size)) {
                    FileUtil.deleteFile(item.path, true);
                    DiscoverProgressManager.getInstance().updateStatus(item.note, -201);
                    return;
                }
                Logger.error("DiscoverClient", item.path + "item.getStatus()=" + item.getStatus());
                // A cancel that arrives while the connection opens (status -1) stops the download
                // before any bytes are written.
                if (item.getStatus() == -1) {

                    input.close();
                    conn.disconnect();

                    return;
                }
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    byte[] buffer = new byte[1024];
                    int read;
                    long totalRead = 0;
                    long startTime = System.currentTimeMillis();
                    bis = new BufferedInputStream(input);
                    while ((read = bis.read(buffer)) != -1) {
                        // A pause or cancel returns early and leaves the bytes written so far in
                        // the temp file, unless cancelItem has deleted it.
                        if (item.isPendingUpdate()) {
                            return;
                        }
                        output.write(buffer, 0, read);
                        totalRead += read;
                        // startTime is set once, so the first 500 ms of copying send no progress,
                        // and after that every 1 KB chunk reports the running total.
                        if (System.currentTimeMillis() - startTime < 500) {
                            continue;
                        } else {
                            DiscoverProgressManager.getInstance().updateDownloadedBytes(item.note, totalRead);
                        }
                    }
                }
            }
        } finally {
            try {
                // output belongs to downloadFile but is closed here as well.
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                IOUtils.closeQuietly(bis);
            } catch (IOException e) {
                Logger.error("DiscoverClient", "@closeStream close stream failure :" + e);
            }

            if (conn != null) {
                conn.disconnect();
            }

        }
    }

    /**
     * Requests the bytes from pos onward and appends them to output; pos is the temp file's
     * length, or 0 for a fresh download. Any response code other than 200 or 206 marks the item
     * -203 and returns normally. A 200 that would resend the whole file after a partial one throws
     * RangeRequestNotSupportedException instead.
     */
    private static void copyRangeStream(DiscoverAudioItem item, OutputStream output, long pos) throws RangeRequestNotSupportedException, IOException {
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        try {
            Logger.debug("DiscoverClient", "continue downloading--item.size=" + item.fileSize);
            URL url = new URL(item.downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            String range = "bytes=" + pos + "-";
            conn.setRequestProperty("Range", range);
            // The check runs before getResponseCode sends the request, so a cancelled item makes
            // no network call.
            if (item.getStatus() == -1) {

                conn.disconnect();
                return;
            }

            Logger.debug("DiscoverClient", "Range : " + range + "--item.size=" + item.fileSize);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                String acceptRanges = conn.getHeaderField("Accept-Ranges");
                // A 206, or a 200 with "Accept-Ranges: bytes" to a request from the start, is
                // copied here. Any other 200 is the whole file, which must not follow a partial
                // one, so it throws and the caller retries with copyFullStream.
                if (pos == 0 && "bytes".equalsIgnoreCase(acceptRanges) || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    Logger.debug("DiscoverClient", "Sever support range");
                    byte[] buffer = new byte[2048];
                    int read;
                    // totalRead starts at pos so reported progress includes the bytes already on
                    // disk: resuming at 40960 and reading 1000 reports 41960.
                    long totalRead = pos;
                    // On a 206 the content length covers only the remaining part, so adding pos
                    // gives the full size, for example 60000 + 40960 = 100960. With no length
                    // header the result is pos - 1.
                    item.fileSize = conn.getContentLength() + pos;
                    bis = new BufferedInputStream(conn.getInputStream());
                    long startTime = System.currentTimeMillis();
                    while ((read = bis.read(buffer)) != -1) {
                        // break leaves the bytes written so far in place for the next resume, and
                        // the finally block still closes the connection.
                        if (item.isPendingUpdate()) {
                            break;
                        }
                        output.write(buffer, 0, read);
                        totalRead += read;
                        if (System.currentTimeMillis() - startTime < 500) {
                            continue;
                        } else {
                            DiscoverProgressManager.getInstance().updateDownloadedBytes(item.note, totalRead);
                        }
                    }
                    Logger.debug("DiscoverClient", "download finished");
                } else {
                    Logger.error("DiscoverClient", "Server doesn't support range ");
                    throw new RangeRequestNotSupportedException();
                }
            } else {
                // No exception is thrown for an HTTP error, so downloadFile goes on to its status
                // check after this returns.
                DiscoverProgressManager.getInstance().updateStatus(item.note, -203);
                Logger.error("DiscoverClient", "Server return error. code " + conn.getResponseCode());
            }

        } finally {
            IOUtils.closeQuietly(bis);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Scan failures are logged and not thrown, so a scan problem never undoes a move that has
     * already happened.
     */
    public static void scanMediaFile(File file) {
        try {
            MediaScanner.scan(file);
        } catch (Exception e) {
            Logger.error("DiscoverClient", "MediaFileScanner.sanning(output, androidContext) , output=" + file);
        }
    }


    /**
     * Stays true while the worker thread runs; DownloadWorker sets it back to false when its loop
     * ends.
     */
    public static AtomicBoolean downloading = new AtomicBoolean(false);
    public static void startWorker() {
        // compareAndSet lets only one caller start a thread, however many tasks are added at once.
        if (downloading.compareAndSet(false, true)) {
             new Thread(createWorker(), "download-discover-thread").start();
        }
    }

    private static Runnable createWorker() {
        return new DownloadWorker();
    }
}
