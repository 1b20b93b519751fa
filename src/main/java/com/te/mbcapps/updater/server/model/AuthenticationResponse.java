/*
 * Holds the fields of an authentication reply as a mutable bean with a getter and setter for each
 * field and a readable toString.
 */
package com.te.mbcapps.updater.server.model;

public class AuthenticationResponse {

    /**
     * Numeric fields default to 0 and strings to null until set, so an unfilled reply reads as
     * response code 0 with a null status.
     */
    private int responseCode;
    private int authType;
    private String status;
    private String msg;
    private String accessKey;
    private int expiry;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    @Override
    public String toString() {
        // Prints every field, accessKey included, in declaration order with " = " labels; a fresh
        // object prints responseCode = 0, authType = 0, status = null and so on up to expiry = 0.
        return "AuthenticationResponse [" +
                "responseCode = " +
                responseCode +
                ", " +
                "authType = " +
                authType +
                ", " +
                "status = " +
                status +
                ", " +
                "msg = " +
                msg +
                ", " +
                "accessKey = " +
                accessKey +
                ", " +
                "expiry = " +
                expiry + "]";
    }
}
