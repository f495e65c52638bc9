/*
 * Handles the favourites-list response by turning each entry into a favourite audio item and
 * passing it to the splash activity for saving. Empty responses and non-zero status codes are
 * ignored. Each item gets its local path from its name and extension in the audio folder, plus a
 * sort key from its name.
 */
package cn.mellelio.ui;

import android.text.TextUtils;

import cn.bralaro.core.storage.StoragePaths;
import cn.mellelio.util.AppConfig;
import cn.mellelio.ui.model.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FavoriteListCallback implements DataCallback {
    final SplashActivity activity;

    FavoriteListCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getDataCallBack(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(response);
            // Both "status" and "result" are read as strings and then parsed again as JSON
            // objects.
            String status = jo.getString("status");
            JSONObject jStatus = new JSONObject(status);
            int statusCode = jStatus.getInt("code");
            // The result is read before the status check, so a response missing it throws and is
            // dropped even when the code is non-zero.
            String result = jo.getString("result");
            if (statusCode != 0) return;
            JSONObject jResult = new JSONObject(result);
            JSONArray favList = jResult.getJSONArray("favlist");
            if (favList == null || favList.length() == 0) return;
            for (int i = 0; i < favList.length(); i++) {
                JSONObject item = favList.getJSONObject(i);
                DiscoverAudioItem audioItem = new DiscoverAudioItem();
                audioItem.name = item.getString("song");
                // The server fields are mapped onto item fields as they stand: filename goes to
                // description and album goes to mimeType, and saveFavorite stores them back under
                // matching columns.
                audioItem.description = item.getString("filename");
                audioItem.mimeType = item.getString("album");
                audioItem.artist = item.getString("singer");
                audioItem.size = item.getInt("size");
                audioItem.picUrl = item.getString("pics");
                audioItem.fileExt = item.getString("fileext");
                audioItem.favorite = true;
                audioItem.setStatus(-1);
                // For example, name "song" with fileExt "mp3" gives the path of "song.mp3" in the
                // audio folder.
                audioItem.path = StoragePaths.getInstance().getFilePath("audio", audioItem.name + "." + audioItem.fileExt);
                audioItem.sortTitle = AppConfig.sortKey(audioItem.name);
                activity.saveFavorite(audioItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
