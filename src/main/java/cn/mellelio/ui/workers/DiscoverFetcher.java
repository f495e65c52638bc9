/*
 * Starts one DiscoverTask per call, which posts params to url and reports the reply through
 * callBack.
 */
package cn.mellelio.ui.workers;

import android.content.Context;

import cn.mellelio.data.ParamsObj;

public class DiscoverFetcher {
	public static void fetch(Context context, String url, ParamsObj param, DataCallback callBack) {
		new DiscoverTask(context, url, param, callBack).execute(new Integer[0]);
	}
}
