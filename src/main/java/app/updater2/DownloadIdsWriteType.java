/*
 * Gson type token that UpdatePreferences uses to serialize the String-to-Long download-ID map to
 * JSON.
 */
package app.updater2;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class DownloadIdsWriteType extends TypeToken<ConcurrentHashMap<String, Long>> {
    public DownloadIdsWriteType() {}
}
