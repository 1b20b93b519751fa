/*
 * A ServiceConnection whose owner and kind choose what a connect does. Kinds 1 and 4 unwrap an
 * UpdateServiceBinder, store its UpdateService on their activity, set serviceBound and register
 * the activity as listener. Kind 5 takes the FTIAppUpdateService out of an AppUpdateStub and
 * stores it on the worker. A disconnect clears only the serviceBound flag, and only for kinds 1
 * and 4.
 */
package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.te.mbcapps.updater.aidl.FTIAppUpdateService;
import com.te.mbcapps.updater.update.AppDetailsScreenActivity;
import com.te.mbcapps.updater.update.UpdateService;
import com.te.mbcapps.updater.update.UpdateServiceBinder;
import com.te.mbcapps.updater.utils.RelaunchConfirmationActivity;
import com.te.mbcapps.updater.workmanager.PeriodicUpdateWorker;

import binder.AppUpdateStub;

/**
 * A screen's or worker's binding: 1 the details screen and 4 the relaunch screen to UpdateService
 * (they become its listener); 3 UpdateService and 5 PeriodicUpdateWorker to FTIAppUpdateService.
 */
public final class UpdateConnection implements ServiceConnection {
    /**
     * Must be the class that kind expects, or the casts in both callbacks throw
     * ClassCastException.
     */
    public final Object owner;
    public final int kind;

    public UpdateConnection(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.e("UpdateConnection", "connected " + kind + " " + name);
        switch (kind) {
            case 1: {
                AppDetailsScreenActivity activity = (AppDetailsScreenActivity) owner;
                // The cast works only when the binder is the UpdateServiceBinder object itself,
                // which happens only inside the service's process; a proxy from another process
                // would fail it.
                UpdateService service = ((UpdateServiceBinder) binder).service;
                activity.updateService = service;
                activity.serviceBound = true;
                // setListener is called last, after updateService and serviceBound are already set
                // on the activity.
                service.setListener(activity);
                break;
            }
            case 4: {
                RelaunchConfirmationActivity activity = (RelaunchConfirmationActivity) owner;
                UpdateService service = ((UpdateServiceBinder) binder).service;
                activity.updateService = service;
                activity.serviceBound = true;
                service.setListener(activity);
                break;
            }
            case 5:
                ((PeriodicUpdateWorker) owner).ftiService = ((AppUpdateStub) binder).service;
                break;
            // Any other kind gets only the log line.
            default:
                break;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("UpdateConnection", "disconnected " + kind + " " + name);
        // Only the flag changes; the service reference stays on the owner, and kind 5's ftiService
        // is left as it was.
        if (kind == 1) {
            ((AppDetailsScreenActivity) owner).serviceBound = false;
        } else if (kind == 4) {
            ((RelaunchConfirmationActivity) owner).serviceBound = false;
        }
    }
}
