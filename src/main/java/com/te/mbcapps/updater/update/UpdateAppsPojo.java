/*
 * Holds the server's list of supported applications, mapped from JSON by Gson, and passes it
 * between Android components as a Parcelable. The outer object carries message, status, response
 * code, pull frequency and a list of ApplicationSupportItem. Each item holds two VersionDetails:
 * one for the app and one for its mapped app. Parcelling recurses: writeTypedList writes each item
 * through its writeToParcel, and each item writes both VersionDetails with writeParcelable. Every
 * Parcel constructor must read in the same order as its writeToParcel.
 */
package com.te.mbcapps.updater.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import parcel.PojoCreator;

public class UpdateAppsPojo implements Parcelable {
    @SerializedName("msg")
    private String message;
    @SerializedName("applicationSupport")
    private List<ApplicationSupportItem> applicationSupport;
    @SerializedName("applicationPullFrequency")
    private String applicationPullFrequency;
    @SerializedName("responseCode")
    private int responseCode;
    @SerializedName("status")
    private String status;

    /**
     * Leaves the list and strings null and responseCode 0.
     */
    public UpdateAppsPojo() {
    }

    public UpdateAppsPojo(Parcel in) {
        message = in.readString();
        // The item CREATOR rebuilds each element. A list written as null comes back as null, and
        // an empty list comes back as an empty ArrayList.
        applicationSupport = in.createTypedArrayList(ApplicationSupportItem.CREATOR);
        applicationPullFrequency = in.readString();
        responseCode = in.readInt();
        status = in.readString();
    }

    /**
     * Returned as the raw JSON string, with no conversion to a number here.
     */
    public final String getApplicationPullFrequency() {
        return applicationPullFrequency;
    }

    /**
     * The supported applications.
     */
    public final List<ApplicationSupportItem> getApplicationSupport() {
        // Returns the stored list itself, so a caller's changes to it change this object. It is
        // null when the JSON had no applicationSupport key.
        return applicationSupport;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    @Override
    public final String toString() {
        // Prints with the label Response rather than the class name, and the list prints through
        // each item's toString.
        return "Response{" +
                "msg = '" + message + '\'' +
                ",applicationSupport = '" + applicationSupport + '\'' +
                ",applicationPullFrequency = '" + applicationPullFrequency + '\'' +
                ",responseCode = '" + responseCode + '\'' +
                ",status = '" + status + '\'' +
                "}";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeTypedList(applicationSupport);
        dest.writeString(applicationPullFrequency);
        dest.writeInt(responseCode);
        dest.writeString(status);
    }

    /**
     * Built by PojoCreator with the argument 4; CheckUpdatePojo uses the same creator class with
     * 3.
     */
    public static final Creator<UpdateAppsPojo> CREATOR = new PojoCreator(4);
    /**
     * One supported application: its identifier, type, package and display name and its
     * VersionDetails, followed by the public mapped-app fields and a second VersionDetails. Only
     * the private fields have getters or setters.
     */
    public static class ApplicationSupportItem implements Parcelable {
        @SerializedName("applicationIdentifierId")
        private String applicationIdentifierId;
        @SerializedName("appTypeName")
        private String appTypeName;
        @SerializedName("versionDetails")
        private VersionDetails versionDetails;
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("applicationName")
        private String applicationName;
        @SerializedName("appTypeId")
        private String appTypeId;
        @SerializedName("isBundled")
        public String isBundled;
        @SerializedName("mappedAppName")
        public String mappedAppName;
        @SerializedName("mappedAppPkg")
        public String mappedAppPkg;
        @SerializedName("mappedAppTypeName")
        public String mappedAppTypeName;
        @SerializedName("mappedAppTypeId")
        public String mappedAppTypeId;
        @SerializedName("mappedAppVersionDetails")
        public VersionDetails mappedAppVersionDetails;

        public ApplicationSupportItem() {
        }

        /**
         * Order must match writeToParcel: two strings, versionDetails, eight strings, then
         * mappedAppVersionDetails. Both nested objects use the VersionDetails class loader, and
         * each comes back null if it was written as null.
         */
        public ApplicationSupportItem(Parcel in) {
            applicationIdentifierId = in.readString();
            appTypeName = in.readString();
            versionDetails = in.readParcelable(VersionDetails.class.getClassLoader());
            packageName = in.readString();
            applicationName = in.readString();
            appTypeId = in.readString();
            isBundled = in.readString();
            mappedAppName = in.readString();
            mappedAppPkg = in.readString();
            mappedAppTypeName = in.readString();
            mappedAppTypeId = in.readString();
            mappedAppVersionDetails = in.readParcelable(VersionDetails.class.getClassLoader());
        }

        public final String getAppTypeId() {
            return appTypeId;
        }

        public final String getAppTypeName() {
            return appTypeName;
        }

        public final String getApplicationName() {
            return applicationName;
        }

        public final String getPackageName() {
            return packageName;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        public final VersionDetails getVersionDetails() {
            return versionDetails;
        }

        public final void setAppTypeId(String appTypeId) {
            this.appTypeId = appTypeId;
        }

        public final void setAppTypeName(String appTypeName) {
            this.appTypeName = appTypeName;
        }

        public final void setApplicationName(String applicationName) {
            this.applicationName = applicationName;
        }

        public final void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Replaces the app's own VersionDetails only. The mapped one is a public field with no
         * setter.
         */
        public final void setVersionDetails(VersionDetails versionDetails) {
            this.versionDetails = versionDetails;
        }

        @Override
        public final String toString() {
            return "ApplicationSupportItem{" +
                    "applicationIdentifierId='" + applicationIdentifierId + '\'' +
                    ", appTypeName='" + appTypeName + '\'' +
                    ", versionDetails=" + versionDetails +
                    ", packageName='" + packageName + '\'' +
                    ", applicationName='" + applicationName + '\'' +
                    ", appTypeId='" + appTypeId + '\'' +
                    ", isBundled='" + isBundled + '\'' +
                    ", mappedAppName='" + mappedAppName + '\'' +
                    ", mappedAppPkg=" + mappedAppPkg +
                    ", mappedAppTypeName='" + mappedAppTypeName + '\'' +
                    ", mappedAppTypeId='" + mappedAppTypeId + '\'' +
                    ", mappedAppVersionDetails='" + mappedAppVersionDetails + '\'' +
                    '}';
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(applicationIdentifierId);
            dest.writeString(appTypeName);
            dest.writeParcelable(versionDetails, flags);
            dest.writeString(packageName);
            dest.writeString(applicationName);
            dest.writeString(appTypeId);
            dest.writeString(isBundled);
            dest.writeString(mappedAppName);
            dest.writeString(mappedAppPkg);
            dest.writeString(mappedAppTypeName);
            dest.writeString(mappedAppTypeId);
            dest.writeParcelable(mappedAppVersionDetails, flags);
        }

        /**
         * ApplicationSupportItemCreator is the Creator that createTypedArrayList in the outer
         * Parcel constructor calls for each element.
         */
        public static final Creator<ApplicationSupportItem> CREATOR = new ApplicationSupportItemCreator();

        /**
         * Version data for one app: a last-updated timestamp as an int, a file size as a long, and
         * the rest as strings. Its keys and types differ from CheckUpdatePojo's VersionDetails,
         * whose size, for example, is a String. It has no no-arg constructor.
         */
        public static class VersionDetails implements Parcelable {

            @SerializedName("lastUpdatedTimestamp")
            private int lastUpdatedTimestamp;
            @SerializedName("version")
            private String version;
            @SerializedName("assetImage")
            private String assetImage;
            @SerializedName("assetVideo")
            private String assetVideo;
            @SerializedName("description")
            private String description;
            @SerializedName("isMandatory")
            private String isMandatory;
            @SerializedName("applicationIdentifierId")
            private String applicationIdentifierId;
            /**
             * Read and written as a long, so sizes above 2147483647 bytes fit. It has no getter in
             * this class.
             */
            @SerializedName("fileSize")
            private long fileSize;

            /**
             * Reads the int first and the long last, mirroring writeToParcel exactly. Swapping the
             * readInt and readLong positions would misalign every field in between.
             */
            public VersionDetails(Parcel in) {
                lastUpdatedTimestamp = in.readInt();
                version = in.readString();
                assetImage = in.readString();
                assetVideo = in.readString();
                description = in.readString();
                isMandatory = in.readString();
                applicationIdentifierId = in.readString();
                fileSize = in.readLong();
            }

            public final String getDescription() {
                return description;
            }

            public final String getAssetImage() {
                return assetImage;
            }

            /**
             * Returned as the raw string from JSON, not converted to a boolean.
             */
            public final String getIsMandatory() {
                return isMandatory;
            }

            public final int getLastUpdatedTimestamp() {
                return lastUpdatedTimestamp;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            public final String getVersion() {
                return version;
            }

            @Override
            public final String toString() {
                // Prints assetVideo under the label video, and prints fileSize in quotes like a
                // string.
                return "VersionDetails{" +
                        "lastUpdatedTimestamp=" + lastUpdatedTimestamp +
                        ", version='" + version + '\'' +
                        ", assetImage='" + assetImage + '\'' +
                        ", video='" + assetVideo + '\'' +
                        ", description='" + description + '\'' +
                        ", isMandatory='" + isMandatory + '\'' +
                        ", applicationIdentifierId='" + applicationIdentifierId + '\'' +
                        ", fileSize='" + fileSize + '\'' +
                        '}';
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(lastUpdatedTimestamp);
                dest.writeString(version);
                dest.writeString(assetImage);
                dest.writeString(assetVideo);
                dest.writeString(description);
                dest.writeString(isMandatory);
                dest.writeString(applicationIdentifierId);
                dest.writeLong(fileSize);
            }

            /**
             * UpdateAppsVersionDetailsCreator is the Creator that readParcelable uses when an
             * ApplicationSupportItem reads either of its VersionDetails.
             */
            public static final Creator<VersionDetails> CREATOR = new UpdateAppsVersionDetailsCreator();
        }
    }
}
