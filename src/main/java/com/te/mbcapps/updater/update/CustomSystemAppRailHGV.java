package com.te.mbcapps.updater.update;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.leanback.widget.HorizontalGridView;

import com.te.mbcapps.updater.R;

import rail.RailListener;

/**
 * Rail that sends LEFT focus to the update-all button and DOWN focus to the third-party rail.
 */
public class CustomSystemAppRailHGV extends HorizontalGridView {

    public int focusLevel;

    public final RailListener scrollListener = new RailListener(this, 2);

    public CustomSystemAppRailHGV(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // 17 is View.FOCUS_LEFT. At focusLevel 0 focus moves to updateAllBtn, which must be a
        // Button.
        if (direction == 17) {
            if (focusLevel == 0) {
                Log.e("CustomHGV", "Calling ----------->" + focusLevel);
                View v = (Button) getRootView().findViewById(R.id.updateAllBtn);
                if (v != null) {
                    return v;
                } else {
                    return super.focusSearch(focused, direction);
                }
            } else {
                return super.focusSearch(focused, direction);
            }
        } else if (direction == 130) {
            CustomThirdPartyAppRailHGV hgv = (CustomThirdPartyAppRailHGV) getRootView().findViewById(R.id.third_party_app_rail_hgv);
            CustomSystemAppRailHGV hgv2 = getRootView().findViewById(R.id.system_app_rail_hgv);
            // Focus moves to the third-party rail only when its adapter has items; otherwise it
            // goes to system_app_rail_hgv.
            if (hgv != null && hgv.getAdapter().getItemCount() > 0) {
                return hgv;
            } else {
                return hgv2;
            }
        } else if (direction == 66) {
            CustomSystemAppRailHGV hgv2 = getRootView().findViewById(R.id.system_app_rail_hgv);
            if (hgv2 != null) {
                hgv2.getAdapter().getItemCount();
            }
            return super.focusSearch(focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }
}
