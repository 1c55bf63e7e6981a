/*
 * Tests the contact delete screen: contacts come from ChatApi once and later from the local cache.
 * Rows are sorted by name regardless of case, and only the first row of each initial carries an
 * index letter. Ticking rows changes the action bar title. Confirming the dialog sends one delete
 * request and removes the contacts on the server and in TransactionDatastore. An empty list closes
 * the screen.
 */
package com.melvodor.lobi.sdk.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDDL;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ChatApi;
import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class ContactDeleteListActivityTest {

    @Before
    public void setUp() throws Exception {
        ChatApi.start();
        AccountDatastore.setCurrentUser(new UserValue(ChatApi.addUser("me", "tok-me", "Mina", "")));
    }

    /**
     * Arguments come in uid, name pairs, since the loop reads i + 1; each user gets the token
     * "tok-" + uid and becomes a contact of "me".
     */
    private static void addContacts(String... uidAndNames) throws Exception {
        for (int i = 0; i < uidAndNames.length; i += 2) {
            ChatApi.addUser(uidAndNames[i], "tok-" + uidAndNames[i], uidAndNames[i + 1], "");
            ChatApi.addContact("me", uidAndNames[i]);
        }
    }

    /**
     * Waits until at least one row has arrived, since loading runs in the background.
     */
    private static ListView open() throws Exception {
        ContactDeleteListActivity activity = Robolectric.buildActivity(ContactDeleteListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lobi_group_contacts_list);
        Waits.until(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static void tick(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The position also serves as the row id.
        list.performItemClick(row, position, position);
    }

    @Test
    public void contactsComeFromTheServerThenFromTheCacheInNameOrderWithIndexLetters() throws Exception {
        addContacts("u2", "Bob", "u3", "alice", "u4", "Carol", "u5", "amy");
        open();
        // The screen is opened twice; the single recorded request shows that the second screen
        // read the cache.
        ContactListAdapter cached = (ContactListAdapter) open().getAdapter();

        assertEquals(1, ChatApi.received.size());
        // Sorting ignores case: "alice" and "amy" come before "Bob". Letters are upper case and
        // only on the first row of an initial, so "amy" gets null.
        String[] names = {"alice", "amy", "Bob", "Carol"};
        String[] letters = {"A", null, "B", "C"};
        for (int i = 0; i < 4; i++) {
            // Each item is ((index letter, user), ticked); no row starts ticked.
            assertEquals(names[i], cached.getItem(i).first.second.getName());
            assertEquals(letters[i], cached.getItem(i).first.first);
            assertFalse(cached.getItem(i).second);
        }
    }

    @Test
    public void tickingTwoAndConfirmingRemovesThemOnTheServerAndLocally() throws Exception {
        addContacts("u2", "Bob", "u3", "alice", "u4", "Carol");
        ListView list = open();
        ActionBar actionBar = (ActionBar) ((View) list.getParent()).findViewById(R.id.lobi_action_bar);
        // The title is taken as child 1 of the action bar content.
        TextView title = (TextView) ((android.view.ViewGroup) actionBar.getContent()).getChildAt(1);

        // Rows 0 and 1 are alice (u3) and Bob (u2) in name order.
        tick(list, 0);
        tick(list, 1);
        assertEquals("2 selected", title.getText().toString());
        // The last child of the action bar opens the confirm dialog.
        actionBar.getChildAt(actionBar.getChildCount() - 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getAdapter().getCount() == 1);

        // Request 1, after the initial fetch, lists the uids in tick order, each followed by a
        // comma.
        assertEquals("u3,u2,", ChatApi.received.get(1).get("user"));
        assertFalse(ChatApi.hasContact("me", "u3") || ChatApi.hasContact("me", "u2"));
        assertTrue(ChatApi.hasContact("me", "u4"));
        assertFalse(dialog.isShowing());
        assertEquals("Delete contacts", title.getText().toString());
        TransactionDDL.UserContact.Order order = TransactionDDL.UserContact.Order.NAME;
        // The local delete lands after the list updates, so the test waits for the stored contacts
        // to drop to one.
        Waits.until(() -> TransactionDatastore.getUserContacts("me", order).size() == 1);
        assertEquals("Carol", TransactionDatastore.getUserContacts("me", order).get(0).getName());
    }

    @Test
    public void anEmptyContactListClosesTheScreen() throws Exception {
        // With no contacts the screen finishes by itself, and no fetch time is stored under
        // GET_ME_CONTACTS.
        ContactDeleteListActivity activity = Robolectric.buildActivity(ContactDeleteListActivity.class).setup().get();
        Waits.until(activity::isFinishing);
        assertNull(AccountDatastore.getKKValue("UPDATE_AT", "GET_ME_CONTACTS", null));
    }
}
