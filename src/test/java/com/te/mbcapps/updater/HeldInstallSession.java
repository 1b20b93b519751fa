/*
 * Replaces the session shadow's commit so that committing only stores the status receiver and
 * records the session id. The session stays open until a test gives the installer's verdict.
 */
package com.te.mbcapps.updater;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A committed install session waits for the installer's verdict (AppHost.finishInstall), where
 * Robolectric's own shadow would report success at once.
 */
@Implements(PackageInstaller.Session.class)
public class HeldInstallSession extends ShadowPackageInstaller.ShadowSession {
    /**
     * Static and concurrent because the app's threads commit sessions while the test polls the
     * set. AppHost.reset clears it.
     */
    static final Set<Integer> committed = ConcurrentHashMap.newKeySet();

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        // kept where the shadow's verdict sends it
        ReflectionHelpers.setField(ShadowPackageInstaller.ShadowSession.class, this, "statusReceiver", statusReceiver);
        // The session id is read by reflection from the parent shadow's sessionId field.
        committed.add(ReflectionHelpers.getField(this, "sessionId"));
    }
}
