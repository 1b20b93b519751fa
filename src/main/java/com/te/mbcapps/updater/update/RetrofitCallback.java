/*
 * Routes the results of several unrelated server calls through one Callback, choosing the handling
 * by kind. Check-update results are kept in payload, and server-update results go to the payload
 * callback. Registration results set a stored flag and notify a FlagCallback. The periodic apps
 * fetch decides which packages to update, orders the updater's own update last, and reschedules
 * the next check from the server's pull frequency in hours.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;
import android.util.Log;

import com.te.mbcapps.updater.server.model.BaseResponse;
import com.te.mbcapps.updater.server.model.CheckUpdateResponse;
import com.te.mbcapps.updater.workmanager.PeriodicUpdateWorker;

import callback.ServerUpdateCallback;
import androidx.work.Data;
import app.updater2.FlagCallback;
import app.updater2.UpdatePreferences;
import app.updater2.Utility;
import app.updater2.DelayedTaskRunnable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One Retrofit callback whose behaviour depends on kind, with payload and target typed per
 * kind. Kind 0: target is a CheckUpdateWorker and payload receives the body. Kind 1: payload is a
 * ServerUpdateCallback that is also an UpdateTarget. Kind 2: payload is a Context and target a
 * FlagCallback. Any other kind: target is a PeriodicUpdateWorker and payload a Context.
 */
public final class RetrofitCallback implements Callback {
    /**
     * Not final because kind 0 replaces it with the response body, or with null on failure or an
     * empty body; other kinds keep the constructor's value.
     */
    public Object payload;
    public final Object target;
    // 0: check update, 1: server update, 2: STB registration, other: periodic apps fetch
    public final int kind;
    /**
     * Leaves payload null until onResponse or onFailure runs.
     */
    public RetrofitCallback(CheckUpdateWorker checkUpdateWorker) {
        this.kind = 0;
        this.target =checkUpdateWorker;
    }
    public RetrofitCallback(int callKind, Object callTarget, Object callPayload) {
        kind = callKind;
        target = callTarget;
        payload = callPayload;
    }
    public RetrofitCallback(Context context, FlagCallback flagCallback) {
        payload = context;
       target = flagCallback;
        kind = 2;
    }
    @Override
    public final void onFailure(Call call, Throwable throwable){
        switch(kind){
            case 0:

                Log.e("CheckUpdateWorker", "CheckUpdate failed..");
                // A failure leaves payload null, the same as a response that has no body.
                payload = null;
                break;
            case 1:
                Log.e("UpdateService", "ServerUpdate failed..");
               ((ServerUpdateCallback) (UpdateTarget) payload).onServerResponse(null);
                break;
            case 2:
                // getMessage may return null, in which case the log shows null and the
                // FlagCallback receives a null message with false.
                Log.e("Utility", "STB registration failed.." + throwable.getMessage());
                ((FlagCallback)target).onFlagChanged(throwable.getMessage(), false);
                break;
            default:
                Log.e("PeriodicUpdateWorker", "getFWApps failed..");
                break;
        }


    }

    @Override
    public final void onResponse(Call call, Response response) {
        String pullFrequency=null;
        switch(kind){
            case 0:
                if(response!=null && response.body()!=null) {
                    Log.e("CheckUpdateWorker", "CheckUpdate Response code -- " + response.code());
                    // The body stays in payload for the worker; only a responseCode of 200
                    // packs the message and pull frequency into a work Data.
                    payload = (CheckUpdateResponse) response.body();
                    // A body with, for example, responseCode 201 is still kept in payload, but no
                    // Data is built from it.
                    if (((BaseResponse) payload).getResponseCode() == 200) {
                        HashMap map = new HashMap();
                        map.put("msg", ((CheckUpdateResponse) payload).getMsg());
                        map.put("applicationPullFrequency", ((CheckUpdateResponse) payload).getApplicationPullFrequency());
                        Data.toByteArrayInternal(new Data(map));
                    }
                } else {
                    Log.e("CheckUpdateWorker", "CheckUpdate response null..");
                    payload = null;
                }
                break;
            case 1:
                BaseResponse serverResponse = null;
                if(response!=null && response.body()!=null) {
                    serverResponse = (BaseResponse) response.body();
                    Log.e("UpdateService", "ServerUpdate obtained -- code " + serverResponse.getResponseCode());
                    // A non-200 code returns without notifying the payload callback, whereas a
                    // missing body falls through and delivers null, as onFailure does.
                    if (serverResponse.getResponseCode() != 200) {
                        return;
                    }
                } else {
                    Log.e("UpdateService", "ServerUpdate response null..");
                }
                 ((ServerUpdateCallback) (UpdateTarget) payload).onServerResponse(serverResponse);
                break;
            case 2:
                RegistrationResponse registrationResponse =(RegistrationResponse)response.body();
                // A missing body notifies the FlagCallback of nothing, unlike a network failure,
                // which reports false.
                if (registrationResponse != null){
                    Log.e("Utility", "response code " + registrationResponse.getResponseCode());
                    if (registrationResponse.getResponseCode() == 200) {
                        // The success flag is stored before the callback hears of it, and
                        // DelayedTaskRunnable kind 4 then runs on its own thread.
                        UpdatePreferences.getInstance((Context)payload).setRegistrationSuccess(true);
                        Log.e("Utility", "STB registration success...");
                        ((FlagCallback) target).onFlagChanged(registrationResponse.getMsg(), true);
                        new Thread(new DelayedTaskRunnable((Context)payload, 4)).start();
                    } else {
                        Log.e("Utility", "STB registration failed : " + registrationResponse.getMsg());
                        ((FlagCallback) target).onFlagChanged(registrationResponse.getMsg(), false);
                    }
                }
                break;
            default:
                // A null response reports runUpdateAsync(null, false) and skips rescheduling. Any
                // non-null response reaches the scheduling below, whatever its code.
                if(response!=null) {
                    Log.e("PeriodicUpdateWorker", "getFWApps Response code -- " + response.code());
                    UpdateAppsPojo updateAppsPojo = (UpdateAppsPojo)response.body();
                    if (updateAppsPojo != null && updateAppsPojo.getResponseCode() == 200) {
                        // When a newer updater version is offered, only the updater is requested
                        // this round, using its installed version name; no other app is requested
                        // here.
                        if (((PeriodicUpdateWorker)target).updateService.hasNewerUpdaterVersion(updateAppsPojo)) {
                            Log.e("PeriodicUpdateWorker", "There is a higher version available for Apps Updater. Therefore, will upgrade it first");
                            ((PeriodicUpdateWorker)target).updateService.requestUpdate("com.te.mbcapps.updater", 0, Utility.getAppVersionName(((PeriodicUpdateWorker)target).context, "com.te.mbcapps.updater"));
                        } else {
                            ((PeriodicUpdateWorker)target).runUpdateAsync(updateAppsPojo, true);
                            Log.e("PeriodicUpdateWorker", "success>Jordan" + updateAppsPojo.getApplicationSupport().size());
                            int lastIndex = -1;

                            // A listed app is requested when it is installed with a readable
                            // version name, its server version and isMandatory are set, and the
                            // version strings differ as text; for example "1.2.0" against "1.2"
                            // counts as a difference.
                            for(int index = 0; index < updateAppsPojo.getApplicationSupport().size(); ++index) {
                                String appPackageName = updateAppsPojo.getApplicationSupport().get(index).getPackageName();
                                if (Utility.isPackageInstalled(((PeriodicUpdateWorker)target).context, appPackageName) && Utility.getAppVersionName(((PeriodicUpdateWorker)target).context, appPackageName) != null) {
                                    String versionFromServer = updateAppsPojo.getApplicationSupport().get(index).getVersionDetails().getVersion();
                                    String versionInDevice = Utility.getAppVersionName(((PeriodicUpdateWorker)target).context, appPackageName);
                                    if (updateAppsPojo.getApplicationSupport().get(index).getVersionDetails().getVersion() != null && updateAppsPojo.getApplicationSupport().get(index).getVersionDetails().getIsMandatory() != null && !versionFromServer.equals(versionInDevice)) {
                                        // With [A, updater, B] all outdated, A and B are requested
                                        // inside the loop and the updater after it; a list holding
                                        // only the updater requests it at once.
                                        if (updateAppsPojo.getApplicationSupport().size() != 1 && appPackageName.equalsIgnoreCase("com.te.mbcapps.updater")) {
                                            lastIndex = index;
                                        } else {
                                            ((PeriodicUpdateWorker)target).updateService.requestUpdate(updateAppsPojo.getApplicationSupport().get(index).getPackageName(), 0, versionInDevice);
                                        }
                                    }
                                } else if (updateAppsPojo.getApplicationSupport().get(index).getAppTypeId().equalsIgnoreCase("3")) {
                                    // Apps that are not installed are requested only for
                                    // appTypeId "3", using "0.0.0" as the installed version.
                                    Log.e("PeriodicUpdateWorker", "periodic check: installing " + appPackageName);
                                    ((PeriodicUpdateWorker)target).updateService.requestUpdate(appPackageName, 0, "0.0.0");
                                }
                            }

                            // the updater itself is updated after all other apps
                            if (lastIndex >= 0) {
                                Log.e("PeriodicUpdateWorker", "apps updater update last id called: " + lastIndex);
                                String currentAppVersion = Utility.getAppVersionName(((PeriodicUpdateWorker)target).context, updateAppsPojo.getApplicationSupport().get(lastIndex).getPackageName());
                                ((PeriodicUpdateWorker)target).updateService.requestUpdate(updateAppsPojo.getApplicationSupport().get(lastIndex).getPackageName(), 0, currentAppVersion);
                            }
                        }
                    } else if (updateAppsPojo != null && updateAppsPojo.getResponseCode() == 201) {
                        // 201 means no update: runUpdateAsync still runs, with null and true. Any
                        // other code calls neither branch.
                        Log.e("PeriodicUpdateWorker", "No update available");
                        ((PeriodicUpdateWorker)target).runUpdateAsync(null, true);
                    }

                    // The stored frequency is read through the payload Context, while a new value
                    // is written through the worker's context below.
                    long storedPullFreq = UpdatePreferences.getInstance((Context)payload).getPeriodicPullFreq();
                    if(updateAppsPojo != null){
                        pullFrequency = updateAppsPojo.getApplicationPullFrequency();
                    }
                    else{
                        // A null body falls back to one hour, as does a blank frequency field.
                        pullFrequency = "1";
                    }
                    Log.e("PeriodicUpdateWorker", "Pull frequency response is: " + pullFrequency);
                    // A null or empty frequency defaults to "1". The resolved value is then stored
                    // if it changed and is always passed to scheduleCheck.
                    if (pullFrequency == null || pullFrequency.isEmpty()) {
                        Log.e("PeriodicUpdateWorker", "So setting default pull frequency: 1");
                        pullFrequency = "1";
                    }

                    // Hours are converted before comparing with the stored millis: "2" gives
                    // 7,200,000 ms. A non-numeric string makes Long.parseLong throw
                    // NumberFormatException here.
                    if (storedPullFreq != TimeUnit.HOURS.toMillis(Long.parseLong(pullFrequency))) {
                        UpdatePreferences preferences = UpdatePreferences.getInstance(((PeriodicUpdateWorker)target).context);
                        long pullFreqMillis = TimeUnit.HOURS.toMillis(Long.parseLong(pullFrequency));
                        preferences.editor.putLong("periodicPullFreq", pullFreqMillis);
                        // commit writes the new value synchronously before the next check is
                        // scheduled.
                        preferences.editor.commit();
                        preferences.editor.apply();
                    }

                    ((PeriodicUpdateWorker)target).updateService.scheduleCheck(TimeUnit.HOURS.toMillis(Long.parseLong(pullFrequency)));
                } else {
                        ((PeriodicUpdateWorker)target).runUpdateAsync(null, false);
                    Log.e("PeriodicUpdateWorker", "getFWApps response null..");
                }

                break;
        }





    }
}
