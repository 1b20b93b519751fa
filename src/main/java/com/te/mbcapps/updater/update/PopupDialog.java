/*
 * Shows a full-window dialog whose layout is chosen by type when it is created. Type 0 inflates
 * the no-internet layout, and any other type inflates the failed-apps layout over an overlay
 * drawable. Both wire the settings button back to this dialog and give it selection and focus. A
 * click dismisses the shared activePopup only when type is non-zero.
 */
package com.te.mbcapps.updater.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;

import com.te.mbcapps.updater.R;

public final class PopupDialog extends Dialog implements View.OnClickListener {
    public static PopupDialog noInternetPopup;
    /**
     * Static, so every instance shares it; a click dismisses whatever dialog it holds, not
     * necessarily this one.
     */
    public static PopupDialog activePopup;

    // 0: no-internet popup, otherwise the failed-apps popup
    public final int type;

    public PopupDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Type 0 clicks do nothing here.
        if (this.type != 0) {
            Dialog popup = PopupDialog.activePopup;
            // Checked because the static field may be unset or already hidden.
            if (popup != null && popup.isShowing()) {
                PopupDialog.activePopup.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (this.type != 0) {
            super.onCreate(bundle);
            // The title feature must be dropped before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.failed_apps_pop_up);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.popup_overlay_new, null));
            Button button = findViewById(R.id.settings_btn);
            button.setOnClickListener(this);
            // Selected and focused so that key navigation starts on this button.
            button.setSelected(true);
            button.requestFocus();
            return;
        }
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_internet_pop_up);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button settingsButton = findViewById(R.id.settings_btn);
        settingsButton.setOnClickListener(this);
        settingsButton.setSelected(true);
        settingsButton.requestFocus();
    }
}
