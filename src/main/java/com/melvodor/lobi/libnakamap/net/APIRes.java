/*
 * Each type parses one API response JSON in its constructor and exposes the results as final
 * fields. Missing arrays give empty lists, and missing objects give null fields. Flags and codes
 * are read as strings with a fallback, and success is true only for "1".
 */
package com.melvodor.lobi.libnakamap.net;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.utils.JSONUtil;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;
import com.melvodor.lobi.libnakamap.value.RecommendAdValue;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.libnakamap.value.UserValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The API's responses, one type each, read from their JSON.
 */
public class APIRes {

    public static class GetUsersSearch {
        public final List<UserValue> users = new ArrayList<UserValue>();

        public GetUsersSearch(JSONObject json) {
            JSONArray users = json.optJSONArray("users");
            // optJSONArray gives null when "users" is absent or not an array; the loop condition
            // turns that into an empty list.
            for (int i = 0; users != null && i < users.length(); i++) {
                this.users.add(new UserValue(users.optJSONObject(i)));
            }
        }
    }

    public static class GetMeContacts {
        public final List<UserContactValue> contacts = new ArrayList<UserContactValue>();

        public GetMeContacts(JSONObject json) {
            JSONArray contacts = json.optJSONArray("contacts");
            for (int i = 0; contacts != null && i < contacts.length(); i++) {
                this.contacts.add(new UserContactValue(contacts.optJSONObject(i)));
            }
        }
    }

    public static class PostMeContactsRemove {
        public final boolean success;

        public PostMeContactsRemove(JSONObject json) {
            // Only the string "1" counts as success. A missing field falls back to "0", which
            // gives false.
            success = "1".equals(JSONUtil.getString(json, "success", "0"));
        }
    }

    /**
     * A page of groups, each with its visibility code; nextCursor is "0" after the last page.
     */
    public static class GetUserVisibleGroups {
        public final List<Pair<GroupDetailValue, String>> groupDetails = new ArrayList<Pair<GroupDetailValue, String>>();
        public final String nextCursor;

        public GetUserVisibleGroups(JSONObject json) {
            JSONArray groups = json.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                // Each group keeps its visibility string next to its details, with "0" as the
                // fallback when the field is absent.
                groupDetails.add(new Pair<GroupDetailValue, String>(new GroupDetailValue(group),
                        JSONUtil.getString(group, "visibility", "0")));
            }
            // A caller pages by sending this cursor back until it reads "0", which is also the
            // fallback when the field is absent.
            nextCursor = JSONUtil.getString(json, "next_cursor", "0");
        }
    }

    /**
     * Parsed exactly like GetUserVisibleGroups.
     */
    public static class GetMeProfileVisibleGroups extends GetUserVisibleGroups {
        public GetMeProfileVisibleGroups(JSONObject json) {
            super(json);
        }
    }

    public static class GetGroup {
        public final GroupValue group;

        public GetGroup(JSONObject json) {
            JSONObject group = json.optJSONObject("group");
            // null when the response has no "group" object.
            this.group = group == null ? null : new GroupValue(group);
        }
    }

    public static class PostGroupVisibility {
        public final boolean success;

        public PostGroupVisibility(JSONObject json) {
            success = "1".equals(JSONUtil.getString(json, "success", "0"));
        }
    }

    public static class GetAdRecommends {
        public final RecommendAdValue recommendAdValue;

        public GetAdRecommends(JSONObject json) {
            JSONObject recommend = json.optJSONObject("recommend");
            // null when the response has no "recommend" object.
            recommendAdValue = recommend == null ? null : new RecommendAdValue(recommend);
        }
    }
}
