/*
 * Runs blocking API calls through CoreAPI.execute and wraps the returned JSON in APIRes types.
 * Failures arrive as APISyncException, carrying the status and body.
 */
package com.melvodor.lobi.libnakamap.net;

import java.util.Map;

/**
 * API calls that answer on the caller's thread; not for the UI thread.
 */
public class APISync {

    /**
     * An API call that failed: statusCode is the HTTP status, or -1 when no answer came.
     */
    public static class APISyncException extends Exception {

        private static final long serialVersionUID = 1L;

        public final int statusCode;
        public final String responseBody;

        public APISyncException(int statusCode, String responseBody, Throwable cause) {
            // For example, status 404 with body "x" gives the message "404 x".
            super(statusCode + " " + responseBody, cause);
            this.statusCode = statusCode;
            this.responseBody = responseBody;
        }
    }

    public static APIRes.GetMeProfileVisibleGroups getMeProfileVisibleGroups(Map<String, String> params)
            throws APISyncException {
        // Each call returns a single page; the caller passes the previous page's nextCursor in
        // params to get the next one.
        return new APIRes.GetMeProfileVisibleGroups(CoreAPI.execute("GET", "/1/me/profile/visible_groups", params));
    }
}
