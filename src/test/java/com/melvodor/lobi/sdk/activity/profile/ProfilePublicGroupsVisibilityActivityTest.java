/*
 * Tests the screen for changing the visibility of the user's own groups. All pages load first: the
 * first request has no cursor parameter, and the next has cursor "2". The adapter is shown only
 * after that, with a disabled first row. Tapping a group opens a single-choice dialog; a choice
 * updates the row at once, closes the dialog, and sends the new level to ChatApi.
 */
package com.melvodor.lobi.sdk.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ChatApi;
import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class ProfilePublicGroupsVisibilityActivityTest {

    @Test
    public void everyPageLoadsAndAChoiceUpdatesTheRowAndTheServer() throws Exception {
        ChatApi.start();
        AccountDatastore.setCurrentUser(new UserValue(ChatApi.addUser("me", "tok-me", "Mina", "")));
        ChatApi.addGroup("me", "g1", "Chess", "mine", "0");
        ChatApi.addGroup("me", "g2", "Go", "member", "1");
        ChatApi.addGroup("me", "g3", "Shogi", "member", "2");
        ProfilePublicGroupsVisibilityActivity activity =
                Robolectric.buildActivity(ProfilePublicGroupsVisibilityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lobi_profile_public_group_visibility_list);
        // The adapter appears only once loading ends, so its presence is the signal.
        Waits.until(() -> list.getAdapter() != null);

        // Three groups plus a disabled first row give 4 rows.
        assertEquals(4, list.getAdapter().getCount());
        assertFalse(list.getAdapter().isEnabled(0));
        // Unlike the public groups screen, which sends cursor "", the first request here leaves
        // cursor out.
        assertEquals(null, ChatApi.received.get(0).get("cursor"));
        assertEquals("2", ChatApi.received.get(1).get("cursor"));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) dialog.findViewById(android.R.id.list);
        // Row 1 is g1 at level "0", and the dialog opens with choice 0 checked.
        assertEquals(0, choices.getCheckedItemPosition());
        // Choosing item 2 later sends level "2" for g1, so here the choice index matches the
        // level.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);

        View row = list.getAdapter().getView(1, null, list);
        // The row text changes before the server confirms.
        assertEquals("Public", ((TextView) row.findViewById(R.id.lobi_line_1_text)).getText().toString());
        assertFalse(dialog.isShowing());
        // The server write happens in the background; request 2 is the one that carries the level.
        Waits.until(() -> "2".equals(ChatApi.visibility("me", "g1")));
        assertEquals("2", ChatApi.received.get(2).get("level"));
    }
}
