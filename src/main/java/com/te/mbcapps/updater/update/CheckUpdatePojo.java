/*
 * Holds the server's check-update reply and carries it between Android components as a Parcelable.
 * Gson's @SerializedName maps each field to its JSON key. The outer object keeps the message,
 * status, response code, pull frequency and one nested Application. The Application in turn nests
 * a VersionDetails for the mapped app. Each level's Parcel constructor reads fields in exactly the
 * order its writeToParcel writes them, and the writeParcelable calls chain the whole tree into one
 * parcel. A field added on one side must be added at the same position on the other, or every
 * later field is read misaligned.
 */
package com.te.mbcapps.updater.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import parcel.PojoCreator;

public class CheckUpdatePojo implements Parcelable {
    /**
     * Built by PojoCreator with the argument 3. This static CREATOR field is the one the Android
     * runtime looks up when it rebuilds this type from a parcel.
     */
    public static final Parcelable.Creator<CheckUpdatePojo> CREATOR = new PojoCreator(3);
    @SerializedName("msg")
    private String message;
    @SerializedName("application")
    private Application application;
    @SerializedName("applicationPullFrequency")
    private String applicationPullFrequency;
    @SerializedName("responseCode")
    private int responseCode;
    @SerializedName("status")
    private String status;

    /**
     * Leaves every field at its default: null strings, a null Application and a responseCode of 0.
     */
    public CheckUpdatePojo() {
    }

    /**
     * Reads message, pull frequency, code, status and then the Application, the same order
     * writeToParcel uses. The Application class loader lets readParcelable resolve the nested
     * class, and an Application written as null comes back as null.
     */
    public CheckUpdatePojo(Parcel in) {
        message = in.readString();
        applicationPullFrequency = in.readString();
        responseCode = in.readInt();
        status = in.readString();
        application = in.readParcelable(Application.class.getClassLoader());
    }

    @Override
    public final String toString() {
        return "CheckUpdatePojo{" +
                "msg='" + message + '\'' +
                ", application=" + application +
                ", applicationPullFrequency='" + applicationPullFrequency + '\'' +
                ", responseCode=" + responseCode +
                ", status='" + status + '\'' +
                '}';
    }

    public final Application getApplication() {
        return application;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * One application entry of the reply: its size, location and version, flags such as
     * isMandatory and isBundled, media links and a nested VersionDetails for the mapped app. Every
     * value except that nested object is a String. The public mapped fields have no setters and
     * are read and written directly.
     */
    public static class Application implements Parcelable {

        public static final Creator<Application> CREATOR = new ApplicationCreator();
        @SerializedName("size")
        private String size;
        @SerializedName("location")
        private String location;
        @SerializedName("version")
        private String version;
        @SerializedName("isMandatory")
        private String isMandatory;
        @SerializedName("image")
        private String image;
        @SerializedName("video")
        private String video;
        @SerializedName("description")
        private String description;
        @SerializedName("applicationIdentifierId")
        private String applicationIdentifierId;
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
        public String pack;

        public Application() {
        }

        /**
         * Field order must match writeToParcel: eight private strings, five public mapped strings,
         * the nested VersionDetails, then pack. Reading one field out of place shifts every later
         * one.
         */
        public Application(Parcel in) {
            size = in.readString();
            location = in.readString();
            version = in.readString();
            isMandatory = in.readString();
            image = in.readString();
            video = in.readString();
            description = in.readString();
            applicationIdentifierId = in.readString();

            isBundled = in.readString();
            mappedAppName = in.readString();
            mappedAppPkg = in.readString();
            mappedAppTypeName = in.readString();
            mappedAppTypeId = in.readString();
            mappedAppVersionDetails = in.readParcelable(VersionDetails.class.getClassLoader());

            pack = in.readString();
        }

        public final String getLocation() {
            return location;
        }

        public final String getPack() {
            return pack;
        }

        public final String getSize() {
            return size;
        }

        public final String getVersion() {
            return version;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Takes no argument and always stores the string "1", so the flag stays the same String
         * type that the JSON isMandatory value arrives as.
         */
        public final void setMandatory() {
            isMandatory = "1";
        }

        public final void setLocation(String location) {
            this.location = location;
        }

        /**
         * Size is kept as a String; nothing is parsed or checked here.
         */
        public final void setSize(String fileSize) {
            size = fileSize;
        }

        public final void setVersion(String version) {
            this.version = version;
        }

        @Override
        public final String toString() {
            return "Application{" +
                    "size='" + size + '\'' +
                    ", location='" + location + '\'' +
                    ", version='" + version + '\'' +
                    ", isMandatory='" + isMandatory + '\'' +
                    ", image='" + image + '\'' +
                    ", video='" + video + '\'' +
                    ", description='" + description + '\'' +
                    ", applicationIdentifierId='" + applicationIdentifierId + '\'' +
                    ", isBundled='" + isBundled + '\'' +
                    ", mappedAppName='" + mappedAppName + '\'' +
                    ", mappedAppPkg=" + mappedAppPkg +
                    ", mappedAppTypeName='" + mappedAppTypeName + '\'' +
                    ", mappedAppTypeId='" + mappedAppTypeId + '\'' +
                    ", mappedAppVersionDetails='" + mappedAppVersionDetails + '\'' +
                    ", pack='" + pack + '\'' +
                    '}';
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.size);
            dest.writeString(this.location);
            dest.writeString(this.version);
            dest.writeString(this.isMandatory);
            dest.writeString(this.image);
            dest.writeString(this.video);
            dest.writeString(this.description);
            dest.writeString(this.applicationIdentifierId);
            dest.writeString(this.isBundled);
            dest.writeString(this.mappedAppName);
            dest.writeString(this.mappedAppPkg);
            dest.writeString(this.mappedAppTypeName);
            dest.writeString(this.mappedAppTypeId);
            dest.writeParcelable(this.mappedAppVersionDetails, flags);
            dest.writeString(this.pack);
        }

        /**
         * Version data for the mapped app: version, size, location, media links, description,
         * schedule type, mandatory flag and identifier, all as strings. It has only a Parcel
         * constructor, with no no-arg one.
         */
        public static class VersionDetails implements Parcelable {

            /**
             * VersionDetailsCreator supplies the Creator that readParcelable in the Application
             * constructor uses to rebuild this type.
             */
            public static final Creator<VersionDetails> CREATOR = new VersionDetailsCreator();
            @SerializedName("version")
            private String version;
            @SerializedName("size")
            private String size;
            @SerializedName("location")
            private String location;
            @SerializedName("image")
            private String image;
            @SerializedName("video")
            private String video;
            @SerializedName("description")
            private String description;
            @SerializedName("scheduleType")
            private String scheduleType;
            @SerializedName("isMandatory")
            private String isMandatory;
            @SerializedName("applicationIdentifierId")
            private String applicationIdentifierId;

            /**
             * Reads the nine strings in writeToParcel order. Here size comes second, after
             * version, while the outer Application writes size first.
             */
            public VersionDetails(Parcel in) {
                version = in.readString();
                size = in.readString();
                location = in.readString();
                image = in.readString();
                video = in.readString();
                description = in.readString();
                scheduleType = in.readString();
                isMandatory = in.readString();
                applicationIdentifierId = in.readString();
            }

            public final String getSize() {
                return size;
            }

            public final String getLocation() {
                return location;
            }

            public final String getVersion() {
                return version;
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final String toString() {
                // Two labels differ from the field names: size prints as fileSize and image prints
                // as assetImage.
                return "VersionDetails{" +
                        "version='" + version + '\'' +
                        ", fileSize='" + size + '\'' +
                        ", location='" + location + '\'' +
                        ", assetImage='" + image + '\'' +
                        ", video='" + video + '\'' +
                        ", description='" + description + '\'' +
                        ", scheduleType='" + scheduleType + '\'' +
                        ", isMandatory='" + isMandatory + '\'' +
                        ", applicationIdentifierId='" + applicationIdentifierId + '\'' +
                        '}';
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.version);
                dest.writeString(this.size);
                dest.writeString(this.location);
                dest.writeString(this.image);
                dest.writeString(this.video);
                dest.writeString(this.description);
                dest.writeString(this.scheduleType);
                dest.writeString(this.isMandatory);
                dest.writeString(this.applicationIdentifierId);
            }
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(applicationPullFrequency);
        dest.writeInt(responseCode);
        dest.writeString(status);
        dest.writeParcelable(application, flags);
    }
}
