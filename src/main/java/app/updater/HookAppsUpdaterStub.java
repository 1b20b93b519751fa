/*
 * Binder stub that serves the updater interface to other processes by mapping transaction codes 1
 * to 9 onto fields and actions of the service held by AppUpdateStub. Each code checks the
 * interface token, reads its arguments from data in a fixed order and acts on stub.service. It
 * then writes a no-exception header before any result into reply. Codes 3/2, 4/5, 6/8 and 7/9 are
 * setter/getter pairs over the same service fields, so values written by one caller are what later
 * callers read. Code 1 starts UpdateService in the foreground.
 */
package app.updater;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.update.UpdateAppsPojo;
import com.te.mbcapps.updater.update.UpdateService;

import binder.AppUpdateStub;

public abstract class HookAppsUpdaterStub extends Binder implements HookAppsUpdaterInterface {
    public static final int baseCode = 0;

    public HookAppsUpdaterStub() {
        // Registering the descriptor lets queryLocalInterface return this object to same-process
        // callers, which then skip parceling.
        this.attachInterface(this, "com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Every case casts this to AppUpdateStub, so each concrete subclass must be one or the
            // cast throws ClassCastException.
            case 1: {
                // enforceInterface throws SecurityException when the parcel's token does not match
                // the descriptor, before any argument is read.
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                int coreType = data.readInt();
                AppUpdateStub stub = (AppUpdateStub) this;
                Log.e(FTIAppUpdateService.TAG, "callOneTimeWorker called-->" + coreType);
                Context context = stub.service;
                Intent intent = new Intent(context, UpdateService.class);
                intent.putExtra("core_type", coreType);
                // Starting it as a foreground service obliges UpdateService to promote itself to
                // the foreground soon after it starts.
                context.startForegroundService(intent);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                AppUpdateStub stub = (AppUpdateStub) this;
                Log.e(FTIAppUpdateService.TAG, "isUpdateAvailable called-->" + stub.service.isUpdateAvailable);
                boolean isUpdateAvailable = stub.service.isUpdateAvailable;
                reply.writeNoException();
                // Booleans cross the binder as ints, 1 for true and 0 for false; code 3 reads any
                // nonzero value as true.
                reply.writeInt(isUpdateAvailable ? 1 : 0);
                return true;
            }
            case 3: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                boolean isUpdateAvailable = 0 != data.readInt();
                AppUpdateStub stub = (AppUpdateStub) this;
                Log.e(FTIAppUpdateService.TAG, "setUpdateAvailable called-->" + isUpdateAvailable);
                stub.service.isUpdateAvailable = isUpdateAvailable;
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                // A leading int acts as a presence flag: 0 means null with nothing following,
                // otherwise an UpdateAppsPojo is read from the bytes after it. Code 5 writes the
                // same layout.
                UpdateAppsPojo pojo = data.readInt() != 0 ? UpdateAppsPojo.CREATOR.createFromParcel(data) : null;
                AppUpdateStub stub = (AppUpdateStub) this;
                Log.e(FTIAppUpdateService.TAG, "setFwAppsPojo called-->" + pojo);
                stub.service.updateApps = pojo;
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                AppUpdateStub stub = (AppUpdateStub) this;
                Log.e(FTIAppUpdateService.TAG, "getFwAppsPojo called-->" + stub.service.updateApps);
                UpdateAppsPojo fwAppsPojo = stub.service.updateApps;
                reply.writeNoException();
                if (fwAppsPojo != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, which lets
                    // it release resources it no longer needs once it has been written.
                    fwAppsPojo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 6: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                int sliderIcon = data.readInt();
                ((AppUpdateStub) this).service.sliderIcon = sliderIcon;
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                String appsName = data.readString();
                ((AppUpdateStub) this).service.appsName = appsName;
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                int sliderIcon = ((AppUpdateStub) this).service.sliderIcon;
                reply.writeNoException();
                reply.writeInt(sliderIcon);
                return true;
            }
            case 9: {
                data.enforceInterface("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                String appsName = ((AppUpdateStub) this).service.appsName;
                reply.writeNoException();
                // writeString also carries null, so an unset appsName reaches the caller as null.
                reply.writeString(appsName);
                return true;
            }
            // This code is answered with the bare descriptor, with no interface check and no
            // exception header.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.te.mbcapps.updater.IHookAppsUpdaterAidlInterface");
                return true;
            default:
                // Binder.onTransact handles the remaining system codes and returns false for codes
                // it does not recognise.
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
