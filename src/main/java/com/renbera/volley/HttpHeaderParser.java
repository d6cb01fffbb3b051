package com.renbera.volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Utility methods for parsing HTTP headers.
 */
public class HttpHeaderParser {

    /**
     * Returns the charset named in the Content-Type header, or UTF-8 when there is none
     * (the server's messages are Chinese).
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    /**
     * Describes a response as a {@link Cache.Entry}. Nothing is cached, so the entry is
     * already expired.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers.get("ETag");
        entry.serverDate = parseDateAsEpoch(response.headers.get("Date"));
        entry.responseHeaders = response.headers;
        return entry;
    }

    /** Parses an RFC 1123 date, returning 0 when it is missing or unreadable. */
    private static long parseDateAsEpoch(String dateStr) {
        if (dateStr == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
