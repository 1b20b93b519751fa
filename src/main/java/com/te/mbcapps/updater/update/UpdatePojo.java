/*
 * Holds no state. toString always returns the same fixed text of nulls and zeros, whatever the
 * instance.
 */
package com.te.mbcapps.updater.update;

public class UpdatePojo {

    @Override
    public final String toString() {
        return "UpdatePojoOta [version=" + null + ", description=" + null + ", isMandatory=" + 0 + ", fileDownLoadedPath=" + null + ", downloadID=" + 0 + ", serverDownloadURL=" + null + ", unZippedPath=" + null + ", status=" + 0 + ", reason=" + 0 + "]";
    }
}
