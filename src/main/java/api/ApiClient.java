/*
 * Caches one Retrofit client for the update server and rebuilds it whenever the stored server
 * address no longer equals the cached one.
 */
package api;

import app.updater2.UpdatePreferences;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit for the update server at the "serverIP" preference, made anew when that
 * address changes.
 */
public final class ApiClient {
    public static ApiClient instance;
    public final String baseUrl;
    public final Retrofit retrofit;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // The untrimmed address is kept for the comparison, while Retrofit gets the trimmed one.
        retrofit = new Retrofit.Builder().baseUrl(baseUrl.trim()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static synchronized ApiClient getInstance() {
        // The preference is read on every call, so a changed address takes effect on the next
        // call; the fallback applies only when the key is unset.
        String baseUrl = UpdatePreferences.instance.prefs.getString("serverIP", "https://updates.example:8009/");
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new ApiClient(baseUrl);
        }
        return instance;
    }
}
