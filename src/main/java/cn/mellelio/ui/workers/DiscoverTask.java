/*
 * Posts one encoded request off the main thread and hands the reply string to a DataCallback.
 * doInBackground builds and sends the request through requestData, and onPostExecute passes the
 * result on through onResult. A failure while building or sending becomes an empty string rather
 * than an exception, so it still reaches the callback.
 */
package cn.mellelio.ui.workers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.util.CryptoUtil;
import cn.mellelio.util.GzipUtil;
import cn.mellelio.util.PublicParams;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DiscoverTask extends AsyncTask<Integer, Integer, String> {
	DataCallback callback;
	Context context;
	ParamsObj params;
	String url;

	public DiscoverTask(Context ctx, String url, ParamsObj obj, DataCallback dataCallback) {
		this.callback = dataCallback;
		this.context = ctx;
		this.url = url;
		this.params = obj;
	}

	/**
	 * The payload is a JSON map of the public params and params. It is UTF-8 encoded, gzipped,
	 * encrypted, Base64-encoded without line breaks and URL-encoded into edata. gzipType,
	 * encryType and p_encid describe those steps, and p_encid repeats the value given to encrypt.
	 */
	protected String requestData(Integer[] values) {
		String retString = "";
		try {
			Map map = new HashMap();
			Object pub = PublicParams.build(context);
			map.put("public", pub);
			map.put("params", params);

			Gson gson = new Gson();
			String jsonData = gson.toJson(map);
			byte[] bytes = jsonData.getBytes("UTF-8");
			bytes = GzipUtil.compress(bytes);
			byte[] encrypted = CryptoUtil.encrypt(bytes, "1.0.0");
			String enc = Base64.encodeToString(encrypted, Base64.NO_WRAP);
			StringBuilder builder = new StringBuilder();
			builder.append("p_p=android");
			builder.append("&p_c=");
			builder.append(AppPreferences.getCurrentChannel());
			builder.append("&p_v=");
			builder.append(AppPreferences.getVersionName());
			builder.append("&p_code=");
			builder.append(AppPreferences.getVersionCode());
			builder.append("&p_did=");
			builder.append(AppPreferences.getDeviceId());
			builder.append("&p_appid=");
			builder.append(context.getPackageName());
			builder.append("&gzipType=1");
			builder.append("&encryType=1");
			builder.append("&p_encid=1.0.0");
			builder.append("&edata=");
			builder.append(URLEncoder.encode(enc, "UTF-8"));

			Logger.e("GetDiscoverWorker",
					new StringBuilder().append("edata=").append(jsonData).append("\n--url=").append(url).toString());
			String postParams = builder.toString();
			// The result of HttpUtils.post is returned as it is; only an exception leaves
			// retString empty.
			String netStr = HttpUtils.post(url, postParams, false);
			retString = netStr;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return retString;
	}

	protected void onResult(String result) {
		Logger.e("GetDiscoverWorker", "list=" + result);
		// This is reached from onPostExecute, so the callback runs on the main thread.
		callback.getDataCallBack(result);
		cancel(true);
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(Integer... values) {
		String result = "";
		result = requestData(values);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
