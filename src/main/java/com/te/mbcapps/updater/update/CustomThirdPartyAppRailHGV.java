/*
 * A third-party app rail whose only redirect is left at focus level 0, which goes to the
 * third-party update-all button. All other moves, and left at any other level, use the default
 * focus search.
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

public class CustomThirdPartyAppRailHGV extends HorizontalGridView {

    /**
     * Passes 3 as its rail value, next to 1 and 2 on the other two rails.
     */
    public final RailListener scrollListener = new RailListener(this, 3);
    public int focusLevel;

    public CustomThirdPartyAppRailHGV(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        // This applies only at focusLevel 0; every other case takes the
        // default search.
        if (direction == View.FOCUS_LEFT && focusLevel == 0) {
            Log.e("CustomThirdPartyAppRailHGV", "Calling ----------->" + focusLevel);
            View updateAllButton = (Button) getRootView().findViewById(R.id.third_party_apps_update_all_btn);
            // Without the button, the view with id third_party_app_rail_hgv is returned instead of
            // the default search. If that is also absent, null is returned and focus does not
            // move.
            return (updateAllButton != null) ? updateAllButton : getRootView().findViewById(R.id.third_party_app_rail_hgv);
        } else {
            return super.focusSearch(focused, direction);
        }
    }
}
