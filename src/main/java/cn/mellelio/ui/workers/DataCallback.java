/*
 * Receives the response body from DiscoverTask, or an empty string on failure.
 */
package cn.mellelio.ui.workers;

public interface DataCallback {
	public void getDataCallBack(String data);
}
