package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the reward service (its point server and its launch-notification endpoint). It keeps
 * every request it was sent and answers "OK" to a launch notification and to well-formed
 * add_point and end_transaction requests; anything else is not found.
 */
public final class RewardService {
    public static final List<URI> received = Collections.synchronizedList(new ArrayList<URI>());
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (!started) {
            Https.server().createContext("/upm/", RewardService::handle);
            Https.server().createContext("/ack/launch/", RewardService::handle);
            started = true;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        received.add(uri);
        Https.answer(exchange, isWellFormed(uri) ? 200 : 404, isWellFormed(uri) ? "\"OK\"" : "not found");
    }

    /** /ack/launch/, /upm/{gaid}/add_point/?scheme= or /upm/{gaid}/{trxid}/end_transaction/?scheme=&status=. */
    static boolean isWellFormed(URI uri) {
        String[] parts = uri.getPath().split("/");
        if (uri.getPath().equals("/ack/launch/")) {
            return true;
        }
        String scheme = query(uri, "scheme");
        if (parts.length < 4 || parts[2].isEmpty() || scheme == null || !isBase64(scheme)) {
            return false;
        }
        if (parts.length == 4) {
            return parts[3].equals("add_point");
        }
        String status = query(uri, "status");
        return parts.length == 5 && !parts[3].isEmpty() && parts[4].equals("end_transaction")
                && ("0".equals(status) || "1".equals(status));
    }

    static String query(URI uri, String name) {
        if (uri.getQuery() == null) {
            return null;
        }
        for (String pair : uri.getQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static boolean isBase64(String value) {
        try {
            Base64.getDecoder().decode(value);
            return !value.isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private RewardService() {
    }
}
