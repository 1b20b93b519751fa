/*
 * Gson type token that UpdatePreferences uses to parse the stored String-to-String IFU list map.
 */
package app.updater2;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class IfuListReadType extends TypeToken<ConcurrentHashMap<String, String>> {
    public IfuListReadType() {}
}
