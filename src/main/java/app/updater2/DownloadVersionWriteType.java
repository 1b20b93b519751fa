/*
 * Gson type token that UpdatePreferences uses to serialize the String-to-String download-version
 * map to JSON.
 */
package app.updater2;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class DownloadVersionWriteType extends TypeToken<ConcurrentHashMap<String, String>> {
    public DownloadVersionWriteType() {}
}
