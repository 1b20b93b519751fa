/*
 * Prepares the process before any screen opens. attachBaseContext applies the saved language, or
 * the system language, to the base context. onCreate stores the update server address, a default
 * pull frequency and the device serial in UpdatePreferences.
 */
package com.te.mbcapps.updater.update;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

import app.updater2.UpdatePreferences;

public class AppsUpdaterApplication extends Application {


    /**
     * The language key is read and then written back, so the first launch saves the system
     * language and later launches keep the saved one.
     */
    @Override public void attachBaseContext(Context base) {
        String systemLocale = Locale.getDefault().getLanguage();
        String lang = PreferenceManager.getDefaultSharedPreferences(base).getString("Locale.Helper.Selected.Language", systemLocale);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(base).edit();
        editor.putString("Locale.Helper.Selected.Language", lang);
        editor.apply();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = base.getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        super.attachBaseContext(base.createConfigurationContext(config));
    }


    @Override
    public void onCreate() {
        super.onCreate();


        //THIS IS THE SERVER
        UpdatePreferences preferences = UpdatePreferences.getInstance(getApplicationContext());
        preferences.editor.putString("serverIP", " https://updates.example/");
        preferences.editor.commit();
        // 3,600,000 ms is one hour.
        UpdatePreferences.defaultPullFrequency = 3600000L;

        UpdatePreferences.getInstance(getApplicationContext()).setSerialNumber(Build.getSerial());
        Log.e("AppsUpdaterApplication", "stbMake: " + Build.MANUFACTURER+" stbModel: " + Build.MODEL );

    }
}
