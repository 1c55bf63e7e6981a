/*
 * Maps path strings to screen classes and starts the chosen screen from the activity
 * PathRoutedActivity last made current. PATHS is filled once, when the class loads, and never
 * changes. sCurrent is static state shared with PathRoutedActivity's lifecycle methods, so routing
 * works only while one of those screens exists.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.sdk.activity.friend.SearchFriendActivity;
import com.melvodor.lobi.sdk.activity.group.ContactDeleteListActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfilePublicGroupsActivity;
import com.melvodor.lobi.sdk.activity.profile.ProfilePublicGroupsVisibilityActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the screen that a path names, from the screen in front.
 */
public class PathRouter {

    private static final Map<String, Class<? extends Activity>> PATHS = new HashMap<String, Class<? extends Activity>>();

    static {
        // Two paths lead to the same friend-search screen; both ids reach it in the extras, so the
        // screen can tell them apart by "path".
        PATHS.put(SearchFriendActivity.PATH_SEARCH_FRIEND, SearchFriendActivity.class);
        PATHS.put(SearchFriendActivity.PATH_ADD_FRIEND_SEARCH, SearchFriendActivity.class);
        PATHS.put(ContactDeleteListActivity.PATH_CONTACTS_DELETE, ContactDeleteListActivity.class);
        PATHS.put(ProfileActivity.PATH_PROFILE, ProfileActivity.class);
        PATHS.put(ProfilePublicGroupsActivity.PATH_PROFILE_PUBLIC_GROUPS, ProfilePublicGroupsActivity.class);
        PATHS.put(ProfilePublicGroupsVisibilityActivity.PATH_PROFILE_PUBLIC_GROUPS_VISIBILITY, ProfilePublicGroupsVisibilityActivity.class);
    }

    /**
     * Set and cleared by PathRoutedActivity; it is null before any such screen is created and
     * after the current one is destroyed.
     */
    private static Activity sCurrent;

    public static void setCurrentActivity(Activity activity) {
        sCurrent = activity;
    }

    public static Activity getCurrentActivity() {
        return sCurrent;
    }

    /**
     * extras' "path" picks the screen, which gets all of extras; a path without a screen here, or
     * no screen in front, is logged.
     */
    public static void startPath(Bundle extras) {
        String path = extras.getString("path");
        // A missing or unknown "path" gives null here and ends in the log branch.
        Class<? extends Activity> screen = PATHS.get(path);
        if (screen == null || sCurrent == null) {
            Log.w("PathRouter", "no screen for path " + path + ": " + extras);
            return;
        }
        Intent intent = new Intent(sCurrent, screen);
        // All extras, "path" included, are passed on unchanged.
        intent.putExtras(extras);
        // Started from the current activity, so the new screen opens above it.
        sCurrent.startActivity(intent);
    }
}
