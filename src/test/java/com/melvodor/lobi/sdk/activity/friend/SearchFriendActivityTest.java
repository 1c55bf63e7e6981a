/*
 * Tests the debounced friend search: keystrokes start no request until the main looper has run
 * SEARCH_INTERVAL past the last change. Then one request goes to ChatApi and the list fills.
 * Tapping a row opens ProfileActivity with the group id from the launch intent. setUp registers
 * the current user and two others, so each test has fixed names to match.
 */
package com.melvodor.lobi.sdk.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.components.UIEditText;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ChatApi;
import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {
    private SearchFriendActivity activity;
    private UIEditText field;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ChatApi.start();
        AccountDatastore.setCurrentUser(new UserValue(ChatApi.addUser("me", "tok-me", "Mina", "")));
        ChatApi.addUser("u2", "tok2", "Akira", "Plays go");
        ChatApi.addUser("u3", "tok3", "Takeshi", "Runs");
        // EXTRA_OPT_GID "g1" must reach ProfileActivity when a row is tapped.
        activity = Robolectric.buildActivity(SearchFriendActivity.class,
                new Intent().putExtra(SearchFriendActivity.EXTRA_OPT_GID, "g1")).setup().get();
        field = ((SearchBox) activity.findViewById(R.id.lobi_search_box)).getEditText();
        list = (ListView) activity.findViewById(R.id.lobi_search_friend_list);
    }

    private void pauseTyping() {
        // Moves the paused main looper clock forward by exactly SEARCH_INTERVAL, so a search
        // scheduled for the last change runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SearchFriendActivity.SEARCH_INTERVAL));
    }

    @Test
    public void quickTypingSearchesOnceListsTheMatchesAndATapOpensTheProfile() throws Exception {
        // Three edits inside one interval give one request, with the final text "aki".
        field.append("a");
        field.append("k");
        field.append("i");
        pauseTyping();
        // The answer arrives off the main thread, so the test waits for the adapter to change.
        Waits.until(() -> list.getAdapter().getCount() == 1);

        assertEquals(1, ChatApi.received.size());
        assertEquals("aki", ChatApi.received.get(0).get("q"));
        assertEquals("tok-me", ChatApi.received.get(0).get("token"));

        // The click goes to the row view itself, not through the list's item click.
        list.getAdapter().getView(0, null, list).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g1", opened.getStringExtra(ProfileActivity.EXTRA_GID));
        // Building the profile from that intent shows Akira's name and description, so the intent
        // names the tapped user.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        assertEquals("Akira", ((TextView) profile.findViewById(R.id.lobi_profile_name)).getText().toString());
        assertEquals("Plays go", ((TextView) profile.findViewById(R.id.lobi_profile_description)).getText().toString());
    }

    @Test
    public void clearingTheFieldSendsTheEmptyQueryAndEmptiesTheList() throws Exception {
        // setText replaces the whole text; "ta" leaves one match.
        field.setText("ta");
        pauseTyping();
        Waits.until(() -> list.getAdapter().getCount() == 1);
        // An empty field still sends a request, with q "", and the list becomes empty; the two
        // pauses give exactly two requests.
        field.setText("");
        pauseTyping();
        Waits.until(() -> list.getAdapter().getCount() == 0);

        assertEquals(2, ChatApi.received.size());
        assertEquals("", ChatApi.received.get(1).get("q"));
    }
}
