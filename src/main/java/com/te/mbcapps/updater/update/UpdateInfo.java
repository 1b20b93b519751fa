package com.te.mbcapps.updater.update;

public final class UpdateInfo {
    public String label;
    public String value;
    public String notes;

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }
}
