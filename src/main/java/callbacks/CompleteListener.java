/*
 * Completion handler for the FCM token task. On success it stores the token under fcm_token in
 * UpdatePreferences.
 */
package callbacks;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.te.mbcapps.updater.MainActivity;

import app.updater2.UpdatePreferences;

/**
 * Stores the FCM token MainActivity asked for; a failed request is only logged.
 */
public final class CompleteListener implements OnCompleteListener<String> {
    public final MainActivity activity;
    public final int kind;

    public CompleteListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // A failed task has no result, so returning here leaves any previously stored token in
        // place rather than writing null.
        if (!task.isSuccessful()) {
            Log.e("MainActivity", "Fetching FCM registration token failed", task.getException());
            return;
        }
        UpdatePreferences preferences = UpdatePreferences.getInstance(activity);
        preferences.editor.putString("fcm_token", task.getResult());
        // commit writes synchronously, so the token is persisted before the log line, whereas
        // apply would defer the write.
        preferences.editor.commit();
        Log.d("MainActivity", "FCM token stored");
    }
}
