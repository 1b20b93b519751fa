/*
 * Turns an entry of a String-keyed map into that entry's list of AppDetails, returning the list
 * the entry holds.
 */
package com.te.mbcapps.updater.update;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Function;

public final class EntryValueFunction implements Function<Map.Entry<String, ArrayList<AppDetails>>, ArrayList<AppDetails>> {

    public final int mode;

    public EntryValueFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final ArrayList<AppDetails> apply(Map.Entry<String, ArrayList<AppDetails>> entry) {
        // The switch has only a default branch, so every mode returns the entry's value.
        switch (mode) {
            default:
                return entry.getValue();
        }
    }
}
