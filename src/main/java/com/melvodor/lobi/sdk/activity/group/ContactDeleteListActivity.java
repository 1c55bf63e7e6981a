/*
 * Shows the current user's contacts as a checkable, indexed list and removes the checked ones on
 * request. Contacts come from the local TransactionDatastore while the timestamp stored under
 * ("UPDATE_AT", "GET_ME_CONTACTS") is less than ten minutes old; otherwise loadFromServer fetches
 * them and refills the store. Each row tap toggles its check flag and keeps mContactsToDelete in
 * step, and the trash button switches between an idle state and an enabled state that shows the
 * selection count. Confirming the dialog posts the selected uids to the server. On success
 * OnPostMeContactsRemove deletes each contact locally, clears the selection and reloads the list.
 */
package com.melvodor.lobi.sdk.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastoreAsync;
import com.melvodor.lobi.libnakamap.datastore.TransactionDDL;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastoreAsync;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.value.UserContactValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDeleteListActivity extends PathRoutedActivity
{

    public static final String PATH_CONTACTS_DELETE = "/contacts/delete";

    /**
     * Yields the string the list index is built from; upper-casing makes "alice" and "Alice" both
     * give "ALICE".
     */
    private static final ListRow.IndexTarget<UserContactValue> mIndexTarget = new ListRow.IndexTarget<UserContactValue>()
    {
        @Override
        public String pickup(UserContactValue t)
        {
            return t.getName().toUpperCase();
        }
    };

    private ActionBar.Button mActionBarButtonDelete;

    private List<UserContactValue> mUserContacts;
    /**
     * The current selection in tap order; its size drives the button state, and its uids form the
     * removal request.
     */
    private List<UserContactValue> mContactsToDelete = new ArrayList<UserContactValue>();

    protected ContactListAdapter mAdapter;
    protected boolean mFromMenu;

    /**
     * Must run before setupListView and any load, since both button-state methods read the action
     * bar content set here.
     */
    private void initActionBar()
    {
        final ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        // カスタム
        actionBar.setContent(new ActionBar.BackableContent(this));
        // 設定
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        DebugAssert.assertNotNull(content);
        content.setOnBackButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        content.setText(getString(R.string.lobi_delete_multipe_contacts_actionbar));

        mActionBarButtonDelete = new ActionBar.Button(this);
        // Puts the button in its idle state before it is added to the bar.
        setDeleteActionBarButtonEdit();

        actionBar.addActionBarButton(mActionBarButtonDelete);
    }


    /**
     * Idle state: the selector icon, a click handler that empties the selection, and the plain
     * title.
     */
    private void setDeleteActionBarButtonEdit()
    {

        mActionBarButtonDelete.setIconImage(R.drawable.lobi_action_bar_button_trash_selector);
        // Each state method installs a new listener, so a click always runs the handler of the
        // most recent state.
        mActionBarButtonDelete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mContactsToDelete.clear();
                setAdapterItems(null);
            }
        });

        final ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setText(getString(R.string.lobi_delete_multipe_contacts_actionbar));
    }

    /**
     * Enabled state: the enabled trash icon, a click that opens the confirmation dialog, and a
     * title formatted with the count, for example 3 when three rows are checked.
     */
    private void setDeleteActionBarButtonEnableEdit(int itemNumber)
    {

        mActionBarButtonDelete.setIconImage(R.drawable.lobi_action_bar_button_trash_enabled);
        mActionBarButtonDelete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setAdapterItems(null);
                showDeleteDialog();

            }
        });

        final ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setText(getString(R.string.lobi_delete_multipe_contacts_selected_actionbar, itemNumber));
    }

    private void showDeleteDialog()
    {
        // Cancel only dismisses the dialog; the selection and the checked rows stay.
        final CustomDialog dialog = CustomDialog.createTextDialog(this, getString(R.string.lobi_delete_multiple_contacts_message));
        dialog.setTitle(getString(R.string.lobi_delete_multiple_contacts_title));

        dialog.setNegativeButton(getString(android.R.string.cancel), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(getString(android.R.string.ok), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // comma-separated uids of the selected contacts
                String contactIds = "";
                for(UserContactValue contact : mContactsToDelete){
                    // Each uid is followed by a comma, so contacts u1 and u2 give "u1,u2,"; the
                    // split(",") on success drops the trailing empty piece.
                    contactIds += contact.getUid() + ",";
                }
                final UserValue userValue = AccountDatastore.getCurrentUser();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", userValue.getToken());

                params.put("user", contactIds);
                // The callback keeps the user's own uid and the uid string so it can delete the
                // matching local rows once the server answers.
                final OnPostMeContactsRemove callback = new OnPostMeContactsRemove(ContactDeleteListActivity.this);
                callback.setUserUid(userValue.getUid());
                callback.setContactsUid(contactIds);
                CoreAPI.postMeContactsRemove(params, callback);
                // Removing the timestamp now makes any later getUserContacts read the default -1
                // and go to the server.
                AccountDatastore.deleteKKValue("UPDATE_AT", "GET_ME_CONTACTS");
                // The selection is cleared only when the server confirms the removal. On failure
                // the checked rows, the selection and the button stay as they are.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private AdapterView.OnItemClickListener getOnItemCheckedClickListener()
    {
        return new CheckedListener();
    }

    /**
     * Toggles the tapped row's check flag, then updates the selection, the button state and the
     * checkbox, in that order.
     */
    private final class CheckedListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(final AdapterView<?> parent
                              , final View view
                              , final int position
                              , final long id)
        {
            ContactListAdapter adapter = (ContactListAdapter) parent.getAdapter();

            ContactListAdapter.Holder holder = (ContactListAdapter.Holder)view.getTag();

            // item.second is the row's check flag and item.first.second its contact.
            MutablePair<Pair<String, UserContactValue>, Boolean> item = adapter.getItem(position);
            item.second = !item.second;
            if(item.second)
            {
                 mContactsToDelete.add(item.first.second);
            }
            else
            {
                mContactsToDelete.remove(item.first.second);
            }


            // Example: checking two rows shows the enabled state with 2; unchecking both returns
            // the button to idle.
            if (mContactsToDelete.size() > 0)
            {
                setDeleteActionBarButtonEnableEdit(mContactsToDelete.size());

            }
            else
            {
                setDeleteActionBarButtonEdit();
            }


            holder.checkbox.setChecked(item.second);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_group_contact_delete_list_activity);

        Log.v("lobi-sdk", "[contacts] onCreate");

        // The adapter must exist before setupListView attaches it to the list.
        mAdapter = new ContactListAdapter(this, true);
        UserValue userValue = AccountDatastore.getCurrentUser();

        initActionBar();
        setupListView(userValue);

        // Runs after the list is set up, so data from the cache or from the server has an adapter
        // to land in.
        getUserContacts(AccountDatastore.getCurrentUser().getUid());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void setupListView(final UserValue userValue)
    {
        ListView list = (ListView) findViewById(R.id.lobi_group_contacts_list);
        list.setOnItemClickListener(getOnItemCheckedClickListener());

        // The adapter also serves as the list's recycler listener.
        list.setRecyclerListener(mAdapter);
        list.setAdapter(mAdapter);
    }

    private void getUserContacts(final String uid)
    {
        // Defaults to -1 when nothing is stored, and -1 plus ten minutes is always in the past.
        // Example: stored at 12:00:00, a call at 12:05 reads the cache and one at 12:11 goes to
        // the server.
        long lastUpdatedGroupContact = AccountDatastore.getKKValue("UPDATE_AT", "GET_ME_CONTACTS", Long.valueOf(-1L));
        long currentTime = System.currentTimeMillis();
        // 10 * 60 * 1000 = 600000 ms.
        long tenMinutes = 10 * 60 * 1000;

        // use the local cache while it is younger than ten minutes
        if (currentTime < (lastUpdatedGroupContact + tenMinutes))
        {
            // Case-insensitive ascending name order, set on the order object before each read.
            TransactionDDL.UserContact.Order order = TransactionDDL.UserContact.Order.NAME;
            order.setCaseInsensitive(true);
            order.setDesc(false);
            mUserContacts = TransactionDatastore.getUserContacts(uid, order);

            // A fresh timestamp with no local rows still falls back to the server.
            if (mUserContacts == null || mUserContacts.size() == 0)
            {
                loadFromServer();
            }
            else
            {
                setAdapterItems(mUserContacts);
            }
        }
        else
        {
            loadFromServer();
        }
    }

    /**
     * A null list leaves the adapter's items as they are.
     */
    private synchronized void setAdapterItems(final List<UserContactValue> values)
    {
        if (values != null)
        {
            List<MutablePair<Pair<String, UserContactValue>, Boolean>> items = ListRow.appendIndexMapCheckable(values, mIndexTarget);
            mAdapter.setItems(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes items that are already indexed, so the indexing can be done on the thread that
     * delivers the server response.
     */
    private synchronized void onContactsLoaded(final List<MutablePair<Pair<String, UserContactValue>, Boolean>> items)
    {
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    protected void loadFromServer()
    {
        // The progress dialog is handed to the callback through setProgress before the request
        // starts.
        final CustomProgressDialog progress = new CustomProgressDialog(this);
        progress.setMessage(getString(R.string.lobi_loading_loading));
        progress.show();

        Map<String, String> params = new HashMap<String, String>();
        final UserValue userValue = AccountDatastore.getCurrentUser();
        params.put("token", userValue.getToken());

        CoreAPI.DefaultAPICallback<APIRes.GetMeContacts> callback = new CoreAPI.DefaultAPICallback<APIRes.GetMeContacts>(this)
        {

            @Override
            public void onResponse(final APIRes.GetMeContacts t)
            {
                super.onResponse(t);

                TransactionDatastore.setUserContacts(t.contacts, userValue.getUid());

                // The timestamp is refreshed only when at least one contact came back. An empty
                // reply finishes the activity instead, and the cache stays stale.
                if (t.contacts.size() > 0)
                {
                    TransactionDatastore.setUserContacts(t.contacts, userValue.getUid());
                    AccountDatastore.setKKValue("UPDATE_AT", "GET_ME_CONTACTS", System.currentTimeMillis());

                    TransactionDDL.UserContact.Order order = TransactionDDL.UserContact.Order.NAME;
                    order.setCaseInsensitive(true);
                    order.setDesc(false);
                    // Reads the rows back from the store to get them in name order instead of the
                    // server's order.
                    List<UserContactValue> items = TransactionDatastore.getUserContacts(userValue.getUid(), order);
                    final List<MutablePair<Pair<String, UserContactValue>, Boolean>> itemsWithIndex = ListRow.appendIndexMapCheckable(items, mIndexTarget);

                    // Only the adapter swap is posted to the UI thread; the read and indexing
                    // above run on the callback's thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onContactsLoaded(itemsWithIndex);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    finish();
                }
            }
        };
        callback.setProgress(progress);
        CoreAPI.getMeContacts(params, callback);
    }


    /**
     * Handles the server's reply to a removal and holds the uids needed to update local data.
     */
    private final class OnPostMeContactsRemove extends CoreAPI.DefaultAPICallback<APIRes.PostMeContactsRemove>
    {
        private final Activity mActivity;
        private CustomProgressDialog mProgress;
        private String mMyUserUid;
        private String mUserContactUid;

        OnPostMeContactsRemove(final Activity activity)
        {
            super(activity);
            mActivity = activity;
        }

        public void setProgress(CustomProgressDialog progress)
        {
            mProgress = progress;
            super.setProgress(progress);
        }

        public void setUserUid(String myUid)
        {
            mMyUserUid = myUid;
        }

        public void setContactsUid(String userContactUid)
        {
            mUserContactUid = userContactUid;
        }

        @Override
        public void onResponse(final APIRes.PostMeContactsRemove t)
        {
            Log.v("lobi-sdk", "[contacts] remove: " + t.success);
            // When success is false nothing is changed.
            if (t.success)
            {
                // The key holds either this -1 or, once removed when OK was tapped, the default
                // -1, so the reload below falls outside the ten-minute window and fetches from the
                // server.
                AccountDatastoreAsync.setKKValue("UPDATE_AT", "GET_ME_CONTACTS", -1L, null);
                if (mUserContactUid != null)
                {
                    // Example: "u1,u2," splits into u1 and u2, and each is deleted locally for
                    // this user.
                    String[] uids = mUserContactUid.split(",");
                    for (String uid : uids)
                    {
                        TransactionDatastoreAsync.deleteUserContact(mMyUserUid, uid, null);
                    }
                }
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The selection is cleared before the button returns to idle, so the list
                        // and the button agree.
                        mContactsToDelete.clear();
                        getUserContacts(mMyUserUid);
                        setDeleteActionBarButtonEdit();
                    }
                });
            }

        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

}
