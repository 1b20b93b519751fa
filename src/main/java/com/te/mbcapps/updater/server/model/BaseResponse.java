/*
 * Common status fields of a server reply, filled by Gson from the JSON keys msg, responseCode and
 * status; CheckUpdateResponse extends it.
 */
package com.te.mbcapps.updater.server.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("msg")
    @Expose
    public String msg;
    @SerializedName("responseCode")
    @Expose
    public int responseCode;
    @SerializedName("status")
    @Expose
    public String status;

    public String getMsg() {
        return msg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Takes a boxed Integer and unboxes it into the primitive field.
     */
    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Labels itself ClassPojo, not BaseResponse, in log output.
        return "ClassPojo [msg = " + msg + ", responseCode = " + responseCode + ", status = " + status + "]";
    }
}
