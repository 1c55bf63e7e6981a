/*
 * Builds request URIs by appending a path to an endpoint and adding each map entry as a query
 * parameter.
 */
package com.melvodor.lobi.libnakamap.net;

import android.net.Uri;

import java.util.Map;

public class APIUtil {

    /**
     * endpoint + path with params as its query.
     */
    public static Uri.Builder uriBuilderFactory(String endpoint, String path, Map<String, String> params) {
        // The two strings are joined as given, so the path must bring its own leading slash.
        Uri.Builder builder = Uri.parse(endpoint + path).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Uri.Builder encodes each key and value. Parameters follow the map's iteration order,
            // and an empty map gives no query.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder;
    }
}
