package com.te.mbcapps.updater;

import static org.junit.Assert.assertTrue;

import com.te.mbcapps.updater.update.AppsUpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher's start: the manifest's application, then MainActivity hosting the update screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartShowsTheUpdateScreen() {
        new AppHost();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof AppsUpdateFragment);
    }
}
