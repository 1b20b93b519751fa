/*
 * Holds a pseudonymisation reply, with Gson filling the three String fields from the JSON keys
 * responseCode, message and pId.
 */
package com.te.mbcapps.updater.server.model;

import com.google.gson.annotations.SerializedName;

public class PseudonymisationRespose {
    /**
     * Kept as a String here, unlike the int in BaseResponse, so callers must compare the code as
     * text, not as a number.
     */
    @SerializedName("responseCode")
    private String responseCode;
    @SerializedName("message")
    private String message;
    @SerializedName("pId")
    private String pId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    @Override
    public String toString() {
        // Appends the labelled fields with no separator between them, in the order pId, message,
        // responseCode.
        final StringBuilder sb = new StringBuilder();
        sb.append("pId: ").append(pId);
        sb.append("message: ").append(message);
        sb.append("respnseCode: ").append(responseCode);
        return sb.toString();
    }
}
