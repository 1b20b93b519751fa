package com.te.mbcapps.updater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.update.UpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays the system's part that Robolectric leaves undone: it creates the app's services and hands
 * their binders to whoever binds them.
 */
final class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    final FTIAppUpdateService ftiService;
    final UpdateService updateService;

    AppHost() {
        // what WorkManager's startup provider does when the system starts the app
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        ShadowApplication shadow = shadowOf(app);
        ftiService = Robolectric.buildService(FTIAppUpdateService.class).create().get();
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FTIAppUpdateService.class),
                new ComponentName(app, FTIAppUpdateService.class), ftiService.onBind(null));
        updateService = Robolectric.buildService(UpdateService.class).create().get();
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UpdateService.class),
                new ComponentName(app, UpdateService.class), updateService.onBind(null));
    }
}
