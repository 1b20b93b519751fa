/*
 * A ServiceConnection for UpdateService that branches on the owner's type. A PeriodicUpdateWorker
 * gets only the service. Any other owner is treated as AppsUpdateFragment: it gets the service and
 * a bound flag, is registered as listener, and then has a response it parked before binding
 * delivered.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.te.mbcapps.updater.update.AppsUpdateFragment;
import com.te.mbcapps.updater.update.UpdateAppsPojo;
import com.te.mbcapps.updater.update.UpdateService;
import com.te.mbcapps.updater.update.UpdateServiceBinder;
import com.te.mbcapps.updater.workmanager.PeriodicUpdateWorker;

/**
 * Hands the bound UpdateService to the main screen, which becomes its listener, or to the
 * periodic worker.
 */
public final class UpdateServiceConnection implements ServiceConnection {
    public final Object owner;
    public final Context context;

    public UpdateServiceConnection(Object owner) {
        this(owner, null);
    }

    public UpdateServiceConnection(Object owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        UpdateService service = ((UpdateServiceBinder) binder).service;
        // Every owner that is not the worker is cast to AppsUpdateFragment, so any other type
        // throws here.
        if (owner instanceof PeriodicUpdateWorker) {
            ((PeriodicUpdateWorker) owner).updateService = service;
        } else {
            AppsUpdateFragment fragment = (AppsUpdateFragment) owner;
            fragment.updateService = service;
            fragment.serviceBound = true;
            service.setListener(fragment);
            // A response that came before this binding is handled now
            UpdateAppsPojo pending = fragment.pendingResponse;
            // The field is cleared before the observer runs, so a later connect cannot replay the
            // same response.
            fragment.pendingResponse = null;
            if (pending != null) {
                // Runs only after setListener, so the fragment already holds the service when it
                // handles the response.
                fragment.updateObserver.onChanged(pending);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A worker owner keeps its updateService reference after a disconnect.
        if (owner instanceof AppsUpdateFragment) {
            ((AppsUpdateFragment) owner).serviceBound = false;
        }
    }
}
