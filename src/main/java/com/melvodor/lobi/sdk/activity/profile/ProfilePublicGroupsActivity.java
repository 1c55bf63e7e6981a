/*
 * Shows a paged list of the groups a given user has made visible on their profile; the screen is
 * opened with that user's uid and name as intent extras. Comparing the signed-in user's uid with
 * the extra picks the data source: the signed-in user's own list comes from
 * getMeProfileVisibleGroups and shows each group's visibility, and anyone else's list comes from
 * getUserVisibleGroups. Each loader forwards its responses to an activity callback. On the UI
 * thread, that callback collapses the loading footer, stores the next cursor and appends the
 * groups to the adapter. Scrolling to the end requests the next page with the stored cursor, and
 * tapping a row fetches that group and routes to its chat.
 */
package com.melvodor.lobi.sdk.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomProgressDialog;
import com.melvodor.lobi.libnakamap.components.FramedImageLoader;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.datastore.TransactionDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.GroupValueUtils;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.utils.TimeUtil;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.GroupValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilePublicGroupsActivity extends PathRoutedActivity {
    public static final String PATH_PROFILE_PUBLIC_GROUPS = "/profile/public_groups";

    public static final String EXTRA_USER_UID = "EXTRA_USER_UID";
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String TAG = "Profile_Public_Groups";

    /**
     * Whose groups this screen shows. GroupLoader is an inner class and reads it when it builds
     * request params, so each screen's loaders ask for that screen's user.
     */
    private String mUserUid;
    private String mUserName;

    private GroupLoader mGroupLoader;
    private GroupLoaderCurrentUser mGroupLoaderCurrentUser;
    private ProfilePublicGroupsAdapter mAdapter;
    private ListView mListView;
    private View mLoadingFooterView;
    private String mToken;
    /**
     * Paging cursor sent with every request. It starts empty for the first page and is replaced by
     * each response's nextCursor. A value of "0" makes loadNextPage stop paging.
     */
    private String mCursor = "";

    /**
     * Full height of the loading footer, put back when the footer reopens after hideFooter shrank
     * it to 1 pixel. It stays zero until onScroll first records a height other than 1.
     */
    private int mFooterHeight = 0;

    public static final String TYPE = "type";
    public static final String PUBLIC = "Public";
    /**
     * Codes found in the second element of each row's pair; getView maps them to the private,
     * friends and public badges.
     */
    public static final String VISIBILITY_PRIVATE = "0";
    public static final String VISIBILITY_FRIENDS = "1";
    public static final String VISIBILITY_PUBLIC = "2";

    // Callbacks

    private final CoreAPI.DefaultAPICallback<APIRes.GetUserVisibleGroups> mOnGetPublicGroups =
            new CoreAPI.DefaultAPICallback<APIRes.GetUserVisibleGroups>(this) {
                // Final callback for another user's list. GroupLoader calls it after clearing its
                // loading flag, and the work is posted to the UI thread because it changes the
                // footer and the adapter.
                @Override
                public void onResponse(final APIRes.GetUserVisibleGroups response) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideFooter();
                            // The cursor is stored before the rows are added, so a scroll event
                            // raised by the new rows already pages with the new cursor.
                            setCursor(response.nextCursor);
                            loadGroups(response.groupDetails);
                        }
                    });
                }
            };

    private final CoreAPI.DefaultAPICallback<APIRes.GetMeProfileVisibleGroups> mOnGetPublicGroupsCurrentUser =
            new CoreAPI.DefaultAPICallback<APIRes.GetMeProfileVisibleGroups>(this) {
                @Override
                public void onResponse(final APIRes.GetMeProfileVisibleGroups response) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideFooter();
                            setCursor(response.nextCursor);
                            // Copies the response's pairs, in server order, into a List, the type
                            // loadGroups takes.
                            List<Pair<GroupDetailValue, String>> publicGroups = new ArrayList<Pair<GroupDetailValue, String>>();
                            for (Pair<GroupDetailValue, String> visibleGroup : response.groupDetails) {
                                publicGroups.add(visibleGroup);
                            }
                            loadGroups(publicGroups);
                        }
                    });
                }
            };

    /**
     * Drives paging. The adapter's own scroll hooks are called first, then the end-of-list check
     * runs on every scroll event, not only when scrolling stops.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mAdapter.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            // at the end of the list: show the loading footer and request the next page
            int position = firstVisibleItem + visibleItemCount;
            // totalItemCount includes the footer, so this fires once the footer comes into view.
            // Example: 20 groups plus the footer make 21 items, and 12 first visible plus 9
            // visible gives 21.
            if (position == totalItemCount) {
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) mLoadingFooterView.getLayoutParams();
                // A height of 1 is the collapsed mark written by hideFooter and by the branches
                // below, so the remembered height is put back. Any other height is recorded as the
                // one to restore later.
                if (params.height == 1) {
                    params.height = mFooterHeight;
                    mLoadingFooterView.setLayoutParams(params);
                } else {
                    mFooterHeight = params.height;
                }
                mLoadingFooterView.setVisibility(View.VISIBLE);

                int count = mAdapter.getCount();
                // The same loader choice as getPublicGroups. The last group's uid serves as the
                // duplicate key, so one last row requests at most one page unless a request fails.
                UserValue user = AccountDatastore.getCurrentUser();
                if (user.getUid().equals(mUserUid)) {
                    // Skipped when the list is empty or a request is in flight. The footer then
                    // stays shown until a response calls hideFooter.
                    if (count > 0 && !mGroupLoaderCurrentUser.isLoading()) {
                        GroupDetailValue data = mAdapter.getItem(count - 1).first;
                        // false means the cursor is "0" or this key was already used, so the
                        // footer is collapsed at once instead of waiting for a response.
                        if (!mGroupLoaderCurrentUser.loadNextPage(data.getUid(), getCursor())) {
                            mLoadingFooterView.setVisibility(View.GONE);
                            params.height = 1;
                            mLoadingFooterView.setLayoutParams(params);
                        }
                    }
                } else if (count > 0 && !mGroupLoader.isLoading()) {
                    GroupDetailValue data = mAdapter.getItem(count - 1).first;
                    if (!mGroupLoader.loadNextPage(data.getUid(), getCursor())) {
                        mLoadingFooterView.setVisibility(View.GONE);
                        params.height = 1;
                        mLoadingFooterView.setLayoutParams(params);
                    }
                }
            }
        }
    };

    /**
     * Collapses the footer to a 1-pixel height and hides it; onScroll reads that height as the
     * collapsed mark. Does nothing once onDestroy has cleared the view.
     */
    private void hideFooter() {
        if (mLoadingFooterView != null) {
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) mLoadingFooterView.getLayoutParams();
            // Builds params when the view has none yet, so the height can still be set.
            if (params == null) {
                params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            }
            params.height = 1;
            mLoadingFooterView.setLayoutParams(params);
            mLoadingFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * The extras are read first because the title and every request depend on mUserUid and
     * mUserName. The token is taken once from the signed-in user and reused for every request,
     * including the group fetch on tap.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        DebugAssert.assertNotNull(extras);
        mUserUid = extras.getString(EXTRA_USER_UID);
        mUserName = extras.getString(EXTRA_USER_NAME);
        DebugAssert.assertNotNull(mUserUid);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.lobi_profile_publics_groups);

        mToken = AccountDatastore.getCurrentUser().getToken();
        // Both loaders are built, but getPublicGroups and onScroll use only the one that matches
        // the viewed user.
        mGroupLoader = new GroupLoader(mToken, mOnGetPublicGroups, null);
        mGroupLoaderCurrentUser = new GroupLoaderCurrentUser(mToken, mOnGetPublicGroupsCurrentUser, null);

        setActionBar();
        initAdapter(this);
        getPublicGroups();
    }

    /**
     * Requests the first page with the current cursor, which is empty on first use. The viewed uid
     * is the duplicate key here, so a repeat call sends nothing until a request fails.
     */
    protected void getPublicGroups() {
        UserValue user = AccountDatastore.getCurrentUser();
        if (user.getUid().equals(mUserUid)) {
            mGroupLoaderCurrentUser.loadGroups(mUserUid, getCursor());
        } else {
            mGroupLoader.loadGroups(mUserUid, getCursor());
        }
    }

    protected void setActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);

        final ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        // The viewed user's name fills the format argument of the title string.
        final String title = getString(R.string.lobi_profile_public_group, mUserName);
        content.setText(title);
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initAdapter(Context context) {
        UserValue user = AccountDatastore.getCurrentUser();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Visibility badges are shown only when the viewed user is the signed-in user.
        mAdapter = new ProfilePublicGroupsAdapter(context, user.getUid().equals(mUserUid));
        mAdapter.clearAll();
        // Inflated without a parent and started hidden. Added as a list footer, it takes the
        // position after the last group.
        mLoadingFooterView = inflater.inflate(R.layout.lobi_loading_footer, null);
        mLoadingFooterView.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.lobi_profile_public_group_list);
        mListView.addFooterView(mLoadingFooterView);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Positions at or past the group count belong to the footer and are ignored, since
                // getItem would throw for them.
                if (position < mAdapter.getCount()) {
                    final CustomProgressDialog progress = new CustomProgressDialog(ProfilePublicGroupsActivity.this);
                    progress.setMessage(getString(R.string.lobi_loading_loading));
                    progress.show();

                    // The dialog is handed to the callback, which opens the group's chat on
                    // success.
                    final OnGetPublicGroup callback = new OnGetPublicGroup(ProfilePublicGroupsActivity.this);
                    callback.setProgress(progress);

                    final GroupDetailValue groupDetailValue = mAdapter.getItem(position).first;

                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("token", mToken);
                    params.put("uid", groupDetailValue.getUid());
                    CoreAPI.getGroup(params, callback);
                }
            }
        });
    }

    /**
     * Appends to the adapter, which skips pairs it already holds.
     */
    protected void loadGroups(List<Pair<GroupDetailValue, String>> groupDetails) {
        mAdapter.addGroups(groupDetails);
    }

    protected void setCursor(String cursor) {
        mCursor = cursor;
    }

    protected String getCursor() {
        return mCursor;
    }

    /*
     * Overrides
     */

    @Override
    protected void onDestroy() {
        // After the footer is detached and cleared, hideFooter calls from still-pending responses
        // do nothing.
        mListView.removeFooterView(mLoadingFooterView);
        mLoadingFooterView = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /*
     * Classes
     */

    static class ItemHolder {

        /**
         * View holder stored as the row's tag, so getView looks up each child view only once per
         * inflated row.
         */
        final TextView name;
        final TextView totalUsers;
        final TextView lastChat;
        final FramedImageLoader icon;
        final LinearLayout visibilityHolder;
        final ImageView visibilityImage;
        final TextView visibilityText;
        final ImageView leaderMarker;

        ItemHolder(final View view) {
            name = (TextView) view.findViewById(R.id.lobi_profile_public_groups_list_title);
            totalUsers = (TextView) view.findViewById(R.id.lobi_profile_public_groups_list_number);
            lastChat = (TextView) view.findViewById(R.id.lobi_profile_public_groups_list_time);
            icon = (FramedImageLoader) view.findViewById(R.id.lobi_profile_public_groups_list_icon);
            leaderMarker = (ImageView) view.findViewById(R.id.lobi_profile_public_groups_list_leader);
            visibilityHolder = (LinearLayout) view.findViewById(R.id.lobi_profile_public_groups_list_visibility);
            visibilityImage = (ImageView) view.findViewById(R.id.lobi_profile_public_groups_list_visibility_image);
            visibilityText = (TextView) view.findViewById(R.id.lobi_profile_public_groups_list_visibility_text);
        }
    }

    /**
     * Pages through another user's visible groups. It is both the request sender and the API
     * callback: the request methods set the loading flag under mLock, and the response and error
     * methods clear it before forwarding to the activity's callback.
     */
    class GroupLoader extends CoreAPI.DefaultAPICallback<APIRes.GetUserVisibleGroups> {

        final String mToken;
        final String mGid;
        final CoreAPI.DefaultAPICallback<APIRes.GetUserVisibleGroups> mOnGetPublicGroups;
        /**
         * Key of the last request sent. An equal key is refused until an error resets this to
         * null.
         */
        private String mPrevId;
        /**
         * Guards mPrevId and mIsLoading across the request methods, isLoading and the callbacks.
         */
        final Object mLock = new Object();
        private boolean mIsLoading = false;

        GroupLoader(final String token,
                final CoreAPI.DefaultAPICallback<APIRes.GetUserVisibleGroups> onGetPublicGroups,
                final String gid) {
            super(null);
            mToken = token;
            // A null gid is stored as "0"; the activity passes null for both loaders.
            mGid = (gid == null) ? "0" : gid;
            mOnGetPublicGroups = onGetPublicGroups;
        }

        boolean isLoading() {
            synchronized (mLock) {
                return mIsLoading;
            }
        }

        @Override
        public void onResponse(APIRes.GetUserVisibleGroups response) {
            // The flag is cleared before forwarding, so the scroll check can page again as soon as
            // the rows arrive.
            setIsLoading(false);
            mOnGetPublicGroups.onResponse(response);
        }

        @Override
        public void onError(int statusCode, String responseBody) {
            Log.w(TAG, "onError: " + statusCode + " " + responseBody);
            synchronized (mLock) {
                // Clearing the key lets the same page be requested again on the next call or
                // scroll.
                mPrevId = null;
            }
            setIsLoading(false);
            mOnGetPublicGroups.onError(statusCode, responseBody);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            synchronized (mLock) {
                mPrevId = null;
            }
            setIsLoading(false);
            mOnGetPublicGroups.onError(e);
        }

        boolean loadGroups(String uid, String cursor) {
            synchronized (mLock) {
                // A key equal to the previous one sends nothing. mPrevId is reset only when a
                // request fails, so each key triggers at most one successful request.
                boolean shouldCancel = TextUtils.equals(mPrevId, uid);
                if (shouldCancel) {
                    return false;
                }
                mPrevId = uid;
                setIsLoading(true);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", mToken);
            // The server uid always comes from the screen's field. The uid argument serves only as
            // the duplicate key.
            params.put("uid", mUserUid);
            params.put("cursor", cursor);
            CoreAPI.getUserVisibleGroups(params, this);

            return true;
        }

        boolean loadNextPage(String uid, String cursor) {
            // A cursor of "0" marks the last page. Nothing is sent, and false tells the scroll
            // listener to collapse the footer.
            if ("0".equals(cursor)) {
                return false;
            }

            synchronized (mLock) {
                boolean shouldCancel = TextUtils.equals(mPrevId, uid);
                if (shouldCancel) {
                    return false;
                }
                mPrevId = uid;
                setIsLoading(true);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", mToken);
            params.put("uid", mUserUid);
            params.put("cursor", cursor);
            CoreAPI.getUserVisibleGroups(params, this);

            return true;
        }

        public void setIsLoading(boolean isLoading) {
            synchronized (mLock) {
                mIsLoading = isLoading;
            }
        }
    }

    /**
     * Follows GroupLoader's paging, flag and duplicate rules for the signed-in user's own list. It
     * calls getMeProfileVisibleGroups with only the token and cursor, so it reads nothing from the
     * activity and can be static.
     */
    static class GroupLoaderCurrentUser extends CoreAPI.DefaultAPICallback<APIRes.GetMeProfileVisibleGroups> {

        final String mToken;
        final String mGid;
        final CoreAPI.DefaultAPICallback<APIRes.GetMeProfileVisibleGroups> mOnGetPublicGroups;
        private String mPrevId;
        final Object mLock = new Object();
        private boolean mIsLoading = false;

        GroupLoaderCurrentUser(final String token,
                final CoreAPI.DefaultAPICallback<APIRes.GetMeProfileVisibleGroups> onGetPublicGroups,
                final String gid) {
            super(null);
            mToken = token;
            mGid = (gid == null) ? "0" : gid;
            mOnGetPublicGroups = onGetPublicGroups;
        }

        boolean isLoading() {
            synchronized (mLock) {
                return mIsLoading;
            }
        }

        @Override
        public void onResponse(APIRes.GetMeProfileVisibleGroups response) {
            setIsLoading(false);
            mOnGetPublicGroups.onResponse(response);
        }

        @Override
        public void onError(int statusCode, String responseBody) {
            Log.w(TAG, "onError: " + statusCode + " " + responseBody);
            synchronized (mLock) {
                mPrevId = null;
            }
            setIsLoading(false);
            mOnGetPublicGroups.onError(statusCode, responseBody);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            synchronized (mLock) {
                mPrevId = null;
            }
            setIsLoading(false);
            mOnGetPublicGroups.onError(e);
        }

        boolean loadGroups(String uid, String cursor) {
            synchronized (mLock) {
                // The uid is only the duplicate key; the request carries only the token and
                // cursor.
                boolean shouldCancel = TextUtils.equals(mPrevId, uid);
                if (shouldCancel) {
                    return false;
                }
                mPrevId = uid;
                setIsLoading(true);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", mToken);
            params.put("cursor", cursor);
            CoreAPI.getMeProfileVisibleGroups(params, this);

            return true;
        }

        boolean loadNextPage(String uid, String cursor) {
            // The same last-page rule as GroupLoader: a cursor of "0" sends nothing.
            if ("0".equals(cursor)) {
                return false;
            }

            synchronized (mLock) {
                boolean shouldCancel = TextUtils.equals(mPrevId, uid);
                if (shouldCancel) {
                    return false;
                }
                mPrevId = uid;
                setIsLoading(true);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", mToken);
            params.put("cursor", cursor);
            CoreAPI.getMeProfileVisibleGroups(params, this);

            return true;
        }

        public void setIsLoading(boolean isLoading) {
            synchronized (mLock) {
                mIsLoading = isLoading;
            }
        }
    }

    /**
     * Holds the groups in arrival order, one pair per row: the group detail and its visibility
     * code.
     */
    private class ProfilePublicGroupsAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

        private final List<Pair<GroupDetailValue, String>> mData =
                new ArrayList<Pair<GroupDetailValue, String>>();

        private final LayoutInflater mLayoutInflater;
        private final boolean mShowVisibility;
        private final int mFirstItemPadding;

        public ProfilePublicGroupsAdapter(Context context, boolean showVisibility) {
            final Resources res = context.getResources();
            mLayoutInflater = LayoutInflater.from(context);
            mData.clear();
            mShowVisibility = showVisibility;
            // Base top padding for each row; getView doubles it for the first row.
            mFirstItemPadding = res.getDimensionPixelSize(R.dimen.lobi_padding_low);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Pair<GroupDetailValue, String> getItem(final int location) {
            // Throws IndexOutOfBoundsException for positions past the data, such as the footer's,
            // so callers check getCount first.
            return mData.get(location);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Scroll hooks called by the activity's listener; they do nothing here.
         */
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }

        public void addGroups(final Collection<Pair<GroupDetailValue, String>> groupDetails) {
            for (Pair<GroupDetailValue, String> group: groupDetails) {
                // contains compares pairs with Pair's equals, so a page that repeats a pair
                // already shown adds no duplicate row. notifyDataSetChanged then runs once per
                // batch.
                if (!mData.contains(group)) {
                    mData.add(group);
                }
            }
            notifyDataSetChanged();
        }

        public void clearAll() {
            mData.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = mLayoutInflater.inflate(R.layout.lobi_profile_public_groups_item, null);
                v.setTag(new ItemHolder(v));
            }

            int paddingTop;
            // Example: with lobi_padding_low at 8 px, row 0 gets 16 px of top padding and every
            // other row 8 px. Padding is set on every bind because a recycled view keeps its last
            // padding.
            if (position == 0) {
                paddingTop = mFirstItemPadding * 2;
            } else {
                paddingTop = mFirstItemPadding;
            }
            v.setPadding(v.getPaddingLeft(), paddingTop, v.getPaddingRight(), v.getPaddingBottom());

            final Pair<GroupDetailValue, String> pair = getItem(position);
            final GroupDetailValue groupDetail = pair.first;
            final ItemHolder holder = (ItemHolder) v.getTag();

            holder.name.setText(groupDetail.getName());
            holder.totalUsers.setText(Integer.toString(groupDetail.getTotalUsers()));
            holder.lastChat.setText(TimeUtil.getLongTime(groupDetail.getLastChatAt()));
            holder.icon.loadImage(groupDetail.getIcon(), 128);

            // Groups of type "mine" show the leader marker; every other type hides it.
            if (groupDetail.getType().equals("mine")) {
                holder.leaderMarker.setVisibility(View.VISIBLE);
            } else {
                holder.leaderMarker.setVisibility(View.GONE);
            }

            if (mShowVisibility) {
                holder.visibilityHolder.setVisibility(View.VISIBLE);
                // A code other than "0", "1" or "2", including null, leaves the badge as the
                // recycled view last showed it.
                if (VISIBILITY_PRIVATE.equals(pair.second)) {
                    holder.visibilityImage.setImageResource(R.drawable.lobi_icn_view_private);
                    holder.visibilityText.setText(R.string.lobi_visibility_private);
                    holder.visibilityText.setTextColor(v.getContext().getResources().getColor(R.color.lobi_gray));
                } else if (VISIBILITY_FRIENDS.equals(pair.second)) {
                    holder.visibilityImage.setImageResource(R.drawable.lobi_icn_view_firend);
                    holder.visibilityText.setText(R.string.lobi_visibility_friends);
                    holder.visibilityText.setTextColor(v.getContext().getResources().getColor(R.color.lobi_blue_groups_visibility));
                } else if (VISIBILITY_PUBLIC.equals(pair.second)) {
                    holder.visibilityImage.setImageResource(R.drawable.lobi_icn_view_public);
                    holder.visibilityText.setText(R.string.lobi_visibility_public);
                    holder.visibilityText.setTextColor(v.getContext().getResources().getColor(R.color.lobi_green_groups_visibility));
                }
            } else {
                holder.visibilityHolder.setVisibility(View.GONE);
            }

            return v;
        }
    }

    /**
     * Handles the group fetched after a row tap. On the UI thread it converts the group to a
     * detail value, stores it for the signed-in user and routes to the chat path with the gid, the
     * public type and the stream host.
     */
    private static final class OnGetPublicGroup extends CoreAPI.DefaultAPICallback<APIRes.GetGroup> {

        private final Activity mActivity;

        public OnGetPublicGroup(Activity activity) {
            super(activity);
            mActivity = activity;
        }

        @Override
        public void onResponse(final APIRes.GetGroup response) {
            super.onResponse(response);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GroupValue group = response.group;
                    final UserValue userValue = AccountDatastore.getCurrentUser();
                    final GroupDetailValue groupDetailValue = GroupValueUtils.convertToGroupDetailValue(group);

                    // When the conversion yields null, nothing is stored and no screen opens.
                    if (groupDetailValue != null) {
                        AccountDatastore.setCurrentUser(userValue);
                        TransactionDatastore.setGroupDetail(groupDetailValue, userValue.getUid());
                        final Bundle extras = new Bundle();
                        // The router picks the screen from "path"; the chat screen receives the
                        // gid, type and stream host.
                        extras.putString("path", "/grouplist/chat");
                        extras.putString("gid", groupDetailValue.getUid());
                        extras.putString(TYPE, PUBLIC);
                        extras.putString("streamHost", groupDetailValue.getStreamHost());
                        PathRouter.startPath(extras);
                    }
                }
            });
        }
    }
}
