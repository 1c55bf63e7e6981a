/*
 * Runs the chat-community REST calls. Each public method pairs an HTTP method and path with a
 * parser, and call queues the work on a shared pool. There, execute sends the request and read
 * collects the body. The parser turns a 200 answer's JSON into the response type; any other
 * status, an I/O failure or unparsable JSON becomes an APISyncException. Either way, call closes
 * the callback's progress dialog before it reports the response or the error.
 */
package com.melvodor.lobi.libnakamap.net;

import android.content.Context;

import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat-community API. Each call runs on the executor and hands its callback the parsed
 * response or the error, on the executor's thread.
 */
public class CoreAPI {

    /**
     * Tag for the warnings that the default onError methods write.
     */
    private static final String TAG = "CoreAPI";
    private static final String ENDPOINT = "https://api-host.example";
    /**
     * A cached pool reuses idle threads and makes new ones when all are busy, so calls run in
     * parallel and finish in no set order; getExecutorService hands out this same pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Told of a call's answer; a progress dialog set on it closes on any answer.
     */
    public static class DefaultAPICallback<T> {

        /**
         * Set by setProgress, possibly after construction; while it is null, closeProgress has
         * nothing to dismiss.
         */
        private CustomProgressDialog mProgress;

        /** The context is the caller's screen, or null. */
        public DefaultAPICallback(Context context) {
        }

        public void setProgress(CustomProgressDialog progress) {
            mProgress = progress;
        }

        public void onResponse(T t) {
        }

        /**
         * Called for an answer whose status is not 200, with the body read from the error or input
         * stream; the default only logs.
         */
        public void onError(int statusCode, String responseBody) {
            Log.w(TAG, "onError: " + statusCode + " " + responseBody);
        }

        /**
         * Called when no HTTP status exists: an I/O failure, a timeout, or a 200 body that is not
         * a JSON object.
         */
        public void onError(Throwable e) {
            Log.w(TAG, "onError: " + e);
        }

        /**
         * Called by call just before onResponse or onError, from the pool thread.
         */
        private void closeProgress() {
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * Builds a response object from the JSON of a 200 answer; each endpoint passes a response
     * constructor such as APIRes.GetGroup::new.
     */
    interface Parser<T> {
        T parse(JSONObject json);
    }

    public static String getEndpoint() {
        return ENDPOINT;
    }

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }

    public static void getUsersSearch(Map<String, String> params, DefaultAPICallback<APIRes.GetUsersSearch> callback) {
        // For GET endpoints like this one, execute puts params in the query string.
        call("GET", "/1/users/search", params, callback, APIRes.GetUsersSearch::new);
    }

    public static void getMeContacts(Map<String, String> params, DefaultAPICallback<APIRes.GetMeContacts> callback) {
        call("GET", "/1/me/contacts", params, callback, APIRes.GetMeContacts::new);
    }

    public static void postMeContactsRemove(Map<String, String> params, DefaultAPICallback<APIRes.PostMeContactsRemove> callback) {
        // For POST endpoints, params go into a form body instead of the URL.
        call("POST", "/1/me/contacts/remove", params, callback, APIRes.PostMeContactsRemove::new);
    }

    public static void getUserVisibleGroups(Map<String, String> params, DefaultAPICallback<APIRes.GetUserVisibleGroups> callback) {
        call("GET", "/1/user/visible_groups", params, callback, APIRes.GetUserVisibleGroups::new);
    }

    public static void getMeProfileVisibleGroups(Map<String, String> params, DefaultAPICallback<APIRes.GetMeProfileVisibleGroups> callback) {
        call("GET", "/1/me/profile/visible_groups", params, callback, APIRes.GetMeProfileVisibleGroups::new);
    }

    public static void getGroup(Map<String, String> params, DefaultAPICallback<APIRes.GetGroup> callback) {
        call("GET", "/1/group", params, callback, APIRes.GetGroup::new);
    }

    public static void postGroupVisibility(Map<String, String> params, DefaultAPICallback<APIRes.PostGroupVisibility> callback) {
        call("POST", "/1/group/visibility", params, callback, APIRes.PostGroupVisibility::new);
    }

    public static void getAdRecommends(Map<String, String> params, DefaultAPICallback<APIRes.GetAdRecommends> callback) {
        call("GET", "/1/ad/recommends", params, callback, APIRes.GetAdRecommends::new);
    }

    private static <T> void call(final String method, final String path, final Map<String, String> params,
            final DefaultAPICallback<T> callback, final Parser<T> parser) {
        // The whole request, including the network wait, happens off the caller's thread, so every
        // endpoint method returns at once.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T response;
                try {
                    // The parser runs only on a 200 answer, because execute has already thrown for
                    // every other case.
                    response = parser.parse(execute(method, path, params));
                } catch (APISync.APISyncException e) {
                    callback.closeProgress();
                    // A negative status is the -1 that execute sets when no HTTP status exists, so
                    // the cause is passed on; otherwise the server's status and body are.
                    if (e.statusCode < 0) {
                        callback.onError(e.getCause());
                    } else {
                        callback.onError(e.statusCode, e.responseBody);
                    }
                    // Returning here keeps onResponse from running after an error has been
                    // reported.
                    return;
                }
                callback.closeProgress();
                callback.onResponse(response);
            }
        });
    }

    /**
     * Sends the request (GET: params in the query; POST: params as a form) and gives the JSON of a
     * 200 answer; any other answer, or none, throws.
     */
    static JSONObject execute(String method, String path, Map<String, String> params) throws APISync.APISyncException {
        try {
            boolean get = method.equals("GET");
            // For GET, params go into the URL; for POST, the URL gets an empty map and the params
            // are written to the body below.
            URL url = new URL(APIUtil.uriBuilderFactory(ENDPOINT, path, get ? params : Collections.<String, String>emptyMap()).toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            // Both timeouts are 10000 ms (10 seconds); a timeout surfaces as an IOException and so
            // as status -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    // Builds a throwaway URI with an empty base and path only to form-encode the
                    // params, for example a=1&b=x%20y, then sends it as UTF-8 bytes.
                    out.write(APIUtil.uriBuilderFactory("", "", params).build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the answer; for POST, the
            // try-with-resources block has already written and closed the body.
            int status = connection.getResponseCode();
            // Statuses of 400 and above keep their body in the error stream; getErrorStream may
            // return null, which read turns into an empty string.
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, including other 2xx and 3xx codes, is an error that
                // carries its status and body.
                throw new APISync.APISyncException(status, body, null);
            }
            return new JSONObject(body);
        } catch (IOException | JSONException e) {
            // -1 marks a failure without an HTTP status; call tests for it with statusCode < 0.
            throw new APISync.APISyncException(-1, null, e);
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream reads as an empty body.
        if (in == null) {
            return "";
        }
        // The try-with-resources closes the stream even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read stops returning a positive count.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decodes the collected bytes as UTF-8.
            return bytes.toString("UTF-8");
        }
    }
}
