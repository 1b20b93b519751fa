/*
 * Extends the base status reply with the returned Application record and a pull frequency, so one
 * parsed object carries both the outcome and its payload.
 */
package com.te.mbcapps.updater.server.model;

import com.te.mbcapps.updater.update.CheckUpdatePojo.Application;

public class CheckUpdateResponse extends BaseResponse {

    private int applicationPullFrequency;
    private Application application;

    public Application getApplication() {
        return application;
    }

    public int getApplicationPullFrequency() {
        return applicationPullFrequency;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setApplicationPullFrequency(int applicationPullFrequency) {
        this.applicationPullFrequency = applicationPullFrequency;
    }

    @Override
    public String toString() {
        // Reads the inherited fields directly, which works because BaseResponse declares them
        // public; application prints through its own toString, or as null.
        return "CheckUpdateResponse{" +
                "applicationPullFrequency=" + applicationPullFrequency +
                ", application=" + application +
                ", responseCode=" + responseCode +
                ", status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
