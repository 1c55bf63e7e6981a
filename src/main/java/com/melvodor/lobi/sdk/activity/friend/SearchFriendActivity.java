/*
 * Lets the user search for other users by text and open a profile from the results. Each text
 * change posts a SEARCH_USER message carrying the query to a main-looper Handler, which calls
 * searchUser. searchUser sends the current user's token and the query to CoreAPI.getUsersSearch,
 * and the response callback hands the users to the list Adapter on the UI thread. Each row's
 * ItemHolder tag holds the user bound to it, so a row click opens that user's profile together
 * with the gid extra from the launching intent.
 */
package com.melvodor.lobi.sdk.activity.friend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.components.SearchBox;
import com.melvodor.lobi.libnakamap.components.UIEditText;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;
import com.melvodor.lobi.sdk.activity.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendActivity extends PathRoutedActivity
{
    public static final String PATH_SEARCH_FRIEND   = "/grouplist/search_friend";
    public static final String PATH_ADD_FRIEND_SEARCH = "/add_friend/search";
    public static final String EXTRA_OPT_GID = "gid";
    protected static final String TAG = "[search]";
    /**
     * Example: typing "a" and then "ab" 100 ms apart removes the pending "a" message, and "ab" is
     * searched 200 ms after the second edit.
     */
    protected static final long SEARCH_INTERVAL = 200; // msec
    /**
     * Message what-code for a search request; msg.obj carries the query string.
     */
    protected static final int SEARCH_USER = 2000;

    /**
     * Captured once at construction; its token is sent with every search this activity makes.
     */
    private final UserValue mUserValue;
    private Adapter mAdapter;
    /**
     * Bound to the main looper, so searchUser always runs on the main thread; mPrevTime is used
     * only for the log line.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        private long mPrevTime = System.currentTimeMillis();
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final long currentTime = System.currentTimeMillis();
            // Time since the previous handled message, or since the handler was created for the
            // first message.
            final long diff = currentTime - mPrevTime;
            Log.v(TAG, "diff: " + diff + " ms");
            mPrevTime = currentTime;

            switch(msg.what) {
            case SEARCH_USER:
                searchUser( (String)msg.obj);
                break;
            }
        }
    };

    public SearchFriendActivity()
    {
        this.mUserValue = AccountDatastore.getCurrentUser();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lobi_add_friend_search_friend);

        final ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setOnBackButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                finish();
            }
        });

        SearchBox searchBox = (SearchBox) findViewById(R.id.lobi_search_box);
        searchBox.getEditText().setHint(R.string.lobi_sdk_friend_search_hint);
        searchBox.getEditText().setOnTextChangedListener(new UIEditText.OnTextChangedListener()
        {
            @Override
            public void onTextChanged(UIEditText textInput, CharSequence s, int start, int before, int count)
            {
                // debounce: only the last query within SEARCH_INTERVAL is searched
                final String q = textInput.getText().toString();
                // Removing first keeps at most one pending search in the queue.
                mHandler.removeMessages(SEARCH_USER);
                final Message msg = mHandler.obtainMessage(SEARCH_USER, q);
                mHandler.sendMessageDelayed(msg, SEARCH_INTERVAL);
            }
        });

        // The listener is handed to the adapter, which attaches it to each row view when that view
        // is inflated.
        mAdapter = new Adapter(this, mOnUserClickedListener);
        ListView listView = (ListView) findViewById(R.id.lobi_search_friend_list);
        listView.setAdapter(mAdapter);
    }

    /**
     * The query is sent as typed; an empty string is not filtered here.
     */
    protected void searchUser(String q)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mUserValue.getToken());
        params.put("q", q);

        CoreAPI.getUsersSearch(params, mOnGetUsersSearch);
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

    private final CoreAPI.DefaultAPICallback<APIRes.GetUsersSearch> mOnGetUsersSearch
        = new CoreAPI.DefaultAPICallback<APIRes.GetUsersSearch>(this)
    {
        @Override
        public void onResponse(final APIRes.GetUsersSearch t)
        {
            // The adapter is changed on the UI thread, whichever thread delivers the response.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the whole result list; earlier results are not merged.
                    mAdapter.setUsers(t.users);
                }
            });
        }
    };

    private final View.OnClickListener mOnUserClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tag is the ItemHolder set in getView, whose userValue is the user most recently
            // bound to this row.
            ItemHolder holder = (ItemHolder)v.getTag();
            // getString yields null when the launching intent's extras have no gid entry, and that
            // null is passed on.
            final String gid = getIntent().getExtras().getString(EXTRA_OPT_GID);
            UserValue user = holder.userValue;
            ProfileActivity.startProfileFromContactList(AccountDatastore.getCurrentUser(), user, gid);
        }
    };

    /**
     * Caches a row's child views; assumes the row layout puts the image loader in content slot 0
     * and the two-line text in slot 1.
     */
    private static final class ItemHolder
    {
        final FramedImageLoader icon;
        final ListRow.TwoLine twoLine;
        /**
         * Not final: rebound whenever a recycled row shows a different user.
         */
        UserValue userValue;

        ItemHolder(ListRow listRow)
        {
            this.icon = (FramedImageLoader) listRow.getContent(0);
            this.twoLine = (ListRow.TwoLine) listRow.getContent(1);
        }
    }

    /**
     * Keeps its own list of users, filled only through setUsers.
     */
    private static final class Adapter extends BaseAdapter
    {
        private final List<UserValue> mUsers = new ArrayList<UserValue>();
        private final View.OnClickListener mOnUserClickedListener;
        private final LayoutInflater mInflater;

        Adapter(final Context context, final View.OnClickListener onUserClickedListener)
        {
            mInflater = LayoutInflater.from(context);
            mOnUserClickedListener = onUserClickedListener;
        }

        @Override
        public int getCount()
        {
            return mUsers.size();
        }

        @Override
        public UserValue getItem(final int position)
        {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(final int position)
        {
            // Ids are positions, so they change whenever setUsers replaces the list.
            return position;
        }
        /**
         * Clears and refills the adapter's own list with the given references, then tells the
         * ListView to redraw.
         */
        public void setUsers(List<UserValue> users)
        {
            mUsers.clear();
            mUsers.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            View v = convertView;
            // The holder and click listener are attached only on inflation; recycled views keep
            // both and are just rebound below.
            if (v == null)
            {
                v = mInflater.inflate(R.layout.lobi_search_friend_list_item, null);
                ItemHolder holder = new ItemHolder((ListRow) v);
                v.setTag(holder);
                v.setOnClickListener(mOnUserClickedListener);
            }
            bindView(v, getItem(position));
            return v;
        }

        private void bindView(final View v, final UserValue user)
        {
            ItemHolder holder = (ItemHolder) v.getTag();
            // Updating the holder here keeps a click on a recycled row pointing at the user now
            // shown, not the one shown before.
            holder.userValue = user;
            holder.icon.loadImage(user.getIcon());
            // Text slot 0 shows the name and slot 1 the description.
            holder.twoLine.setText(0, user.getName());
            holder.twoLine.setText(1, user.getDescription());
        }
    }

}
