/*
 * Shows a title-less dialog describing one app's available version and offers to update or cancel.
 * The constructor stores the Context and AppDetails. onCreate fills in the version and
 * description, plus a title worded as install or update depending on whether the package is
 * present and enabled on the device. onClick either opens the app's web store page through an
 * ACTION_VIEW intent or shows a no-internet toast. A null AppDetails leaves the text views unset
 * and makes the update button only close the dialog.
 */
package com.te.mbcapps.updater.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.te.mbcapps.updater.R;

import net.NetworkMonitor;

public final class AppUpdateDialog extends Dialog implements View.OnClickListener {

    public final Context context;
    public final AppDetails appDetails ;

    /**
     *
     * Constructor
     *
     */
    public AppUpdateDialog(Context context,AppDetails appDetails) {
        super(context);
        this.context = context;
        this.appDetails = appDetails;
    }

    /**
     * Every click ends in the dismiss() at the bottom, so the dialog closes whether the update
     * intent was started, the toast was shown or cancel was pressed.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.update_btn:
                // Connectivity is checked before the intent is built; when offline the toast
                // explains why nothing opened.
                if (NetworkMonitor.getInstance(getContext()).isConnected()) {
                    if (appDetails != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appDetails.applicationSupportItem.getPackageName()));
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context,context.getString(R.string.no_internet_title), Toast.LENGTH_LONG).show();
                }
        }

        dismiss();
    }

    public    TextView versionView ;
    public TextView descriptionView;
    public TextView nameView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.google_app_update_pop_up_dialog);

        Button updateButton = findViewById(R.id.update_btn);
        Button cancelButton = findViewById(R.id.cancel_btn);
         versionView = findViewById(R.id.app_version);
         descriptionView = findViewById(R.id.app_description);
         nameView = findViewById(R.id.app_name_title);

        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Selecting and focusing the update button makes it the default target for key or remote
        // navigation when the dialog opens.
        updateButton.setSelected(true);
        updateButton.requestFocus();

        if (appDetails != null) {
            versionView.setText(appDetails.applicationSupportItem.getVersionDetails().getVersion());
            descriptionView.setText(appDetails.applicationSupportItem.getVersionDetails().getDescription());
            int installOrUpdateStringRes;
            String appPackageName = appDetails.applicationSupportItem.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            boolean isAppInstalled = false;
            try {
                // A missing package throws NameNotFoundException and leaves isAppInstalled false;
                // an installed but disabled package also counts as not installed, so the install
                // wording is chosen.
                isAppInstalled = packageManager.getApplicationInfo(appPackageName, 0).enabled;
            }catch (PackageManager.NameNotFoundException exception){/*Do nothing*/}

            if (isAppInstalled){
                installOrUpdateStringRes = R.string.update_question;
            }else{
                installOrUpdateStringRes = R.string.app_install_title;
            }
            nameView.setText(context.getString(installOrUpdateStringRes,
                    appDetails.applicationSupportItem.getApplicationName(),
                    context.getString(R.string.update_question_mark)));
        }
    }
}
