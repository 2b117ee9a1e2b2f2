/*
 * Sends one UTF-8 body per call and reads the whole reply into memory. Every call first passes its
 * URL through gatewayUrl, so a single system property reroutes every request without touching
 * callers.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * POSTs a request body to a gateway URL and returns the reply body.
 */
public class UrlConnnection {

    /**
     * With the system property directpay.gateway set (for example http://127.0.0.1:8089), a
     * gateway URL's scheme, host and port are replaced by it and its path is kept.
     */
    public static String gatewayUrl(String url) {
        String gateway = System.getProperty("directpay.gateway");
        if (gateway == null || gateway.isEmpty())
            return url;
        // Trailing slashes are stripped so the joined URL has a single slash. Only the raw path is
        // kept, so a query or fragment is dropped, and a malformed URL throws
        // IllegalArgumentException from URI.create.
        return gateway.replaceAll("/+$", "") + URI.create(url).getRawPath();
    }

    /**
     * Throws on an I/O failure or an HTTP error status.
     */
    public String openConnection(String url, String data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(gatewayUrl(url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body is written and the stream closed before getInputStream, which sends the
            // request and throws IOException on an HTTP error status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data.getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    reply.write(buffer, 0, n);
                return reply.toString("UTF-8");
            }
        } finally {
            // Runs on success and on throw, releasing the connection either way.
            connection.disconnect();
        }
    }
}
