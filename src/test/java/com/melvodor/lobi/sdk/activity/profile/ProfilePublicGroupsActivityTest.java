/*
 * Tests the screen listing a user's public groups. Requests are paged by cursor, rows show leader
 * and visibility marks, and a tap stores the group and routes to its chat. Each open waits in the
 * background until the expected number of group rows is shown. The last test checks that a paused
 * screen keeps paging its own user after a screen for another user has loaded.
 */
package com.melvodor.lobi.sdk.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.ChatApi;
import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class ProfilePublicGroupsActivityTest {

    @Before
    public void setUp() throws Exception {
        ChatApi.start();
        AccountDatastore.setCurrentUser(new UserValue(ChatApi.addUser("me", "tok-me", "Mina", "")));
        ChatApi.addUser("u2", "tok2", "Kenta", "");
    }

    /**
     * Opens the screen for uid with a fixed display name and returns once exactly the given number
     * of groups is listed.
     */
    private static ListView open(String uid, int groups) throws Exception {
        Intent intent = new Intent().putExtra(ProfilePublicGroupsActivity.EXTRA_USER_UID, uid)
                .putExtra(ProfilePublicGroupsActivity.EXTRA_USER_NAME, "Kenta");
        ProfilePublicGroupsActivity activity = Robolectric.buildActivity(ProfilePublicGroupsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lobi_profile_public_group_list);
        Waits.until(() -> groups(list).getCount() == groups);
        return list;
    }

    /**
     * The list adapter wraps the group adapter with header or footer rows, so counts and rows are
     * read from the wrapped adapter.
     */
    private static ListAdapter groups(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void anotherUsersVisibleGroupsArePagedUntilTheCursorIsZero() throws Exception {
        // Arguments are owner, gid, name, role and level; only the three level "2" groups of
        // another user are expected on screen.
        ChatApi.addGroup("u2", "g1", "Chess", "mine", "2");
        ChatApi.addGroup("u2", "g2", "Family", "member", "0");
        ChatApi.addGroup("u2", "g3", "Go", "member", "2");
        ChatApi.addGroup("u2", "g4", "Friends only", "member", "1");
        ChatApi.addGroup("u2", "g5", "Shogi", "member", "2");
        ListView list = open("u2", 3);
        // Gives any further page request time to appear before the request count is checked.
        Thread.sleep(200);

        // Two requests: the first with cursor "" and uid u2, the next with cursor "2". No third
        // request follows, so paging stopped there.
        assertEquals(2, ChatApi.received.size());
        assertEquals("", ChatApi.received.get(0).get("cursor"));
        assertEquals("u2", ChatApi.received.get(0).get("uid"));
        assertEquals("2", ChatApi.received.get(1).get("cursor"));
        View first = groups(list).getView(0, null, list);
        assertEquals("Chess", ((TextView) first.findViewById(R.id.lobi_profile_public_groups_list_title)).getText().toString());
        // Chess has the role "mine", so its leader mark shows; the visibility mark stays hidden on
        // another user's groups.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lobi_profile_public_groups_list_leader).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.lobi_profile_public_groups_list_visibility).getVisibility());
        assertEquals("Shogi", ((TextView) groups(list).getView(2, null, list)
                .findViewById(R.id.lobi_profile_public_groups_list_title)).getText().toString());
    }

    @Test
    public void ownGroupsShowTheirVisibilityAndATapStoresTheGroupAndRoutesToTheChat() throws Exception {
        ChatApi.addGroup("me", "g7", "Book club", "member", "1");
        ChatApi.addGroup("me", "g8", "Secret", "mine", "0");
        // Both own groups are listed, the level "0" one included.
        ListView list = open("me", 2);

        View row = groups(list).getView(0, null, list);
        // On the user's own groups the visibility mark shows; the level "1" group reads "Friends".
        assertEquals(View.VISIBLE, row.findViewById(R.id.lobi_profile_public_groups_list_visibility).getVisibility());
        assertEquals("Friends", ((TextView) row.findViewById(R.id.lobi_profile_public_groups_list_visibility_text)).getText().toString());
        // For the own uid the request goes to /1/me/profile/visible_groups.
        assertEquals("/1/me/profile/visible_groups", ChatApi.received.get(0).get("path"));

        list.performItemClick(row, 0, 0);
        // Routing is done in the background and seen only through the PathRouter log, so the test
        // waits for one entry.
        Waits.until(() -> ShadowLog.getLogsForTag("PathRouter").size() == 1);

        String routed = ShadowLog.getLogsForTag("PathRouter").get(0).msg;
        assertTrue(routed, routed.contains("path=/grouplist/chat") && routed.contains("gid=g7")
                && routed.contains("type=Public") && routed.contains("streamHost=wss://stream.api-host.example"));
        // Reads the app's lobi_transaction.db directly to check that the tapped group was stored
        // with owner_uid "me".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("lobi_transaction.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor stored = db.rawQuery("SELECT owner_uid FROM group_detail WHERE gid = ?", new String[] {"g7"});
        assertTrue(stored.moveToFirst());
        assertEquals("me", stored.getString(0));
        stored.close();
        db.close();
    }

    @Test
    public void aScreenKeepsPagingItsOwnUserAfterAnotherUsersScreenOpens() throws Exception {
        ChatApi.addUser("u3", "tok3", "Sora", "");
        ChatApi.addGroup("u2", "g1", "Chess", "mine", "2");
        ChatApi.addGroup("u2", "g2", "Go", "member", "2");
        ChatApi.addGroup("u2", "g3", "Shogi", "member", "2");
        ChatApi.addGroup("u3", "h1", "Tennis", "mine", "2");
        ChatApi.addGroup("u3", "h2", "Golf", "member", "2");
        ChatApi.addGroup("u3", "h3", "Judo", "member", "2");
        Intent intent = new Intent().putExtra(ProfilePublicGroupsActivity.EXTRA_USER_UID, "u2")
                .putExtra(ProfilePublicGroupsActivity.EXTRA_USER_NAME, "Kenta");
        // Only create() runs here, which is enough to load the first page of 2 groups.
        ActivityController<ProfilePublicGroupsActivity> first = Robolectric.buildActivity(ProfilePublicGroupsActivity.class, intent).create();
        ListView list = (ListView) first.get().findViewById(R.id.lobi_profile_public_group_list);
        Waits.until(() -> groups(list).getCount() == 2);

        // A second screen, for u3, opens and loads all 3 of its groups.
        open("u3", 3);
        // Resuming the first screen lets it load its last group.
        first.start().resume().visible();
        Waits.until(() -> groups(list).getCount() == 3);

        // The newest request still carries uid u2, and Shogi lands at position 2.
        assertEquals("u2", ChatApi.received.get(ChatApi.received.size() - 1).get("uid"));
        assertEquals("Shogi", ((TextView) groups(list).getView(2, null, list)
                .findViewById(R.id.lobi_profile_public_groups_list_title)).getText().toString());
    }
}
