/*
 * Static helpers for a device updater: they read and write UpdatePreferences, call the update
 * server and a pseudonymisation service through HttpClient or Retrofit, inspect installed
 * packages, processes and free storage, schedule WorkManager jobs and send update-status
 * broadcasts. authenticateWithServer and registerStb first fetch a pseudonymised id when
 * preferences hold none, then send it as the serialNumber field. A successful authentication
 * stores the access key and auth type, which getBearerToken later reads to pick the credential for
 * registerStb, registerWithServer and updateFcmToken. On failure, several calls store a timestamp
 * and start a DelayedTaskRunnable thread with a code from 0 to 3.
 */
package app.updater2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.te.mbcapps.updater.R;
import com.te.mbcapps.updater.server.model.AuthenticationResponse;
import com.te.mbcapps.updater.server.model.PseudonymisationRespose;
import com.te.mbcapps.updater.update.RegistrationResponse;
import com.te.mbcapps.updater.update.RetrofitCallback;
import com.te.mbcapps.updater.workmanager.PeriodicUpdateWorker;
import com.te.mbcapps.updater.workmanager.StartServiceWorker;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import fcm.FcmTokenCallback;

import api.ApiClient;
import api.UpdateApi;

import network.HttpClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public abstract class Utility {
    /**
     * The stored authType value that makes getBearerToken return the access key; any other value
     * selects the "encryptedKey" preference instead.
     */
    public static final int ACCESS_KEY_AUTH_TYPE = 0;

    static {
        Uri.parse("content://com.telekom.tv.provider/customer/serial");
        new Handler(Looper.getMainLooper());
    }

    /**
     * Returns Auth Token based on auth Type
     *
     * @param context {@link  Context} context for getInstance method
     * @return bearer token
     */
    public static String getBearerToken(Context context) {
        // authType defaults to 0 when never saved, so before any successful authentication the
        // access-key branch is taken; with a stored authType of 1 the result is the saved
        // "encryptedKey", or null if none was saved.
        int authType = UpdatePreferences.getInstance(context).prefs.getInt("authType", 0);
        Log.e("Utility", "addBearerToken authType : " + authType);
        return authType == ACCESS_KEY_AUTH_TYPE ? UpdatePreferences.getInstance(context).getAccessKey() : UpdatePreferences
                .getInstance(context).prefs.getString("encryptedKey", null);
    }


    /**
     * Checks if package is installed on the device or not
     *
     * @param context     {@link Context} used for getting the PackageManager
     * @param packageName {@link String} package name to check if it is installed
     * @return {@code true} if the package is installed, {@code false} otherwise
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only the thrown NameNotFoundException marks the package as absent; the returned
            // PackageInfo is not used.
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Calls Authenticate API to get Access Token
     *
     * @param context {@link  Context} context for getInstance method
     * @return whether API call is success or not
     */
    public static boolean authenticateWithServer(Context context) {
        Log.e("Utility", "checking if pid is available");
        try {
            Log.e("Utility", "checking if pid is available");
            // The pid is fetched synchronously on this thread first; if that request fails the pid
            // stays null, URLEncoder.encode then throws a NullPointerException, and the catch
            // below turns it into a false result.
            if (UpdatePreferences.getInstance(context).getPseudonymisedId() == null) {
                requestPseudonymisedId(context);
            }

            Log.e("Utility", "pId : " + UpdatePreferences.getInstance(context).getPseudonymisedId());
            Log.e("Utility", "authenticateWithServer called");
            // Form-style body sent to the "authenticate" endpoint of the base URL from the
            // "serverIP" preference; the model is appended without encoding, and no bearer token
            // is passed because none is needed to obtain one.
            String response = HttpClient.sendRequest("stbModel=" + DeviceInfo.DEVICE_MODEL +
                            "&stbMake=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8") +
                            "&serialNumber=" + URLEncoder.encode(UpdatePreferences.getInstance(context).getPseudonymisedId(), "UTF-8") +
                            "&firmwareVersion=" + URLEncoder.encode(Build.VERSION.INCREMENTAL, "UTF-8"),
                    UpdatePreferences.getInstance(context).prefs.getString("serverIP", "https://updates.example:8009/"),
                    "authenticate", null);
            if (response != null) {
                // A response that parses to null skips both branches and ends in the false return
                // at the bottom.
                AuthenticationResponse authResponse = new Gson().fromJson(response, AuthenticationResponse.class);

                if (authResponse != null) {
                    Log.e("Utility", "response code " + authResponse.getResponseCode());
                    if (authResponse.getResponseCode() == 200) {
                        Log.e("Utility", "STB authentication success...");
                        Log.e("Utility", "Authentication Response : " + authResponse.getMsg());
                        UpdatePreferences preferences = UpdatePreferences.getInstance(context);
                        // Going through String.valueOf and parseLong stores the expiry as a long
                        // whatever numeric type getExpiry returns, as long as its text is an
                        // integer, e.g. 3600 becomes 3600L; text such as "3600.0" throws
                        // NumberFormatException, caught below.
                        preferences.editor.putLong("validityTime", Long.parseLong(String.valueOf(authResponse.getExpiry())));
                        // Each put is followed by commit, so every value is written synchronously
                        // before the next one is added.
                        preferences.editor.commit();
                        preferences.editor.putString("accessKey", authResponse.getAccessKey());
                        preferences.editor.commit();
                        // This is the value getBearerToken reads to choose between the access key
                        // and the encrypted key.
                        preferences.editor.putInt("authType", authResponse.getAuthType());
                        preferences.editor.commit();

                        // The flag is cleared before registerStb runs, so a package replacement
                        // triggers registration once; registerStb runs on this thread and true is
                        // returned whatever its outcome.
                        if (preferences.prefs.getBoolean("isPackageReplaced", false)) {
                            preferences.editor.putBoolean("isPackageReplaced", false);
                            preferences.editor.commit();
                            registerStb(context);
                        }
                        return true;
                    } else {
                        Log.e("Utility", "STB authentication failed : " + authResponse.getMsg());
                        UpdatePreferences preferences = UpdatePreferences.getInstance(context);
                        // Clearing the access key means getBearerToken returns null for auth type
                        // 0 until a later authentication succeeds.
                        preferences.editor.putString("accessKey", null);
                        preferences.editor.commit();

                        // The timestamp is stored before retry code 0 starts on its own thread;
                        // this method does not wait for it and goes on to return false.
                        UpdatePreferences.getInstance(context).setTimeStamp(System.currentTimeMillis());
                        new Thread(new DelayedTaskRunnable(context, 0)).start();
                    }
                }
            }
        } catch (Exception e) {
            // Network, encoding and parse errors all end here and give a false result.
            Log.e("Utility", context.getString(R.string.exception_reason) + e.getMessage());
            Log.e("Utility", "Exception " + context.getString(R.string.exception_reason) + e.getMessage());
        }

        Log.e("Utility", "Authentication is not success. So scheduling another pull frequency check");
        return false;
    }

    /**
     * Checks if there is enough storage on the device for the given app size
     *
     * @param context {@link Context} context to get the external storage
     * @param appSize {@link String} string format of appsize
     * @return {@code true} If there is enough storage on the device <p> {@code false} otherwise
     */
    public static boolean hasEnoughStorage(Context context, String appSize) {
        String availableSpace;
        long availableMegabytes = 0;
        try {
            // Free space is measured on the filesystem holding this app's external files
            // directory.
            File root = context.getExternalFilesDir(null);
            String path = root.getPath();
            Log.e("Utility", "Storage path: " + path);
            if (path != null && !path.isEmpty()) {
                Log.e("Utility", "Storage path is not empty:: " + path);
                StatFs stat = new StatFs(path);
                // Block size times available blocks, e.g. 4096-byte blocks × 262144 free blocks =
                // 1073741824 bytes, which gives 1024 MB below.
                long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                availableMegabytes = bytesAvailable / (1024 * 1024);
                // availableSpace holds the free megabytes as a decimal string; the else branch and
                // the catch both leave it at "0".
                availableSpace = "" + availableMegabytes;
                Log.e("Utility", "Available Storage in STB: " + availableSpace);
            } else {
                availableSpace = "" + availableMegabytes;
            }
        } catch (Exception e) {
            Log.e("Utility", "Failed to get storage path" + e.toString());
            Log.e("Utility", "Failed to get storage path" + e.getMessage());
            availableSpace = "" + availableMegabytes;
        }
        // An empty appSize always gives false; otherwise it must be a decimal byte count, because
        // a non-numeric string throws NumberFormatException, which this method does not catch.
        if (!appSize.isEmpty()) {
            long appSizeBytes = Long.valueOf(appSize);
            // Integer division truncates, e.g. "157286400" bytes is exactly 150 MB, so
            // requiredMegabytes = 2 × 150 + 512 = 812.
            long appSizeMegabytes = appSizeBytes / (1024 * 1024);

            // twice the app size plus 512 MB
            long requiredMegabytes = 2 * appSizeMegabytes + 512;
            Log.e("Utility", "App Size " + appSizeBytes + ", meg " + availableMegabytes + ", value " + requiredMegabytes);

            // Free space must be strictly greater than the requirement, so 812 MB free with 812
            // required gives false; a "0" reading always counts as not enough.
            if ((requiredMegabytes < Long.parseLong(availableSpace)) && !availableSpace.equals("0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if directory exists on the DirectoryPath. if not, Creates a new directory on that path,
     * otherwise empties it
     *
     * @param dirPath {@link String} path which we need to check if the directory exists or not
     */
    public static void prepareDirectory(String dirPath) {
        File targetDir = new File(dirPath);
        Log.e("Utility", "Dir Exists : " + targetDir.exists());
        // mkdir creates only the last path element, so the parent directory must already exist; an
        // existing directory is emptied but kept.
        if (!targetDir.exists()) {
            targetDir.mkdir();
        } else {
            deleteRecursively(targetDir);
        }
    }

    /**
     * Delete all the files and folders in the given directory
     *
     * @param directory {@link File} holds the directory details
     */
    public static void deleteRecursively(File directory) {
        // The argument must be a readable directory, since listFiles' result is iterated directly;
        // the directory itself is never deleted, only its contents.
        File[] files = directory.listFiles();
        for (File file : files) {
            // Subdirectories are emptied first because File.delete removes a directory only when
            // it is empty.
            if (file.isDirectory())
                deleteRecursively(file);
            // A failed delete is only logged and the loop goes on with the remaining entries.
            if (!file.delete())
                Log.e("Utility", "File delete failed");
        }
    }

    /**
     * Returns serial number of STB
     *
     * @param context {@link Context} used to get the preferences
     * @return {String} serial number of STB
     */
    public static String getSerial(Context context) {
        Log.e("Utility", "fetching serial...");
        // The serial comes from stored preferences, not from a device query.
        return UpdatePreferences.getInstance(context).getSerialNumber();
    }

    /**
     * Returns version name for a given package name
     *
     * @param context     {@link Context} requires for getting PackageManager
     * @param packageName {@link String} whose version name is to fetched
     * @return {@link String} version name present in the Manifest file
     */
    public static String getAppVersionName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = null;
        try {
            // Flags 0 request only the basic package info; the result is null when the package is
            // absent or declares no versionName.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Utility", "Package name not found : " + e.getMessage());
        }
        return version;
    }

    /**
     * Linear scan over all entries; if several keys share the value, the first one in the map's
     * iteration order wins. ConcurrentHashMap holds no null values, so a null value always returns
     * null.
     */
    public static String findKeyByValue(ConcurrentHashMap<String, Long> map, Long value) {
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }


    public static boolean requestPseudonymisedId(Context context) {

        try {
            Log.e("Utility", "Pseudonymisation api called");
            // Build.getSerial throws SecurityException when the app lacks the permission to read
            // it; that case lands in the catch and returns false. The tenant id is fixed to "T0"
            // and no bearer token is sent.
            String response = HttpClient.sendRequest("&serialNumber=" + URLEncoder.encode(Build.getSerial(), "UTF-8") +
                            "&tenantId=" + URLEncoder.encode("T0", "UTF-8"),
                    UpdatePreferences.getInstance(context).prefs.getString("pseudonymIP", " https://pseudonym.example:8000/"), "dpms/device/pid", null);
            if (response != null) {
                PseudonymisationRespose pseudonymisationRespose = new Gson().fromJson(response, PseudonymisationRespose.class);
                UpdatePreferences preferences = UpdatePreferences.getInstance(context);
                // The pid is saved under the key exactly as spelled here and committed at once, so
                // a following getPseudonymisedId call in the same thread can see it.
                preferences.editor.putString("psedonymisedId", pseudonymisationRespose.getpId());
                preferences.editor.commit();
                Log.e("Utility", pseudonymisationRespose.toString());
                Log.e("Utility", "pId: " + pseudonymisationRespose.getpId());
                // True means only that a body was received and parsed, not that it held a non-null
                // pid.
                return true;
            } else {
                Log.e("Utility", "pId not available, so scheduling another call in 30min");
                // With no response, the timestamp is saved and retry code 1 starts on a new
                // thread; exceptions instead are only logged and schedule nothing.
                UpdatePreferences.getInstance(context).setTimeStamp(System.currentTimeMillis());
                new Thread(new DelayedTaskRunnable(context, 1)).start();
            }
        } catch (Exception e) {
            Log.e("Utility", context.getString(R.string.exception_reason) + e.getMessage());
            Log.e("Utility", "pID not available. So scheduling another pull frequency check");
        }
        return false;
    }

    /**
     * Returns true only when a running process whose name matches the updater package, ignoring
     * case, reports IMPORTANCE_FOREGROUND; any exception while listing, including a null process
     * list, gives false.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isForeground = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                Log.e("Utility", " App: " + processInfo.processName);
                if (processInfo.processName.equalsIgnoreCase("com.te.mbcapps.updater")) {
                    Log.e("Utility", "Launcher Package: " + processInfo.importance);
                }
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equalsIgnoreCase("com.te.mbcapps.updater")) {
                    Log.e("Utility", "afterInstallReceiver: foreground App: " + processInfo.processName);
                    isForeground = true;
                }
            }

            // This second pass only logs every package of every process and does not affect the
            // result.
            if (!processes.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    for (String activePackage : processInfo.pkgList) {
                        Log.e("Utility", "active process: " + activePackage + "importance: " + processInfo.importance);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Utility", " Exception while trying to get foreground processes: " + e.getMessage());
        }
        return isForeground;
    }

    /**
     * Registers the device synchronously with the same form fields as authentication plus category
     * "1", this time sending the bearer token from getBearerToken. It has no return value, so
     * callers learn the outcome only through the preferences and the delayed task it starts.
     */
    public static void registerStb(Context context) {
        try {
            Log.e("Utility", "checking if pid is available");
            // As in authenticateWithServer, a missing pid is fetched first; if it stays null,
            // encoding throws and the catch only logs.
            if (UpdatePreferences.getInstance(context).getPseudonymisedId() == null) {
                requestPseudonymisedId(context);
            }
            Log.e("Utility", "pId: " + UpdatePreferences.getInstance(context).getPseudonymisedId());
            Log.e("Utility", "register STB called");

            String response = HttpClient.sendRequest("stbModel=" + DeviceInfo.DEVICE_MODEL +
                            "&stbMake=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8") +
                            "&serialNumber=" + URLEncoder.encode(UpdatePreferences.getInstance(context).getPseudonymisedId(), "UTF-8") +
                            "&firmwareVersion=" + URLEncoder.encode(Build.VERSION.INCREMENTAL, "UTF-8") +
                            "&category=" + URLEncoder.encode("1", "UTF-8"),
                    UpdatePreferences.getInstance(context).prefs.getString("serverIP", "https://updates.example:8009/"),
                    "application/register", getBearerToken(context));

            // A null response or a body that parses to null schedules nothing, unlike the non-200
            // branch.
            if (response != null) {
                RegistrationResponse registrationResponse = new Gson().fromJson(response, RegistrationResponse.class);
                if (registrationResponse != null) {
                    Log.e("Utility", "response code " + registrationResponse.getResponseCode());
                    if (registrationResponse.getResponseCode() == 200) {
                        Log.e("Utility", "STB registration success...");
                        Log.e("Utility", "Registration Response : " + registrationResponse.getMsg());
                        // Success is recorded in preferences before task code 2 starts on its own
                        // thread.
                        UpdatePreferences.getInstance(context).setRegistrationSuccess(true);
                        new Thread(new DelayedTaskRunnable(context, 2)).start();
                    } else {
                        Log.e("Utility", "STB registration failed : " + registrationResponse.getMsg());
                        Log.e("Utility", "Registration is not success. So scheduling another pull frequency check");
                        // Any non-200 code stores a timestamp and starts task code 3 for a later
                        // attempt.
                        UpdatePreferences.getInstance(context).setTimeStamp(System.currentTimeMillis());
                        new Thread(new DelayedTaskRunnable(context, 3)).start();
                    }

                }
            }
        } catch (Exception e) {
            Log.e("Utility", context.getString(R.string.exception_reason) + e.getMessage());
        }
    }

    /**
     * Asynchronous variant of registration through Retrofit: the outcome is handled by
     * RetrofitCallback with the given FlagCallback, not here. The pid is sent as stored, with no
     * fetch when it is missing.
     */
    public static void registerWithServer(final Context context, final FlagCallback callback) {
        try {
            Log.e("Utility", "registerWithServer called");
            UpdateApi apiService = ApiClient.getInstance().retrofit.create(UpdateApi.class);
            getBearerToken(context);

            String pid = UpdatePreferences.getInstance(context).getPseudonymisedId();
            Call<RegistrationResponse> call = apiService.registerDevice(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, pid, Build.VERSION.INCREMENTAL, "1", Utility.getBearerToken(context));
            // call.request() only builds the request for logging; nothing is sent until enqueue.
            Log.e("Utility", "Register Request sent -- " + call.request().url());
            Log.e("Utility", "Register Request sent -- " + call.request().toString());

            call.enqueue(new RetrofitCallback(context, callback));
        } catch (Exception e) {
            // Only errors raised while building or enqueuing the call reach this catch; network
            // failures go to the callback.
            Log.e("Utility", context.getString(R.string.exception_reason) + e.getMessage());
        }
    }

    /**
     * Returns the view to its normal scale over 200 ms; used together with animateScaleUp.
     */
    public static void animateScaleReset(RelativeLayout view) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view); // get the builder
        animator.setDuration(200L); // set the duration

        if (view != null) {
            view.animate().scaleX(1.0f);
        }

        if (view != null) {
            view.animate().scaleY(1.0f);
        }

        animator.start(); // call start
    }

    /**
     * Enlarges the view by 8% on both axes over 200 ms; animateScaleReset undoes it.
     */
    public static void animateScaleUp(RelativeLayout view) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view); // get the builder
        animator.setDuration(200L); // set the duration

        if (view != null) {
            view.animate().scaleX(1.08f);
        }

        if (view != null) {
            view.animate().scaleY(1.08f);
        }

        animator.start(); // call start
    }

    /**
     * nextCheckTime is the repeat interval in milliseconds; WorkManager raises intervals below its
     * 15-minute minimum to that minimum. enqueue is not unique, so each call adds another periodic
     * request next to any already scheduled.
     */
    public static void schedulePeriodicCheck(Context context, long nextCheckTime) {
        PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(PeriodicUpdateWorker.class, nextCheckTime, TimeUnit.MILLISECONDS);
        // Runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        requestBuilder.setConstraints(constraints);
        PeriodicWorkRequest periodicRequest = requestBuilder.build();
        WorkManager.getInstance(context).enqueue(periodicRequest);
    }

    /**
     * Sends a status broadcast that only receivers holding the named permission get. The action
     * depends on which in-progress flag is set: if both are set, the RMS action wins because it is
     * set second; if neither is set, the intent has no action.
     */
    public static void sendUpdateBroadcast(Context context, String status, String reason,
                                           String version, boolean isCalledByNotification, String uuid, String packageName) {
        Intent intent = new Intent();
        Log.e("Utility", "send broadcast method called for: " + packageName);
        if (UpdatePreferences.getInstance(context).prefs.getBoolean("isOwnPushUpdateInProgress", false)) {
            intent.setAction("com.tataelxsi.icx.upgradeNotificationStatus");
            Log.e("Utility", "It is Own Push Notification action for the class: " + "com.tataelxsi.icx.upgradeNotificationStatus");
        }
        if (UpdatePreferences.getInstance(context).prefs.getBoolean("isRMSUpdateInProgress", false)) {
            intent.setAction("com.tataelxsi.icx.upgradeStatus");
            Log.e("Utility", "It is RMS Update action for the class: " + "com.tataelxsi.icx.upgradeStatus");
        }

        intent.putExtra("Status", status);
        intent.putExtra("Reason", reason);
        intent.putExtra("Type", "Application");
        intent.putExtra("Version", version);
        intent.putExtra("PackageName", packageName);
        intent.putExtra("is_called_by_notification", isCalledByNotification);
        intent.putExtra("UUID", uuid);
        // Only the final statuses "Failed" and "Success" drop the package's UUID entry and clear
        // both in-progress flags. The flags were already read above, so this broadcast still
        // carries the current action. A null status throws here.
        if (status.equals("Failed") || status.equals("Success")) {
            ConcurrentHashMap<String, String> uuids = UpdatePreferences.getInstance(context).getIfuList();
            uuids.remove(packageName);
            UpdatePreferences.getInstance(context).saveIfuList(uuids);


            UpdatePreferences.getInstance(context).setRmsUpdateInProgress(false);
            UpdatePreferences.getInstance(context).setOwnPushUpdateInProgress(false);
        }


        // The broadcast goes out after the flags were cleared above, but its action was already
        // fixed from their earlier values.
        context.sendBroadcast(intent, "com.firmware.updater.OTA_BROADCAST_PERMISSION");
        Log.e("Utility", status + " broadcast was sent from UpdateService, for " +
                packageName + ",Reason: " + reason + " action: " + intent.getAction());
    }

    /**
     * Opens the home screen of one specific package; NEW_TASK is needed when the context is not an
     * Activity, and startActivity throws ActivityNotFoundException if that package has no matching
     * home activity.
     */
    public static void launchHomeApp(Context context) {
        Log.e("Utility", "Launching net.mbcplus.tv in onFinished");
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.setPackage("net.mbcplus.tv");
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);
    }

    public static void scheduleStartService(final Context context, final int coreType, final boolean isClearTask, final boolean isContainsPackageName,
                                            final String packageName, final boolean isContainsUuid, final String uuid, final boolean containsExtra,
                                            final String artifactLocation, final String version) {

        // All arguments are packed under fixed keys into the worker's input Data; every value is
        // an int, boolean or String, the types Data accepts.
        final Map<String, Object> map = new HashMap<>();
        map.put("core_type", coreType);
        map.put("CLEAR_TASK_FLAG", isClearTask);
        map.put("CONTAINS_PACKAGE_NAME_FLAG", isContainsPackageName);
        map.put("CONTAINS_UUID_FLAG", isContainsUuid);
        map.put("EXTRA_FIELDS", containsExtra);
        map.put("PackageName", packageName);
        map.put("UUID", uuid);

        map.put("Location", artifactLocation);
        map.put("Version", version);

        final Data inputData = new Data(map);
        Data.toByteArrayInternal(inputData);

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(StartServiceWorker.class);
        requestBuilder.setInputData(inputData);
        OneTimeWorkRequest request = requestBuilder.build();

        // Each call enqueues a new one-time StartServiceWorker request with no uniqueness check,
        // so repeated calls run the worker repeatedly.
        WorkManager.getInstance(context).enqueue(Collections.singletonList(request));
    }

    /**
     * Sends the FCM token asynchronously together with make, model, pid and category "1"; the
     * result goes to FcmTokenCallback, and only errors while building the call are caught here.
     */
    public static void updateFcmToken(Context context, String fcmToken) {
        try {
            Log.e("Utility", "updateFCMTokenToServer called");

            UpdateApi apiService = ApiClient.getInstance().retrofit.create(UpdateApi.class);
            String pid = UpdatePreferences.getInstance(context).getPseudonymisedId();
            String stbModel = DeviceInfo.DEVICE_MODEL;
            // The bearer token is masked in this log line.
            Log.e("Utility", "stbMake= AcmeDevices," + "stbModel= " + stbModel + "," + "pId= " + pid + "," + "category= 1," +
                    "tenentId= T0," + "fcmToken= " + fcmToken + ",bearerToken= ***");
            Call call = apiService.updateFcmToken(Build.MANUFACTURER, stbModel, pid, "1", fcmToken, getBearerToken(context));
            call.enqueue(new FcmTokenCallback());

        } catch (Exception e) {
            Log.e("Utility", "FCM " + context.getString(R.string.exception_reason) + e.getMessage());
        }

    }


    /**
     * Whether the device is still in its first-time setup: the system's setup wizard has not
     * completed.
     */
    public static boolean isFtiFlow(Context context) {
        // A missing setting defaults to 1, so the device counts as set up unless the system
        // explicitly reports 0.
        return Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1) == 0;
    }

    /**
     * The client's credential sent with an update check: the bearer token getBearerToken picks.
     */
    public static String getClientInfo(Context context) {
        return getBearerToken(context);
    }
}
