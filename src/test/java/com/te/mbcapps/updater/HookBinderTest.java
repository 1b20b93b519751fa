/*
 * Binds FTIAppUpdateService in Robolectric, then drives each transaction code of its binder by
 * hand-built Parcels, the way an AIDL proxy would. call writes the interface token and the
 * arguments, transacts synchronously, rewinds the reply and rethrows any exception the service
 * wrote, so each assertion reads only result values. The single test depends on order. The binder
 * must be connected by idling the main looper before any call, and each getter is checked after
 * its setter: 3 then 2, 4 then 5, 6 then 8, 7 then 9.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.Gson;
import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.update.UpdateAppsPojo;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.function.Consumer;

/** The Hook app binds FTIAppUpdateService and drives its binder through Parcels. */
public class HookBinderTest extends AppTest {
    /**
     * Sent as the interface token on every call, and asserted to equal what the bound binder
     * reports as its descriptor.
     */
    static final String DESCRIPTOR = "com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface";
    IBinder binder;

    /**
     * The reply is rewound to 0 because transact leaves its position at the end of what the
     * service wrote. readException consumes the exception header, so the returned reply is
     * positioned at the first result value.
     */
    Parcel call(int code, Consumer<Parcel> args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        args.accept(data);
        // Flags 0 make this a two-way call, so the reply is filled before transact returns; a
        // false return, which a binder gives for a code it does not handle, fails the test here.
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void eachTransactionWorksOnTheService() throws Exception {
        host.app.bindService(new Intent(host.app, FTIAppUpdateService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The ServiceConnection callback is posted to the main looper, so binder stays null until
        // this idle runs it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DESCRIPTOR, binder.getInterfaceDescriptor());

        call(1, data -> data.writeInt(7));
        // Code 1 with argument 7 must lead to a service start whose intent carries core_type 7.
        assertEquals(7, host.deliverServiceStart().getIntExtra("core_type", 0));

        call(3, data -> data.writeInt(1));
        // Code 3 stores the int that code 2 then returns, so 1 written in comes back out.
        assertEquals(1, call(2, data -> { }).readInt());

        UpdateAppsPojo apps = new Gson().fromJson(PojoParcelTest.APPS, UpdateAppsPojo.class);
        call(4, data -> {
            // The leading 1 marks the Parcelable that follows as non-null; the reply of code 5
            // carries the same marker before the object, read back at 67.
            data.writeInt(1);
            apps.writeToParcel(data, 0);
        });
        Parcel reply = call(5, data -> { });
        assertEquals(1, reply.readInt());
        assertEquals("com.example.news", UpdateAppsPojo.CREATOR.createFromParcel(reply).getApplicationSupport().get(0).getPackageName());

        // Codes 6 and 8 set and get an int; codes 7 and 9 do the same for a String.
        call(6, data -> data.writeInt(42));
        assertEquals(42, call(8, data -> { }).readInt());
        call(7, data -> data.writeString("Apps"));
        assertEquals("Apps", call(9, data -> { }).readString());
    }
}
