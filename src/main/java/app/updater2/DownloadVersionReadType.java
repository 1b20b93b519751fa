/*
 * Gson type token that UpdatePreferences uses to parse the stored String-to-String
 * download-version map.
 */
package app.updater2;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class DownloadVersionReadType extends TypeToken<ConcurrentHashMap<String, String>> {
    public DownloadVersionReadType() {}
}
