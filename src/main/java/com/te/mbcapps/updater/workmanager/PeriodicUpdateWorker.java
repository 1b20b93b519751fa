/*
 * Runs a scheduled update check. The constructor binds to UpdateService and FTIAppUpdateService.
 * doWork then waits for the UpdateService binding, decides whether a check is due, and, if the
 * network is up, authenticates, registers or requests the app list. Whether a check is due comes
 * from a stored timestamp and pull frequency in UpdatePreferences; a timestamp of -1 or a
 * core_type of 5 forces a check. The app list request is sent asynchronously with a
 * RetrofitCallback, and runUpdateAsync hands update data to an UpdateRunnable on a new thread.
 * updateService is volatile so that a value set outside the worker thread is seen by the polling
 * loop in doWork.
 */
package com.te.mbcapps.updater.workmanager;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.te.mbcapps.updater.R;
import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.update.RetrofitCallback;
import com.te.mbcapps.updater.update.UpdateAppsPojo;
import com.te.mbcapps.updater.update.UpdateService;

import tasks.UpdateRunnable;

import api.ApiClient;
import api.UpdateApi;

import app.updater2.DeviceInfo;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;

import connection.UpdateServiceConnection;

import retrofit2.Call;

import connection.UpdateConnection;

import java.io.File;

public class PeriodicUpdateWorker extends Worker {

    public final Context context;
    public volatile UpdateService updateService;
    public FTIAppUpdateService ftiService;


  public PeriodicUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;

      // bindService returns before the connection is made; doWork waits for it.
      ServiceConnection serviceConnection = new UpdateServiceConnection(this, context);
      Intent serviceIntent = new Intent(context, UpdateService.class);
      context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

      Intent ftiServiceIntent = new Intent(context, FTIAppUpdateService.class);
      context.bindService(ftiServiceIntent, new UpdateConnection(this, 5), Context.BIND_AUTO_CREATE);

    }


    @Override
    public Result doWork() {
        String remainingScheduleTime;
        // Polls at most 100 times at 100 ms each, so doWork blocks for up to about 10 seconds
        // waiting for the binding.
        for (int i = 0; updateService == null && i < 100; i++) {
            SystemClock.sleep(100);
        }
        if (null != updateService) {
            long currentTimeStamp = System.currentTimeMillis();
            long oldTimestamp = UpdatePreferences.getInstance(context).getTimeStamp();
            Data inputData=getInputData();
            // core_type defaults to 0 when absent; only the value 5 changes the path taken below.
            int requestType = inputData.getInt("core_type", 0);

            Log.e("PeriodicUpdateWorker", "doWork--Request Type" + requestType);
            // -1 is treated as no stored timestamp; core_type 5 skips the frequency test
            // altogether.
            if (oldTimestamp == -1 || requestType == 5) {
                Log.e("PeriodicUpdateWorker", "Old Time stamp is null so getFWApps Update will start");
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if (!isConnected) {
                    // With no active connection nothing is requested now: the service is only told
                    // to start network listening, and the worker still returns success.
                    updateService.setNetworkListening(true);
                } else {
                    // Update Service Logic Start here
                    checkRegistration();
                }

            } else {

                // The frequency is compared in the same unit as this millisecond difference. For
                // example, a stored 1,000,000, a frequency of 3,600,000 and a current time of
                // 2,000,000 give a difference of 1,000,000, which is under the frequency, so no
                // check runs and the logged remaining time is 1,000,000 + 3,600,000 - 2,000,000 =
                // 2,600,000.
                long difference = currentTimeStamp - UpdatePreferences.getInstance(context).getTimeStamp();
                long policyTimeOut = UpdatePreferences.getInstance(context).getPeriodicPullFreq();

                Log.e("PeriodicUpdateWorker", "Old TimeStamp-->" + oldTimestamp + " Difference-->" + difference + " current Time-->" + currentTimeStamp);


                if (difference < policyTimeOut) {
                    Log.e("PeriodicUpdateWorker", "PullFrequency value-->" + UpdatePreferences.getInstance(context).getPeriodicPullFreq());
                    Log.e("PeriodicUpdateWorker", "U have recently checked [within " + UpdatePreferences.getInstance(context).getPeriodicPullFreq() + " hrs], so i won't check");

                    remainingScheduleTime = UpdatePreferences.getInstance(context).getTimeStamp() + UpdatePreferences.getInstance(context).getPeriodicPullFreq() - System.currentTimeMillis() + "";
                    Log.e("remainingSheduleTime", "> " + remainingScheduleTime);

                } else {

                    // The flag defaults to true when absent, so it is rewritten only when false
                    // was stored; each due check starts again from true.
                    if(!UpdatePreferences.getInstance(context).prefs.getBoolean("isSafeToUpgradeFirmwareUpdater", true)) {
                        Log.e("PeriodicUpdateWorker", "clearing saveIsSafeToUpgradeFirmwareUpdater");
                        UpdatePreferences updatePreferences = UpdatePreferences.getInstance(context);
                        updatePreferences.editor.putBoolean("isSafeToUpgradeFirmwareUpdater", true);
                        updatePreferences.editor.commit();
                    }

                    // remove from download list
                    updateService.clearDownloadList(context);
                    Log.e("PeriodicUpdateWorker", "deleting download directory");
                    // Empties the app's external Downloads folder before a new list is fetched, so
                    // files from an earlier cycle are gone.
                    updateService.deleteRecursively(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()));
                    Log.e("PeriodicUpdateWorker", "getFWApps Update will start");

                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (!isConnected) {
                        updateService.setNetworkListening(true);
                    } else {
                        // Update Service Logic Start here
                        checkRegistration();
                    }

                }
            }


        } else {
            Log.e("PeriodicUpdateWorker", "service not available");
            // retry lets WorkManager reschedule the work when the binding did not arrive within
            // the polling window.
            return Result.retry();
        }
        // Success is returned whenever the service was bound, whether the check was skipped, left
        // to network listening or only enqueued.
        return Result.success();
    }

    /**
     * Makes sure authentication is valid before anything else, then either sends the app list
     * request when registered or starts registration when not, never both.
     */
    public void checkRegistration() {
        boolean isRegistered;
        Log.e("PeriodicUpdateWorker", "checkRegister called");
        Log.e("PeriodicUpdateWorker", "pId is available: " +UpdatePreferences.getInstance(context).getPseudonymisedId());
        // Authentication is redone only when the service reports that the stored validity time has
        // expired. A stored pseudonymised id is used directly; otherwise one is requested first,
        // and if that request fails, authenticated stays false.
        if(!updateService.isAuthenticationValid(UpdatePreferences.getInstance(context).getValidityTime())) {
            Log.e("UpdateService", "doAuthentication called");
            boolean authenticated = false;
            if (UpdatePreferences.getInstance(updateService.getApplicationContext()).getPseudonymisedId() != null) {
                Log.e("UpdateService", updateService.getString(R.string.pid_is_available));
                authenticated = Utility.authenticateWithServer(updateService.getApplicationContext());
                UpdatePreferences.getInstance(updateService.getApplicationContext()).setAuthenticationStatusValid(authenticated);
            } else if (Utility.requestPseudonymisedId(updateService.getApplicationContext())) {
                authenticated = Utility.authenticateWithServer(updateService.getApplicationContext());
                UpdatePreferences.getInstance(updateService.getApplicationContext()).setAuthenticationStatusValid(authenticated);
            }
            // Returning here leaves the stored timestamp untouched, so a failed authentication
            // does not start a new frequency window.
            if(!authenticated){
                Log.e("PeriodicUpdateWorker", "Authentication not successful, so I will reschedule");
                return;
            }
        }else {
            Log.e("PeriodicUpdateWorker", "Authentication is valid, so I will continue");
        }
        isRegistered = UpdatePreferences.getInstance(context).isRegistrationSuccess();
        Log.e("PeriodicUpdateWorker","Check Register STB on Periodic");

        if (isRegistered) {
            Log.e("PeriodicUpdateWorker", "Register STB on Periodic Success");
            // The timestamp is stored before the request is built, so the frequency window
            // restarts even if the request later fails or throws.
            UpdatePreferences.getInstance(context).setTimeStamp(System.currentTimeMillis());
            Log.e("PeriodicUpdateWorker","Periodic");
            try {
                UpdateApi apiService = ApiClient.getInstance().retrofit.create(UpdateApi.class);
                    String pId = UpdatePreferences.getInstance(context).getPseudonymisedId();
                    Call<UpdateAppsPojo> call = apiService.getFwApps(Build.MANUFACTURER, DeviceInfo.DEVICE_MODEL, pId, Build.VERSION.INCREMENTAL, UpdatePreferences.getInstance (context).getAccessKey());
                    Log.e("PeriodicUpdateWorker", "getData: getfwapps Request sent -- " + call.request().toString());
                    // The call is asynchronous and RetrofitCallback handles the response. doWork
                    // returns success without waiting.
                    call.enqueue(new RetrofitCallback(3,this,context));

            } catch (Exception e) {
                // Any exception while building or sending the request is only logged, and the
                // timestamp set above stays.
                Log.e("PeriodicUpdateWorker",e.getMessage());
            }
        } else {
            // When the device is not registered and no pseudonymised id is stored, the device
            // serial is read and saved first; registration is started through the service in both
            // cases.
            String serialNumber=UpdatePreferences.getInstance(context).getSerialNumber();
            if (UpdatePreferences.getInstance(context).getPseudonymisedId() != null ) {
                Log.e("PeriodicUpdateWorker", "pId number is available : " +serialNumber + ", So perform registration");
            } else {
                Log.e("PeriodicUpdateWorker", "pId is null, so I need to fetch pId and do registration");
                String serial = Utility.getSerial(context);
                Log.e("PeriodicUpdateWorker", "serial number is not null, serial : " +serial + ", Saving serial");
                UpdatePreferences.getInstance(context).setSerialNumber(String.valueOf(serial));
            }
            // Nothing here waits for registration to finish, and no app list is requested on this
            // run.
            updateService.registerStb("", 3, "");
        }

    }



    /**
     * Runs UpdateRunnable on a new thread for each call so the caller is not blocked while the
     * update is applied.
     */
    public void runUpdateAsync(UpdateAppsPojo updateData, boolean manual) {
        Thread thread=new Thread(new UpdateRunnable(this,updateData,manual,3));
        thread.start();
    }
}
