package bd.com.axon.amardoctor.service;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A utility class to fetch remote data
 */
public class RemoteDataFetcher
{
    // one instance per base url
    private static Map<String, RemoteDataFetcher> _instances;

    /**
     * Returns instance for the specified base url
     * @param baseUrl The base url of the server, including protocol and port
     * @return An instance of RemoteDataFetcher
     * @throws IllegalArgumentException if the url is not valid
     */
    public static RemoteDataFetcher getInstance(String baseUrl)
    {
        // The URL object is built only to validate the string; a malformed base URL fails here,
        // before anything is cached.
        try {
            URL url = new URL(baseUrl);
        }
        catch (MalformedURLException e) {
            throw new IllegalArgumentException("The specified url is invalid");
        }

        // ensure collection is instantiated
        if(_instances == null)
            _instances = new HashMap<>();

        // instantiate a fetcher for future reference
        if(!_instances.containsKey(baseUrl)) {
            RemoteDataFetcher fetcher = new RemoteDataFetcher(baseUrl);
            _instances.put(baseUrl, fetcher);
        }

        // Instances are keyed by the exact string, so two spellings of the same server, such as
        // with and without a trailing slash, get separate instances.
        return _instances.get(baseUrl);
    }
    private final String baseUrl;
    private final String encoding;

    private static final String DefaultURLEncoding = "UTF-8";

    private RemoteDataFetcher(String baseUrl) {
        this.baseUrl = baseUrl;
        this.encoding = DefaultURLEncoding;
    }

    /**
     * Fetches data from the specified path, using HTTP POST method.
     * @param path The path without the leading slash
     * @param keyValues The optional key value pairs. Can be null if not required to specify
     * @return The fetched data, or null on failure.
     */
    public String fetch(String path, String... keyValues) {
        HttpURLConnection connection = null;
        try {
            // Base and path are joined with one slash, so the base has no trailing slash and the
            // path has no leading slash.
            String desiredUrl = String.format("%s/%s", baseUrl, path);

            if (path == null)
                throw new Exception("Specify path");

            // Arguments must come in key/value pairs. An odd count throws, and the catch below
            // turns that into a null return.
            if (keyValues != null && keyValues.length % 2 != 0)
                throw new IllegalArgumentException("Specify at least one keyvalue");

            StringBuilder content = new StringBuilder();

            // A null keyValues array sends an empty body.
            for (int i = 0; i < (keyValues == null ? 0 : keyValues.length); i += 2) {
                if (content.length() != 0)
                    content.append('&');

                // Keys and values are form-encoded separately; for example, "a b" becomes "a+b"
                // and "&" becomes "%26".
                content.append(URLEncoder.encode(keyValues[i], this.encoding));
                content.append('=');
                content.append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), this.encoding));
            }

            // Content-Length below uses this byte count, not the character count.
            byte[] postData = content.toString().getBytes(DefaultURLEncoding);

            URL url = new URL(desiredUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String.valueOf(postData.length));
            connection.setDoOutput(true);

            OutputStream os = connection.getOutputStream();
            os.write(postData);

            InputStream responseStream = connection.getInputStream();
            // The reader decodes the response with the platform default charset.
            Reader reader = new InputStreamReader(responseStream);

            char[] buffer = new char[1024];
            StringBuilder responseBuilder = new StringBuilder();
            int count = 0;

            while ((count = reader.read(buffer)) > 0) {
                responseBuilder.append(buffer, 0, count);
            }

            return responseBuilder.toString();
        }
        catch (Exception e) {
            // Any failure returns null, including HTTP error statuses, because getInputStream
            // throws for them.
            return null;
        }
        finally {
            if(connection != null) {
                connection.disconnect();
            }
        }
    }
}
