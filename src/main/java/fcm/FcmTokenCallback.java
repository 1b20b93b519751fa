/*
 * Retrofit callback for the FCM token upload that only logs. A non-2xx answer still reaches
 * onResponse, with a null body.
 */
package fcm;

import android.util.Log;

import com.te.mbcapps.updater.server.model.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the server's answer to the FCM token update.
 */
public final class FcmTokenCallback implements Callback<BaseResponse> {

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        Log.e("FcmTokenCallback", "updateFcmToken response: " + response.code() + " " + response.body());
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // Reached on network errors or when the body cannot be converted, where no usable response
        // exists.
        Log.e("FcmTokenCallback", "updateFcmToken failed: " + t.getMessage());
    }
}
