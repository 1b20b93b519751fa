/*
 * Round-trips the three maps through a fresh UpdatePreferences. Both lists start empty, and each
 * saved map reads back equal to what was saved.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.updater2.UpdatePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ConcurrentHashMap;

/** The maps the update engine keeps across restarts: download ids, versions and the requesters' UUIDs. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePreferencesTest {

    @Test
    public void storedMapsReadBackWithTheirTypes() {
        // Clearing the singleton makes getInstance build a new one, so state from earlier tests
        // can't leak in.
        UpdatePreferences.instance = null;
        UpdatePreferences prefs = UpdatePreferences.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getDownloadIds().isEmpty());
        assertTrue(prefs.getIfuList().isEmpty());

        ConcurrentHashMap<String, Long> ids = new ConcurrentHashMap<>();
        ids.put("com.example.news", 7L);
        prefs.saveDownloadIds(ids);
        // Read as Object and compared with a Long. Long.equals is false for an Integer or Double
        // of the same value, so this fails if the id does not come back as a Long.
        Object id = prefs.getDownloadIds().get("com.example.news");
        assertEquals(Long.valueOf(7L), id);

        ConcurrentHashMap<String, String> versions = new ConcurrentHashMap<>();
        versions.put("com.example.news", "2.0");
        prefs.saveDownloadVersion(versions);
        assertEquals(versions, prefs.getDownloadVersion());

        ConcurrentHashMap<String, String> uuids = new ConcurrentHashMap<>();
        uuids.put("com.example.news", "uuid-1");
        prefs.saveIfuList(uuids);
        assertEquals(uuids, prefs.getIfuList());
    }
}
