/*
 * A Gson-mapped server reply holding the status, msg, responseCode and gcmSenderID keys. Only the
 * message and code have getters, while toString prints all four values.
 */
package com.te.mbcapps.updater.update;

import com.google.gson.annotations.SerializedName;

public class RegistrationResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("responseCode")
    private int responseCode;
    @SerializedName("gcmSenderID")
    private String gcmSenderID;

    public final String getMsg() {
        return msg;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    @Override
    public final String toString() {
        return "RegistrationResponse [status=" + status + ", msg=" + msg + ", responseCode=" + responseCode + ", gcmSenderID=" + gcmSenderID + "]";
    }
}
