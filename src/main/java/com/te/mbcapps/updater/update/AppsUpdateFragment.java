package com.te.mbcapps.updater.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import queue.DownloadQueue;
import net.NetworkMonitor;
import events.DownloadEventListener;
import core.device.app.common.ui.RegistrationCallback;
import connection.UpdateServiceConnection;
import app.updater2.DeviceInfo;
import app.updater2.Utility;
import app.updater2.FlagCallback;
import app.updater2.CircleProgressDialog;
import app.updater2.UpdatePreferences;

import com.te.mbcapps.updater.MainActivity;
import com.te.mbcapps.updater.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Implements five listener interfaces so that card, notification and download-event callbacks all
 * arrive at this one object. Most notification methods near the end only log. View work is
 * expected on the main thread, which is why the polling loop posts its results through a
 * main-looper Handler.
 */
public class AppsUpdateFragment extends Fragment implements SystemAppCardListener,
        ThirdPartyAppCardListener,
        UpdateNotificationListener, DownloadEventListener, GooglePlayAppCardListener {

    public static final String TAG = AppsUpdateFragment.class
            .getSimpleName();

    /**
     * Adapter over nonGoogleAppList. updateObserver makes a new one for each non-empty response,
     * and the progress methods refresh its rows by list index.
     */
    public AppUpdateAdapter nonGoogleAppAdapter;
    public AppUpdateAdapter googlePlayAppAdapter;
    /**
     * Scoped to this fragment's own ViewModelStore in onAttach. Every getAppUpdate call below
     * observes its result with updateObserver under the view lifecycle.
     */
    public AppUpdateViewModel updateViewModel;
    public Button updateAllButton;
    /**
     * systemUpdateButton is never bound from the layout. onDownloadStarted overwrites it with the
     * button of the row it was last called for, so it is null until that first call.
     */
    public Button systemUpdateButton, thirdPartyUpdateAllButton;
    public CustomSystemAppRailHGV systemAppRail;
    public CustomThirdPartyAppRailHGV thirdPartyAppRail;
    public CustomGooglePlayRailHGV googlePlayAppRail;
    public TextView thirdPartyTitle, googleSupportedTitle, noUpdateText, systemAppTitle;
    public RelativeLayout thirdPartyLayout;
    public PackageInstaller packageInstaller;
    public Context appContext;
    /**
     * Set in onPause from the activity's focused view and given focus back in onActivityResult. It
     * keeps its older value when nothing had focus at pause time.
     */
    public View lastFocusedView;
    public GooglePlayAppCardViewHolder unusedPlaceholder;
    /**
     * Like systemUpdateButton, these six fields only mirror the views passed to the latest
     * onDownloadStarted call.
     */
    public ImageView systemIcon;
    public TextView systemTitleText, systemStatusText, systemSizeText;
    public LinearLayout systemProgressLayout;
    public ProgressBar systemProgressBar;
    /**
     * Fetched in onResume. pollDownloadProgress queries it from pool threads, so polling requires
     * onResume to have run first.
     */
    public DownloadManager downloadManager;
    /**
     * Package name to DownloadManager id. The field is replaced, not merged, from
     * UpdatePreferences on every response and by every polling pass.
     */
    public ConcurrentHashMap<String, Long> downloadIdMap = new ConcurrentHashMap<>();
    /**
     * Package name to the views of the row that shows that download. onDownloadStarted and
     * startAppDetails put entries, and a second put for the same package replaces the views.
     * progressUpdate removes an entry once it has updated a list row, while the polling and event
     * paths only read it.
     */
    public final ConcurrentHashMap<String, ViewPojo>
            progressMap = new ConcurrentHashMap<>();
    /**
     * Rows of the system rail. updateObserver clears it on each response, and every add in this
     * class goes through containsApp, so a package, or one linked to it by mappedAppPkg, is listed
     * once.
     */
    public final List<AppDetails> systemAppList = new ArrayList<>();
    /**
     * Rows of appTypeId "2", and on the self-upgrade path rows of any type other than "1" and "3".
     * Unlike the system list, adds here are not checked with containsApp.
     */
    public final List<AppDetails> googlePlayAppList =
            new ArrayList<>();
    /**
     * Rows of the third-party rail: appTypeId "3" entries, packages that are not installed unless
     * their type is "2", and unchanged entries whose type is neither "1" nor "2".
     */
    public final List<AppDetails> nonGoogleAppList = new ArrayList<>();
    public final PackageInstaller.SessionCallback sessionCallback = new LegacySessionCallback(this);
    /**
     * Non-null only once the service is connected. updateObserver parks responses while it is
     * null, but processNextUpdateStep and both update-all buttons call it without checking, so
     * they rely on the connection existing.
     */
    public UpdateService updateService;
    /**
     * onDestroyView unbinds only while this is true and clears it first, so repeated calls unbind
     * at most once.
     */
    public boolean serviceBound = false;
    /**
     * Created in onCreateView and not cancelable by the user. It is shown before a request,
     * dismissed at the end of updateObserver and cancelled in onDestroy.
     */
    public CircleProgressDialog progressDialog;
    public PackageManager packageManager;
    /**
     * Holds PopupDialog.activePopup once showFailedAppsPopup first runs; later calls reuse it
     * instead of building another dialog.
     */
    public PopupDialog failedAppsDialog;
    public android.app.Dialog confirmDialog;
    /**
     * Messages shown together, one per line, when event 7 finds bundleMap empty. A new list is
     * made in each onCreateView.
     */
    public ArrayList<String> failedMessages;
    /**
     * Polling pool. updateObserver shuts the old pool down with shutdownNow and builds a new one
     * for every non-empty response, and onDestroyView shuts it down. It is null until the first
     * such response, so pollDownloadProgress needs one to exist.
     */
    public ExecutorService executor;
    /**
     * Packages that executor polls, or saw succeed, so each is polled by one loop of the pool.
     */
    public Set<String> polledPackages = ConcurrentHashMap.newKeySet();
    /**
     * Adapter for the system rail, replaced for each response. The bundle branch of
     * processNextUpdateStep hands it a copy of systemAppList on the UI thread.
     */
    public AppUpdateAdapter systemAppAdapter;
    public final ServiceConnection serviceConnection = new UpdateServiceConnection(this);
    /**
     * Item list of the latest response, or null when the response itself was null.
     */
    public List<UpdateAppsPojo.ApplicationSupportItem> updateItems = new ArrayList<>();
    /**
     * Package names of every response item. updateObserver appends to it for each response without
     * clearing it first, so names repeat across responses.
     */
    public final List<String> packageNames = new ArrayList<>();
    /**
     * Work list of bundle keys built by buildBundleMap. updateObserver never clears it, so keys
     * leave only through onDownloadEvent case 7.
     */
    public TreeMap<String, ArrayList<UpdateAppsPojo.ApplicationSupportItem>> bundleMap = new TreeMap<>();
    /**
     * Non-bundle items of the current response. While this list is non-empty,
     * processNextUpdateStep works on it instead of on bundles.
     */
    public List<UpdateAppsPojo.ApplicationSupportItem> nonBundleItems = new ArrayList<>();

    /**
     * Assigned in onAttach and passed to every getAppUpdate(...).observe call, so it must be set
     * before any of those calls run.
     */
    public Observer<UpdateAppsPojo> updateObserver;
    /**
     * A response that came before the service was bound; UpdateServiceConnection hands it over.
     */
    public UpdateAppsPojo pendingResponse;
    /**
     * Created in onAttach with this fragment and its context, then handed to
     * Utility.registerWithServer by checkStateThread.
     */
    public FlagCallback registrationCallback;
    /**
     * Registered in onResume for the local broadcast action "afterInstallReciver", spelled as in
     * the filter, and unregistered in onDestroyView.
     */
    public final BroadcastReceiver afterInstallReceiver = new UpdateStatusReceiver(this);

    /**
     * Started from onAttach and run off the main thread. A Thread object can be started only once,
     * so this runs at most once per fragment instance. It secures three things in order: a
     * pseudonymised id, a valid access key, then registration, and each step depends on the one
     * before. When the id request or authentication fails, it posts a getAppUpdate call to the
     * main looper, because observe with a lifecycle owner must be called on the main thread.
     */
    public Thread checkStateThread = new Thread(() -> {
        String pId = UpdatePreferences.getInstance(getContext()).getPseudonymisedId();
        boolean status;

        if (UpdatePreferences.getInstance(getContext()).getPseudonymisedId() == null) {
            Log.e(TAG, "checkstbstate " + "calling pseudonymisation API");
            // The boolean from requestPseudonymisedId is read as success. true only leads to
            // logging the stored id, while false triggers the update request with the values at
            // hand.
            if (!Utility.requestPseudonymisedId(getContext())) {
                new Handler(Looper.getMainLooper()).post(() ->
                        updateViewModel.getAppUpdate(
                                Build.MANUFACTURER,
                                DeviceInfo.DEVICE_MODEL,
                                pId,
                                Build.VERSION.INCREMENTAL,
                                UpdatePreferences.getInstance(getContext()).getAccessKey()
                        ).observe(
                                getViewLifecycleOwner(),
                                updateObserver
                        )
                );
            } else {
                Log.e(TAG, "pId: " + UpdatePreferences.getInstance(getContext()).getPseudonymisedId());
            }
        } else {
            Log.e(TAG, "pId is available: " + UpdatePreferences.getInstance(getContext()).getPseudonymisedId());
        }

        // Authentication is needed when an id exists and the access key is missing or expired.
        // getValidityTime is compared with epoch seconds. Example: with a stored key and validity
        // 1000, a clock reading of 999000 ms gives 999 < 1000, so the key counts as valid and
        // status becomes true without a server call.
        if (UpdatePreferences.getInstance(getContext()).getPseudonymisedId() != null
                && !(UpdatePreferences.getInstance(getContext()).getAccessKey() != null
                && System.currentTimeMillis() / 1000 < UpdatePreferences.getInstance(getContext()).getValidityTime())) {
            Log.e(TAG, "checkstbstate " +
                    "calling authentication API");
            status = Utility.authenticateWithServer(getContext());
            Log.e(TAG, "after authenticateWithServer");
            if (status) {
                Log.e(TAG, "Authentication success");
            } else {
                // A failed authentication still asks for updates on the main thread, using
                // whatever access key is stored.
                new Handler(Looper.getMainLooper())
                        .post(() ->
                                updateViewModel.getAppUpdate(
                                        Build.MANUFACTURER,
                                        DeviceInfo.DEVICE_MODEL,
                                        pId,
                                        Build.VERSION.INCREMENTAL,
                                        UpdatePreferences.getInstance(
                                                getContext()
                                        ).getAccessKey()
                                ).observe(
                                        getViewLifecycleOwner(),
                                        updateObserver
                                )
                        );
                Log.e(TAG, "Authentication not success");
            }
        } else {
            status = true;
            Log.e(TAG, "device is authenticated");
        }

        // Registration is attempted only after authentication succeeded or was skipped as
        // unneeded, and only when preferences don't already record success.
        if (status
                && !UpdatePreferences.getInstance(getContext()).isRegistrationSuccess()) {
            Log.e(TAG, "checkstbstate " +
                    "calling registration API");
            Utility.registerWithServer(
                    getContext(),
                    registrationCallback
            );
        }
        Log.e(TAG, "checkstbstate " + "Thread end");
    });

    /**
     * Turns byte counts into a percentage and sets the row's bar. It then marks the first matching
     * row of nonGoogleAppList and of systemAppList with status 3 at exactly 100, and with 2
     * otherwise. Example: 512 of 2048 bytes gives 25. 1999 of 2000 gives 99.95, which rounds to
     * 100 and so sets status 3 before the download reports success. Only the poll callback calls
     * it, with both counts non-zero, on the main thread.
     */
    public final void updateDownloadProgress(
            int downloadedBytes,
            int totalBytes,
            ViewPojo pojo,
            String packageName
    ) {
        // The cast makes this a float division, which keeps fractions; integer division would give
        // 0 until the download finished.
        double progress = (float) downloadedBytes
                / totalBytes * 100.0;
        int updatedProgress = Math.round((float) progress);
        Log.e(TAG, "Updating progress bar to -- " +
                updatedProgress + "--pojo-->" + pojo.position + "----->"
                + packageName);
        pojo.progressBar.setProgress(updatedProgress);
        // Package names match case-insensitively, and the break means only the first matching row
        // in each list changes.
        for (int t = 0; t < nonGoogleAppList.size();
             t++) {
            if (packageName.equalsIgnoreCase(
                    nonGoogleAppList.get(t).applicationSupportItem.getPackageName()
            )) {
                AppDetails appDetails =
                        nonGoogleAppList.get(t);
                if (updatedProgress == 100) {
                    appDetails.updateStatus = 3;
                } else {
                    appDetails.updateStatus = 2;
                }
                nonGoogleAppAdapter.notifyItemChanged(
                        t,
                        appDetails
                );
                Log.e(TAG,
                        "This object belongs to Non Google " +
                                "supported list:" + packageName);
                break;
            }
        }
        synchronized (systemAppRail) {
            for (int t = 0; t < systemAppList.size();
                 t++) {
                if (packageName.equalsIgnoreCase(
                        systemAppList.get(t).applicationSupportItem.getPackageName()
                )) {
                    AppDetails appDetails =
                            systemAppList.get(t);
                    if (updatedProgress == 100) {
                        appDetails.updateStatus = 3;
                    } else {
                        appDetails.updateStatus = 2;
                    }
                    systemAppAdapter.notifyItemChanged(
                            t,
                            appDetails
                    );
                    Log.e(TAG,
                            "This object belongs to System list:" +
                                    packageName);
                    break;
                }
            }
        }
    }

    /**
     * Starts one polling task for each entry currently in progressMap. Every call starts tasks for
     * the entries that no loop of the pool polls yet, so an entry has one loop however often this
     * is called. Each loop holds one thread of the fixed pool for as long as it
     * runs. When every thread is busy, later tasks wait in the queue.
     */
    public void pollDownloadProgress() {
        Log.e(TAG,
                "Reached settingItemCompleted" +
                        " in AppsUpdateFragment....");
        progressMap.forEach((packageName, pojo) -> {
            // The set is captured locally so that the catch block below removes the package from
            // the set this loop was added to, even after updateObserver has swapped in a new set.
            Set<String> polled = polledPackages;
            // add returns false when the package is already polled or its loop ended in success,
            // so repeated calls never start a second loop. Only the catch below removes an entry,
            // which lets a later call restart polling after an exception.
            if (!polled.add(packageName)) {
                return;
            }
            executor.execute(() -> {
            });
            // Applies one status sample to the row. Statuses that match no case change no views,
            // and PAUSED only logs.
            Callback callback = (
                    reportedPackage, status, downloadedBytes,
                    totalBytes) -> {
                switch (status) {
                    case DownloadManager
                            .STATUS_FAILED:
                        Log.e(TAG,
                                "Download Failed......"
                                        + packageName);
                        // On failure the progress views are hidden and the row's button comes back
                        // with the update label.
                        pojo.progressBar.setVisibility(View.GONE);
                        pojo.progressLayout.setVisibility(View.GONE);
                        pojo.statusView.setVisibility(View.GONE);
                        pojo.updateButton.setVisibility(View.VISIBLE);
                        pojo.updateButton.setText(this.appContext.getResources().getString(R.string.update));
                        break;
                    case DownloadManager
                            .STATUS_PAUSED:
                        Log.e(TAG,
                                "Download Paused......" + packageName);
                        break;
                    case DownloadManager
                            .STATUS_PENDING:
                        Log.e(TAG,
                                "Download Pending......" + packageName);
                        // Pending shows the progress area and hides the button.
                        pojo.progressBar.setVisibility(View.VISIBLE);
                        pojo.progressLayout.setVisibility(View.VISIBLE);
                        pojo.statusView.setVisibility(View.VISIBLE);
                        pojo.updateButton.setVisibility(View.GONE);
                        pojo.updateButton.setText(getString(R.string.pending));
                        break;
                    case DownloadManager
                            .STATUS_RUNNING:
                        Log.e(TAG,
                                (packageName + " Downloading......" +
                                        packageName));
                        pojo.progressBar.setVisibility(View.VISIBLE);
                        pojo.progressLayout.setVisibility(View.VISIBLE);
                        pojo.statusView.setVisibility(View.VISIBLE);
                        break;
                    case DownloadManager
                            .STATUS_SUCCESSFUL:
                        Log.e(TAG,
                                "Download Successful......"
                                        + packageName);
                        // Success fills the bar, then hides the whole progress area and the
                        // button.
                        pojo.progressBar.setProgress(100);
                        pojo.progressBar.setVisibility(View.GONE);
                        pojo.progressLayout.setVisibility(View.GONE);
                        pojo.statusView.setVisibility(View.GONE);
                        pojo.updateButton.setVisibility(View.GONE);
                        pojo.statusView.setText(this.appContext.getResources().getString(R.string.installing));
                        // The loop ends after success, so this event and the button re-enabling
                        // come once per download.
                        DownloadQueue.getInstance().post(
                                3,
                                packageName
                        );
                        updateAllButton.setEnabled(true);
                        thirdPartyUpdateAllButton.setEnabled(true);
                        break;
                }
                // Progress is applied for every status, PAUSED and FAILED included, whenever both
                // counts are non-zero. The check also guards the division in
                // updateDownloadProgress.
                if (downloadedBytes != 0 && totalBytes != 0) {
                    updateDownloadProgress(downloadedBytes, totalBytes, pojo, packageName);
                }
            };
            // Queries the download manager once a second until success or an error ends the loop
            executor.execute(() -> {
                try {
                    while (true) {
                        // The id map is reloaded from preferences on every pass, so an id saved
                        // after this loop started is picked up. Until the package has an id, the
                        // loop just sleeps.
                        DownloadManager.Query query = new DownloadManager.Query();
                        downloadIdMap = UpdatePreferences.getInstance(getContext()).getDownloadIds();
                        if (downloadIdMap.containsKey(packageName)) {
                            query.setFilterById(downloadIdMap
                                    .get(packageName));
                            Cursor cursor = downloadManager.query(query);
                            // A cursor with no row for the id is closed, and the loop waits for
                            // the next pass.
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                @SuppressLint("Range") int downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                @SuppressLint("Range") int totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                @SuppressLint("Range") int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                // The callback changes views, so it runs on the main thread
                                new Handler(Looper.getMainLooper()).post(() ->
                                callback.onComplete(packageName,
                                        downloadStatus, downloadedBytes, totalBytes));
                                // Closing here is harmless because the three values were already
                                // copied into locals that the posted lambda captured.
                                cursor.close();
                                // Only SUCCESSFUL ends the loop without an exception. A FAILED
                                // download keeps being queried, and its failure posted, once a
                                // second.
                                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                                    break;
                                }
                            } else if (cursor != null) {
                                cursor.close();
                            }
                        }
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // Any exception ends this loop, whether from a failed query or shutdownNow's
                    // interrupt. The -1 status and zero counts make the callback change nothing.
                    polled.remove(packageName);
                    callback.onComplete(packageName,
                            -1, 0, 0);
                }
            });
        });
    }

    /**
     * Listener entry for progress reported from outside this class. It computes the percentage the
     * way updateDownloadProgress does (300 of 1200 bytes gives 25), but it always sets status 2.
     * It then removes the package from progressMap, so later reports for that package are ignored
     * until onDownloadStarted or startAppDetails registers the row again. Reports with a zero
     * count change nothing. Exceptions are logged and dropped.
     */
    @Override
    public void progressUpdate(
            final String appName, double downloadedBytes,
            double totalBytes) {
        Log.e(TAG, "progressUpdate : " + appName + " progressMap size is : " + progressMap.size());
        try {
            progressMap.forEach((packageName, pojo) -> {
                if (packageName.equalsIgnoreCase(appName)) {
                    Log.e(TAG, "progressUpdate : " + appName + " " + downloadedBytes);
                    if (downloadedBytes != 0
                            && totalBytes != 0) {
                        double value = (float) downloadedBytes /
                                (float) totalBytes * 100.0;
                        int updatedProgress = Math.round(
                                (float) value);
                        Log.e(TAG, "Updating progress bar to -- "
                                + updatedProgress);
                        pojo.progressBar.setVisibility(View.VISIBLE);
                        pojo.progressLayout.setVisibility(View.VISIBLE);
                        pojo.progressBar.setProgress(updatedProgress);
                        // The system list is checked first, so a package present in both lists
                        // only updates its system row.
                        if (systemAppList.stream().anyMatch(details ->
                                appName.equalsIgnoreCase(details.applicationSupportItem.getPackageName()))) {
                            for (int t = 0; t < systemAppList.size(); t++) {
                                if (appName.equalsIgnoreCase(
                                        systemAppList.get(t).applicationSupportItem.getPackageName()
                                )) {
                                    AppDetails appDetails = systemAppList.get(t);
                                    appDetails.updateStatus = 2;
                                    systemAppAdapter.notifyItemChanged(t, appDetails);
                                    Log.e(TAG, "This object belongs to System list:" + appName);
                                    // Removing while ConcurrentHashMap.forEach runs is allowed;
                                    // the iteration is weakly consistent and throws no
                                    // ConcurrentModificationException.
                                    progressMap.remove(appName);
                                    break;
                                }
                            }

                        } else {
                            for (int i = 0; i < nonGoogleAppList.size();
                                 i++) {
                                if (appName.equalsIgnoreCase(
                                        nonGoogleAppList.get(i).applicationSupportItem.getPackageName()
                                )) {
                                    AppDetails appDetails =
                                            nonGoogleAppList.get(i);
                                    appDetails.updateStatus = 2;
                                    nonGoogleAppAdapter.notifyItemChanged(
                                            i,
                                            appDetails
                                    );
                                    Log.e(TAG,
                                            "This object belongs to " +
                                                    "Non Google supported list:" + appName);
                                    progressMap.remove(appName);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred in progress update:: " + e.getMessage());
        }
    }

    /**
     * Returns the installed package's label, or an empty string when the package manager does not
     * know the package. The method is static, so the fragment whose packageManager is used is
     * passed in, and that field must already be set by onCreateView.
     */
    public static String getAppLabel(
            AppsUpdateFragment appsUpdateFragment,
            String packageName
    ) {
        ApplicationInfo info;
        try {
            info = appsUpdateFragment.packageManager.getApplicationInfo(
                    packageName,
                    0
            );
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            info = null;
        }
        return (String) (info != null ?
                appsUpdateFragment.packageManager.getApplicationLabel(info) : "");
    }

    /**
     * Runs after onCreateView, so the buttons, rails and progress dialog already exist. It wires
     * both update-all buttons first. Then, only with a stored serial number, a build version and a
     * network connection, it shows the dialog and asks for updates.
     */
    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated : debug");
        Log.e(TAG, "onActivityCreated : error");

        // appContext is set in onCreateView, so this runs whenever the view was built.
        // requestFocus does nothing on a view that can't take focus, so thirdPartyUpdateAllButton
        // ends up focused when it can be, and otherwise updateAllButton keeps focus.
        if (appContext != null) {
            updateAllButton.requestFocus();
            thirdPartyUpdateAllButton.requestFocus();
        }
        // Update all for the system rail acts only on items with status 2 whose
        // versionDetails.isMandatory is "1". Each item is handed the view references in the system*
        // fields, which belong to the last onDownloadStarted call, so all items share one row's
        // views. onDownloadStarted runs before requestUpdate so progressMap has the entry when the
        // download starts. Each call also starts another round of pollDownloadProgress.
        updateAllButton.setOnClickListener(v -> {

            Log.e(TAG, "System App Update All" +
                    " Btn Clicked");
            if (!systemAppList.isEmpty()) {
                Log.e(TAG, "System App List Size : " +
                        systemAppList.size());
                int appStatus;
                for (int i = 0; i < systemAppList.size();
                     i++) {
                    Log.e(TAG, "System App Name : " +
                            systemAppList.get(i).applicationSupportItem.getPackageName()
                            + " Update Status : " +
                            systemAppList.get(i).updateStatus);

                    appStatus = systemAppList.get(i).updateStatus;

                    // Rows with status 2 are the only candidates. Resetting the status to 2 below
                    // keeps the value and just redraws the row.
                    if (appStatus == 2) {
                        UpdateAppsPojo.ApplicationSupportItem item = systemAppList.get(i).applicationSupportItem;
                        if (item.getVersionDetails().getIsMandatory().equals("1")) {
                            onDownloadStarted(
                                    item,
                                    systemUpdateButton,
                                    systemProgressBar,
                                    systemProgressLayout,
                                    systemStatusText,
                                    systemTitleText,
                                    systemSizeText,
                                    systemIcon,
                                    i
                            );
                            String packageName = systemAppList.get(i).applicationSupportItem.getPackageName();
                            // Objects.requireNonNull makes a detached fragment fail with a
                            // NullPointerException here, before Utility is reached.
                            String installedVersion = Utility.getAppVersionName(Objects.requireNonNull(getContext()), packageName);
                            updateService.requestUpdate(packageName, 1, installedVersion);
                            systemAppList.get(i).updateStatus = 2;
                            systemAppAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        });
        // The third-party button takes every status-2 or optional (status-6) item without checking
        // mandatory, and reuses the same system* view references.
        thirdPartyUpdateAllButton.setOnClickListener(v -> {
            if (nonGoogleAppList != null && !nonGoogleAppList.isEmpty()) {

                for (int i = 0; i < nonGoogleAppList.size();
                     i++) {
                    int appStatus = nonGoogleAppList
                            .get(i).updateStatus;

                    if (appStatus == 2 || appStatus == 6) {
                        onDownloadStarted(
                                nonGoogleAppList
                                        .get(i).applicationSupportItem,
                                systemUpdateButton,
                                systemProgressBar,
                                systemProgressLayout,
                                systemStatusText,
                                systemTitleText,
                                systemSizeText,
                                systemIcon,
                                i);
                        String packageName = nonGoogleAppList.get(i).applicationSupportItem.getPackageName();
                        String installedVersion = Utility.getAppVersionName(requireContext(), packageName);
                        updateService.requestUpdate(packageName, 1, installedVersion);
                        // The row is set to status 2 after its request, so a second press finds it
                        // again and sends another request.
                        nonGoogleAppList.get(i).updateStatus = 2;
                        nonGoogleAppAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
        // The pseudonymised id goes in getAppUpdate's serial number slot.
        String serialNo = UpdatePreferences.getInstance(getContext()).getSerialNumber();
        String pseudonymisedId = UpdatePreferences.getInstance(getContext()).getPseudonymisedId();
        // Without a serial number the method stops here, after the button listeners are set. The
        // buttons still work, but no request is made and no progress dialog is shown.
        if (serialNo == null || Build.VERSION.INCREMENTAL == null) {
            Log.e(TAG, "Serial number and FWVersion" +
                    serialNo + Build.VERSION.INCREMENTAL);
            return;
        }

        if (NetworkMonitor.getInstance(getContext()).isConnected()) {

            // Requires the host activity to be MainActivity, since the cast throws
            // ClassCastException otherwise. The dialog is skipped while the activity is finishing.
            if (!((MainActivity) Objects
                    .requireNonNull(getContext())).isFinishing()) {
                if (progressDialog != null &&
                        !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            Log.e("inputs", ">DeviceVendor," + DeviceInfo.DEVICE_MODEL +
                    "," + Build.VERSION.INCREMENTAL + "," + pseudonymisedId);
            // When registration is not yet recorded, no request is made here. The dialog shown
            // above is then dismissed only when updateObserver next runs, or cancelled in
            // onDestroy.
            if (UpdatePreferences.getInstance(getContext()).isRegistrationSuccess()) {
                updateViewModel.getAppUpdate(Build.MANUFACTURER,
                        DeviceInfo.DEVICE_MODEL, pseudonymisedId, Build.VERSION.INCREMENTAL,
                        UpdatePreferences.getInstance(getContext()).getAccessKey()
                ).observe(getViewLifecycleOwner(),
                        updateObserver);
            }
        } else {
            // Offline, the no-update text and all section titles are hidden and no request is
            // made; rails and buttons are left as they are.
            noUpdateText.setVisibility(View.GONE);
            systemAppTitle.setVisibility(View.GONE);
            thirdPartyTitle.setVisibility(View.GONE);
            googleSupportedTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only RESULT_OK for request code 100 with a non-null intent. The address extras are
     * logged, then focus returns to the view saved in onPause. When no view was saved, focus goes
     * to the system rail, scrolled to its selected position.
     */
    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode ==
                100 && intent != null) {
            int addressId = intent.getIntExtra("addressID", 0);
            String addressLine = intent.getStringExtra("addressLine");
            Log.e(TAG, "Result----->" + addressId +
                    " addressLine--->" + addressLine);

            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            } else {
                Log.e(TAG, "View is null---->" + systemAppRail.getSelectedPosition());
                systemAppRail.requestFocus();
                systemAppRail.smoothScrollToPosition(systemAppRail.getSelectedPosition());
            }
        }
    }

    /**
     * The view model and registrationCallback are created before checkStateThread starts, because
     * the thread uses both. The thread starts before updateObserver is assigned, but its
     * getAppUpdate calls are posted to the main looper. onAttach itself runs on the main thread,
     * so those calls execute only after it returns with updateObserver set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach called");
        Log.e(TAG, "pId is available: " + UpdatePreferences.getInstance(getContext()).getPseudonymisedId());
        updateViewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory())
                .get(AppUpdateViewModel.class);
        registrationCallback = new RegistrationCallback(this, context);
        checkStateThread.start();
        // Rebuilds the rails from each update response. The three lists are cleared here, and
        // bundleMap gains the new keys through putAll.
        updateObserver = updateAppsPojo -> {
            Log.e(TAG, "onchange in onAttach called");
            // While the service is not yet connected, a non-null response is kept in
            // pendingResponse and nothing else runs. A null response still goes on to the
            // no-update branch.
            if (updateAppsPojo != null && updateService == null) {
                pendingResponse = updateAppsPojo;
                return;
            }
            // The lists are cleared for every response, null included, so no row from an earlier
            // response survives into the new adapters.
            updateItems = updateAppsPojo != null ? updateAppsPojo.getApplicationSupport() : null;
            systemAppList.clear();
            nonGoogleAppList.clear();
            googlePlayAppList.clear();
            if (updateAppsPojo != null && updateItems != null && !updateItems.isEmpty()) {
                Log.e(TAG, "UpdateAppsPojo is " + updateAppsPojo.toString());
                noUpdateText.setVisibility(View.GONE);
                systemAppRail.setVisibility(View.VISIBLE);
                systemAppTitle.setVisibility(View.VISIBLE);
                updateAllButton.setVisibility(View.GONE);
                thirdPartyLayout.setVisibility(View.GONE);
                downloadIdMap = UpdatePreferences.getInstance(getContext()).getDownloadIds();
                // shutdownNow interrupts the old loops. Each one ends in its catch block and
                // removes its package from the old set it captured, not from the new set made
                // next.
                if (executor != null) {
                    executor.shutdownNow();
                }
                polledPackages = ConcurrentHashMap.newKeySet();
                // One thread per response item, so every item can poll at the same time. The
                // non-empty check above keeps the size at least 1, which newFixedThreadPool
                // requires.
                executor = Executors.newFixedThreadPool(updateItems.size());
                List<UpdateAppsPojo.ApplicationSupportItem> applications = updateAppsPojo.getApplicationSupport();
                Log.e(TAG, "updatedSetList updateAppsPojo : " + updateAppsPojo);
                // On the self-upgrade path every item is listed with status 15 and only this app's
                // own package is updated. processNextUpdateStep is not called, so no other
                // update is requested here.
                if (updateService != null && updateService.hasNewerUpdaterVersion(updateAppsPojo)) {
                    Log.e(TAG, "updatedSetList updateAppsResponse hasAppsUpdaterSelfUpgrade");
                    for (int j = 0; j < applications.size(); j++) {
                        UpdateAppsPojo.ApplicationSupportItem item = applications.get(j);
                        AppDetails appDetails = new AppDetails();
                        appDetails.updateStatus = 15;
                        appDetails.applicationSupportItem = item;
                        if (item.getAppTypeId().equalsIgnoreCase("1")) {
                            Log.e(TAG, "updatedSetList updateAppsResponse SYSTEM_APP_UPDATE_TYPE_ID : "
                                    + item.getAppTypeId());
                            // Only system rows are checked for overlaps; nonGoogleAppList and
                            // googlePlayAppList take every entry on this path.
                            if (!containsApp(appDetails)) {
                                systemAppList.add(appDetails);
                            }
                        } else {
                            (item.getAppTypeId().equalsIgnoreCase("3") ? nonGoogleAppList : googlePlayAppList)
                                    .add(appDetails);
                        }
                    }
                    Log.e(TAG, "updatedSetList There is higher version available for the Apps Updater App. Therefore, it will be upgraded first");
                    // bundleMap and nonBundleItems are still built on this path, so later event 7
                    // handling has keys to work through.
                    buildBundleMap(updateAppsPojo);
                    updateService.requestUpdate("com.te.mbcapps.updater",
                            0, Utility.getAppVersionName(getContext(), "com.te.mbcapps.updater"));
                } else {
                    Log.e(TAG, "updatedSetList updateAppsResponse No AppsUpdaterSelfUpgrade");
                    buildBundleMap(updateAppsPojo);
                    // -1 means the updater's own package has not been seen yet.
                    // processNextUpdateStep sets it when that package needs a mandatory system
                    // update, so that package is requested after all others.
                    processNextUpdateStep(-1);
                }
                // The adapters are built after processNextUpdateStep has filled the lists
                // synchronously, so each rail starts with the rows from this response.
                systemAppAdapter = new AppUpdateAdapter(systemAppList, getActivity(), this);
                systemAppRail.setAdapter(systemAppAdapter);
                nonGoogleAppAdapter = new AppUpdateAdapter(nonGoogleAppList, getActivity(), this, (Object) null);
                thirdPartyAppRail.setAdapter(nonGoogleAppAdapter);
                googlePlayAppAdapter = new AppUpdateAdapter(googlePlayAppList, getActivity(), this, 0);
                googlePlayAppRail.setAdapter(googlePlayAppAdapter);
                if (googlePlayAppList.size() == 0) {
                    googleSupportedTitle.setVisibility(View.GONE);
                    googlePlayAppRail.setVisibility(View.GONE);
                }
                Log.e(TAG, " Non google Supported App lis : " + nonGoogleAppList.size());
                if (nonGoogleAppList.size() > 0) {
                    thirdPartyTitle.setVisibility(View.GONE);
                    thirdPartyUpdateAllButton.setVisibility(View.VISIBLE);
                    thirdPartyAppRail.setVisibility(View.VISIBLE);
                }
                systemAppAdapter.notifyDataSetChanged();
                nonGoogleAppAdapter.notifyDataSetChanged();
                googlePlayAppAdapter.notifyDataSetChanged();
                for (int i = 0; i < updateItems.size(); i++) {
                    packageNames.add(updateItems.get(i).getPackageName());
                }
                // Pull frequency in hours, one hour when the server sends none
                String pullFrequency = "1";
                String frequency = updateAppsPojo.getApplicationPullFrequency();
                if (frequency != null && !frequency.isEmpty()) {
                    pullFrequency = frequency;
                }
                UpdatePreferences prefManager = UpdatePreferences.getInstance(context);
                // Long.parseLong throws NumberFormatException for a non-integer value such as
                // "1.5". Example: a frequency of "6" gives 6 × 3,600,000 = 21,600,000 ms, which is
                // stored as periodicPullFreq.
                long pullMillis = TimeUnit.HOURS.toMillis(Long.parseLong(pullFrequency));
                prefManager.editor.putLong("periodicPullFreq", pullMillis);
                prefManager.editor.commit();
                prefManager.editor.apply();
                // updateService is non-null here, because a non-null response that arrived before
                // the service connected returned early at the top.
                updateService.scheduleCheck(TimeUnit.HOURS.toMillis(Long.parseLong(pullFrequency)));
            } else {
                Log.e(TAG, "UpdateAppsPojo is null");
                // A null response or an empty item list shows only the no-update text and hides
                // every rail, title and button.
                noUpdateText.setVisibility(View.VISIBLE);
                updateAllButton.setVisibility(View.GONE);
                systemAppTitle.setVisibility(View.GONE);
                systemAppRail.setVisibility(View.GONE);
                thirdPartyUpdateAllButton.setVisibility(View.GONE);
                thirdPartyTitle.setVisibility(View.GONE);
                thirdPartyAppRail.setVisibility(View.GONE);
                googleSupportedTitle.setVisibility(View.GONE);
                googlePlayAppRail.setVisibility(View.GONE);
            }
            // The dialog is dismissed on both branches, but not when the response was parked in
            // pendingResponse, since that path returned earlier.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        };
    }

    /**
     * Binds the view fields, builds the dialog and binds UpdateService. Binding uses the
     * application context, and onDestroyView unbinds through the same appContext, because
     * unbindService must be called on the context that bound.
     */
    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: start");
        View root = inflater.inflate(R.layout.layout_apps_update, container, false);
        updateAllButton = root.findViewById(R.id.updateAllBtn);
        thirdPartyUpdateAllButton = root.findViewById(R.id.third_party_apps_update_all_btn);
        systemAppRail = root.findViewById(R.id.system_app_rail_hgv);
        thirdPartyAppRail = root.findViewById(R.id.third_party_app_rail_hgv);
        googlePlayAppRail =
                root.findViewById(R.id.third_party_app_rail_google_support_hgv);
        thirdPartyTitle =
                root.findViewById(R.id.third_party_app_title);
        googleSupportedTitle =
                root.findViewById(R.id.google_supported_rail_title);
        thirdPartyLayout =
                root.findViewById(R.id.third_party_App_layout);
        noUpdateText = root.findViewById(R.id.no_update);
        systemAppTitle = root.findViewById(R.id.system_app_title);
        // Both buttons request focus in turn; the second call takes focus when the third-party
        // button is focusable and shown.
        updateAllButton.setFocusable(true);
        updateAllButton.requestFocus();
        thirdPartyUpdateAllButton.setFocusable(true);
        thirdPartyUpdateAllButton.requestFocus();
        //To show progress
        progressDialog = new CircleProgressDialog(Objects.requireNonNull(getContext()));
        progressDialog.setCancelable(false);
        Log.e(TAG, "onCreateView: end");
        packageManager = getContext()
                .getPackageManager();
        failedMessages = new ArrayList<>();
        appContext = requireActivity()
                .getApplicationContext();
        if (appContext != null) {
            Log.e(TAG, "onCreate: binding service");
            Intent updateIntent = new Intent(appContext,
                    UpdateService.class);
            // BIND_AUTO_CREATE creates the service when it isn't running. The connection receives
            // the service asynchronously, which is why updateObserver checks updateService before
            // using it.
            appContext.bindService(updateIntent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }
        return root;
    }

    /**
     * Cancels the progress dialog if it is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy called ");
        if (progressDialog != null && progressDialog
                .isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Undoes what onCreateView and onResume set up. executor.shutdownNow() refuses new tasks and
     * interrupts the polling loops, which ends them. The four
     * event listeners removed here are the ones added in onResume.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (serviceBound) {
            serviceBound = false;
            if (appContext != null) {
                appContext.unbindService(serviceConnection);
            }
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (systemAppRail != null) {
            systemAppRail.removeOnScrollListener(systemAppRail.scrollListener);
        }
        if (thirdPartyAppRail != null) {
            thirdPartyAppRail.removeOnScrollListener(thirdPartyAppRail.scrollListener);
        }
        if (googlePlayAppRail != null) {
            googlePlayAppRail.removeOnScrollListener(googlePlayAppRail.scrollListener);
        }
        if (afterInstallReceiver != null) {
            // LocalBroadcastManager keeps one instance per application, so unregistering through
            // this context reaches the registration made through getContext in onResume.
            LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext()))
                    .unregisterReceiver(afterInstallReceiver);
        }
        DownloadQueue.getInstance().removeListener(4, this);
        DownloadQueue.getInstance().removeListener(5, this);
        DownloadQueue.getInstance().removeListener(6, this);
        DownloadQueue.getInstance().removeListener(7, this);
    }

    /**
     * Remembers the focused view for onActivityResult and clears the update-button-pressed flag in
     * preferences on every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            if (getActivity().getCurrentFocus() != null) {
                lastFocusedView = getActivity()
                        .getCurrentFocus();
            }
            Log.e(TAG, "onPause: called  last focused view is===="
                    + lastFocusedView);
        }
        Log.e(TAG, "onPause: called for appsupdaterfragment");
        UpdatePreferences.getInstance(getContext()).setUpdateButtonPressed(false);
    }

    /**
     * Fetches DownloadManager before any polling can start. It then subscribes to the local
     * install broadcast and to DownloadQueue events 4 to 7, all of which onDownloadEvent handles.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: called");
        downloadManager = (DownloadManager)
                requireContext()
                        .getSystemService(Context.DOWNLOAD_SERVICE);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(afterInstallReceiver,
                        new IntentFilter(
                                "afterInstallReciver"));
        DownloadQueue.getInstance().addListener(
                4,
                this
        );
        DownloadQueue.getInstance().addListener(
                5,
                this
        );
        DownloadQueue.getInstance().addListener(
                6,
                this
        );
        DownloadQueue.getInstance().addListener(
                7,
                this
        );
    }

    /**
     * Returns true when the item overlaps any system list entry. A match is an equal packageName.
     * When the new item has a mappedAppPkg, it is also a match if the new item's package or
     * sub-package equals an entry's package or sub-package. Example: an entry with package "a" and
     * sub-package "b" matches a new item with package "b" and sub-package "c". Comparison is
     * case-sensitive, unlike the package lookups elsewhere in this class.
     */
    public final boolean containsApp(AppDetails app) {
        boolean found = false;
        // The scan always runs to the end, but found only ever changes from false to true, so the
        // result is the same as stopping at the first match.
        for (int t = 0; t < systemAppList.size(); t++) {
            if (systemAppList.get(t).applicationSupportItem.getPackageName().equals(app.applicationSupportItem.getPackageName())) {
                found = true;
            } else if (app.applicationSupportItem.mappedAppPkg != null) {
                if (systemAppList.get(t).applicationSupportItem.getPackageName().equals(app.applicationSupportItem.mappedAppPkg)
                        || (systemAppList.get(t).applicationSupportItem.mappedAppPkg != null
                        && (systemAppList.get(t).applicationSupportItem.mappedAppPkg.equals(app.applicationSupportItem.mappedAppPkg)
                        || systemAppList.get(t).applicationSupportItem.mappedAppPkg.equals(app.applicationSupportItem.getPackageName())))) {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Posts to the main looper so it can be called from any thread. All callers share
     * PopupDialog.activePopup, which is created with the first caller's context. A dialog
     * already showing is dismissed and shown again with the new title and message. Exceptions are
     * only logged.
     */
    public final void showFailedAppsPopup(
            final String title,
            final String message
    ) {
        Log.e(TAG, "failedAppsPopUp ");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (failedAppsDialog == null) {
                    Context context = getContext();
                    if (PopupDialog.activePopup == null) {
                        PopupDialog.activePopup = new PopupDialog(context, 1);
                    }
                    failedAppsDialog = PopupDialog.activePopup;
                }
                if (failedAppsDialog.isShowing()) {
                    failedAppsDialog.dismiss();
                }
                if (failedAppsDialog != null
                        && !failedAppsDialog.isShowing()) {
                    failedAppsDialog.show();
                    failedAppsDialog.setCancelable(false);
                    Button okButton = failedAppsDialog.findViewById(R.id.settings_btn);
                    TextView descriptionView = failedAppsDialog.findViewById(R.id.internet_description);
                    TextView titleView = failedAppsDialog.findViewById(R.id.no_internet_title);
                    // requireContext throws IllegalStateException when the fragment was detached
                    // before this posted block ran; the catch below logs it and no popup appears.
                    descriptionView.setText(requireContext().getResources()
                            .getString(R.string.there_was_a_problem_txt)
                            + ":\n\n" + message);
                    titleView.setText(title);
                    okButton.setText(requireContext().getResources().getString(R.string.okay_text));
                    okButton.setOnClickListener(new UpdateButtonHandler(this, 0));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        });
    }

    /**
     * Asks for updates again with the given ids when online, a serial number is present, the
     * fragment is attached and no progress dialog is showing. If the dialog is already up, nothing
     * is sent. Offline, it only logs.
     */
    public void retryFirmwareFetch(String serialNo, String pseudonymisedId) {
        if (NetworkMonitor.getInstance(getContext()).isConnected()) {
            if (serialNo == null || Build.VERSION.INCREMENTAL == null) {
                Log.e(TAG, "Serial number and FWVersion" +
                        serialNo + "C2.1.7_20220126");
                return;
            }
            Log.e(TAG, "retryGetFWApi: check if registered");
            if (getActivity() != null && isAdded()) {
                if (progressDialog != null &&
                        !progressDialog.isShowing()) {
                    progressDialog.show();
                    Log.e("inputs", ">" +
                            Build.MANUFACTURER + "," +
                            DeviceInfo.DEVICE_MODEL
                            + "," + Build.VERSION.INCREMENTAL
                            + "," +
                            pseudonymisedId);
                    updateViewModel.getAppUpdate(Build.MANUFACTURER,
                            DeviceInfo.DEVICE_MODEL, pseudonymisedId,
                            Build.VERSION.INCREMENTAL,
                            UpdatePreferences.getInstance(
                                    getContext()).getAccessKey()
                    ).observe(
                            getViewLifecycleOwner(),
                            updateObserver
                    );
                }
            }
        } else {
            Log.e(TAG,
                    "No Internet");
        }
    }

    /**
     * Registers the clicked row's views in progressMap before opening AppDetailsScreenActivity, so
     * progress and events that arrive while that screen is open still reach this row. The extras
     * carry the item, its index, the bar's current progress and the install type.
     */
    public void startAppDetails(
            final AppDetails appDetails,
            UpdateAppsPojo.ApplicationSupportItem
                    application, Button updateAppsBtn, ProgressBar
                    progressbar, LinearLayout progressLayout,
            TextView statusTxt, TextView titleTxt,
            TextView sizeTxt, ImageView imgIcon,
            int appIndex, String appInstallType
    ) {
        ViewPojo pojo = new ViewPojo();
        pojo.updateButton = updateAppsBtn;
        pojo.progressBar = progressbar;
        pojo.statusView = statusTxt;
        pojo.progressLayout = progressLayout;
        pojo.lastUpdateView = sizeTxt;
        pojo.position = appIndex;
        progressMap.put(application.getPackageName(), pojo);
        Log.e(TAG, "Item Clicked for : " +
                application.getPackageName() + " status : " +
                appDetails.updateStatus);
        Intent intent = new Intent(getContext(), AppDetailsScreenActivity.class);
        intent.putExtra("App_Details", appDetails);
        intent.putExtra("Index", appIndex);
        intent.putExtra("ProgressValue", pojo.progressBar.getProgress());
        intent.putExtra("app_type", appInstallType);
        startActivity(intent);
    }

    /**
     * Saves the row's views both in the system* fields, for the update-all buttons, and in
     * progressMap. It then runs pollDownloadProgress, which starts loops only for packages not yet
     * polled.
     */
    public void onDownloadStarted(
            UpdateAppsPojo.ApplicationSupportItem application, Button updateAppsBtn, ProgressBar progressbar,
            LinearLayout progressLayout, TextView statusTxt, TextView titleTxt, TextView sizeTxt,
            ImageView imgIcon, int appIndex) {
        systemUpdateButton = updateAppsBtn;
        systemProgressBar = progressbar;
        systemProgressLayout = progressLayout;
        systemStatusText = statusTxt;
        systemTitleText = titleTxt;
        systemSizeText = sizeTxt;
        systemIcon = imgIcon;
        ViewPojo pojo = new ViewPojo();
        pojo.updateButton = updateAppsBtn;
        pojo.progressBar = progressbar;
        pojo.statusView = statusTxt;
        pojo.progressLayout = progressLayout;
        pojo.lastUpdateView = sizeTxt;
        pojo.position = appIndex;
        Log.e(TAG, "onDownloadStarted Function called for: " + application.getPackageName());
        progressMap.put(application.getPackageName(), pojo);
        pollDownloadProgress();
    }

    @Override
    public void onDownloadEvent(int event, Object obj) {
        Log.e(TAG, "onReceiveEvent called" + event + " Name: " + obj.toString());
        String appName = obj.toString();
        if (appName != null) {
            switch (event) {
                // default is listed first, but Java still picks it only when no case label
                // matches.
                default:
                    progressMap.forEach((packageName, pojo) -> {
                        if (appName.equalsIgnoreCase(packageName)) {
                            Log.e(TAG, "onReceiveEvent mProgressBarMap" +
                                    appName);
                            systemAppList.forEach(details -> {
                                if (details.applicationSupportItem.getPackageName()
                                        .equalsIgnoreCase(appName)) {
                                    details.updateStatus = 6;
                                }
                            });
                            Log.e(TAG,
                                    "Download Failed......");
                            pojo.progressBar.setVisibility(View.GONE);
                            pojo.progressLayout.setVisibility(View.GONE);
                            pojo.statusView.setVisibility(View.GONE);
                            pojo.updateButton.setVisibility(View.GONE);
                            pojo.updateButton.setText(this.appContext.getResources().getString(R.string.update));
                            systemAppAdapter.notifyItemChanged(pojo.position);
                        }
                    });
                    break;
                case 5:
                    progressMap.forEach((packageName, pojo) -> {
                        if (appName.equalsIgnoreCase(packageName)) {
                            Log.e(TAG, "onReceiveEvent mProgressBarMap" +
                                    appName);
                            systemAppList.forEach(details -> {
                                if (details.applicationSupportItem.getPackageName()
                                        .equalsIgnoreCase(appName)) {
                                    details.updateStatus = 5;
                                }
                            });
                            Log.e(TAG,
                                    "Download Failed......");
                            pojo.progressBar.setVisibility(View.GONE);
                            pojo.progressLayout.setVisibility(View.GONE);
                            pojo.statusView.setVisibility(View.GONE);
                            pojo.updateButton.setVisibility(View.GONE);
                            pojo.updateButton.setText(this.appContext.getResources().getString(R.string.update));
                            systemAppAdapter.notifyItemChanged(pojo.position);
                        }
                    });
                    break;
                case 7:
                    Log.e(TAG, "onReceiveEvent called nonBundleApps" +
                            nonBundleItems);
                    // While the non-bundle pass is current, the first event 7 ends it, whichever
                    // package it names. nonBundleItems is the same list object stored under
                    // "Common", so clear() empties that value too before the key is removed.
                    if (nonBundleItems.size() > 0) {
                        nonBundleItems.clear();
                        bundleMap.remove("Common");
                    } else {
                        boolean found = false;
                        String bundleName = "";
                        // break leaves only the inner loop, so when appName appears in several
                        // bundles, the last one in key order is the one removed. mappedAppPkg
                        // must be non-null for every entry scanned here.
                        for (Map.Entry<String, ArrayList<UpdateAppsPojo.ApplicationSupportItem>> entry : bundleMap.entrySet()) {
                            for (int i = 0; i < entry.getValue().size(); i++) {
                                if (entry.getValue().get(i).getPackageName().equals(appName)
                                        || entry.getValue().get(i).mappedAppPkg.equals(appName)) {
                                    bundleName = entry.getKey();
                                    found = true;
                                    break;
                                }
                            }
                        }
                        Log.e(TAG, "onReceiveEvent called isPresent" + found + " Name: " + bundleName);
                        if (found) {
                            // When no bundle names the package, nothing is removed, and
                            // processNextUpdateStep below works on the same first bundle again.
                            bundleMap.remove(bundleName);
                        }
                        Log.e(TAG, "onReceiveEvent called treeMap" + found + " Name: " + bundleName + " treeMap " + bundleMap);
                    }
                    // Once every bundle is done (the non-bundle pass counts as one), the bundle
                    // flag is cleared in both the service and preferences. Any collected failure
                    // messages are then shown in one popup, joined by newlines.
                    if (bundleMap.isEmpty()) {
                        updateService.isBundleUpdate = false;
                        UpdatePreferences prefManager = UpdatePreferences.getInstance(getContext());
                        prefManager.editor.putBoolean("bundle_update_flag", false);
                        prefManager.editor.apply();
                        if (failedMessages.size() > 0) {
                            showFailedAppsPopup(requireContext().getResources().getString(R.string.an_error_occurred_txt), String.join("\n", failedMessages));
                        }
                    }
                    // With bundleMap empty and nonBundleItems cleared, both branches of
                    // processNextUpdateStep are skipped. The -1 leaves out the self-update
                    // request, so the call then does nothing.
                    processNextUpdateStep(-1);
                    break;
                case 4:
                    progressMap.forEach((packageName, pojo) -> {
                        if (appName.equalsIgnoreCase(packageName)) {
                            Log.e(TAG, "onReceiveEvent mProgressBarMap" +
                                    appName);
                            systemAppList.forEach(details -> {
                                if (details.applicationSupportItem.getPackageName()
                                        .equalsIgnoreCase(appName)) {
                                    details.updateStatus = 4;
                                }
                            });
                            Log.e(TAG,
                                    "Download Failed......");
                            pojo.progressBar.setVisibility(View.GONE);
                            pojo.progressLayout.setVisibility(View.GONE);
                            pojo.statusView.setVisibility(View.GONE);
                            pojo.updateButton.setVisibility(View.GONE);
                            pojo.updateButton.setText(this.appContext.getResources().getString(R.string.update));
                            systemAppAdapter.notifyItemChanged(pojo.position);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds one key per bundle item and one "Common" key holding everything else. Example: items
     * A (isBundled "1"), B ("0") and C ("1") give "Bundle 0"→[A], "Bundle 2"→[C] and "Common"→[B];
     * the number is the item's index in the response. putAll merges into the existing bundleMap,
     * so keys from an earlier response stay unless the same key is written again.
     */
    public final void buildBundleMap(UpdateAppsPojo updateAppsPojo) {
        Map<String, ArrayList<UpdateAppsPojo.ApplicationSupportItem>> map = new HashMap<>();
        ArrayList<UpdateAppsPojo.ApplicationSupportItem> commonItems = new ArrayList<>();
        for (int i = 0; i < updateAppsPojo.getApplicationSupport().size();
             i++) {
            if (updateAppsPojo.getApplicationSupport()
                    .get(i).isBundled.equals("1")) {
                ArrayList<UpdateAppsPojo
                        .ApplicationSupportItem> bundleItems = new ArrayList<>();
                bundleItems.add(updateAppsPojo
                        .getApplicationSupport().get(i));
                // Each bundled item gets its own key from its index, so no two bundled items share
                // a list. processNextUpdateStep relies on that by reading only get(0).
                map.put("Bundle " + i,
                        bundleItems);
            } else {
                commonItems.add(updateAppsPojo
                        .getApplicationSupport().get(i));
            }
        }
        // A Common key exists only when at least one item is not bundled.
        if (!commonItems.isEmpty()) {
            map.put("Common", commonItems);
        }
        bundleMap.putAll(map);
        Log.d("My App", updateAppsPojo
                .toString());
        for (Map.Entry<String, ArrayList<UpdateAppsPojo.ApplicationSupportItem>> entry : bundleMap.entrySet()) {
            Log.d("My App",
                    entry.toString());
        }
        // Items that are not part of a bundle are kept under the "Common" key
        List<ArrayList<UpdateAppsPojo
                .ApplicationSupportItem>> nonBundleUpdates =
                bundleMap.entrySet()
                        .stream()
                        .filter(entry ->
                                entry
                                        .getKey()
                                        .contains("Common"))
                        .map(Map.Entry::getValue)
                        .collect(
                                Collectors.toList()
                        );
        // Only the Common key contains that word, so the stream yields at most one list. Without
        // one, nonBundleItems keeps the list it already held.
        if (!nonBundleUpdates.isEmpty()) {
            nonBundleItems = bundleMap.entrySet()
                    .stream()
                    .filter(entry -> entry.getKey().contains("Common"))
                    .map(Map.Entry::getValue)
                    .collect(Collectors.toList())
                    .get(0);
        }

        for (int j = 0; j < nonBundleItems.size();
             j++) {
            Log.d("My App Non Bundle",
                    nonBundleItems.get(j).toString());
        }

        if (bundleMap.isEmpty()) {
            Log.e(TAG, "No Update Available!");
            //show no updates available screen
            noUpdateText.setVisibility(View.VISIBLE);
            updateAllButton.setVisibility(View.GONE);
            systemAppTitle.setVisibility(View.GONE);
            systemAppRail.setVisibility(View.GONE);
            thirdPartyUpdateAllButton.setVisibility(View.GONE);
            // Keys sort as strings, so every "Bundle n" key comes before "Common", and bundles run
            // in string order: "Bundle 10" comes before "Bundle 2". processNextUpdateStep always
            // takes the first key and event 7 removes finished keys, so this sort order is the
            // order in which bundles are updated.
            thirdPartyTitle.setVisibility(View.GONE);
            thirdPartyAppRail.setVisibility(View.GONE);
            googleSupportedTitle.setVisibility(View.GONE);
            googlePlayAppRail.setVisibility(View.GONE);
        }
    }

    /**
     * Works on one unit per call: all non-bundle items while nonBundleItems is non-empty,
     * otherwise the first key when it is a bundle. For each item it picks a list and a status from
     * four facts: whether the package is installed, whether the server version string differs,
     * isMandatory, and appTypeId. Some updates are requested right away. Callers pass -1. The
     * parameter becomes a list index only when the updater's own package needs a mandatory system
     * update, which is then requested last.
     */
    public final void processNextUpdateStep(int lastAppPosition) {
        // The Common pass handles every item in this one call. Bundles wait until event 7 empties
        // this list.
        if (!nonBundleItems.isEmpty()) {
            for (int j = 0; j < nonBundleItems.size(); j++) {
                UpdateAppsPojo.ApplicationSupportItem updateAppsItem = nonBundleItems.get(j);
                String packageName = updateAppsItem.getPackageName();
                Log.e(TAG, "updatedSetList nonBundle Package Name: " + packageName + " is installed : " +
                        Utility.isPackageInstalled(Objects.requireNonNull(getContext()), packageName));
                if (Utility.isPackageInstalled(Objects.requireNonNull(getContext()), packageName)) {
                    Log.e(TAG, "updatedSetList nonBundle " +
                            "updateAppsResponse appInstalledOrNot");
                    String appVersion = updateAppsItem.getVersionDetails().getVersion();
                    String installedVersion = Utility.getAppVersionName(Objects.requireNonNull(getContext()), packageName);
                    if (appVersion != null) {
                        Log.e(TAG, "updatedSetList nonBundle updateAppsResponse appVersion : " + appVersion);
                        // Versions are compared as strings, so any difference counts as an update.
                        // "1.2" and "1.2.0" differ, and a lower server version differs too. An
                        // item whose version is null gets no list entry at all.
                        if (!appVersion.equals(installedVersion)) {
                            Log.e(TAG, "updatedSetList " +
                                    "nonBundle updateAppsResponse : " + updateItems);
                            // Mandatory system items (type "1") are requested with 0 as the second
                            // argument. The updater's own package is the exception: only its
                            // position is recorded, so it is requested at the very end.
                            if (updateAppsItem.getVersionDetails().getIsMandatory().equals("1") && updateAppsItem.getAppTypeId() != null
                                    && updateAppsItem.getAppTypeId().equalsIgnoreCase("1")) {
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 2;
                                appModel.applicationSupportItem = updateAppsItem;
                                if (!containsApp(appModel)) {
                                    systemAppList.add(appModel);
                                }
                                Log.e(TAG, "updatedSetList nonBundle " +
                                        "updateAppsResponse : " + updateItems);
                                if (packageName.equalsIgnoreCase("com.te.mbcapps.updater")) {
                                    lastAppPosition = j;
                                } else {
                                    updateService.requestUpdate(updateAppsItem.getPackageName(), 0, installedVersion);
                                }
                            } else if (updateAppsItem.getAppTypeId() != null && updateAppsItem.getAppTypeId().equalsIgnoreCase("2")) {
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 2;
                                appModel.applicationSupportItem = updateAppsItem;
                                googlePlayAppList.add(appModel);
                            } else if (updateAppsItem.getAppTypeId() != null && updateAppsItem.getAppTypeId().equalsIgnoreCase("3")) {
                                // Example: an installed type "3" item with server version "2.0",
                                // installed version "1.9" and isMandatory "1" goes to
                                // nonGoogleAppList with status 1 after requestUpdate(pkg, 1,
                                // "1.9"). With isMandatory "0" it gets status 6 and no request.
                                AppDetails appModel = new AppDetails();
                                appModel.applicationSupportItem = updateAppsItem;
                                Log.e(TAG, "updatedSetList nonBundle Non google Supported App lis : " + nonGoogleAppList.size());
                                if (updateAppsItem.getVersionDetails().getIsMandatory().equalsIgnoreCase("1")) {
                                    updateService.requestUpdate(packageName, 1, installedVersion);
                                    appModel.updateStatus = 1;
                                } else {
                                    appModel.updateStatus = 6;
                                }
                                nonGoogleAppList.add(appModel);

                            } else {
                                // Any other changed item, such as a non-mandatory system item or
                                // an unknown type, goes to the system list with status 1 and no
                                // request.
                                Log.e(TAG, updateAppsItem.getApplicationName() +
                                        " is a non mandatory update");
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 1;
                                appModel.applicationSupportItem = updateAppsItem;
                                if (!containsApp(appModel)) {
                                    systemAppList.add(appModel);
                                }
                            }
                        } else {
                            // Same version string: the row is listed with status 0 in the list for
                            // its type, and nothing is requested.
                            Log.e(TAG, "updatedSetList nonBundle updateAppsResponse No update available : "
                                    + appVersion);
                            if (updateAppsItem.getAppTypeId().equalsIgnoreCase("1")) {
                                Log.e(TAG, "updatedSetList No update available for system application: " +
                                        updateAppsItem.getApplicationName());
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 0;
                                appModel.applicationSupportItem = updateAppsItem;
                                if (!containsApp(appModel)) {
                                    systemAppList.add(appModel);
                                }
                            } else if (updateAppsItem.getAppTypeId().equalsIgnoreCase("2")) {
                                Log.e(TAG, "updatedSetList nonBundle No update available" +
                                        " for google supported application: " +
                                        updateAppsItem.getApplicationName());
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 0;
                                appModel.applicationSupportItem = updateAppsItem;
                                googlePlayAppList.add(appModel);
                            } else {
                                Log.e(TAG, "updatedSetList nonBundle No update available for" +
                                        " non google supported application: " +
                                        updateAppsItem.getApplicationName());
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 0;
                                appModel.applicationSupportItem = updateAppsItem;
                                nonGoogleAppList.add(appModel);
                            }
                        }
                    }
                } else {
                    // A package that isn't installed goes to nonGoogleAppList unless its type is
                    // "2". When mandatory, it is requested with "0.0.0" as the installed version.
                    if (!updateAppsItem.getAppTypeId().equalsIgnoreCase("2")) {
                        AppDetails appModel = new AppDetails();
                        appModel.applicationSupportItem = updateAppsItem;
                        if (updateAppsItem.getVersionDetails().getIsMandatory().equalsIgnoreCase("1")) {
                            updateService.requestUpdate(packageName, 1, "0.0.0");
                            appModel.updateStatus = 1;
                        } else {
                            appModel.updateStatus = 7;
                        }
                        nonGoogleAppList.add(appModel);
                    } else {
                        AppDetails appModel = new AppDetails();
                        appModel.updateStatus = 1;
                        appModel.applicationSupportItem = updateAppsItem;
                        googlePlayAppList.add(appModel);
                    }

                }
            }
        } else if (!bundleMap.isEmpty() && bundleMap
                .entrySet().iterator().next().getKey().contains("Bundle")) {
            // Reached only when the non-bundle pass is done and the first key is a bundle. If only
            // Common remains, neither branch runs.
            String bundleName = bundleMap.entrySet().iterator().next().getKey();
            ArrayList<UpdateAppsPojo.ApplicationSupportItem> updateItemsList = new ArrayList<>();
            //Add main package add first step
            UpdateAppsPojo.ApplicationSupportItem firstItem = new UpdateAppsPojo.ApplicationSupportItem();
            // The first item takes the main package fields and the second the mappedApp* fields of
            // the same entry, so the main package is handled before its sub-package.
            firstItem.setApplicationName(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).getApplicationName());
            firstItem.setAppTypeId(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).getAppTypeId());
            firstItem.setPackageName(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).getPackageName());
            firstItem.setVersionDetails(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).getVersionDetails());
            firstItem.setAppTypeName(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).getAppTypeName());
            updateItemsList.add(firstItem);
            //Add sub package add second step
            UpdateAppsPojo.ApplicationSupportItem secondItem = new UpdateAppsPojo.ApplicationSupportItem();
            secondItem.setApplicationName(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).mappedAppName);
            secondItem.setAppTypeId(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).mappedAppTypeId);
            secondItem.setPackageName(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).mappedAppPkg);
            secondItem.setVersionDetails(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).mappedAppVersionDetails);
            secondItem.setAppTypeName(Objects.requireNonNull(bundleMap.get(bundleName)).get(0).mappedAppTypeName);
            updateItemsList.add(secondItem);
            // Both items then follow the same installed, version and type rules as the non-bundle
            // pass, in order, so the main package's request is sent before the sub-package's.
            for (int j = 0; j < updateItemsList.size();
                 j++) {
                UpdateAppsPojo.ApplicationSupportItem updateAppsItem = updateItemsList
                        .get(j);
                String packageName = updateAppsItem.getPackageName();
                Log.e(TAG, "updatedSetList Package Name: " + packageName + " is installed : " +
                        Utility.isPackageInstalled(Objects.requireNonNull(getContext()), packageName));
                if (Utility.isPackageInstalled(Objects.requireNonNull(getContext()), packageName)) {
                    Log.e(TAG, "updatedSetList " +
                            "updateAppsResponse appInstalledOrNot");
                    String appVersion = updateAppsItem.getVersionDetails().getVersion();
                    String installedVersion = Utility.getAppVersionName(Objects.requireNonNull(getContext()), packageName);
                    if (appVersion != null) {
                        Log.e(TAG, "updatedSetList updateAppsResponse appVersion : " + appVersion);
                        if (!appVersion.equals(installedVersion)) {
                            Log.e(TAG, "updatedSetList updateAppsResponse : " + updateItems);
                            if (updateAppsItem.getVersionDetails().getIsMandatory().equals("1") && updateAppsItem.getAppTypeId() != null
                                    && updateAppsItem.getAppTypeId().equalsIgnoreCase("1")) {
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 2;
                                appModel.applicationSupportItem = updateAppsItem;
                                if (!containsApp(appModel)) {
                                    systemAppList.add(appModel);
                                    // The system adapter is given a fresh copy on the UI thread,
                                    // because this branch also runs from event 7 after
                                    // updateObserver built the adapter. runOnUiThread runs at once
                                    // on the main thread and posts otherwise. The adapter holds a
                                    // copy, so later adds to systemAppList reach it only through
                                    // the next such copy.
                                    getActivity().runOnUiThread(() -> {
                                        Log.e(TAG, "updatedSetList runOnUiThread : " + systemAppList);
                                        if (systemAppAdapter != null) {
                                            Log.e(TAG, "updatedSetList runOnUiThread adapter not null: " + systemAppList);
                                            Log.e("AppUpdateAdapter", "setData---->"
                                                    + systemAppAdapter.items.size() + " " + systemAppList.size());
                                            ArrayList<AppDetails> newList = new ArrayList<>();
                                            systemAppAdapter.items = newList;
                                            newList.addAll(systemAppList);
                                            Log.e("AppUpdateAdapter", "setData after updating---->"
                                                    + systemAppAdapter.items.size() + " " + systemAppList.size());
                                            systemAppAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                                Log.e(TAG, "updatedSetList updateAppsResponse : " + updateItems);
                                if (packageName.equalsIgnoreCase("com.te.mbcapps.updater")) {
                                    lastAppPosition = j;
                                } else {
                                    updateService.requestUpdate(updateAppsItem.getPackageName(), 0, installedVersion);
                                }
                            } else if (updateAppsItem.getAppTypeId() != null && updateAppsItem.getAppTypeId().equalsIgnoreCase("2")) {
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 2;
                                appModel.applicationSupportItem = updateAppsItem;
                                googlePlayAppList.add(appModel);
                            } else if (updateAppsItem.getAppTypeId() != null && updateAppsItem.getAppTypeId().equalsIgnoreCase("3")) {
                                AppDetails appModel = new AppDetails();
                                appModel.applicationSupportItem = updateAppsItem;
                                Log.e(TAG, "updatedSetList Non google Supported App lis : " + nonGoogleAppList.size());
                                if (updateAppsItem.getVersionDetails().getIsMandatory().equalsIgnoreCase("1")) {
                                    updateService.requestUpdate(packageName, 1, installedVersion);
                                    appModel.updateStatus = 1;
                                } else {
                                    appModel.updateStatus = 6;
                                }
                                nonGoogleAppList.add(appModel);

                            } else {
                                Log.e(TAG, updateAppsItem.getApplicationName() +
                                        " is a non mandatory update");
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 1;
                                appModel.applicationSupportItem = updateAppsItem;
                                if (!containsApp(appModel)) {
                                    systemAppList.add(appModel);
                                }
                            }
                        } else {
                            Log.e(TAG, "updatedSetList updateAppsResponse No update available : " + appVersion);
                            if (updateAppsItem.getAppTypeId().equalsIgnoreCase("1")) {
                                Log.e(TAG, "updatedSetList No update available for system application: "
                                        + updateAppsItem.getApplicationName());
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 0;
                                appModel.applicationSupportItem = updateAppsItem;
                                if (!containsApp(appModel)) {
                                    systemAppList.add(appModel);
                                }
                            } else if (updateAppsItem.getAppTypeId().equalsIgnoreCase("2")) {
                                Log.e(TAG, "updatedSetList No update available for" +
                                        " google supported application: " + updateAppsItem.getApplicationName());
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 0;
                                appModel.applicationSupportItem = updateAppsItem;
                                googlePlayAppList.add(appModel);
                            } else {
                                Log.e(TAG, "updatedSetList No update available for non" +
                                        " google supported application: " + updateAppsItem.getApplicationName());
                                AppDetails appModel = new AppDetails();
                                appModel.updateStatus = 0;
                                appModel.applicationSupportItem = updateAppsItem;
                                nonGoogleAppList.add(appModel);
                            }
                        }
                    }
                } else {
                    // Missing package: type "2" is only listed with status 1. Any other type is
                    // requested when mandatory, or marked with status 7 otherwise.
                    if (updateAppsItem.getAppTypeId().equalsIgnoreCase("2")) {
                        AppDetails appModel = new AppDetails();
                        appModel.updateStatus = 1;
                        appModel.applicationSupportItem = updateAppsItem;
                        googlePlayAppList.add(appModel);
                    } else {
                        AppDetails appModel = new AppDetails();
                        appModel.applicationSupportItem = updateAppsItem;
                        if (updateAppsItem.getVersionDetails().getIsMandatory().equalsIgnoreCase("1")) {
                            updateService.requestUpdate(packageName, 1, "0.0.0");
                            appModel.updateStatus = 1;
                        } else {
                            appModel.updateStatus = 7;
                        }
                        nonGoogleAppList.add(appModel);
                    }
                }
            }
        }
        Log.e(TAG, "updatedSetList nonBundle position-->" +
                lastAppPosition);
        // Sent after every other request of this call, so the other updates are already requested
        // when the updater asks to update itself. Its installed version is read again just before
        // the request.
        if (lastAppPosition >= 0) {
            Log.e(TAG, "updatedSetList nonBundle apps updater" +
                    " update last id called: " + lastAppPosition);
            String installedVersion = Utility.getAppVersionName(Objects.requireNonNull(getContext()),
                    "com.te.mbcapps.updater");
            updateService.requestUpdate("com.te.mbcapps.updater",
                    0, installedVersion);
        }
    }

    @Override
    public void checking() {

    }

    /**
     * Logs the reason only. Nothing on screen changes, so the progress dialog stays as it was.
     */
    @Override
    public void checkUpdateFailed(String
                                          reason) {
        if (reason != null) {
            Log.e(TAG, "checkUpdateFailed :" + reason);
        }
    }

    @Override
    public void updateAvailable(String infoModel) {
        if (infoModel != null) {
            Log.e(TAG, "updateAvailable :" + infoModel);
        }
    }

    @Override
    public void noUpdate() {
    }

    /**
     * Only logs; rows get their progress from pollDownloadProgress and progressUpdate instead.
     */
    @Override
    public void downloadStatus(String fileUrl, int totalDownloadBytes, int downloadProgress) {
        if (fileUrl != null) {
            Log.e(TAG, "downloadStatus :" + totalDownloadBytes);
        }
    }

    /**
     * Logs the failure flag only when a message is present; no view changes.
     */
    @Override
    public void installingUpdate(boolean hasInstallFailed, String message) {
        if (message != null) {
            Log.e(TAG, "installingUpdate :" + hasInstallFailed);
        }
    }

    @Override
    public void initialState() {
        Log.e(TAG, "initialState: ");
    }

    @Override
    public void installFailed() {
        Log.e(TAG, "installFailed: ");
    }

    /**
     * Logs only; no row or list is updated from here.
     */
    @Override
    public void installComplete(String packageName, boolean isUpdate) {
        Log.e(TAG, "installComplete: " + packageName + " " + isUpdate);
    }

    /**
     * Receives one status sample for a package from a polling loop. status is a DownloadManager
     * STATUS_* value, or -1 when the loop ended with an exception, in which case both counts are
     * 0.
     */
    public interface Callback {
        void onComplete(
                String packageName, int status, int downloadedBytes,
                int totalBytes
        );
    }

}
