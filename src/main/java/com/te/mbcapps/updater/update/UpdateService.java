/*
 * Runs as a foreground Android service that checks a server for app updates, downloads packages
 * through DownloadManager, unpacks or copies them, and installs them silently through
 * PackageInstaller sessions. It reports each step through status broadcasts and a single-thread
 * report executor. onStartCommand dispatches on the "core_type" extra to periodic checks,
 * firmware-updater downloads or notification-driven update requests, and the heavier work runs on
 * single-thread executors created in onCreate, so onCreate must run before anything else.
 * Per-package download ids, versions and request UUIDs live in concurrent maps that are mirrored
 * into UpdatePreferences. downloadList is the sequential download queue, in which the updater's
 * own package is always moved to the end. Static helpers take the service instance so outside
 * helper classes can reach and change this shared state.
 */
package com.te.mbcapps.updater.update;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.te.mbcapps.updater.R;
import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.receivers.RelaunchAlarmReceiver;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import api.ApiClient;
import api.UpdateApi;
import background.BackgroundTaskPerformer;
import callbacks.StatusReportLogger;
import connection.UpdateConnection;
import queue.DownloadQueue;
import tasks.ErrorPopupRunnable;
import retrofit2.Call;
import app.updates.ResultDispatcher;
import updates.UpdateRequestRunnable;
import app.updater2.DeviceInfo;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public class UpdateService extends Service {

    /**
     * Shared by every instance because it is static. startDownload sets it just before it enqueues
     * a download of the launcher package. After a successful commit, performInstallation reads it
     * and runs UpdateServiceTask mode 7 only when the launcher was not in the foreground at
     * download time.
     */
    public static boolean isLauncherForeground = false;
    /**
     * Scans the running processes and returns true only when a process whose name matches the
     * launcher package (ignoring case) reports IMPORTANCE_FOREGROUND. Any exception raised while
     * reading the process list is caught and logged, and the method then returns whatever was
     * found so far, which is false when nothing matched.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isForeground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
            for (ActivityManager. RunningAppProcessInfo p : procInfo) {
                Log.e(TAG, " App: " + p.processName);
                if (p.processName.equalsIgnoreCase("net.mbcplus.tv")) {
                    Log.e(TAG, "Launcher Package: " + p.importance);
                }
                if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && (p.processName.equalsIgnoreCase("net.mbcplus.tv"))) {
                    Log.e(TAG,"afterInstallReceiver: foreground App: " +p.processName);
                    isForeground = true;
                }
            }

            // This second pass only logs each process's packages and importance; it has no effect
            // on the returned value.
            if (!procInfo.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo process : procInfo) {
                    for (String name : process.pkgList) {
                        Log.e(TAG,"active process: " + name + "importance: " + process.importance);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, " Exception while trying to get foreground processes: " + ex.getMessage());

        }
        return isForeground;
    }

    private static final String TAG = "UpdateService";
    /**
     * These flags record which receivers are currently registered. onDestroy and
     * setNetworkListening unregister a receiver only when its flag is set, because unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    public  boolean isDownloadReceiverRegistered = false;
    public  boolean isOwnReceiverRegistered = false;
    public  boolean isPackageReplacedReceiverRegistered = false;
    public boolean isNetworkReceiverRegistered;
    /**
     * The same binder instance is handed to every client in onBind.
     */
    public UpdateServiceBinder binder = new UpdateServiceBinder(this);
    public ExecutorService checkExecutor;
    public AlarmManager alarmManager;
    public String noInternetMessage;
    public String registrationFailedMessage;
    public UpdateNotificationListener updateListener;
    public DownloadManager downloadManager;
    /**
     * Keyed by DownloadManager download id. performInstallation removes an entry when an install
     * fails.
     */
    public ConcurrentHashMap<Long, DownloadManager.Request> downloadRequests = new ConcurrentHashMap<>();
    /**
     * Holds one progress thread per DownloadManager id. startDownload adds an entry and starts the
     * thread right after the download is enqueued.
     */
    public ConcurrentHashMap<Long, DownloadProgressThread> downloadThreads = new ConcurrentHashMap<>();
    public ConcurrentHashMap statusMap = new ConcurrentHashMap<>();
    /**
     * Set in onCreate only when getPackageManager returns non-null. performInstallation uses it
     * without a null check.
     */
    public PackageInstaller packageInstaller;
    /**
     * sessionIdPackageNameMap and sessionIdVersionMap are filled as soon as a session is created,
     * so the session callback can turn a session id back into a package and version. sessionIdMap
     * is the reverse lookup, and its value is set to -1 when an install fails.
     */
    public ConcurrentHashMap<Integer, String> sessionIdPackageNameMap = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, String> sessionIdVersionMap = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Integer> sessionIdMap = new ConcurrentHashMap<>();
    /**
     * downloadExecutor, installExecutor, reportExecutor and checkExecutor are each fixed pools of
     * one thread, so the tasks on each executor run strictly in the order they were submitted.
     */
    public ExecutorService downloadExecutor; // Executor for download requests

    public ExecutorService installExecutor;
    public String pendingApkPath;

    public Handler mainHandler;
    /**
     * Sequential download queue. startNextDownload always starts index 0 after moving the
     * updater's own package to the end. Entries are removed when a download or install is refused
     * or fails.
     */
    public ArrayList<CheckUpdatePojo.Application> downloadList = new ArrayList<>();
    /**
     * Loaded in onCreate from "bundle_update_flag". When it is true, performInstallation does not
     * prune downloadList after refusing the firmware-updater package.
     */
    public Boolean isBundleUpdate = false;

    public ArrayList<UpdateInfo> pendingList = new ArrayList<>();
    public int retryCount = 0;

    /**
     * Registered with packageInstaller on every installation, and it reads the session maps above.
     */
    public UpdateSessionCallback sessionCallback = new UpdateSessionCallback(this);
    public ExecutorService reportExecutor;
    /**
     * Maps a package name to its DownloadManager id. The map is reloaded from UpdatePreferences
     * before several updates and saved back after them, so the persisted copy and this map stay in
     * step.
     */
    public ConcurrentHashMap<String, Long> downloadIds = new ConcurrentHashMap<>();
    /**
     * Maps a package name to the version being downloaded. It is saved to preferences alongside
     * downloadIds.
     */
    public ConcurrentHashMap<String, String> downloadVersions = new ConcurrentHashMap<>();
    /**
     * Maps a package name to the UUID of the notification request that asked for it. "Accepted",
     * "Rejected" and "Failed" broadcasts for that package carry this UUID.
     */
    public ConcurrentHashMap<String, String> packageUuids = new ConcurrentHashMap<>();

    public UpdateReceiver downloadCompleteReceiver = new UpdateReceiver(this);
    public OwnNotificationReceiver ownNotificationReceiver = new OwnNotificationReceiver();
    /**
     * networkReceiver is registered only through setNetworkListening, on connectivity changes.
     * packageReplacedReceiver is registered in onCreate for ACTION_PACKAGE_REPLACED.
     */
    public final SystemEventReceiver networkReceiver = new SystemEventReceiver(this, 0);
    public SystemEventReceiver packageReplacedReceiver = new SystemEventReceiver(this, 1);
    /**
     * Created and bound to FTIAppUpdateService in onCreate, and unbound in onDestroy.
     */
    public UpdateConnection updateConnection;

    public UpdateService() {
    }

    /**
     * Copies the file to destinationPath + "/" + the source's file name using a 1 KB buffer; for
     * example "/d/12345.apk" copied to "/x" becomes "/x/12345.apk". The destination directory must
     * already exist, and an existing file there is truncated and overwritten. try-with-resources
     * closes both streams. Any failure is logged and rethrown as IllegalStateException, which
     * extractZipFile catches and turns into a false result.
     */
    public static void copyApkFile(String pathName, String destinationPath) {
        File source = new File(pathName);
        String path = destinationPath + '/';
        Path fileName = Paths.get(pathName).getFileName();
        Log.e("Utility", "pathName: " + pathName);
        Log.e("Utility", "fileName: " + fileName.toString());
        path = path + fileName.toString();
        File destination = new File(path);
        Log.e(TAG, "sourcepath: " + pathName);
        Log.e(TAG, "destinationpath: " + path);
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            throw new IllegalStateException(e);

        }
    }

    // Helper method for logging established sessions of packages being updated
    public static void logSessionMap(ConcurrentHashMap<String, Integer> sessionIdMap) {
        // Logs nothing when the map is empty. An exception thrown during iteration is logged and
        // not propagated, so this method never affects the install flow.
        if (sessionIdMap.size() > 0) {
            Iterator<String> it = sessionIdMap.keySet().iterator();
            Log.e(TAG, "Printing sessionIdPackageNameMap");
            try{
                while (it.hasNext()) {
                    String key = it.next();
                    Integer value = sessionIdMap.get(key);
                    Log.e(TAG, "key: " + key + " value: " + value);
                }
            }
            catch(Exception e)
            {
                Log.e(TAG,"Exception while printing sessionIdPackageNameMap");
                Log.e(TAG,"Exception "+e.toString());
            }

        }
    }

    // Accessors used by the helper classes of this service
    public static ArrayList<UpdateInfo> getPendingList(UpdateService service) {
        // These static accessors return the service's live collections, not copies, so callers
        // change the service state directly.
        return service.pendingList;
    }

    public static ConcurrentHashMap<String, Long> getDownloadIds(UpdateService service) {
        return service.downloadIds;
    }

    public static ConcurrentHashMap<String, String> getDownloadVersions(UpdateService service) {
        return service.downloadVersions;
    }

    // Core method for performing installation of the apk
    public static void performInstallation(UpdateService service, String packageName, String apkPath, String version) {
        // status turns true only after session.commit returns. Everything after the install block
        // branches on it: false leads to failure cleanup and a failure report, true leads to the
        // relaunch and toast handling.
        boolean status = false;

        Log.e(TAG, "perform installation called for package: " + packageName);
        // The firmware-updater package is refused when the "isSafeToUpgradeFirmwareUpdater"
        // preference is false; a missing value counts as true. The refusal sends a "Failed"
        // broadcast if a UUID is known. Unless this is a bundle update, it also removes the
        // package from downloadList. The early return skips the session, the "packageName"
        // preference and the failure cleanup below.
        if (packageName.equalsIgnoreCase("com.te.mbcfirmware.update"))
        {
            boolean isSafeToUpgrade = UpdatePreferences.getInstance(service.getApplicationContext()).prefs.getBoolean("isSafeToUpgradeFirmwareUpdater", true);
            if(!isSafeToUpgrade)
            {
                Log.e(TAG, "not safe to upgrade Firmware Updater");
                if (service.packageUuids.containsKey(packageName))
                {
                    Utility.sendUpdateBroadcast(service.getApplicationContext(), "Failed", "Not safe to upgrade Firmware Updater App", null,false, service.packageUuids.get(packageName), packageName);

                }
                // Donot install and delete from the list if it is available
                if (!service.isBundleUpdate) {
                    for (int index = 0; index < service.downloadList.size(); index++) {
                        if (service.downloadList.get(index).pack.equalsIgnoreCase(packageName)) {
                            Log.e(TAG, "Download list containing : " + packageName +" as it is not safe deleting from the list");
                            service.downloadList.remove(index);
                        }
                        // This check runs on every pass, so the updater's own download starts as
                        // soon as it is the only entry left. For example, with [firmware,
                        // updater], index 0 is removed, size becomes 1 with the updater,
                        // startDownload runs and the list is cleared, which ends the loop.
                        if (service.downloadList.size() == 1) {
                            if (service.downloadList.get(0).pack.equals("com.te.mbcapps.updater")) {
                                service.startDownload(service.downloadList.get(0).getLocation(), service.downloadList.get(0).pack, service.downloadList.get(0).getVersion());
                                service.downloadList.clear();
                            }
                        }
                    }
                }
                return;
            }
        }
        Log.e(TAG, "Path of the apk file to be installed : " + apkPath);
        if (apkPath != null) {
            PackageInstaller.Session session = null;
            try {
                Log.e(TAG, "SPecified apk file path exists...");
                Log.e(TAG, "Starting silent installation...");
                // setAppPackageName ties the session to the expected package, so the platform
                // installer rejects an APK that declares a different package.
                PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                sessionParams.setAppPackageName(packageName);
                int sessionId = service.packageInstaller.createSession(sessionParams);
                Log.e(TAG, "PackageInstaller session is : " + sessionId +"package : "+packageName);
                // Both maps are filled before the callback is registered and before commit, so any
                // callback or status broadcast for this session can already be resolved to its
                // package and version.
                service.sessionIdPackageNameMap.put(sessionId, packageName);
                service.sessionIdVersionMap.put(sessionId, version);
                Log.e(TAG, "Registering PackageInstaller for Session callbacks...");
                // Callbacks are delivered through mainHandler, so they run on the main thread. The
                // callback is registered again on every call to this method.
                service.packageInstaller.registerSessionCallback(service.sessionCallback, service.mainHandler);
                Log.e(TAG, "Please wait for the application to install..." +packageName);
                Log.e(TAG, "Application will re launch after successful installation..." + packageName);
                // The newest session id is persisted under "session_id" in the default
                // preferences. The failure branch below overwrites it with -1.
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
                SharedPreferences.Editor editor = defaultPrefs.edit();
                editor.putInt("session_id", sessionId);
                editor.commit();
                editor.apply();
                // sessionIdMap keeps only the latest session per package; a second install of the
                // same package replaces the earlier id.
                service.sessionIdMap.put(packageName, sessionId);
                logSessionMap(service.sessionIdMap);
                session = service.packageInstaller.openSession(sessionId);
                {
                    Log.e(TAG, "***PackageInformation installer session created ***" +packageName);
                    InputStream in = null;
                    try
                    {
                        File file = new File(apkPath);
                        in = new FileInputStream(file);
                        Log.e(TAG, "Opening stream to write apk file to the session" +packageName);
                        // Opens a session entry named "session_apk_name" at offset 0 with the
                        // file's length as the size. fsync forces the written bytes to storage
                        // before the stream is closed and the session committed. A failure while
                        // writing is rethrown as IOException, which the outer catch logs, leaving
                        // status false.
                        OutputStream out = session.openWrite("session_apk_name", 0, file.length());
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                        Log.e(TAG, "Writing data to disk...");
                        Log.e(TAG, "Closing input stream..." +packageName);
                        session.fsync(out);

                        out.close();
                    }
                    catch(Exception e)
                    {
                        Log.e(TAG, "Exception :" +e.toString() +packageName);
                        throw new IOException(e);
                    }
                    finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                    // The status PendingIntent targets UpdateBroadcastReceiver and uses the
                    // session id as its request code, so concurrent sessions get distinct
                    // PendingIntents. From Android S onward it must be mutable so the installer
                    // can add its result extras.
                    Intent intent = new Intent (service.getApplicationContext(), UpdateBroadcastReceiver.class);
                    PendingIntent statusReceiver;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        statusReceiver = PendingIntent.getBroadcast(service.getApplicationContext (), sessionId, intent, PendingIntent.FLAG_MUTABLE);
                    }
                    else {
                        statusReceiver = PendingIntent.getBroadcast(service.getApplicationContext (), sessionId, intent, 0);                    }
                    Log.e(TAG, "Committing the session..." +packageName);
                    // Commit is asynchronous. The outcome arrives later at UpdateBroadcastReceiver
                    // and the session callback, so status here means only "committed", not
                    // "installed".
                    session.commit(statusReceiver.getIntentSender());
                    status = true;


                }
                // The BackgroundTaskPerformer singleton is created lazily when none exists.
                // UpdateTask mode 2 is posted to it only when the write and commit above completed
                // without an IOException.
                if(BackgroundTaskPerformer.instance==null)
                {
                    BackgroundTaskPerformer.instance = new BackgroundTaskPerformer(16);
                }
                BackgroundTaskPerformer performer = BackgroundTaskPerformer.instance;
                UpdateTask runnable=new UpdateTask(service,apkPath,packageName,2);
                Log.e("BackGroundTaskPerformer", "Posting");
                performer.handler.post(runnable);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            finally {
                // The session is closed in every case; closing after a commit does not cancel the
                // committed install.
                if(session != null)
                {
                    session.close();
                    Log.e(TAG, "PackageInstaller session closed....." + packageName);
                }
            }
        } else {
            Log.e(TAG, "Specified apk file path is null !!!");
        }
        // The package name is stored under "packageName" whatever the outcome. onStartCommand case
        // 1 compares this value with the updater's own package to decide whether to report the
        // updater's new version.
        UpdatePreferences preferences = UpdatePreferences.getInstance(service.getApplicationContext());
        preferences.editor.putString("packageName", packageName);
        preferences.editor.commit();
        Log.e(TAG, "is install success for package: " + packageName + ": " + status);
        // Failure cleanup. With a known APK path it reloads the download ids from preferences and
        // removes the download from DownloadManager, which also deletes the file DownloadManager
        // stored. It then deletes the APK, drops the id and version, saves them, prunes
        // downloadList, resets the session id to -1 and posts UpdateServiceTask mode 8. In every
        // failure case it sends a "Failed" broadcast when a UUID is known, and reports status "16"
        // for the updater's own package.
        if (!status) {
            Log.e(TAG, "Installation failed...");
            if (apkPath != null) {
                Log.e(TAG, "old  : : before deleting apk files... in installFailed().. : " + apkPath);
                Log.e(TAG, "OLD "+apkPath + " version DATA EXIST , so I will remove ..");
                service.downloadIds = UpdatePreferences.getInstance(service.getApplicationContext()).getDownloadIds();
                Log.e(TAG, service.getString(R.string.download_id_share_pref) +service.downloadIds.toString());
                long downloadId = service.downloadIds.get(packageName);
                service.downloadManager.remove(downloadId);
                service.downloadRequests.remove(downloadId);
                deleteApkFile(apkPath);
                service.downloadIds.remove(packageName);
                service.downloadVersions.remove(packageName);
                Log.e(TAG, "mDownloadIds after removing download id for failed installation ---- " + service.downloadIds.toString());
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(service.downloadIds);
                UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadVersion(service.downloadVersions);
                for (int index = 0; index < service.downloadList.size(); index++) {
                    if (service.downloadList.get(index).pack.equals(packageName))
                        service.downloadList.remove(index);
                }
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
                SharedPreferences.Editor editor = defaultPrefs.edit();
                editor.putInt("session_id", -1);
                editor.commit();
                editor.apply();
                service.sessionIdMap.put(packageName, -1);
                service.pendingApkPath = null;
                UpdateServiceTask notifyInstallFailed = new UpdateServiceTask(service, 8);
                service.mainHandler.post(notifyInstallFailed);
            }
            // packageUuids is replaced by the persisted list before the lookup, so a UUID saved by
            // onStartCommand is found even when the in-memory map is stale.
            service.packageUuids = UpdatePreferences.getInstance(service.getApplicationContext()).getIfuList();
            if (service.packageUuids.containsKey(packageName))
            {
                Utility.sendUpdateBroadcast(service.getApplicationContext(), "Failed", "Installation failed", null, false, service.packageUuids.get(packageName), packageName);
            }

            service.downloadVersions.remove(packageName);
            if (service.downloadIds.containsKey(packageName)) {
                service.downloadIds.remove(packageName);
            }
            UpdatePreferences.getInstance(service.getApplicationContext()).saveDownloadIds(service.downloadIds);
            if(packageName.equals("com.te.mbcapps.updater"))
                service.reportInstallStatus(packageName,version,"16");
        }
        else
        {
            // Success handling. A launcher that was not in the foreground when its download
            // started is handled by UpdateServiceTask mode 7 on a new thread. When the updater
            // replaces itself after the update button was pressed, a relaunch message toast is
            // shown.
            if (packageName.equalsIgnoreCase("net.mbcplus.tv") && !isLauncherForeground)
            {
                UpdateServiceTask launcherReboot = new UpdateServiceTask(service, 7);
                Thread thread = new Thread(launcherReboot);
                thread.start();
            }
            if (packageName.equals("com.te.mbcapps.updater") && UpdatePreferences.getInstance(service.getApplicationContext()).prefs.getBoolean("isUpdateButtonPressed", false))
                service.showToast(service.getResources().getString(R.string.apps_updater_relaunch_message));
            Log.e(TAG, "installation success for package: " + packageName);
            UpdatePreferences successPreferences = UpdatePreferences.getInstance(service.getApplicationContext());
            successPreferences.editor.putString("packageName", packageName);
            successPreferences.editor.commit();
        }
    }

    /**
     * These static wrappers let helper classes call the instance methods and fields through a
     * service reference.
     */
    public static void triggerNextDownload(UpdateService service) {
        service.startNextDownload();
    }

    public static void beginDownload(UpdateService service, String location, String packageName, String versionCode) {
        service.startDownload(location, packageName, versionCode);
    }

    public static DownloadManager getDownloadManager(UpdateService service) {
        return service.downloadManager;
    }

    public static ConcurrentHashMap<Long, DownloadManager.Request> getDownloadRequests(UpdateService service) {
        return service.downloadRequests;
    }

    public static ConcurrentHashMap<Long, DownloadProgressThread> getDownloadThreads(UpdateService service) {
        return service.downloadThreads;
    }

    public static void clearPendingApkPath(UpdateService service) {
        service.pendingApkPath = null;
    }

    // Helper method for extracting various zip types and folder structures
    public static boolean extractZipFile(UpdateService service, String zipPath, String extractPath) {
        // Returns true when the zip is extracted or the APK is copied, and false when any step
        // fails. Files written before a failure are left in place.
        InputStream fin = null;
        ZipInputStream zin = null;
        OutputStream fout = null;
        OutputStream bufout = null;
        byte[] buffer = new byte[1024];
        ZipEntry ze;
        int count;

        // The branch depends on whether "apk" appears anywhere in the path, not only in the
        // extension. startDownload names downloads "<millis>.zip" or "<millis>.apk", so
        // "/d/12345.apk" is copied and "/d/12345.zip" is extracted.
        if(!zipPath.contains("apk"))
        {
            // Files go into the directory of the last directory entry, relative to extractPath
            String extractPathNew = extractPath;
            try {
                fin = new FileInputStream(zipPath);
                zin = new ZipInputStream(fin);
                while ((ze = zin.getNextEntry()) != null) {
                    Log.e(TAG, "extractContents :  name - " + ze.getName());
                    if (ze.isDirectory()) {
                        // A directory entry becomes the target folder for the file entries that
                        // follow. Before it is created, its canonical form must lie inside
                        // extractPath; otherwise resolveInsideDirectory throws and the method
                        // returns false. The returned File is not needed here.
                        extractPathNew = extractPath+"/"+ze.getName();
                        resolveInsideDirectory(extractPath, extractPathNew);
                        Utility.prepareDirectory(extractPathNew);
                    } else {
                        // Each file path is canonicalised and checked to stay inside extractPath
                        // before it is opened. An entry that escapes through ".." throws
                        // IOException, which ends the extraction with false. For example, "x.apk"
                        // before any directory entry, with extractPath "/e", is written to
                        // "/e/x.apk".
                        fout = new FileOutputStream(resolveInsideDirectory(extractPath, extractPathNew + "/" + ze.getName()));
                        bufout = new BufferedOutputStream(fout);
                        while ((count = zin.read(buffer)) != -1)
                            bufout.write(buffer, 0, count);
                        bufout.flush();
                        // Each entry's streams are closed right after it is written, so the
                        // finally block below only has to deal with the streams that were open
                        // when an exception struck.
                        zin.closeEntry();
                        bufout.close();
                        fout.close();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in decompression : " + e.getMessage());
                return false;
            } finally {
                if (bufout != null) {
                    try {
                        bufout.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception in closing bufout stream");
                    }
                }
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Exception in closing fout stream");
                    }
                }
                if (zin != null) {
                    try {
                        zin.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception in closing zin stream");
                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception in closing fin stream");
                    }
                }
            }
        } else {
            // Copy branch: copyApkFile puts the file inside extractPath under the same name, and
            // its IllegalStateException becomes a false result.
            Log.e(TAG, "It is not a zip file. So no need to extract");
            try {
                copyApkFile(zipPath, extractPath);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return false;
            }
        }
        return true;
    }

    // Resolves a path of an extracted entry and makes sure it lies within the extraction directory
    private static File resolveInsideDirectory(String baseDir, String path) throws IOException {
        // Both paths are made canonical, which resolves ".." and symbolic links before the
        // comparison. Path.startsWith compares whole name elements, so "/e2/x" does not count as
        // inside "/e", while "/e/sub/x" does.
        Path base = new File(baseDir).getCanonicalFile().toPath();
        File target = new File(path).getCanonicalFile();
        if (!target.toPath().startsWith(base)) {
            throw new IOException("Zip entry is outside of the extraction directory: " + path);
        }
        return target;
    }

    public static String searchApkFile(UpdateService service, File updateFile, String packageName) {
        // findApkFile searches depth first and returns the first file whose name contains ".apk",
        // or null when there is none.
        return service.findApkFile(updateFile, packageName);
    }

    public static void pauseBriefly(UpdateService service)
    {
        try{
            // Blocks the calling thread for one second. On interruption it restores the thread's
            // interrupt flag so that the caller can still see the interrupt.
            Thread.sleep(1000);
        }
        catch(InterruptedException e)
        {
            Log.e(TAG, e.getMessage());
            Thread.currentThread().interrupt();
        }
    }

    public static ConcurrentHashMap<String, String> getPackageUuids(UpdateService service) {
        return service.packageUuids;
    }

    public static void setPackageUuids(UpdateService service, ConcurrentHashMap<String, String> packageUuids) {
        // Replaces the map reference itself. Code that kept the previous map keeps working on the
        // old instance.
        service.packageUuids = packageUuids;
    }

    // Helper method for deleting APK files
    public static void deleteApkFile(String path)
    {
        Log.e(TAG, "APk file present in  : " + path + " will be deleted.");
       // A null path is only logged. A file that is missing, or that cannot be deleted, is skipped
       // without any error reaching the caller.
       if(path!=null) {
           File file = new File(path);
           if (file.exists()) {
               if (file.delete()) {
                   Log.e(TAG, "File deleted : ");

               }
           }


       }
       else
       {
           Log.e(TAG, " deleteAPKFiles function : path  is  null ");
       }
    }

    public static void deleteRecursively(File file) {

        // Deletes the contents depth first: a subdirectory is emptied before its own delete is
        // tried. The directory passed in is left in place. A failed delete is only logged.
        File[] contents = file.listFiles();
        for (File f : contents) {
            Log.e(TAG, "file to be deleted: " + f.getPath());
            if (f.isDirectory()) {
                Log.e(TAG, "it is a directory: " + f.getPath());
                deleteRecursively(f);
            }
            if (!f.delete()) {
                Log.e(TAG, "File delete failed");
            }
        }
    }

    /**
     * Looks only at the first entry for the updater's own package and compares just the number
     * after the last dot in each version. For example, installed "1.2.15" against offered "1.3.9"
     * compares 9 with 15, giving false. Entries for other packages are only logged.
     */
    public boolean hasNewerUpdaterVersion(UpdateAppsPojo updatesAvailable) {
        Log.e(TAG,"checking if list has Apps Updater app higher version");
        boolean hasNewerVersion = false;
        for(int i=0;i< updatesAvailable.getApplicationSupport().size();i++){
            if(updatesAvailable.getApplicationSupport().get(i).getPackageName().equalsIgnoreCase("com.te.mbcapps.updater")){
                Log.e(TAG,"list has Apps Updater app version");
                String currentVersionString = Utility.getAppVersionName(getApplicationContext(), "com.te.mbcapps.updater");
                Long currentVersion = Long.parseLong(currentVersionString.substring(currentVersionString.lastIndexOf(".")+1));
                Log.e(TAG,"current Version: "+currentVersion);
                String newVersionString = updatesAvailable.getApplicationSupport().get(i).getVersionDetails().getVersion();
                Long newVersion = Long.parseLong(newVersionString.substring(newVersionString.lastIndexOf(".")+1));
                Log.e(TAG,"higher Version: "+newVersion);
                if (newVersion > currentVersion){
                    Log.e(TAG,"list has Apps Updater app higher version");
                    hasNewerVersion = true;
                }
                break;
            }
            Log.e(TAG, "i: " + i + "packageName: " + updatesAvailable.getApplicationSupport().get(i).getPackageName());
        }
        return hasNewerVersion;
    }

    public boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports itself connected through
        // NetworkInfo. An active network that is still connecting counts as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isAuthenticationValid(long validity) {
        // validity is compared with the current epoch time in seconds, so validity 1000 at second
        // 999 is valid and at second 1000 is not. Without an access key the method returns false
        // and leaves the stored authentication status unchanged.
        if(UpdatePreferences.getInstance(getApplicationContext()).getAccessKey() != null) {
            long presentTimeStamp = System.currentTimeMillis() / 1000;
            if (presentTimeStamp < validity) {
                UpdatePreferences.getInstance(getApplicationContext()).setAuthenticationStatusValid(true);
                return true;
            } else {
                UpdatePreferences.getInstance(getApplicationContext()).setAuthenticationStatusValid(false);
            }
        }
        return false;
    }

    public void scheduleCheck(long delay) {
        // The check shares the single download thread, so it starts only after every update
        // request already queued there has finished; the delay is handled inside
        // PeriodicCheckTask.
        downloadExecutor.execute(new PeriodicCheckTask(this, delay));
    }

    public void showToast(final String message) {
        // Posting to the main looper lets this be called from any thread, including executor and
        // callback threads.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new UpdateMessageTask(this, message, 0));
    }

    public void logDownloadList()
    {
        if (downloadList.size() > 0) {
            Log.e(TAG, "Download App list size is : " +downloadList.size());
        }
            // Only logs the queue entries; it does not change the list.
            for (int index = 0; index < downloadList.size(); index++) {
                Log.e(TAG, index + " : package : " + downloadList.get(index).pack);

        }
    }

    public void setNetworkListening(boolean state) {
        // Registering and unregistering are both idempotent through isNetworkReceiverRegistered.
        // onStartCommand enables listening when no network is available so that a later
        // connectivity change can resume the check, and onDestroy disables it.
        if (state){
        if (isNetworkReceiverRegistered)
            return;
            Log.e(TAG, "registering n/w callback receeiver");
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("com.te.mbcapps.updater.BROADCAST_PERMISSION");
            registerReceiver(networkReceiver, intentFilter);
            isNetworkReceiverRegistered = true;
        } else {
            if (!isNetworkReceiverRegistered)
                return;
            Log.e(TAG, "unregistering n/w callback receeiver");
            unregisterReceiver(networkReceiver);
            isNetworkReceiverRegistered = false;
        }
    }

    // Method for removing update listener from active callbacks
    public void removeListener() {
        Log.e(TAG, "StandByCheck : removeListener");
        updateListener = null;
    }

    public void broadcastInstallResult(int reason,String packageName) {
        Log.e(TAG, reason + " : "+ packageName);
        // A local broadcast, so only receivers inside this process get it. "Status" is always
        // false here, and the integer reason is passed through unchanged.
        Intent intent = new Intent("afterInstallReciver");
        intent.putExtra("packageName", packageName);
        intent.putExtra("Status", false);
        intent.putExtra("Reason", reason);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // Sets the listener notified about update events
    public void setListener(UpdateNotificationListener listener) {
        // A null listener is rejected with IllegalArgumentException; removeListener is the way to
        // clear it.
        if (listener == null)
            throw new IllegalArgumentException("setListener : Parameter is null");
        this.updateListener = listener;
        Log.e(TAG, "OTA Client: Set Listener");
    }

    // Cancels the relaunch alarm and shows the relaunch confirmation screen
    public void showRelaunchDialog() {
        Log.e(TAG,"launcher restart confirmation dialog called");
        if(alarmManager != null) {
            // AlarmManager.cancel matches alarms by equal intents (component and action) together
            // with the request code 0, so this freshly built PendingIntent identifies any relaunch
            // alarm scheduled with the same intent.
            final Intent alarmIntent = new Intent(getApplicationContext(), RelaunchAlarmReceiver.class);
            alarmIntent.setAction("com.te.mbcapps.updater.reboot.RECEIVE");
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context. The "is_error_flag" extra chooses the screen's mode; startDownload uses the
        // same action with "download_start" and "error".
        Intent intent = new Intent();
        intent.setAction("com.te.mbcapps.updater.RelaunchConfirmationActivity.RELAUNCH_CONFIRMATION");
        intent.putExtra("is_error_flag", "relaunch");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getApplicationContext().startActivity(intent);
    }

    public void requestUpdate(String packageName, int updateType,String packageVersion) {
        // updateType is passed through unchanged: onStartCommand uses 0 for boot and hook requests
        // and 2 for notification requests. The request runs on downloadExecutor, so it waits
        // behind any check or request already queued there.
        Log.e(TAG, "update function called for package: " + packageName + " " +isBundleUpdate);
        UpdatePreferences.getInstance(getApplicationContext()).getPseudonymisedId();
        UpdateRequestRunnable runnable = new UpdateRequestRunnable(this,packageName,packageVersion,updateType);
        downloadExecutor.execute(runnable);
    }

    public void sendFirmwareConfirmation(StatusReportLogger callback,String serialNumber,String version, String packageName,String packageStatus, String description) {
        // Nothing is sent without a network. A null package or version skips the request and only
        // writes a log line. The enqueued call reports its response through RetrofitCallback mode
        // 1 to the given logger.
        if (isNetworkAvailable()) {
            if (packageName != null && version != null) {
                Log.e(TAG, "StbMake> ExampleVendor stbModel " + DeviceInfo.DEVICE_MODEL + " Serial Number " + serialNumber + " category " + "1" +" package " + packageName + " version " + version +" state " + packageStatus);
                Call call = ApiClient.getInstance().retrofit.create(UpdateApi.class).confirmFirmwareUpdate(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, serialNumber,"1",packageName, version,packageStatus, description);
                Log.e(TAG, "fwdupdateconfirmation Request sent -- " + call.request().toString());
                call.enqueue(new RetrofitCallback(1,this,callback));
            } else {
                Log.e(TAG, getString(R.string.no_internet_back_normal_state));
            }
        }
    }

    public void reportInstallStatus(String packageName,String packageVersion, String status) {
        // Status codes used in this class are "1" when a download starts, "2" after the updater
        // replaced itself, "6" when the download destination cannot be set and "16" when the
        // updater's own install fails. The single report thread sends the reports in the order
        // they were submitted.
        ErrorPopupRunnable reportTask = new ErrorPopupRunnable(this,packageVersion,packageName,status,2);
        reportExecutor.execute(reportTask);
    }

    // Start of binder implementations

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns the same binder to every client. onUnbind returns false, so clients that bind
        // again get onBind and not onRebind.
        Log.e(TAG, "onBind service "+ isBundleUpdate.toString());
        return binder;
    }

    /**
     * Becomes a foreground service first: a high-importance channel is created, then notification
     * 1001 is posted and passed to startForeground with the same id. A failure there is logged and
     * setup continues without foreground status. The rest creates the executors, main handler,
     * managers and receivers that every other method relies on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate called for InAppUpdateService");

        try {
            String channelId;
            channelId = "launcherUpdateServiceChannelId";
            String channelName = "LauncherUpdateServiceChannel";
            NotificationChannel notificationChannel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this, channelId).setSmallIcon(R.drawable.ic_launcher_background).setContentTitle(getString(R.string.title)).build();
            NotificationManager appNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            appNotificationManager.notify(1001, notification);
            Log.e(TAG,"StartingUpdateService service in the foreground...");
            startForeground(1001, notification);
        }catch (Exception e)
        {
            Log.e(TAG,"Exception start forground.");
            Log.e(TAG,e.getMessage());

        }

        UpdatePreferences.getInstance(getApplicationContext()).setSerialNumber(Build.getSerial());
        Resources resources = getApplicationContext().getResources();
        noInternetMessage = resources.getString(R.string.no_internet_error_msg);
        registrationFailedMessage = resources.getString(R.string.registration_failed_error_msg);
        // Read once per service creation, so a later change to "bundle_update_flag" takes effect
        // only after the service is recreated.
        isBundleUpdate = UpdatePreferences.getInstance(getApplicationContext()).prefs.getBoolean("bundle_update_flag", false);
        PackageManager pm = getPackageManager();
        if(pm != null)
            packageInstaller = pm.getPackageInstaller();
        Log.e(TAG, "onCreate : I have to schedule periodic check task here...");
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        downloadExecutor = Executors.newFixedThreadPool(1);
        installExecutor = Executors.newFixedThreadPool(1);
        reportExecutor = Executors.newFixedThreadPool(1);
        checkExecutor = Executors.newFixedThreadPool(1);
        mainHandler = new Handler(Looper.getMainLooper());
        Utility.getSerial(getApplicationContext());
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        IntentFilter downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadCompleteFilter.addAction("com.te.mbcapps.updater.BROADCAST_PERMISSION");
        // Registration and flag are set together so that onDestroy unregisters only what was
        // actually registered.
        registerReceiver(downloadCompleteReceiver, downloadCompleteFilter);
        isDownloadReceiverRegistered = true;

        IntentFilter packageReplacedFilter = new IntentFilter();
        packageReplacedFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageReplacedFilter.addDataScheme("package");
        registerReceiver(packageReplacedReceiver, packageReplacedFilter);
        isPackageReplacedReceiverRegistered = true;
        Log.e(TAG,"registered for icx replaced");

        IntentFilter ownNotificationFilter = new IntentFilter("com.tataelxsi.icx.upgradeNotification");
        // The permission argument means only senders holding that permission can deliver this
        // broadcast to ownNotificationReceiver.
        registerReceiver(ownNotificationReceiver, ownNotificationFilter,"com.tataelxsi.icx.BROADCAST_PERMISSION" ,null );
        isOwnReceiverRegistered = true;

        Intent serviceIntent = new Intent(this, FTIAppUpdateService.class);
        updateConnection = new UpdateConnection(this, 3);
        // BIND_AUTO_CREATE starts FTIAppUpdateService if it is not already running, and keeps it
        // alive while this binding exists.
        bindService(serviceIntent, updateConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy(){
        Log.e(TAG,"onDestroy service");
        if (downloadExecutor != null)
            downloadExecutor.shutdown();
        if(isDownloadReceiverRegistered)
        {
            Log.e(TAG, "Download Complete Receiver Was registered , so i will unregister");
            isDownloadReceiverRegistered = false;
            unregisterReceiver(downloadCompleteReceiver);
        }
        if(isOwnReceiverRegistered)
        {
            Log.e(TAG, "Own Notification Receiver Was registered , so i will unregister");
            isOwnReceiverRegistered = false;
            unregisterReceiver(ownNotificationReceiver);
        }
        if(isPackageReplacedReceiverRegistered)
        {
            Log.e(TAG, "iCX uninstall Receiver Was registered , so i will unregister");
            isPackageReplacedReceiverRegistered = false;
            unregisterReceiver(packageReplacedReceiver);
        }
        setNetworkListening(false);
        if (updateConnection != null)
            unbindService(updateConnection);
        if (installExecutor != null)
            installExecutor.shutdown();
        if (reportExecutor != null)
            reportExecutor.shutdown();
        if (checkExecutor != null)
            checkExecutor.shutdown();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand START_REQUEST: " );
        Log.e(TAG,getString(R.string.pid_is_available)+UpdatePreferences.getInstance(getApplicationContext()).getPseudonymisedId()); //PSEUDONYMISED ID

        if(UpdatePreferences.getInstance(getApplicationContext()).prefs.getBoolean("isPackageReplaced", false ))
        {
            UpdatePreferences replacedPreferences = UpdatePreferences.getInstance(getApplicationContext());
            replacedPreferences.editor.putBoolean("isPackageReplaced", false);
            replacedPreferences.editor.commit();
        }
        if (intent != null) {

            // A missing "core_type" extra defaults to 0, which is the boot path.
            int requestId = intent.getIntExtra("core_type", 0);
            switch (requestId) {
                // On boot with a network, a first-time-install state records the check time and
                // requests the launcher update, then starts UpdateServiceTask mode 2 on its own
                // thread. Otherwise the check runs as UpdateServiceTask mode 3 on checkExecutor.
                // Without a network, the service listens for connectivity changes instead.
                case 0: {
                    Log.e(TAG, "onStartCommand BOOT_REQUEST: false");
                    if (isNetworkAvailable()) {
                       boolean isFti = UpdatePreferences.getInstance(getApplicationContext ()).isFti();
                        if(isFti){
                            UpdatePreferences.getInstance(getApplicationContext()).setTimeStamp(System.currentTimeMillis());
                            requestUpdate("net.mbcplus.tv", 0,Utility.getAppVersionName(getApplicationContext(), "net.mbcplus.tv"));
                            UpdateServiceTask delayedCheck = new UpdateServiceTask(this, 2);
                            Thread thread = new Thread(delayedCheck);
                            thread.start();
                        }else{
                            checkExecutor.execute(new UpdateServiceTask(this, 3));
                        }
                    } else {
                        Log.e(TAG, "Network not available, so can't check update");
                        setNetworkListening(true);
                    }
                    return START_REDELIVER_INTENT;
                }
                case 1: {
                    Log.e(TAG, "onStartCommand START_REQUEST: false");

                    Log.e(TAG, "current time: " +System.currentTimeMillis());
                    if (isNetworkAvailable()) {
                          checkExecutor.execute(new UpdateServiceTask(this, 0));
                    } else {
                        Log.e(TAG, "Network not available, so can't check update");
                        setNetworkListening(true);
                    }
                    // When the last installed package recorded in preferences is the updater
                    // itself, it reports status "2" with its current version. It then runs
                    // UpdateServiceTask mode 1 two seconds later on the Handler of the thread
                    // calling onStartCommand.
                    if (UpdatePreferences.getInstance(getApplicationContext()).prefs.getString("packageName","").equalsIgnoreCase("com.te.mbcapps.updater"))
                    {
                        reportInstallStatus("com.te.mbcapps.updater",Utility.getAppVersionName(getApplicationContext(),"com.te.mbcapps.updater"),"2");
                        Handler handler = new Handler();
                        UpdateServiceTask reportOwnVersion = new UpdateServiceTask(this, 1);
                        handler.postDelayed(reportOwnVersion, 2000);
                    }

                    return START_REDELIVER_INTENT;
                }
                // Cases 2, 3 and 4 only set the preference flags for how the request arrived, then
                // break out to the shared notification handling after the switch.
                case 2: {
                    Log.e(TAG, "onStartCommand FCM UPDATE_REQUEST: false");
                    UpdatePreferences.getInstance(getApplicationContext()).setCalledByNotification(false);
                    UpdatePreferences preferences = UpdatePreferences.getInstance(getApplicationContext());
                    preferences.editor.putBoolean("called_by_fcm_notification", true);
                    preferences.editor.apply();
                    break;
                }
                case 3:
                    Log.e(TAG, "onStartCommand FMA_REQUEST: false");
                    UpdatePreferences.getInstance(getApplicationContext()).setCalledByNotification(true);
                    break;
                case 4:
                    Log.e(TAG, "onStartCommand OWN_REQUEST: false");
                    UpdatePreferences.getInstance(getApplicationContext()).setCalledByNotification(true);
                    break;
                case 5:
                    Log.e(TAG, "onStartCommand FTI_REQUEST: false");
                    return START_REDELIVER_INTENT;
                case 6: {
                    Log.e(TAG, "onStartCommand FIRMWARE_UPDATER_REQUEST: false");
                    UpdatePreferences.getInstance(getApplicationContext()).setCalledByNotification(false);
                    // Firmware-updater downloads come from the "Location" and "Version" extras and
                    // have no downloadList entry, so startDownload treats their size as "0".
                    String location = intent.getStringExtra("Location");
                    String versionCode = intent.getStringExtra("Version");
                    startDownload(location, "com.te.mbcfirmware.update",versionCode );
                    return START_REDELIVER_INTENT;
                }
                case 7: {
                    Log.e(TAG, "onStartCommand HOOK_REQUEST: false");
                    UpdatePreferences.getInstance(getApplicationContext()).setCalledByNotification(false);
                   // Forgets the in-memory download id of the firmware-updater package so its new
                   // request is not treated as already downloading. UpdateServiceTask mode 4 is
                   // scheduled 20 seconds later on the main thread.
                   if(downloadIds!=null && downloadIds.containsKey("com.te.mbcfirmware.update"))
                    {
                        downloadIds.remove("com.te.mbcfirmware.update");
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    UpdateServiceTask launcherUpdate = new UpdateServiceTask(this, 4);
                    handler.postDelayed(launcherUpdate, 20000);
                    requestUpdate("com.te.mbcfirmware.update",0,Utility.getAppVersionName(getApplicationContext(), "com.te.mbcfirmware.update"));
                    return START_REDELIVER_INTENT;
                }
                case 9:
                    Log.e(TAG, "onStartCommand ALARM_REBOOT_REQUEST: false");
                    showRelaunchDialog();
                    return START_REDELIVER_INTENT;
                default:
                    Log.e(TAG, "onStartCommand: false");
                    return START_REDELIVER_INTENT;
            }
            // Update requests from notifications (FCM, FMA and own push)
            String packageName = intent.getStringExtra("PackageName");
            String uuid = intent.getStringExtra("UUID");
            Log.e(TAG, "PackageName === " +packageName + "  UUID === " +uuid);
            // Download ids are reloaded from preferences before the duplicate check. A package
            // with a recorded download is rejected as "Download in progress". A package with a
            // UUID has it saved and gets an "Accepted" broadcast before the request. A package
            // without a UUID is requested silently. A missing package name is rejected as "Invalid
            // data". Packages that are not installed are requested with version "0.0.0".
            downloadIds = UpdatePreferences.getInstance(getApplicationContext()).getDownloadIds();
            if(packageName!=null && downloadIds.containsKey(packageName))
            {
                Utility.sendUpdateBroadcast(getApplicationContext(), "Rejected", "Download in progress", null, false, uuid, packageName);
            }
            else if((packageName!=null)&&(uuid!=null)){
                packageUuids = UpdatePreferences.getInstance(getApplicationContext()).getIfuList();
                packageUuids.put(packageName, uuid);
                UpdatePreferences.getInstance(getApplicationContext()).saveIfuList(packageUuids);
                Log.e(TAG,"Sending info to Broadcast function for Accepted status....");
                Utility.sendUpdateBroadcast(getApplicationContext(), "Accepted", null, null, false, uuid, packageName);
                String packageVersion;
                if(!Utility.isPackageInstalled(getApplicationContext(),packageName))
                {
                    packageVersion = "0.0.0";
                } else {
                    packageVersion = Utility.getAppVersionName(getApplicationContext(), packageName);
                }
                requestUpdate(packageName, 2,packageVersion);
            }else if((packageName!=null)&&(uuid == null)){
                Log.e(TAG,"Push update for package: "+packageName);
                String packageVersion;
                if(!Utility.isPackageInstalled(getApplicationContext(),packageName))
                {
                    packageVersion = "0.0.0";
                } else {
                    packageVersion = Utility.getAppVersionName(getApplicationContext(), packageName);
                }
                requestUpdate(packageName, 2,packageVersion);
            } else {
                Log.e(TAG, "PackageInformation Name or UUID is null");
                Utility.sendUpdateBroadcast(getApplicationContext(), "Rejected", "Invalid data", null, false, uuid, packageName);
            }
        } else {
            Log.e(TAG, "onStartCommand service recreated: false");
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedules a restart of this service one second later. ELAPSED_REALTIME does not wake the
        // device, and FLAG_ONE_SHOT makes the PendingIntent usable only once.
        Intent restartService = new Intent(getApplicationContext(), UpdateService.class);
        PendingIntent restartServicePI = PendingIntent.getService(this, 1, restartService, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
    }

    @Override
    public boolean onUnbind(Intent intent){
        Log.e(TAG,"onUnbind  service "+ isBundleUpdate.toString());
        return false;
    }

    public void checkForUpdates() {
        // A stored time of -1 means no check has been recorded, so the fetch runs at once. A
        // recent check instead schedules the next one for the remaining interval. For example,
        // with frequency 3,600,000, last check 1,000,000 and now 2,000,000, the difference of
        // 1,000,000 is below the frequency, so the delay is 3,600,000 + 1,000,000 - 2,000,000 =
        // 2,600,000.
        long lastCheckedTime = UpdatePreferences.getInstance(getApplicationContext ()).getTimeStamp();
        if(lastCheckedTime != -1) {
            long differenceInTime = System.currentTimeMillis() - lastCheckedTime;
            if (differenceInTime < UpdatePreferences.getInstance(getApplicationContext ()).getPeriodicPullFreq()) {
                Log.e(TAG, "Old TimeStamp-->"+lastCheckedTime +" Difference-->"+differenceInTime +" current Time-->"+System.currentTimeMillis());
                Log.e(TAG, "U have recently checked [within " + UpdatePreferences.getInstance(getApplicationContext ()).getPeriodicPullFreq() + " hrs], so i won't check");
                long remainingScheduleTime = UpdatePreferences.getInstance(getApplicationContext ()).getPeriodicPullFreq() + lastCheckedTime - System.currentTimeMillis();
                Log.e("remainingSheduleTime", "> "+remainingScheduleTime);
                scheduleCheck(remainingScheduleTime);
            } else {
                Log.e(TAG, "getFWApps Update will start");
                fetchFirmwareApps();
            }
        } else {
            Log.e(TAG, "getFWApps Update will start");
            fetchFirmwareApps();
        }
    }

    public void startNextDownload()
    {

        if(downloadList.size()>0) {
            // Moves the updater's own package to the end so that every other package downloads
            // first. For example, [updater, A, B] becomes [A, B, updater] at index 0; index 1 is
            // B, index 2 is updater in last position and is left alone, and then A starts.
            for (int index = 0; index < downloadList.size(); index++) {

                if ((downloadList.get(index).pack.equalsIgnoreCase("com.te.mbcapps.updater"))) {
                    CheckUpdatePojo.Application item = downloadList.get(index);
                    if(index!=downloadList.size()-1)
                    {
                        downloadList.remove(index);
                        downloadList.add(item);
                    }
                    else
                    {
                        Log.e(TAG," ignoring to swap since it is last position  : "+index );
                    }
                }
            }
            Log.e(TAG," Download App list after sorting  : ");
            logDownloadList();
            Log.e(TAG," Initiated next app to download for sequential flow : "+downloadList.get(0).pack);
            startDownload(downloadList.get(0).getLocation(),downloadList.get(0).pack,downloadList.get(0).getVersion());
        }
        else
        {
            // With an empty queue, event 7 is posted to DownloadQueue with an empty payload
            // instead of starting a download.
            Log.e(TAG," Download App list size is 0  ");
            DownloadQueue.getInstance().post(7,"");

        }


    }

    public void ensureRegistered() {
        // Authenticates synchronously when the stored validity has expired and stops if that
        // fails. A registered device goes straight on to checkForUpdates. An unregistered one
        // first needs a serial, where the literal string "null" counts as missing. If none can be
        // fetched it stops; otherwise it starts registration with update type 3 and empty package
        // and version.
        if(!isAuthenticationValid(UpdatePreferences.getInstance(getApplicationContext()).getValidityTime())) {
            Log.e(TAG, "Authentication is not valid, so performing authentication");
            boolean isAuthenticated = Utility.authenticateWithServer(getApplicationContext());
            UpdatePreferences.getInstance(getApplicationContext()).setAuthenticationStatusValid(isAuthenticated);
            if (!isAuthenticated) {
                Log.e(TAG, "Authentication is not successful");
                return;
            }
        } else {
            Log.e(TAG, "Authentication is valid, so I will continue");
        }

        boolean isRegistrationSuccessful = UpdatePreferences.getInstance(getApplicationContext()).isRegistrationSuccess();
        Log.e(TAG, "Check Register STB on getFwApps");
        if (isRegistrationSuccessful) {
            Log.e(TAG, "Register STB on getFwApps Success");
            checkForUpdates();
        } else {

            String serialNumber = UpdatePreferences.getInstance(getApplicationContext()).getSerialNumber();
            if (!"null".equalsIgnoreCase(serialNumber)) {
                Log.e(TAG, "serial number is available : " + serialNumber + ", So perform registration");
            } else {
                Log.e(TAG, "serial number is null, so I need to fetch serial...");
                String serial = Utility.getSerial(getApplicationContext());
                if(serial == null || "null".equalsIgnoreCase(serial)) {
                    Log.e(TAG, "failed to fetch serial !!!");
                    return ;
                }
                Log.e(TAG, "serial number is not null, serial : " + serial + ", Saving serial");
                UpdatePreferences.getInstance(getApplicationContext()).setSerialNumber(serial);
            }
            registerStb("" , 3,"");

        }
    }

    public void clearDownloadList(Context context) {
        // Clears both the in-memory and the persisted download state, together with the two
        // in-progress flags. Any exception is logged and not rethrown, so callers never see a
        // failure.
        try {
            Log.e(TAG, "cleardownloadAppList called");
            if (!downloadList.isEmpty()) {
                Log.e(TAG, "downloadAppList is not empty.So clearing it");
                downloadList.clear();
            }else {
                Log.e(TAG, "downloadAppList is empty.So no need to clear");
            }
            Log.e(TAG, "clearing preferences");
            UpdatePreferences.getInstance(context).setRmsUpdateInProgress(false);
            UpdatePreferences.getInstance(context).setOwnPushUpdateInProgress(false);
            downloadIds.clear();
            UpdatePreferences.getInstance(context).saveDownloadIds(downloadIds);
            downloadVersions.clear();
            UpdatePreferences.getInstance(context).saveDownloadVersion(downloadVersions);
        } catch (Exception e) {
            Log.e(TAG,"Exception while clearing downloadAppList: " + e.getMessage());
        }
    }

    public void registerStb(String packageName,int updateType,String version) {
        boolean isAuthenticated;
        Log.d(TAG, "doRegistration: called");
        // Uses the same authentication gate as ensureRegistered. The callback receives the
        // timestamp, update type, package and version so that it can carry on with the original
        // request once registration answers.
        if(!isAuthenticationValid(UpdatePreferences.getInstance(getApplicationContext()).getValidityTime())) {
            isAuthenticated = Utility.authenticateWithServer(getApplicationContext());
            UpdatePreferences.getInstance(getApplicationContext()).setAuthenticationStatusValid(isAuthenticated);
            if (!isAuthenticated) {
                Log.e(TAG, "Authentication not successful");
                return;
            } else {
                Log.e(TAG, "Authentication complete");
            }
        } else {
            Log.d(TAG, "Authentication is valid");
        }
        long timestamp = System.currentTimeMillis();
        Log.d(TAG, "doRegistration: " + timestamp);
        UpdateRegistrationCallback registrationCallback = new UpdateRegistrationCallback(this,timestamp,updateType,packageName,version);
        Utility.registerWithServer(getApplicationContext(), registrationCallback);
    }

    public long startDownload(String location, String packageName, String versionCode) {
        // Locks on the service, so two downloads never set up at the same time. Java monitors are
        // reentrant, so the recursive startDownload calls below, made while the lock is held, do
        // not deadlock. Returns the DownloadManager id, or -1 when nothing was enqueued.
        synchronized (this) {

            Uri uri = Uri.parse(location);
            long downloadId = -1; // Default to show that download didn't start
            // The free-space check uses the size from the package's downloadList entry, or "0"
            // when the package has no entry.
            String size = downloadList.stream().filter(item -> item.pack.equals(packageName)).findFirst().map(item -> item.getSize()).orElse("0"); // a firmware updater request comes with no list entry
            boolean hasSpaceNeeded = Utility.hasEnoughStorage(getApplicationContext(), size);
            if (hasSpaceNeeded) // Check if the file size needed is available
            {
                Log.e(TAG, "getIsFTIFlow " + !Utility.isFtiFlow(getApplicationContext()) + " " + !UpdatePreferences.getInstance(getApplicationContext()).isFti());
                // Outside the first-time-install flow, a launcher download first opens the
                // confirmation screen in "download_start" mode with the version to be installed.
                if(packageName.equals("net.mbcplus.tv")&& !Utility.isFtiFlow(getApplicationContext())  && !UpdatePreferences.getInstance(getApplicationContext()).isFti()){
                    Intent intent = new Intent();
                    intent.putExtra("is_error_flag", "download_start");
                    intent.putExtra("launcher_app_version", versionCode);
                    intent.setAction("com.te.mbcapps.updater.RelaunchConfirmationActivity.RELAUNCH_CONFIRMATION");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getApplicationContext().startActivity(intent);
                }
                // Applies the same firmware-updater guard as performInstallation, before anything
                // is enqueued, but here the list is pruned even during a bundle update.
                if (packageName.equalsIgnoreCase("com.te.mbcfirmware.update"))
                {
                    boolean isSafeToUpgrade = UpdatePreferences.getInstance(getApplicationContext()).prefs.getBoolean("isSafeToUpgradeFirmwareUpdater", true);

                    if(!isSafeToUpgrade)
                    {
                        Log.e(TAG, "not safe to upgrade Firmware Updater App");
                        if (packageUuids.containsKey(packageName))
                        {
                            Utility.sendUpdateBroadcast(getApplicationContext(), "Failed", "Not safe to upgrade Firmware Updater App", null, false, packageUuids.get(packageName), packageName);
                        }
                        // Donot download and delete from the list if it is available
                        for (int index = 0; index < downloadList.size(); index++) {
                            if (downloadList.get(index).pack.equalsIgnoreCase(packageName)) {
                                Log.e(TAG, "Download list already containing : " + packageName + " as it is not safe deleting from the list");
                                downloadList.remove(index);
                            }
                            if (downloadList.size() == 1) {
                                if (downloadList.get(0).pack.equals("com.te.mbcapps.updater")) {
                                    synchronized(this) {
                                        startDownload(downloadList.get(0).getLocation(), downloadList.get(0).pack, downloadList.get(0).getVersion());
                                        downloadList.clear();
                                    }
                                }
                            }
                        }
                        return downloadId;

                    }

                }
                if(packageName.equalsIgnoreCase("net.mbcplus.tv"))
                {
                    // The launcher's foreground state is captured before the download starts;
                    // performInstallation later uses it to choose its relaunch handling.
                    isLauncherForeground = isAppInForeground(getApplicationContext());
                    Log.e(TAG, "is launcher foreground: " +isLauncherForeground);
                }
                Log.e(TAG, "Parsed URI ---- " + uri.toString());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // A location ending in ".zip" gives "<millis>.zip", and anything else gives
                // "<millis>.apk"; at millisecond 12345 that is "12345.zip" or "12345.apk".
                // extractZipFile relies on these names to choose between extracting and copying.
                String fileName = String.valueOf(System.currentTimeMillis()) + (location.endsWith(".zip") ? ".zip" : ".apk"); // System Time along with extension
                String folderLocation = Environment.DIRECTORY_DOWNLOADS + '/' + packageName;
                Log.e(TAG, "Directory path to be created ---- " + folderLocation);
                Utility.prepareDirectory(folderLocation);
                Log.e(TAG, "File Name to be downloaded : " + fileName);
                Log.e(TAG, "Directory  location : " + folderLocation);
                try {
                    // The destination is the app-specific external files directory under
                    // Downloads/<package>. If it cannot be set, the code notifies failure on the
                    // main thread, reports status "6", drops the package's id, version and queue
                    // entry, and starts the updater's own download when it is the only entry left.
                    request.setDestinationInExternalFilesDir(getApplicationContext(), folderLocation, fileName);
                }
                catch(Exception e)
                {
                    Log.e(TAG,e.getMessage());
                    Log.e(TAG, "Download Failed: Failed to get external storage files directory to set the destination");
                    mainHandler.post(new UpdateNotifyTask(this,pendingApkPath,DownloadManager.STATUS_FAILED, DownloadManager.ERROR_DEVICE_NOT_FOUND, 1));
                    pendingApkPath = null;
                    reportInstallStatus(packageName,versionCode,"6");
                    downloadVersions.remove(packageName);
                    if (downloadIds.containsKey(packageName)) {
                        downloadIds.remove(packageName);
                    }
                    downloadIds.remove(packageName);
                    UpdatePreferences.getInstance(getApplicationContext()).saveDownloadIds(downloadIds);

                    for(int index=0;index<downloadList.size();index++)
                    {
                        if(downloadList.get(index).pack.equals(packageName)){
                            downloadList.remove(index);
                        }
                        if((downloadList.size()==1)&&(downloadList.get(0).pack.equals("com.te.mbcapps.updater")))
                        {
                                synchronized(this) {
                                    startDownload(downloadList.get(0).getLocation(), downloadList.get(0).pack, downloadList.get(0).getVersion());
                                    downloadList.clear();
                                }
                        }
                    }
                    return downloadId;
                 }
                try{
                    // If enqueue throws, -1 is returned with no cleanup and no report.
                    downloadId = downloadManager.enqueue(request);
                } catch(Exception e){
                    Log.e(TAG, "Exception in enqueue " + e.getMessage());
                    return downloadId;
                }
                // Download ids are reloaded from preferences before the new id is added, so ids
                // saved earlier are kept. The progress thread starts only after both maps have
                // been saved, and then status "1" is reported.
                downloadIds = UpdatePreferences.getInstance(getApplicationContext()).getDownloadIds();
                Log.e(TAG, getString(R.string.download_id_share_pref) +downloadIds.toString());
                downloadIds.put(packageName, downloadId);
                downloadVersions.put(packageName, versionCode);
                Log.e(TAG, "mDownloadIds after adding download id  ---- " + downloadIds.toString());
                Log.e(TAG, "mDownloadVersion after adding download version  ---- " + downloadVersions);
                UpdatePreferences.getInstance(getApplicationContext()).saveDownloadIds(downloadIds);
                UpdatePreferences.getInstance(getApplicationContext()).saveDownloadVersion(downloadVersions);
                Log.e(TAG, "Download has been requested , download ID : " + downloadId);
                DownloadProgressThread downloadThread = new DownloadProgressThread(this, packageName, downloadId);
                downloadThreads.put(downloadId, downloadThread);
                downloadThread.start();
                Log.e(TAG, "))))))))))))))))))))STARTED_DOWNLOADING");
                reportInstallStatus(packageName, versionCode, "1");
            } else {
                // Without enough free space, the package is dropped from the queue and the
                // confirmation screen opens in "error" mode; -1 is returned.
                downloadList.removeIf(item -> item.pack.equals(packageName));
                Intent intent = new Intent();
                intent.putExtra("is_error_flag", "error");
                intent.setAction("com.te.mbcapps.updater.RelaunchConfirmationActivity.RELAUNCH_CONFIRMATION");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getApplicationContext().startActivity(intent);
            }
            return downloadId;
        }
    }

    // Helper method for finding apk file from extracted zip folder
    public String findApkFile(File updateFile, String packageName) {
        // A directory that cannot be listed yields null. When the update button was pressed, every
        // non-APK file met before an APK shows a toast and posts event 6 for the package, so one
        // folder can produce several of these.
        File[] zipFileList = updateFile.listFiles();
        if (zipFileList != null) {
            for (File file : zipFileList) {
                if (file.isDirectory()) {
                    String apkPath = findApkFile(file, packageName);
                    if (apkPath != null)
                        return apkPath;
                } else {
                    Log.e(TAG, "File : " + file.getName() + " is not a directory");
                    if ((file.getName().contains(".apk"))) {
                        Log.e(TAG, "Yahoooo.... i got apk ");
                        return file.getAbsolutePath();
                    } else {
                        if (UpdatePreferences.getInstance(this).prefs.getBoolean("isUpdateButtonPressed", false)) {
                            showToast(packageName + getResources().getString(R.string.invalid_apk_file));
                            DownloadQueue.getInstance().post(6, packageName);
                        }

                    }

                }
            }
        }
        return null;
    }

    public void fetchFirmwareApps() {
        // The check time is stored before the request is sent, so a failed request still counts as
        // a check for checkForUpdates' interval. The request is asynchronous and its result goes
        // to AppsUpdateCallback. Exceptions while building the request are only logged.
        UpdatePreferences.getInstance(getApplicationContext()).setTimeStamp(System.currentTimeMillis());
        try {
            UpdateApi updateApi = ApiClient.getInstance().retrofit.create(UpdateApi.class);
            String pseudonymisedId = UpdatePreferences.getInstance(getApplicationContext()).getPseudonymisedId();
            Call appListCall = updateApi.getFwApps(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, pseudonymisedId, Build.VERSION.INCREMENTAL, UpdatePreferences.getInstance(getApplicationContext()).getAccessKey());
            Log.e(TAG, "getFwapps: getfwapps Request sent -- " + appListCall.request().toString());
            AppsUpdateCallback appsUpdateCallback = new AppsUpdateCallback(this);
            appListCall.enqueue(appsUpdateCallback);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public  void runBackgroundTask(String packageName, String currentVersion)
    {
        // The check runs on downloadExecutor behind any queued requests. ResultDispatcher mode 6
        // receives the result for the given package.
        Utility.getSerial(getApplicationContext());
        String pseudonymisedId = UpdatePreferences.getInstance(getApplicationContext()).getPseudonymisedId();
        ResultDispatcher dispatcher= new ResultDispatcher(6,this,packageName);
        CheckUpdateRunnable runnable=new CheckUpdateRunnable(this,pseudonymisedId,dispatcher,packageName,currentVersion);
        downloadExecutor.execute(runnable);
    }

}
