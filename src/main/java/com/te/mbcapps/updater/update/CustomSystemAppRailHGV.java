/*
 * A system-app rail that steers D-pad focus between the rows. Left at focus level 0 goes to the
 * update-all button, and down goes to the third-party rail when it has items. Other moves use the
 * default search.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.leanback.widget.HorizontalGridView;

import com.te.mbcapps.updater.R;

import rail.RailListener;

public class CustomSystemAppRailHGV extends HorizontalGridView {

    /**
     * Starts at 0 and is not changed here, so the left jump to the button applies until other code
     * raises the level.
     */
    public int focusLevel;

    /**
     * Passes 2 as its rail value; the Google Play rail passes 1 and the third-party rail 3.
     */
    public final RailListener scrollListener = new RailListener(this, 2);

    public CustomSystemAppRailHGV(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // At focusLevel 0 focus moves to updateAllBtn, which must be a
        // Button.
        if (direction == View.FOCUS_LEFT) {
            if (focusLevel == 0) {
                Log.e("CustomHGV", "Calling ----------->" + focusLevel);
                View updateAllButton = (Button) getRootView().findViewById(R.id.updateAllBtn);
                if (updateAllButton != null) {
                    return updateAllButton;
                } else {
                    return super.focusSearch(focused, direction);
                }
            } else {
                return super.focusSearch(focused, direction);
            }
        } else if (direction == View.FOCUS_DOWN) {
            // Both rails are looked up from the root view on every down press, not cached.
            CustomThirdPartyAppRailHGV thirdPartyRail = getRootView().findViewById(R.id.third_party_app_rail_hgv);
            CustomSystemAppRailHGV systemRail = getRootView().findViewById(R.id.system_app_rail_hgv);
            // The third-party rail is chosen only when it is present and its adapter reports at
            // least one item, so its adapter must already be set. With zero items, down returns
            // the view with id system_app_rail_hgv, which keeps focus on the system row. If that
            // view is absent, null is returned and focus does not move.
            if (thirdPartyRail != null && thirdPartyRail.getAdapter().getItemCount() > 0) {
                return thirdPartyRail;
            } else {
                return systemRail;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            CustomSystemAppRailHGV systemRail = getRootView().findViewById(R.id.system_app_rail_hgv);
            if (systemRail != null) {
                systemRail.getAdapter().getItemCount();
            }
            return super.focusSearch(focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }
}
