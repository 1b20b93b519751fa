/*
 * Gson type token that UpdatePreferences uses to parse the stored String-to-Long download-ID map.
 */
package app.updater2;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class DownloadIdsReadType extends TypeToken<ConcurrentHashMap<String, Long>> {
    public DownloadIdsReadType() {}
}
