/*
 * Gson type token that UpdatePreferences uses to serialize the String-to-String IFU list map to
 * JSON.
 */
package app.updater2;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

class IfuListWriteType extends TypeToken<ConcurrentHashMap<String, String>> {
    public IfuListWriteType() {}
}
