/*
 * Wraps the UpdatePref SharedPreferences file behind a lazily created singleton and exposes typed
 * getters and setters for update state such as timestamps, registration, flags and pending IDs.
 * Three maps, the IFU list, download versions and download IDs, are stored as Gson JSON strings
 * and read back as ConcurrentHashMaps. An empty map is returned when nothing is stored. All writes
 * go through one shared Editor. Some setters commit synchronously and others apply asynchronously;
 * readers in this process see the new value either way.
 */
package app.updater2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

public final class UpdatePreferences {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public static UpdatePreferences instance;
    public static long defaultPullFrequency = 3600000L;

    public UpdatePreferences(Context context) {
        // MODE_MULTI_PROCESS asks Android to reload the file when another process changes it.
        prefs = context.getSharedPreferences("UpdatePref", Context.MODE_MULTI_PROCESS);
        // One Editor is reused by every setter, so its pending puts are flushed together at the
        // next commit or apply.
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the first
     * caller's Context is used; later Context arguments are ignored.
     */
    public static synchronized UpdatePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UpdatePreferences(context);
        }
        return instance;
    }

    public void setTimeStamp(long timeStamp) {
        Log.e("UpdatePref", "setting time stamp");
        editor.putLong("timeStampkey", timeStamp);
        // commit writes to disk synchronously and blocks the calling thread until the write
        // finishes.
        editor.commit();
    }

    public long getTimeStamp() {
        // -1 means no timestamp has been stored yet.
        return prefs.getLong("timeStampkey", -1);
    }

    public long getPeriodicPullFreq() {
        // Falls back to defaultPullFrequency when no frequency is stored.
        return prefs.getLong("periodicPullFreq", defaultPullFrequency);
    }

    public void setSerialNumber(String serialNumber) {
        editor.putString("serialnumber", serialNumber);
        editor.commit();
    }

    public String getSerialNumber() {
        // The default is the four-letter string "null", not a null reference, so a null check
        // never detects a missing serial number.
        return prefs.getString("serialnumber", "null");
    }

    public void setRegistrationSuccess(boolean isSuccess) {
        editor.putBoolean("isRegistrationSuccess", isSuccess);
        editor.commit();
    }

    public boolean isRegistrationSuccess() {
        return prefs.getBoolean("isRegistrationSuccess", false);
    }

    public boolean isFti() {
        return prefs.getBoolean("isFTI", false);
    }

    public void setCalledByNotification(boolean isCalledByNotification) {
        editor.putBoolean("called_by_notification", isCalledByNotification);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public String getAccessKey() {
        return prefs.getString("accessKey", null);
    }

    public String getPseudonymisedId() {
        return prefs.getString("psedonymisedId", null);
    }

    public ConcurrentHashMap getIfuList() {
        Gson gson = new Gson();
        // With nothing stored, Gson yields null from the empty default string, and an empty map is
        // returned instead.
        ConcurrentHashMap<String, String> uuids = gson.fromJson(prefs.getString("ifu_list",
                ""), new IfuListReadType().getType());
        if (uuids == null) {
            uuids = new ConcurrentHashMap<>();
        }
        return uuids;

    }

    public void saveIfuList(ConcurrentHashMap uuids) {
        final Gson gson = new Gson();
        // Serialized with the matching write token so that getIfuList can parse it back with the
        // same map type.
        final String json = gson.toJson(uuids, new IfuListWriteType().getType());
        editor.putString("ifu_list", json);
        editor.apply();
    }

    public long getValidityTime() {
        // Used as the default, so a missing validity time reads as the current time in seconds.
        long validity = System.currentTimeMillis() / 1000;
        return prefs.getLong("validityTime", validity);
    }

    public ConcurrentHashMap getDownloadVersion() {
        Gson gson = new Gson();
        ConcurrentHashMap<String, String> versions = gson.fromJson(prefs.getString("downloadVersion",
                ""), new DownloadVersionReadType().getType());
        // A missing or empty version entry becomes a fresh empty map rather than null.
        if (versions == null) {
            versions = new ConcurrentHashMap<>();
        }
        return versions;
    }

    public void saveDownloadVersion(ConcurrentHashMap versions) {
        final Gson gson = new Gson();
        final String json = gson.toJson(versions, new DownloadVersionWriteType().getType());
        editor.putString("downloadVersion", json);
        editor.apply();
    }

    public ConcurrentHashMap getDownloadIds() {
        Gson gson = new Gson();
        ConcurrentHashMap<String, Long> downloadIds = gson.fromJson(prefs.getString("downloadIds",
                ""), new DownloadIdsReadType().getType());
        // As with the other maps, absent data yields an empty map, so callers can add entries
        // without a null check.
        if (downloadIds == null) {
            downloadIds = new ConcurrentHashMap<>();
        }
        return downloadIds;
    }

    public void saveDownloadIds(ConcurrentHashMap downloadIds) {
        // The whole map is logged before it is saved.
        Log.e("UpdatePref", "downloadid is saved: " + "downloadIds" + downloadIds.toString());
        final Gson gson = new Gson();
        final String json = gson.toJson(downloadIds, new DownloadIdsWriteType().getType());
        editor.putString("downloadIds", json);
        editor.apply();
    }

    public void setUpdateButtonPressed(boolean isButtonPressed) {
        editor.putBoolean("isUpdateButtonPressed", isButtonPressed);
        editor.commit();
    }

    public void setAuthenticationStatusValid(boolean valid) {
        editor.putBoolean("isauthenticationStatusValid", valid);
        editor.commit();
    }

    public void setOwnPushUpdateInProgress(boolean isUpdateInProgress) {
        editor.putBoolean("isOwnPushUpdateInProgress", isUpdateInProgress);
        editor.commit();
    }

    public void setRmsUpdateInProgress(boolean isUpdateInProgress) {
        editor.putBoolean("isRMSUpdateInProgress", isUpdateInProgress);
        editor.commit();
    }

    public void setPendingUpdateId(long pendingUpdateId) {
        // Saved with commit, so the ID is on disk before this method returns.
        editor.putLong("pendingUpdateId", pendingUpdateId);
        editor.commit();
    }
}
