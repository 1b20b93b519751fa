/*
 * Forwards analytics events to AppMeasurementSdk under the origin "fcm" after checking them
 * against the static sets in AnalyticsFilters. onAnalyticsEvent drops every event while
 * excludedOrigins contains "fcm". It also drops events whose name is in excludedEvents and events
 * whose extras carry any key from excludedParams. Events named "_cmp" go through the origin and
 * parameter checks a second time and are tagged with "_cis" before they are logged.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import filters.AnalyticsFilters;

/**
 * Integrates firebase provider with Firebase Analytics SDK through AppMeasurement.
 */
public final class AnalyticsBridge implements AnalyticsListener {
    /**
     * Receives every event that passes the filters; the constructor rejects null through
     * Preconditions.checkNotNull.
     */
    public final AppMeasurementSdk appMeasurement;

    public static volatile AnalyticsBridge instance;


    public AnalyticsBridge(@NonNull AppMeasurementSdk appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        new ConcurrentHashMap<>();
    }

    /**
     * Interop version of Analytics logEvent.
     */
    public final void onAnalyticsEvent(@NonNull String name, @NonNull Bundle extras) {
        if (AnalyticsFilters.excludedOrigins.contains("fcm")) {
            return;
        }
        boolean eventFilteredByName =
                AnalyticsFilters.excludedEvents.contains(name);
        // True means extras holds no key from excludedParams; the loop sets it false and stops at
        // the first excluded key it finds.
        boolean eventFilteredByParam = true;
        Iterator<String> filteredParams = AnalyticsFilters.excludedParams.iterator();
        while (filteredParams.hasNext()) {
            if (extras.containsKey(filteredParams.next())) {
                eventFilteredByParam = false;
                break;
            }
        }
        // An event is logged only if its name is not excluded and no excluded key was found;
        // failing either check ends the call without touching extras.
        boolean isEventValid = !eventFilteredByName && eventFilteredByParam;
        if (!isEventValid) {
            return;
        }

        // CMP support
        if ("_cmp".equals(name)) {
            boolean cmpParamsValid;
            if (AnalyticsFilters.excludedOrigins.contains("fcm")) {
                cmpParamsValid = false;
            } else {
                cmpParamsValid = true;
                Iterator<String> it = AnalyticsFilters.excludedParams.iterator();
                while (it.hasNext()) {
                    if (extras.containsKey(it.next())) {
                        cmpParamsValid = false;
                        break;
                    }
                }
            }
            // correctly attributed cmp events are accepted
            if (!cmpParamsValid) {
                return;
            }
            // The marker is written into the caller's own Bundle, so the caller's extras still
            // carry "_cis" after the call returns.
            extras.putString("_cis", "fcm_integration");
        }
        // Name and extras go to the SDK unchanged apart from the "_cis" entry added for "_cmp"
        // events.
        appMeasurement.logEvent("fcm", name, extras);
    }
}
