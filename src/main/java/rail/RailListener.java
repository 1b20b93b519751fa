/*
 * On every scroll callback, stores the rail's currently selected position in the focusLevel field
 * of the rail's concrete class, chosen by the kind given at construction.
 */
package rail;

import androidx.annotation.NonNull;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.te.mbcapps.updater.update.CustomGooglePlayRailHGV;
import com.te.mbcapps.updater.update.CustomSystemAppRailHGV;
import com.te.mbcapps.updater.update.CustomThirdPartyAppRailHGV;

/**
 * Keeps a rail's focusLevel at its selected card as it scrolls: 1 the Google Play rail, 2 the
 * system rail, 3 the third-party rail.
 */
public final class RailListener extends RecyclerView.OnScrollListener {
    public final HorizontalGridView rail;
    public final int kind;

    public RailListener(HorizontalGridView rail, int kind) {
        this.rail = rail;
        this.kind = kind;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The selection is stored, not dx or dy, so focusLevel always holds a card index, however
        // far the rail scrolled.
        int position = rail.getSelectedPosition();
        // Every kind besides 1 and 2 falls to the third-party cast. A kind that doesn't match the
        // rail's real class throws ClassCastException on the first scroll.
        switch (kind) {
            case 1:
                ((CustomGooglePlayRailHGV) rail).focusLevel = position;
                break;
            case 2:
                ((CustomSystemAppRailHGV) rail).focusLevel = position;
                break;
            default:
                ((CustomThirdPartyAppRailHGV) rail).focusLevel = position;
                break;
        }
    }
}
