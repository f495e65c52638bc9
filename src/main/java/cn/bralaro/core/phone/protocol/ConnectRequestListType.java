/*
 * Keeps the List<ConnectRequestData> type, lost to erasure, for listFromJson.
 */
package cn.bralaro.core.phone.protocol;

import java.util.List;

final class ConnectRequestListType extends com.google.gson.reflect.TypeToken<List<ConnectRequestData>> {
}
