/*
 * Downloads the body of a URL over HTTP and returns it as a single string.
 */
package bd.com.axon.amardoctor.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadJsonNearBy {

    /**
     * Failures in URL parsing or in connect propagate as IOException. Once connected, any failure
     * while reading is logged and leaves the empty string, and the connection is always
     * disconnected.
     */
    public String readUrl(String requestUrl) throws IOException {
        String data = "";
        URL url = new URL(requestUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.connect();
        try {
            try (InputStream iStream = urlConnection.getInputStream();
                 BufferedReader br = new BufferedReader(new InputStreamReader(iStream))) {
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops the line breaks, so a reply with the lines "a" and "b" becomes
                // "ab".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();
                Log.d("downloadUrl", data);
            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
        } finally {
            urlConnection.disconnect();
        }
        return data;
    }
}
