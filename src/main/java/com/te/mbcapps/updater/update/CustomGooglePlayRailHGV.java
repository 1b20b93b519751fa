/*
 * A leanback horizontal rail that redirects D-pad focus. Left at focus level 0 jumps to the Google
 * support rail, up jumps to the third-party app rail, and every other move uses the default
 * search. Each redirect falls back to the default search when its target is not in the layout.
 */
package com.te.mbcapps.updater.update;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import com.te.mbcapps.updater.R;

import rail.RailListener;

public class CustomGooglePlayRailHGV extends HorizontalGridView {

    /**
     * Defaults to 0 and nothing in this class changes it, so the left redirect stays active until
     * other code sets another level.
     */
    public int focusLevel;

    /**
     * Registered in the constructor. Each rail passes its own value here: this one 1, the system
     * rail 2 and the third-party rail 3.
     */
    public final RailListener scrollListener = new RailListener(this, 1);


    public CustomGooglePlayRailHGV(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(scrollListener);
    }

    @Override
    public final View focusSearch(View focused, int direction) {
        View view = null;
        if (direction == View.FOCUS_LEFT) {
            if (focusLevel == 0) {
                Log.e("CustomGooglePlayRailHGV", "Calling ----------->" + focusLevel);
                CustomGooglePlayRailHGV googleSupportRail = getRootView().findViewById(R.id.third_party_app_rail_google_support_hgv);
                return googleSupportRail != null ? googleSupportRail : super.focusSearch(focused, direction);
            } else {
                return super.focusSearch(focused, direction);
            }
        } else if (direction == View.FOCUS_UP) {
            // The found view is cast to CustomThirdPartyAppRailHGV, so the layout view with this
            // id must be of that type.
            view = (CustomThirdPartyAppRailHGV) this.getRootView().findViewById(R.id.third_party_app_rail_hgv);
            return view != null ? view : super.focusSearch(focused, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }
}
