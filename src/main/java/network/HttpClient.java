/*
 * Sends a form-encoded POST through HttpURLConnection, optionally with a Bearer authorization, and
 * reads the whole body as UTF-8 text. Any non-2xx status or exception is logged and yields null.
 */
package network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts url-encoded form parameters to a server and returns the body it answers.
 */
public final class HttpClient {

    /**
     * @return the response body, or null when the request fails or the server answers an error
     */
    public static String sendRequest(String formParams, String baseUrl, String path, String bearerToken) {
        HttpURLConnection connection = null;
        try {
            // baseUrl is trimmed and path is appended unchanged, so path must carry any separating
            // slash.
            connection = (HttpURLConnection) new URL(baseUrl.trim() + path).openConnection();
            connection.setRequestMethod("POST");
            // Both timeouts are 30 seconds. A timeout throws and ends in the catch, which returns
            // null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The Bearer prefix is added here, so bearerToken must be the bare token.
            if (bearerToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formParams.getBytes(StandardCharsets.UTF_8));
            }
            // Integer division groups status codes by hundreds: 204 gives 2 and passes, while 304
            // gives 3 and returns null.
            if (connection.getResponseCode() / 100 != 2) {
                Log.e("HttpClient", path + " answered " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KiB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HttpClient", path + " failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns and exceptions.
                connection.disconnect();
            }
        }
    }
}
