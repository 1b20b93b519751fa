/*
 * Calls Utility's sign-in steps directly against the test server and checks what each leaves in
 * prefs: a pseudonymised id, an access key with a validity time, and a registration flag. register
 * turns the asynchronous registration callback into a return value through a one-slot queue. The
 * other two tests make the server refuse the device or expire its keys, and check that nothing is
 * stored.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.updater2.Utility;

/** The sign-in rules the other tests rest on: pseudonymised id, access key with its expiry, registration. */
public class SignInTest extends AppTest {
    boolean register() throws InterruptedException {
        BlockingQueue<Boolean> result = new ArrayBlockingQueue<>(1);
        Utility.registerWithServer(host.app, (message, value) -> result.add(value));
        // poll returns null after 10 seconds without a callback, and unboxing that null throws, so
        // a missing callback fails the test rather than counting as false.
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void signInStoresTheIdAndAKeyThatExpiresLater() throws Exception {
        assertTrue(Utility.authenticateWithServer(host.app));
        assertTrue(prefs.getPseudonymisedId().startsWith("P"));
        assertNotNull(prefs.getAccessKey());
        // The validity time is in seconds, so the clock is divided by 1000 before comparing.
        assertTrue(prefs.getValidityTime() > System.currentTimeMillis() / 1000);
        assertTrue(register());
        assertTrue(prefs.isRegistrationSuccess());
    }

    @Test
    public void aRefusedDeviceIsNotAuthenticated() {
        assertTrue(Utility.requestPseudonymisedId(host.app));
        // The id must be obtained first, since the server refuses it by that value.
        server.refusedSerials.add(prefs.getPseudonymisedId());
        assertFalse(Utility.authenticateWithServer(host.app));
        assertNull(prefs.getAccessKey());
        // A refused sign-in stores no key but still records the time of the attempt.
        assertTrue(prefs.getTimeStamp() > 0);
    }

    @Test
    public void anExpiredKeyIsNotRegistered() throws Exception {
        assertTrue(Utility.authenticateWithServer(host.app));
        // Keys expired after authentication make registration fail, and then no FCM token reaches
        // the server.
        server.expireKeys();
        assertFalse(register());
        assertFalse(prefs.isRegistrationSuccess());
        assertEquals(0, server.tokens.size());
    }
}
