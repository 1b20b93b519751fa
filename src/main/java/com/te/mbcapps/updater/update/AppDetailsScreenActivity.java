/*
 * Shows one app's details from the launching intent and drives its install or update. onCreate
 * reads the "App_Details" parcelable and the "app_type" extra, then sets the banner, texts,
 * progress bar and buttons from the type and updateStatus. It also binds UpdateService, registers
 * a local install receiver and subscribes to DownloadQueue event types 1, 2 and 3. For type "1" it
 * starts an UpdateTask on a ten-thread pool right away. For other types the open/update button
 * either opens a store dialog (type "2") or asks the bound service for an update and starts the
 * same task. onDestroy undoes the binding, the receiver and the listeners, and interrupts the
 * pool.
 */
package com.te.mbcapps.updater.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.te.mbcapps.updater.R;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;
import net.NetworkMonitor;
import events.DownloadEventListener;
import queue.DownloadQueue;
import connection.UpdateConnection;
import receiver.InstallCompleteReceiver;

public class AppDetailsScreenActivity extends FragmentActivity implements View.OnClickListener, DownloadEventListener, UpdateNotificationListener {


    public Button openOrUpdateButton, cancelButton;
    public TextView titleText, appDescription, pgBarStatus, noUpdateTextView;
    public ProgressBar progressBar;
    public ImageView appBanner;
    /**
     * appPackageName is copied from appDetails and filters progressUpdate and onDownloadEvent
     * types 1 and 3. Both fields stay null when the intent carries no details, and then no
     * download task starts.
     */
    public String appPackageName,appType;
    public AppDetails appDetails;
    public Context context;
    public ExecutorService executorService;
    public static final int defaultCode = 0;
    /**
     * onDestroy unbinds serviceConnection only while this is true.
     */
    public boolean serviceBound = false;
    /**
     * onClick and onActivityResult call this without a null check, so those paths assume the
     * service binding has already delivered it.
     */
    public UpdateService updateService;
    /**
     * Maps a package name to its DownloadManager id. onCreate and every pass of
     * pollDownloadProgress replace it with the map held by UpdatePreferences, so the empty initial
     * map is only seen before onCreate.
     */
    public ConcurrentHashMap<String, Long> downloadIds = new ConcurrentHashMap<>();
    public DownloadManager downloadManager;
    /**
     * onCreate adds this activity for event types 1, 2 and 3, and onDestroy removes the same
     * three, so the two lists must stay matched.
     */
    public final DownloadQueue downloadQueue = DownloadQueue.getInstance();
    /**
     * Set to false in onDestroy.
     */
    public boolean active = true;

    /**
     * The connection is bound in onCreate and unbound in onDestroy. The receiver listens for the
     * local "afterInstallReciver" action between those same two calls.
     */
    public final UpdateConnection serviceConnection = new UpdateConnection(this,1);
    public final InstallCompleteReceiver installReceiver = new InstallCompleteReceiver(this,3);


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_details_screen);


        // Views are looked up before the type switch below, because every branch of it changes
        // their visibility or text.
        cancelButton = findViewById(R.id.cancel_button);
        openOrUpdateButton = findViewById(R.id.open_or_update_btn);
        titleText = findViewById(R.id.title_text);
        appDescription = findViewById(R.id.app_description);
        pgBarStatus = findViewById(R.id.pg_bar_status);
        progressBar = findViewById(R.id.progressBar);
        appBanner = findViewById(R.id.app_banner);
        noUpdateTextView = findViewById(R.id.no_update_text_view);
        cancelButton.requestFocus();
        cancelButton.setOnClickListener(this);
        openOrUpdateButton.setOnClickListener(this);

        // With no extras, appDetails stays null and the whole detail block is skipped. appType
        // then stays null as well, so the type "1" download at the end of onCreate does not start.
        if(this.getIntent().getExtras()!=null) {
            appDetails = this.getIntent().getExtras().getParcelable("App_Details");

        }

        if (appDetails != null) {
            appPackageName = appDetails.applicationSupportItem.getPackageName();
            // The extras are known to be non-null here, because appDetails could only have been
            // read from them.
            appType = this.getIntent().getExtras().getString("app_type");
            if (appDetails != null) {
                titleText.setText(appDetails.applicationSupportItem.getApplicationName());
                if(appDetails.applicationSupportItem.getVersionDetails().getDescription()!=null) {
                    appDescription.setText(appDetails.applicationSupportItem.getVersionDetails().getDescription());
                }
                // The banner image is center-cropped and falls back to the logo drawable if
                // loading fails.
                Glide.with(this).load(appDetails.applicationSupportItem.getVersionDetails().getAssetImage()).apply(new RequestOptions().centerCrop().error(R.drawable.ic_mbc_logo__white)).into(appBanner);
                // For type "1", status 1 shows pending and moves this copy's updateStatus to 2.
                // Statuses 5, 4 and 6 each show their own error, reset updateStatus to 0 and post
                // event 5 for this package. Any other status shows the no-update message without
                // posting.
                switch (appType) {
                    case "1":
                        Log.e("AppDetailsScreenActivity","called switch : "+appDetails.updateStatus);
                        int status = appDetails.updateStatus;
                        if (status == 1) {
                            pgBarStatus.setText(getResources().getString(R.string.pending));
                            progressBar.setVisibility(View.VISIBLE);
                            openOrUpdateButton.setEnabled(false);
                            appDetails.updateStatus = 2;
                        } else if (status == 2 || status == 15) {
                            Intent intent = this.getIntent();
                            Bundle extras = intent.getExtras();
                            progressBar.setVisibility(View.VISIBLE);
                            pgBarStatus.setVisibility(View.VISIBLE);
                            pgBarStatus.setText(getResources().getString(R.string.downloading));
                            progressBar.setProgress(extras.getInt("ProgressValue"));
                            if (extras.getInt("ProgressValue") == 100) {
                                pgBarStatus.setText(getString(R.string.installing));
                                progressBar.setProgress(0);
                            }
                            openOrUpdateButton.setVisibility(View.GONE);
                        } else if (status == 5) {
                            progressBar.setVisibility(View.GONE);
                            pgBarStatus.setVisibility(View.GONE);
                            noUpdateTextView.setVisibility(View.VISIBLE);
                            noUpdateTextView.setText(getString(R.string.download_failed_msg));
                            openOrUpdateButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            appDetails.updateStatus = 0;
                            DownloadQueue.getInstance().post(5, appPackageName);
                        } else if (status == 4) {
                            progressBar.setVisibility(View.GONE);
                            pgBarStatus.setVisibility(View.GONE);
                            noUpdateTextView.setVisibility(View.VISIBLE);
                            noUpdateTextView.setText(getString(R.string.invalid_file_url));
                            openOrUpdateButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            appDetails.updateStatus = 0;
                            DownloadQueue.getInstance().post(5, appPackageName);
                        } else if (status == 6) {
                            progressBar.setVisibility(View.GONE);
                            pgBarStatus.setVisibility(View.GONE);
                            noUpdateTextView.setVisibility(View.VISIBLE);
                            noUpdateTextView.setText(getString(R.string.invalid_apk_file));
                            openOrUpdateButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            appDetails.updateStatus = 0;
                            DownloadQueue.getInstance().post(5, appPackageName);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            pgBarStatus.setVisibility(View.GONE);
                            noUpdateTextView.setVisibility(View.VISIBLE);
                            noUpdateTextView.setText(getString(R.string.no_update_available_error_msg));
                            openOrUpdateButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            appDetails.updateStatus = 0;
                        }
                        break;
                    case "2":
                        Log.e("AppDetailsScreenActivity", "For Google Supported App--?");
                        // Type "2" shows the install text when the package is missing or disabled,
                        // and the update text otherwise. The button is hidden when the installed
                        // version name equals the offered version.
                        openOrUpdateButton.setVisibility(View.VISIBLE);
                        openOrUpdateButton.setEnabled(true);
                        boolean isInstalled = false;
                        PackageManager packageManager = this.getPackageManager();
                        try {
                            // getApplicationInfo throws NameNotFoundException for a missing
                            // package, which is caught and leaves isInstalled false. An installed
                            // but disabled app also counts as not installed here.
                            isInstalled = packageManager.getApplicationInfo(appDetails.applicationSupportItem.getPackageName(), 0).enabled;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (!isInstalled) {
                            openOrUpdateButton.setText(getString(R.string.app_install));
                        } else {
                            // installed version already matches the offered one
                            if (appDetails.applicationSupportItem.getVersionDetails().getVersion().equalsIgnoreCase(Utility.getAppVersionName(this, appDetails.applicationSupportItem.getPackageName()))) {
                                openOrUpdateButton.setVisibility(View.GONE);
                            }
                            // The update text is set even after the button has been hidden, so it
                            // is in place if the button is shown again.
                            openOrUpdateButton.setText(getString(R.string.update));
                        }
                        progressBar.setVisibility(View.GONE);
                        break;

                    case "3":
                        Log.e("AppDetailsScreenActivity", "initialPgBarStatus : " + appDetails.applicationSupportItem.getPackageName() + " status :" + appDetails.updateStatus);
                        // Type "3" picks the view state from updateStatus alone. Statuses 0 and
                        // 201 show the no-update text, 1 shows pending, 2 follows the
                        // "ProgressValue" extra like type "1", 3 shows installing, and 13 shows
                        // failed.
                        switch (appDetails.updateStatus) {
                            case 0:
                            case 201:
                                progressBar.setVisibility(View.GONE);
                                pgBarStatus.setVisibility(View.GONE);
                                openOrUpdateButton.setVisibility(View.GONE);
                                noUpdateTextView.setVisibility(View.VISIBLE);
                                break;

                            case 1:
                                progressBar.setVisibility(View.VISIBLE);
                                pgBarStatus.setVisibility(View.VISIBLE);
                                pgBarStatus.setText(getString(R.string.pending));
                                openOrUpdateButton.setVisibility(View.GONE);


                                break;

                            case 2:
                                progressBar.setVisibility(View.VISIBLE);
                                pgBarStatus.setVisibility(View.VISIBLE);
                                pgBarStatus.setText(getString(R.string.downloading));
                                openOrUpdateButton.setVisibility(View.GONE);

                                Intent intent = this.getIntent();
                                Bundle extras = intent.getExtras();
                                progressBar.setProgress(extras.getInt("ProgressValue"));
                                if (extras.getInt("ProgressValue") == 100) {
                                    pgBarStatus.setText(getString(R.string.installing));
                                    progressBar.setProgress(0);
                                }

                                break;

                            case 3:
                                progressBar.setVisibility(View.VISIBLE);
                                pgBarStatus.setVisibility(View.VISIBLE);
                                openOrUpdateButton.setVisibility(View.GONE);
                                pgBarStatus.setText(getString(R.string.installing));
                                break;

                            case 13:
                                progressBar.setVisibility(View.GONE);
                                pgBarStatus.setVisibility(View.VISIBLE);
                                openOrUpdateButton.setVisibility(View.GONE);
                                pgBarStatus.setText(getString(R.string.failed));
                                cancelButton.requestFocus();
                                break;

                            // Java matches switch cases by value, not by position, so status 6
                            // still reaches its own case below. The default covers every other
                            // value, for example 7, and offers the install button.
                            default:
                                Log.e("AppDetailsScreenActivity", "App is not installed for : " + appDetails.applicationSupportItem.getPackageName());
                                Log.e("AppDetailsScreenActivity", "App default called for : " + appDetails.applicationSupportItem.getPackageName());
                                progressBar.setVisibility(View.GONE);
                                pgBarStatus.setVisibility(View.GONE);

                                openOrUpdateButton.setVisibility(View.VISIBLE);
                                openOrUpdateButton.setText(getString(R.string.app_install));
                                openOrUpdateButton.requestFocus();
                                break;
                            // Status 6 offers the update button. As the last case it needs no
                            // break.
                            case 6:
                                progressBar.setVisibility(View.GONE);
                                pgBarStatus.setVisibility(View.GONE);

                                openOrUpdateButton.setVisibility(View.VISIBLE);
                                openOrUpdateButton.setText(getString(R.string.update));
                                openOrUpdateButton.requestFocus();
                        }
                }
                // This runs after every type's branch. It makes the cancel button visible again
                // even where type "1" error statuses hid it, and it takes focus from any button
                // that requested it above.
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setFocusable(true);
                cancelButton.setFocusableInTouchMode(true);
                cancelButton.requestFocus();
            }
            Log.e("AppDetailsScreenActivity","Package Name------->"+appPackageName);
        }

        // The service is bound through the application context, and onDestroy must unbind through
        // that same context.
        context=getApplicationContext();
        downloadIds = UpdatePreferences.getInstance(AppDetailsScreenActivity.this).getDownloadIds();

        // startDownloadTask submits work to this pool, so the pool has to exist before the type
        // "1" call below. onDestroy shuts it down.
        executorService = Executors.newFixedThreadPool(10);
        downloadManager  = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        if(context!=null){
            Intent intent= new Intent(context, UpdateService.class);
            context.bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(installReceiver,new IntentFilter("afterInstallReciver"));
        downloadQueue.addListener(1, this);
        downloadQueue.addListener(2, this);
        downloadQueue.addListener(3, this);

        // Only type "1" starts downloading on open. Other types wait for the open/update button.
        if(appType!=null && appType.equalsIgnoreCase("1")){

          startDownloadTask();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: unbind, stop receiving, unsubscribe and stop the pool.
        if(serviceBound){

            serviceBound=false;
            if(context!=null){
                context.unbindService(serviceConnection);
            }
        }

        active =false;
        if(installReceiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(installReceiver);
        }

        downloadQueue.removeListener(1, this);
        downloadQueue.removeListener(2, this);
        downloadQueue.removeListener(3, this);
        // shutdownNow interrupts the pool's running tasks. After it, startDownloadTask submits
        // nothing because it checks isShutdown first.
        executorService.shutdownNow();

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Cancel closes the screen. Open/update does nothing but show a toast while NetworkMonitor
        // reports no connection.
        switch (v.getId()) {
            case R.id.cancel_button:
                finish();
                break;
            case R.id.open_or_update_btn:

                if( NetworkMonitor.getInstance(this).isConnected()){
                    if(appDetails != null) {
                        // Type "2" opens a non-cancelable dialog whose update button copies this
                        // button's text. That button hands the package to PlayStoreClickListener,
                        // and the dialog's cancel button gets UpdateClickListener with code 2.
                        if (appType.equalsIgnoreCase("2")) {
                            String packageName = appDetails.applicationSupportItem.getPackageName();
                            AppUpdateDialog appUpdateDialog = new AppUpdateDialog(this, appDetails);
                            appUpdateDialog.show();
                            appUpdateDialog.setCancelable(false);

                            Button dialogUpdateButton = appUpdateDialog.findViewById(R.id.update_btn);
                            Button dialogCancelButton = appUpdateDialog.findViewById(R.id.cancel_btn);
                            dialogUpdateButton.setText(openOrUpdateButton.getText().toString());
                            dialogUpdateButton.setOnClickListener(new PlayStoreClickListener(this, packageName, appUpdateDialog));
                            dialogCancelButton.setOnClickListener(new UpdateClickListener(appUpdateDialog,2));
                        } else {

                            // Every other type asks the service for an update. It passes the
                            // installed version name, or "0.0.0" when the package is not
                            // installed. It then shows downloading at 0 and starts the same task
                            // that type "1" starts on open.
                            if (Utility.isPackageInstalled(getApplicationContext(),appPackageName)) {

                                updateService.requestUpdate(appDetails.applicationSupportItem.getPackageName(), 1, Utility.getAppVersionName(this, appDetails.applicationSupportItem.getPackageName()));
                            } else {
                                updateService.requestUpdate(appDetails.applicationSupportItem.getPackageName(), 1,"0.0.0");
                            }
                            pgBarStatus.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(0);
                            pgBarStatus.setText(getString(R.string.downloading));
                            openOrUpdateButton.setVisibility(View.GONE);
                            cancelButton.requestFocus();
                            startDownloadTask();
                        }
                    }
                }else {
                Toast.makeText(this, getString(R.string.no_internet_title), Toast.LENGTH_LONG).show();
            }
                break;

        }
    }

    /**
     * The callbacks from updateAvailable through checking only log. The views change only in
     * onCreate, onClick, progressUpdate and onDownloadEvent.
     */
    @Override
    public void updateAvailable(String packageName) {

        Log.e("AppDetailsScreenActivity","UpdateAvailable is called");

    }

    @Override
    public void installingUpdate(boolean active, String packageName) {

        Log.e("AppDetailsScreenActivity","installingUpdate is called");

    }

    @Override
    public void initialState() {
        Log.e("AppDetailsScreenActivity","initialState is called");

    }

    @Override
    public void downloadStatus(String packageName, int status, int progress) {

        Log.e("AppDetailsScreenActivity","downloadStatus is called");

    }

    @Override
    public void installFailed() {
        Log.e("AppDetailsScreenActivity","installFailed is called");


    }

    @Override
    public void noUpdate() {
        Log.e("AppDetailsScreenActivity","noUpdate is called");

    }

    @Override
    public void checkUpdateFailed(String error) {

        Log.e("AppDetailsScreenActivity","checkUpdateFailed is called");


    }

    @Override
    public void checking() {

        Log.e("AppDetailsScreenActivity","checking is called");

    }

    /**
     * Events for other packages are ignored, and so are zeros in either byte count, which also
     * avoids dividing by zero.
     */
    @Override
    public void progressUpdate(String packageName, double currentBytes, double totalBytes) {

        if(appPackageName.equalsIgnoreCase(packageName)){
            Log.e("AppDetailsScreenActivity","progressUpdate : "+packageName+" "+currentBytes);

            if (currentBytes != 0 && totalBytes != 0) {
                // Rounds the share to a whole percent. For example, 2,500,000 of 10,000,000 bytes
                // gives 25.0, which sets the bar to 25.
                float value = (float) ((float) currentBytes / (float) totalBytes * 100.0);
                int calculatedPercentage = Math.round(value);

                Log.e("AppDetailsScreenActivity", "Updating progress bar to -- "+calculatedPercentage);
                progressBar.setProgress(calculatedPercentage);
                openOrUpdateButton.setEnabled(false);
                pgBarStatus.setText(getString(R.string.downloading));

            }
        }




    }

    @Override
    public void installComplete(String packageName, boolean success) {

        Log.e("AppDetailsScreenActivity","installComplete: "+packageName+" "+success);

    }

    /**
     * Types 1 and 3 are ignored unless the package in data matches this screen's package. Type 2
     * is not filtered, so any type 2 event switches the screen to installing. Cases that break end
     * by focusing cancel, while early returns and the default skip that step.
     */
    @Override
    public void onDownloadEvent(int type, Object data)
    {
        switch (type)
        {
            case 3:
                // For types 1 and 3, data must be a String package name or this cast throws.
                String packageName = (String) data;
                if(!appPackageName.equalsIgnoreCase(packageName)){
                    return;
                }

                Log.e("AppDetailsScreenActivity","DOWNLOAD_SUCCESSFUL----->"+packageName);

                progressBar.setProgress(0);
                pgBarStatus.setText(getString(R.string.installing));
                openOrUpdateButton.setEnabled(false);
                cancelButton.setEnabled(true);
                cancelButton.setClickable(true);
                break;

            case 2:
                openOrUpdateButton.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                pgBarStatus.setText(getString(R.string.installing));
                break;


            case 1:

                String installedPackage = (String) data;
                if(!appPackageName.equalsIgnoreCase(installedPackage)){
                    return;
                }

                progressBar.setProgress(100);
                pgBarStatus.setText(getString(R.string.completed));

                openOrUpdateButton.setVisibility(View.GONE);
                cancelButton.setEnabled(true);
                cancelButton.setClickable(true);
                cancelButton.setFocusableInTouchMode(true);

                break;

            default:
                return;
        }
        cancelButton.requestFocus();
    }

    // Polls the DownloadManager once a second and reports the download state to the callback.
    public void pollDownloadProgress(boolean status,final AppsUpdateFragment.Callback callback) {

        // status is never reassigned inside the loop, so a true argument keeps it polling and
        // blocking the calling thread. The one-second sleep therefore must not run on the main
        // thread.
        // An interrupt, as onDestroy's shutdownNow sends, ends the loop.
        while (status && !Thread.currentThread().isInterrupted()) {

            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            // The map is reread on each pass, so an id saved for this package after polling began
            // is still picked up.
            downloadIds= UpdatePreferences.getInstance(AppDetailsScreenActivity.this).getDownloadIds();
            Log.e("AppDetailsScreenActivity"," MDownload Id size : "+downloadIds);
            if(downloadIds.containsKey(appPackageName)) {

                Log.e("AppDetailsScreenActivity","Download List contains the package name...."+appPackageName+" ID : "+downloadIds.get(appPackageName));
                // Unboxing the stored id requires the key to be present, which the containsKey
                // check above ensures.
                long id= downloadIds.get(appPackageName);

                downloadQuery.setFilterById(downloadIds.get(appPackageName));
                Cursor cursor = downloadManager.query(downloadQuery);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {

                        Log.e("AppDetailsScreenActivity","inside Cursor...."+cursor.getCount());
                        cursor.moveToFirst();
                        // Columns are looked up by name. Byte counts are read as int, which suits
                        // files below 2 GiB.
                        int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                        // The callback gets every status, including paused, pending and failed.
                        // The switch below only logs them.
                        callback.onComplete(appPackageName, downloadStatus,bytesDownloaded,bytesTotal);

                        Log.e("AppDetailsScreenActivity", "BytesDownloaded : "+ bytesDownloaded+" Bytes Total : "+bytesTotal);

                        switch (downloadStatus) {
                            case DownloadManager.STATUS_PAUSED:

                                Log.e("AppDetailsScreenActivity", "Download Paused......: " + id);

                                break;

                            case DownloadManager.STATUS_PENDING:

                                Log.e("AppDetailsScreenActivity", "Download Pending......: " + id);
                               break;

                            case DownloadManager.STATUS_RUNNING:

                                Log.e("AppDetailsScreenActivity", "Downloading......: " + id);

                                break;

                            case DownloadManager.STATUS_SUCCESSFUL:

                                Log.e("AppDetailsScreenActivity","Download Successful......: "+id);

                                break;

                            case DownloadManager.STATUS_FAILED:

                                Log.e("AppDetailsScreenActivity", "Download Failed...... " + id);
                                break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Log.e("AppDetailsScreenActivity", e.getMessage());
                            // Catching InterruptedException clears the thread's interrupt flag.
                            // Setting it again makes the while condition false, so polling stops.
                            Thread.currentThread().interrupt();
                        }
                    }
                    // The cursor is closed on every pass, whether or not it held a row.
                    cursor.close();
                }
            }
        }
    }
    /**
     * A non-null appPackageName means appDetails was set, because onCreate fills the name only
     * from it. An execute that races with shutdown throws RejectedExecutionException, which is
     * caught and logged here.
     */
    public void startDownloadTask() {
        if (appPackageName != null) {
            String packageName = appDetails.applicationSupportItem.getPackageName();
            final DownloadStatusListener downloadStatusListener = new DownloadStatusListener(this);
            try {
                if (!executorService.isShutdown()) {
                    executorService.execute(new UpdateTask(this, packageName, downloadStatusListener, 0));
                }
            } catch (Exception e) {
                Log.e("AppDetailsScreenActivity", e.toString());
            }
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("AppDetailsScreenActivity","received" + requestCode+"resultCode-->"+resultCode);
        switch (requestCode){
            case 100:

                // For request code 100 the offered version is compared with the installed version
                // name. A match reports "3" for this package and the offered version, anything
                // else reports "4", and resultCode is not consulted.
                if (appDetails.applicationSupportItem.getVersionDetails().getVersion().equalsIgnoreCase(Utility.getAppVersionName(this, appPackageName)))
                    updateService.reportInstallStatus(appPackageName,appDetails.applicationSupportItem.getVersionDetails().getVersion(),"3");
                else
                    updateService.reportInstallStatus(appPackageName,appDetails.applicationSupportItem.getVersionDetails().getVersion(),"4");
                break;
            default:
                Log.e("AppDetailsScreenActivity","Failure" + requestCode+"resultCode-->"+resultCode);
        }

    }

}
