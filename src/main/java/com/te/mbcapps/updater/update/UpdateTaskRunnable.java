/*
 * Runs the setup and list refresh work of the update screen, chosen by kind. Kind 0 checks the
 * device's pseudonymised id, authentication and registration, kind 1 copies the system app list
 * into its adapter, and any other kind registers from a button handler. target must be an
 * AppsUpdateFragment for kinds 0 and 1 and an UpdateButtonHandler otherwise, or the cast throws
 * ClassCastException.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public final class UpdateTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public UpdateTaskRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                checkStbState();
                break;

            case 1:
                updatedSetList();
                break;

            default:
                performRegistration();
                break;
        }
    }

    private void checkStbState() {
        final AppsUpdateFragment fragment = (AppsUpdateFragment) target;
        // pId is read before any request, so the UpdateCheckRunnable posted below gets that
        // earlier value, which is null on the branch that requests a new id.
        String pId = UpdatePreferences.getInstance(fragment.getContext()).getPseudonymisedId();
        // Starts true so that registration can go ahead when no authentication attempt is made in
        // this run.
        boolean isAuthResponseOk = true;
        if (UpdatePreferences.getInstance(fragment.getContext()).getPseudonymisedId() == null) {
            Log.e(AppsUpdateFragment.TAG, "checkstbstate calling pseudonymisation API");
            if (!Utility.requestPseudonymisedId(fragment.getContext())) {
                // A failed id request posts UpdateCheckRunnable with mode 0 to the main Looper.
                // This method then carries on, and the null check below skips authentication.
                new Handler(Looper.getMainLooper()).post(new UpdateCheckRunnable(fragment, pId, 0));
            } else {
                Log.e(AppsUpdateFragment.TAG, "pId: " + UpdatePreferences.getInstance(fragment.getContext()).getPseudonymisedId());
            }
        } else {
            Log.e(AppsUpdateFragment.TAG, "pId is available: " + UpdatePreferences.getInstance(fragment.getContext()).getPseudonymisedId());
        }

        if (UpdatePreferences.getInstance(fragment.getContext()).getPseudonymisedId() != null) {
            Context context = fragment.getContext();

            int validityCheckResult = 0;
            long timeInSecondsAuth = UpdatePreferences.getInstance(context).getValidityTime();

            if (UpdatePreferences.getInstance(context).getAccessKey() != null) {
                // The current time in seconds is compared with the stored validity time. With a
                // validity of 1000, a time of 999 marks the key valid and skips authentication,
                // while 1000 or later marks it invalid.
                long currentTimeStamp = System.currentTimeMillis() / 1000;
                if (currentTimeStamp < timeInSecondsAuth) {
                    UpdatePreferences.getInstance(context).setAuthenticationStatusValid(true);
                    validityCheckResult = 1;
                } else {
                    UpdatePreferences.getInstance(context).setAuthenticationStatusValid(false);
                    validityCheckResult = 0;
                }
            }
            // The result is still 0 when the key has expired or when no access key is stored at
            // all.
            if (validityCheckResult == 0) {
                Log.e(AppsUpdateFragment.TAG, "checkstbstate calling authentication API");
                isAuthResponseOk = Utility.authenticateWithServer(fragment.getContext());
                Log.e(AppsUpdateFragment.TAG, "after authenticateWithServer");
                if (isAuthResponseOk) {
                    Log.e(AppsUpdateFragment.TAG, "Authentication success");
                } else {
                    new Handler(Looper.getMainLooper()).post(new UpdateCheckRunnable(fragment, pId, 1));
                    Log.e(AppsUpdateFragment.TAG, "Authentication not success");
                }
            } else {
                Log.e(AppsUpdateFragment.TAG, "device is authenticated");
            }
        } else {
            Log.e(AppsUpdateFragment.TAG, "device is authenticated");
        }
        // Registration runs only when authentication did not fail in this run and no earlier
        // registration succeeded.
        if (isAuthResponseOk && !UpdatePreferences.getInstance(fragment.getContext()).isRegistrationSuccess()) {
            Log.e(AppsUpdateFragment.TAG, "checkstbstate calling registration API");
            Utility.registerWithServer(fragment.getContext(), fragment.registrationCallback);
        }
        Log.e(AppsUpdateFragment.TAG, "checkstbstate Thread end");
    }

    private void updatedSetList() {
        final AppsUpdateFragment fragment = (AppsUpdateFragment) target;
        Log.e(AppsUpdateFragment.TAG, "updatedSetList runOnUiThread : " + fragment.systemAppList);
        if (fragment.systemAppAdapter != null) {
            Log.e(AppsUpdateFragment.TAG, "updatedSetList runOnUiThread adapter not null: " + fragment.systemAppList);
            // Replace the adapter's data with a copy of the current system app list
            Log.e("AppUpdateAdapter", "setData---->" + fragment.systemAppAdapter.items.size() + " " + fragment.systemAppList.size());
            // A new list is filled from systemAppList, so later adds or removes on systemAppList
            // do not change the adapter's list. Both lists still hold the same AppDetails objects.
            fragment.systemAppAdapter.items = new ArrayList<>();
            fragment.systemAppAdapter.items.addAll(fragment.systemAppList);
            Log.e("AppUpdateAdapter", "setData after updating---->" + fragment.systemAppAdapter.items.size() + " " + fragment.systemAppList.size());
            fragment.systemAppAdapter.notifyItemRangeChanged(0, fragment.systemAppList.size() - 1);
        }
    }

    private void performRegistration() {
        final UpdateButtonHandler handler = (UpdateButtonHandler) target;
        Log.e(AppsUpdateFragment.TAG, "onclick");
        // Unlike checkStbState, return values are ignored here. Registration is attempted even if
        // the id or authentication request fails, or if registration already succeeded.
        if (UpdatePreferences.getInstance(handler.owner.appContext).getPseudonymisedId() == null) {
            Utility.requestPseudonymisedId(handler.owner.appContext);
        }

        //Check if User is Authenticated or not.
        if (UpdatePreferences.getInstance(handler.owner.appContext).getAccessKey() == null) {
            // Authentication is requested only when no access key exists. Key expiry is not
            // checked here.
            Utility.authenticateWithServer(handler.owner.appContext);
        }

        Utility.registerWithServer(handler.owner.appContext, handler.owner.registrationCallback);
    }
}
