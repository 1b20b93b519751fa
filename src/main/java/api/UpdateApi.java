/*
 * Declares the update server's Retrofit endpoints: device registration, FCM token upload, the
 * firmware's app list, a per-package update check, and an update-status confirmation. Every call
 * except checkUpdate is a form-encoded POST whose arguments become fields. checkUpdate is a GET
 * that sends the category as a query parameter. Retrofit sends an Authorization argument as given,
 * so any scheme prefix must already be in that string. Retrofit leaves a null field or header
 * argument out of the request.
 */
package api;

import com.te.mbcapps.updater.server.model.BaseResponse;
import com.te.mbcapps.updater.server.model.CheckUpdateResponse;
import com.te.mbcapps.updater.update.CheckUpdatePojo;
import com.te.mbcapps.updater.update.RegistrationResponse;
import com.te.mbcapps.updater.update.UpdateAppsPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The update server's calls. The serialNumber fields carry the pseudonymised id; the bearer is the
 * access key chosen by Utility.getBearerToken.
 */
public interface UpdateApi {

    /**
     * Registration sends the firmware version and the category, and its answer is parsed into a
     * RegistrationResponse.
     */
    @FormUrlEncoded
    @POST("application/register")
    Call<RegistrationResponse> registerDevice(@Field("stbMake") String stbMake, @Field("stbModel") String stbModel,
                                              @Field("serialNumber") String serialNumber, @Field("firmwareVersion") String firmwareVersion,
                                              @Field("category") String category, @Header("Authorization") String bearerToken);

    @FormUrlEncoded
    @POST("application/fcmtoken")
    Call<BaseResponse> updateFcmToken(@Field("stbMake") String stbMake, @Field("stbModel") String stbModel,
                                      @Field("serialNumber") String serialNumber, @Field("category") String category,
                                      @Field("fcmToken") String fcmToken, @Header("Authorization") String bearerToken);

    /**
     * Sends no category, unlike registration and the per-package update check.
     */
    @FormUrlEncoded
    @POST("application/getfwapps")
    Call<UpdateAppsPojo> getFwApps(@Field("stbMake") String stbMake, @Field("stbModel") String stbModel,
                                   @Field("serialNumber") String serialNumber, @Field("firmwareVersion") String firmwareVersion,
                                   @Header("Authorization") String bearerToken);

    /**
     * Every flag, including pushCheckUpdate and manualCheckUpdate, is a String, so the caller
     * chooses how true and false are spelled in the form.
     */
    @FormUrlEncoded
    @POST("application/checkupdate")
    Call<CheckUpdatePojo> checkAppUpdate(@Field("stbMake") String stbMake, @Field("stbModel") String stbModel,
                                         @Field("serialNumber") String serialNumber, @Field("firmwareVersion") String firmwareVersion,
                                         @Field("category") String category, @Field("pushCheckUpdate") String pushCheckUpdate,
                                         @Field("currentVersion") String currentVersion, @Field("packageName") String packageName,
                                         @Field("manualCheckUpdate") String manualCheckUpdate, @Header("Authorization") String bearerToken);

    /**
     * This is the only POST here with no Authorization argument. Its status is reported through
     * packageStatus and description.
     */
    @FormUrlEncoded
    @POST("application/fwdupdateconfirmation")
    Call<BaseResponse> confirmFirmwareUpdate(@Field("stbMake") String stbMake, @Field("stbModel") String stbModel,
                                             @Field("serialNumber") String serialNumber, @Field("category") String category,
                                             @Field("packageName") String packageName, @Field("version") String version,
                                             @Field("packageStatus") String packageStatus, @Field("description") String description);

    /**
     * Here the category is an int sent in the query, while the POST calls send it as a string
     * field.
     */
    @GET("application/checkupdate")
    Call<CheckUpdateResponse> checkUpdate(@Query("category") int category);
}
