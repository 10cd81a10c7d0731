/*
 * Three public entry points feed one private submitPostMapData. It form-encodes the map, routes
 * the address through target, writes the body and returns the whole reply as text. The two "Https"
 * overloads behave the same as the plain one, because the scheme comes only from the URL passed
 * in. A non-200 status, a timeout or a connection failure reaches the caller as an IOException.
 */
package com.ralvarex.android.xuzhou.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking form POST (application/x-www-form-urlencoded) for worker threads; returns the reply
 * body. When the system property backend.url is set (e.g. http://127.0.0.1:8090), every request
 * goes to that address instead, keeping the URL's path and query.
 */
public class HttpUtils {
    /**
     * In seconds, and applied separately to connecting and to reading, so 15 becomes 15000 ms for
     * each.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    public static String submitPostMapDataHttps(Map<String, String> params, String encode, String url) throws IOException {
        return submitPostMapData(params, encode, url, DEFAULT_TIMEOUT_SECONDS);
    }

    public static String submitPostMapDataHttps(Map<String, String> params, String encode, String url, int timeoutSeconds)
            throws IOException {
        return submitPostMapData(params, encode, url, timeoutSeconds);
    }

    public static String submitPostMapData(Map<String, String> params, String encode, String url) throws IOException {
        return submitPostMapData(params, encode, url, DEFAULT_TIMEOUT_SECONDS);
    }

    private static String submitPostMapData(Map<String, String> params, String encode, String url, int timeoutSeconds)
            throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are joined in the map's iteration order, and a null value is sent as empty: {a=1,
        // b=null} gives "a=1&b=". An unknown encode name throws UnsupportedEncodingException,
        // which is an IOException.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), encode)).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encode));
        }
        // The request goes to target(url), but the error message below names the url as given.
        HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
        try {
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(encode));
            }
            // Any other status, including other 2xx codes such as 201 or 204, is thrown as an
            // IOException without reading the error body.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                // The reply is decoded with the same charset as the request, whatever charset the
                // server declares.
                return reply.toString(encode);
            }
        } finally {
            // Runs on success and on every failure after the connection was opened.
            connection.disconnect();
        }
    }

    /** The URL to send to: the backend.url setting with the URL's path and query, or the URL itself. */
    public static String target(String url) {
        // The property is read on each call, so a change applies to the next request.
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) return url;
        URL u;
        try {
            u = new URL(url);
        } catch (java.net.MalformedURLException e) {
            // An unparsable url is returned unchanged and then fails in submitPostMapData with the
            // same MalformedURLException, an IOException.
            return url;
        }
        return backend.replaceAll("/+$", "") + u.getFile();
    }
}
