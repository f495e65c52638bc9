/*
 * Gson type token for parsing one ConnectRequestData in fromJson.
 */
package cn.bralaro.core.phone.protocol;

final class ConnectRequestDataType extends com.google.gson.reflect.TypeToken<ConnectRequestData> {
}
