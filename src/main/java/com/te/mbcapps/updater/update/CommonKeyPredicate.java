/*
 * Selects the map entries whose String key contains the substring "Common". The match is
 * case-sensitive.
 */
package com.te.mbcapps.updater.update;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Predicate;

public final class CommonKeyPredicate implements Predicate<Map.Entry<String, ArrayList<AppDetails>>> {

    public final int mode;

    public CommonKeyPredicate(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(Map.Entry<String, ArrayList<AppDetails>> entry) {
        // Every mode value, including 0, reaches the same key test, so mode does not change the
        // result.
        switch (mode) {
            case 0:
            default:
                return entry.getKey().contains("Common");
        }
    }
}
