/*
 * Carries out the page's video requests and reports back through JsCallback events named
 * videoProgress, videoDownSucc and videoDownError. For a download, it checks the network and
 * strips the query from the URL. It then requeues a download already recorded under the page's
 * code, answers at once if the target file exists, or builds a DiscoverAudioItem and starts a new
 * download. playVideo opens an existing file from the video folder or reports an error. The static
 * downloadingUrls map, shared by all calls, links each page code to its stripped URL.
 */
package cn.mellelio.jsbridge;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.utils.mime.FileNameUtils;
import cn.mellelio.discover.DiscoverProgressManager;
import cn.mellelio.discover.DownloadUtil;
import cn.mellelio.ui.model.DiscoverAudioItem;

import in.xplayer.lite.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoJsHandler {

    // code -> 去掉参数后的下载地址
    public static Map<String, String> downloadingUrls = new HashMap<>();

    /**
     * Swallows JsCallbackException, for example from a used-up or recycled callback, and prints
     * it, so a late report never fails the caller.
     */
    public static void fireCallback(JsCallback callback, String eventName, JSONObject data) {
        try {
            callback.fireEvent(eventName, data);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    private static void notifyCallback(String eventName, JsCallback callback, JSONObject data) {
        fireCallback(callback, eventName, data);
    }

    //=======================jsBridge====================================

    /**
     * app内从webView回调js 通知下载进度
     */
    public static void notifyVideoProgress(JSONObject data, JsCallback callback) {
        // Each notify method skips a null callback; otherwise it fires its own event name, here
        // videoProgress.
        if (callback != null) {
            try {
                notifyCallback("videoProgress", callback, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * app内从webView回调js
     */
    public static void notifyVideoDownloaded(JSONObject data, JsCallback callback) {
        if (callback != null) {
            try {
                notifyCallback("videoDownSucc", callback, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * app内从webView回调js
     */
    public static void notifyVideoDownloadError(JSONObject data, JsCallback callback) {
        if (callback != null) {
            try {
                notifyCallback("videoDownError", callback, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 由website触发构建下载job
     */
    public static void downloadVideo(final JSONObject dataJson, final JsCallback callback) {
        // A null callback stops the request before any network check or download.
        if (callback != null) {
            try {
                startDownload(dataJson, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 由website触发播放视频
     */
    public static void playVideo(final JSONObject data, final JsCallback callback) {
        try {
            // The bare file name is looked up in the video folder; a missing key throws, and the
            // catch ends the call silently.
            String fileName = data.getString("htattname");

            File file = new File(StoragePaths.getInstance().getFilePath("video", fileName));

            // isPlainFileName rejects separators, "." and "..", so the lookup cannot leave the
            // folder. A file of 10 bytes or fewer counts as missing.
            if (isPlainFileName(fileName) && file.exists() && file.length() > 10) {
                FileNameUtils.openFile(AppContext.getContext(), file.getAbsolutePath());
            } else {


                JSONObject dataBack = new JSONObject();
                dataBack.put("code", data.getString("code"));
                dataBack.put("msg", "not exits");

                // Makes this error report the callback's last event.
                callback.setPermanent(false);

                // Drops the download record, so a later downloadVideo with this code starts a
                // fresh download instead of requeuing.
                downloadingUrls.remove(data.getString("code"));

                VideoJsHandler.notifyVideoDownloadError(dataBack, callback);
                ToastUtils.showTimedResource(R.string.file_not_found);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only JSONException is caught here; other exceptions go up to downloadVideo's catch.
     */
    private static void startDownload(final JSONObject data, final JsCallback callback) {
        try {
            // 如果被下载过，重新加入下载任务
            // 如果没有，去调用download功能
            String code = data.getString("code");


            // When offline, fails at once with a videoDownError carrying only the code, before the
            // URL is read.
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                ToastUtils.showTimedResource(R.string.no_network);

                JSONObject dataBack = new JSONObject();
                dataBack.put("code", code);
                callback.setPermanent(false);

                VideoJsHandler.notifyVideoDownloadError(dataBack, callback);
                return;
            }

            String url = data.getString("url");
            int queryIndex = url.indexOf("?");
            String fileUrl = queryIndex >= 0 ? url.substring(0, queryIndex) : url;

            // Requeues only if DiscoverProgressManager still returns an item for the code. In
            // either case this branch fires no event to the page.
            if (downloadingUrls.containsKey(code)) { //下载过则重新加入下载任务
                DiscoverAudioItem nextItem = DiscoverProgressManager.getInstance().getItem(code);
                if (nextItem != null) {
                    DiscoverProgressManager.getInstance().addTasks(new DiscoverAudioItem[]{nextItem});
                }

            } else { //开始下载
                String name = data.getString("name");

                // The saved name is name plus the text after the URL's last dot, so clip with
                // .../a.mp4 gives clip.mp4. If the last dot comes before a slash, the extension
                // contains that slash and the request is rejected.
                if (!isPlainFileName(name + "." + fileUrl.substring(fileUrl.lastIndexOf(".") + 1))) {
                    JSONObject dataBack = new JSONObject();
                    dataBack.put("code", code);
                    callback.setPermanent(false);

                    VideoJsHandler.notifyVideoDownloadError(dataBack, callback);
                    return;
                }

                // Recorded before the file check and removed again below if the file exists. While
                // a download runs, repeat requests with this code requeue it.
                downloadingUrls.put(code, fileUrl);

                DiscoverAudioItem item = new DiscoverAudioItem();
                item.fileExt = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);//type 后缀名;
                // The page's size is multiplied by 1024*1024 as a long, so 3 becomes 3145728.
                item.size = data.getLong("size") * 1024 * 1024;
                item.fileSize = item.size;
                item.description = name;
                item.name = name;
                item.downloadUrl = fileUrl;
                item.note = code;
                item.subtitle = "video";
                item.setStatus(0);
                // Same folder and name.ext form that playVideo checks, so playVideo finds the file
                // when htattname equals name.ext.
                item.path = StoragePaths.getInstance().getFilePath("video", name + "." + item.fileExt);

                File file = new File(item.path);


                // An existing file over 10 bytes counts as done: the record is dropped and
                // videoDownSucc fires without a download.
                if (file.exists() && file.length() > 10) {
                    downloadingUrls.remove(code);

                    JSONObject dataBack = new JSONObject();
                    dataBack.put("code", code);
                    callback.setPermanent(false);

                    VideoJsHandler.notifyVideoDownloaded(dataBack, callback);
                } else {
                    // No event fires here, and the code stays in downloadingUrls.
                    DownloadUtil.startDownload(AppContext.getContext(), item);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * clip.mp4 passes, while "", ".", "..", a/b and ../a fail. The final File.getName comparison
     * rejects any other form that has a path part.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName != null && !fileName.isEmpty() && !".".equals(fileName) && !"..".equals(fileName)
                && fileName.indexOf('/') < 0 && fileName.indexOf(File.separatorChar) < 0
                && fileName.equals(new File(fileName).getName());
    }
}
