package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the chat-community API server, on the shared HTTPS server (CoreAPI's endpoint
 * resolves here through stubs/hosts). It holds, in memory, the users with their tokens, each
 * user's contacts, the groups on each user's profile with their visibility, and the recommended
 * ads, all put in by the run that starts it. It searches, pages, removes and changes visibility
 * for real; every request is kept in received.
 */
public final class ChatApi {
    public static final int PAGE_SIZE = 2;
    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Set<String>> contacts = new HashMap<>();
    private static final Map<String, JSONObject> groups = new HashMap<>();
    private static final Map<String, Map<String, String>> profileGroups = new HashMap<>();
    private static JSONObject recommend;
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (!started) {
            Https.server().createContext("/1/", ChatApi::handle);
            started = true;
        }
        received.clear();
        users.clear();
        tokens.clear();
        contacts.clear();
        groups.clear();
        profileGroups.clear();
        recommend = null;
    }

    public static synchronized JSONObject addUser(String uid, String token, String name, String description) throws JSONException {
        JSONObject user = new JSONObject().put("uid", uid).put("name", name).put("description", description)
                .put("icon", "https://api-host.example/icon/" + uid + ".png");
        users.put(uid, user);
        tokens.put(token, uid);
        return new JSONObject(user.toString()).put("token", token);
    }

    public static synchronized void addContact(String ownerUid, String uid) {
        contacts.computeIfAbsent(ownerUid, k -> new LinkedHashSet<>()).add(uid);
    }

    public static synchronized boolean hasContact(String ownerUid, String uid) {
        return contacts.getOrDefault(ownerUid, Collections.emptySet()).contains(uid);
    }

    /** A group on ownerUid's profile; visibility "0" private, "1" friends, "2" public. */
    public static synchronized void addGroup(String ownerUid, String gid, String name, String type, String visibility) throws JSONException {
        groups.put(gid, new JSONObject().put("uid", gid).put("name", name).put("type", type).put("total_users", 3)
                .put("last_chat_at", 1765500000L).put("icon", "https://api-host.example/icon/" + gid + ".png")
                .put("stream_host", "wss://stream.api-host.example"));
        profileGroups.computeIfAbsent(ownerUid, k -> new LinkedHashMap<>()).put(gid, visibility);
    }

    public static synchronized String visibility(String ownerUid, String gid) {
        return profileGroups.get(ownerUid).get(gid);
    }

    public static synchronized void setRecommend(JSONObject value) {
        recommend = value;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (exchange.getRequestMethod().equals("POST")) {
            try (InputStream in = exchange.getRequestBody()) {
                query = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        params.put("path", exchange.getRequestURI().getPath());
        received.add(params);
        try {
            synchronized (ChatApi.class) {
                String me = tokens.get(params.get("token"));
                if (me == null) {
                    Https.answer(exchange, 401, "{\"error\":\"invalid token\"}");
                    return;
                }
                JSONObject answer = answer(exchange.getRequestURI().getPath(), params, me);
                Https.answer(exchange, answer == null ? 404 : 200, answer == null ? "{\"error\":\"not found\"}" : answer.toString());
            }
        } catch (JSONException e) {
            Https.answer(exchange, 500, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private static JSONObject answer(String path, Map<String, String> params, String me) throws JSONException {
        switch (path) {
            case "/1/users/search": {
                JSONArray found = new JSONArray();
                String q = params.getOrDefault("q", "").toLowerCase();
                for (JSONObject user : users.values()) {
                    if (!q.isEmpty() && user.getString("name").toLowerCase().contains(q)) {
                        found.put(user);
                    }
                }
                return new JSONObject().put("users", found);
            }
            case "/1/me/contacts": {
                JSONArray list = new JSONArray();
                for (String uid : contacts.getOrDefault(me, Collections.emptySet())) {
                    list.put(users.get(uid));
                }
                return new JSONObject().put("contacts", list);
            }
            case "/1/me/contacts/remove":
                for (String uid : params.getOrDefault("user", "").split(",")) {
                    contacts.getOrDefault(me, new LinkedHashSet<>()).remove(uid);
                }
                return new JSONObject().put("success", 1);
            case "/1/user/visible_groups":
            case "/1/me/profile/visible_groups": {
                String owner = path.startsWith("/1/me/") ? me : params.get("uid");
                List<JSONObject> visible = new ArrayList<>();
                for (Map.Entry<String, String> entry : profileGroups.getOrDefault(owner, Collections.emptyMap()).entrySet()) {
                    String level = entry.getValue();
                    if (owner.equals(me) || level.equals("2") || (level.equals("1") && hasContact(owner, me))) {
                        visible.add(new JSONObject(groups.get(entry.getKey()).toString()).put("visibility", level));
                    }
                }
                String cursor = params.getOrDefault("cursor", "");
                int from = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
                int to = Math.min(from + PAGE_SIZE, visible.size());
                return new JSONObject().put("groups", new JSONArray(visible.subList(Math.min(from, to), to)))
                        .put("next_cursor", to < visible.size() ? String.valueOf(to) : "0");
            }
            case "/1/group":
                return groups.containsKey(params.get("uid")) ? new JSONObject().put("group", groups.get(params.get("uid"))) : null;
            case "/1/group/visibility": {
                Map<String, String> mine = profileGroups.get(me);
                if (mine == null || !mine.containsKey(params.get("uid"))) {
                    return null;
                }
                mine.put(params.get("uid"), params.get("level"));
                return new JSONObject().put("success", 1);
            }
            case "/1/ad/recommends":
                return recommend == null ? new JSONObject() : new JSONObject().put("recommend", recommend);
            default:
                return null;
        }
    }

    private ChatApi() {
    }
}
