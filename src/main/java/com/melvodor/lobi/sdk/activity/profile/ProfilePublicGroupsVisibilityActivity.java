/*
 * Lets the signed-in user choose, group by group, who may see each of their groups on their
 * profile: private, friends or everyone. onCreate reads the current user, builds the screen and
 * action bar, then runs fetchMeProfileVisibleGroups on the CoreAPI executor, which collects every
 * page of groups and hands them back to the UI thread. showGroups fills a ListView through
 * GroupSettingAdapter, and tapping a row opens a single-choice dialog whose OnSelectVisibility
 * listener changes that row's level in place and posts it to the server. listRowBuilder, Holder
 * and Value make up the row views: each row is inflated once with a Holder tag and then rebound on
 * reuse.
 */
package com.melvodor.lobi.sdk.activity.profile;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.collection.MutablePair;
import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.CustomDialog;
import com.melvodor.lobi.libnakamap.components.ImageLoaderView;
import com.melvodor.lobi.libnakamap.components.ListRow;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.net.APIRes;
import com.melvodor.lobi.libnakamap.net.APISync;
import com.melvodor.lobi.libnakamap.net.CoreAPI;
import com.melvodor.lobi.libnakamap.utils.ApiUtils;
import com.melvodor.lobi.libnakamap.utils.DebugAssert;
import com.melvodor.lobi.libnakamap.utils.Log;
import com.melvodor.lobi.libnakamap.value.GroupDetailValue;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfilePublicGroupsVisibilityActivity extends PathRoutedActivity {
    private static final String TAG = "group-visibility";
    public static final String PATH_PROFILE_PUBLIC_GROUPS_VISIBILITY = "/profile/public_groups_visibility";

    /**
     * The three levels are ordered 0 to 2, and that same order is used for the dialog choices, for
     * the "level" string sent to the server and for the switch in Holder.bind.
     */
    public static final int GROUP_VISIBILITY_PRIVATE = 0;

    public static final int GROUP_VISIBILITY_FRIENDS = 1;

    public static final int GROUP_VISIBILITY_ALL = 2;

    /**
     * The current account, read in onCreate; its token signs both the background fetch and each
     * visibility update.
     */
    private UserValue mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = AccountDatastore.getCurrentUser();

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.lobi_profile_public_groups_visibility);

        setActionBar();

        // APISync calls block until the server answers, so the paging loop runs on the executor
        // rather than the UI thread, and only its result comes back through runOnUiThread.
        CoreAPI.getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                fetchMeProfileVisibleGroups();
            }
        });
    }

    protected void setActionBar() {
        final ActionBar actionBar = (ActionBar) findViewById(R.id.lobi_action_bar);
        DebugAssert.assertNotNull(actionBar);
        ActionBar.BackableContent content = (ActionBar.BackableContent) actionBar.getContent();
        content.setText(R.string.lobi_select_show_groups);
        content.setOnBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on a worker thread and gathers all pages into one list. For example, a first request
     * with no cursor returns nextCursor "15", the second request sends cursor=15 and gets "0", and
     * the loop stops. If an APISyncException is thrown, the groups gathered so far are still
     * shown, and an empty list leads to showEmptyView.
     */
    protected void fetchMeProfileVisibleGroups() {
        String nextCursor = "0";
        final List<Pair<GroupDetailValue, String>> groups = new ArrayList<Pair<GroupDetailValue, String>>();
        try {
            // Page through the results until the server returns cursor "0"
            while (true) {
                Map<String, String> params = new HashMap<String, String>();
                // "0" serves both as the starting value and as the end marker, so the first
                // request is sent with no cursor parameter.
                if (!TextUtils.equals("0", nextCursor)) {
                    params.put("cursor", nextCursor);
                }
                params.put("token", mUser.getToken());
                APIRes.GetMeProfileVisibleGroups res = APISync.getMeProfileVisibleGroups(params);
                groups.addAll(res.groupDetails);
                if (TextUtils.equals("0", res.nextCursor)) {
                    Log.v(TAG, "load complete!");
                    break;
                }
                nextCursor = res.nextCursor;
            }
        } catch (APISync.APISyncException e) {
            e.printStackTrace();
        }
        // Views may only be touched on the UI thread, so choosing between the empty view and the
        // list is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (groups.size() == 0) {
                    showEmptyView();
                } else {
                    showGroups(groups);
                }
            }
        });
    }

    /**
     * This method has no body, so an empty result leaves the screen as inflated; because it is
     * protected, a subclass can override it.
     */
    protected void showEmptyView() {
    }

    /**
     * Called on the UI thread with the fetched pairs, whose second element is the level as a
     * string. Each string is turned into an Integer with parseInt, so "2" becomes
     * GROUP_VISIBILITY_ALL, and a string that is not a number throws NumberFormatException here.
     * The header is added before setAdapter is called.
     */
    protected void showGroups(final List<Pair<GroupDetailValue, String>> groups) {
        mUser = ApiUtils.checkNullValue(mUser);

        final ListView listView = (ListView) findViewById(R.id.lobi_profile_public_group_visibility_list);
        final LayoutInflater inflater = LayoutInflater.from(this);

        final View view = inflater.inflate(R.layout.lobi_profile_groups_visibility_item_header, null);
        // A click listener is set to null on the header, and the header is added as not
        // selectable, so its clicks never reach onItemClick.
        view.setOnClickListener(null);
        listView.addHeaderView(view, null, false);

        final GroupSettingAdapter adapter = new GroupSettingAdapter(this);

        List<MutablePair<GroupDetailValue, Integer>> items = new ArrayList<MutablePair<GroupDetailValue, Integer>>();
        for (Pair<GroupDetailValue, String> visibility : groups) {
            items.add(new MutablePair<GroupDetailValue, Integer>(visibility.first, Integer
                    .parseInt(visibility.second)));
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the most recent dialog; each tap creates a new one and replaces it.
            CustomDialog mDialog;

            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, final int position, long id) {

                // The position counts header rows, so the header count is subtracted to get the
                // adapter index. With one header, tapping the first group gives position 1 and
                // index 0.
                final MutablePair<GroupDetailValue, Integer> item = (MutablePair<GroupDetailValue, Integer>) adapter
                        .getItem(position - listView.getHeaderViewsCount());
                int currentSetting = item.second;

                // The choices are added in level order (0 private, 1 friends, 2 public), so
                // OnSelectVisibility can read the tapped row position as the level. The flag marks
                // which choice is already selected.
                List<Pair<String, Boolean>> choices = new ArrayList<Pair<String, Boolean>>();
                choices.add(new Pair<String, Boolean>(getString(R.string.lobi_visibility_private),
                        currentSetting == GROUP_VISIBILITY_PRIVATE));
                choices.add(new Pair<String, Boolean>(getString(R.string.lobi_visibility_friends),
                        currentSetting == GROUP_VISIBILITY_FRIENDS));
                choices.add(new Pair<String, Boolean>(getString(R.string.lobi_visibility_public),
                        currentSetting == GROUP_VISIBILITY_ALL));

                // The listener gets all its state through setters after the dialog is created but
                // before show(), so it is complete before the user can pick anything.
                OnSelectVisibility listener = new OnSelectVisibility();

                mDialog = CustomDialog.createMultiLineWithSingleSelectDialog(
                        ProfilePublicGroupsVisibilityActivity.this, choices, listener);
                listener.setUser(mUser);
                listener.setGroupUid(item.first.getUid());
                listener.setActivity(ProfilePublicGroupsVisibilityActivity.this);
                listener.setAdapter(adapter);
                listener.setIndex(position - listView.getHeaderViewsCount());
                listener.setDialog(mDialog);
                mDialog.setTitle(getString(R.string.lobi_change_visibility_title));
                mDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A static nested class, so it holds no hidden reference to the activity; everything it needs
     * comes in through the setters, and one instance serves one dialog.
     */
    private static final class OnSelectVisibility implements AdapterView.OnItemClickListener {

        private ProfilePublicGroupsVisibilityActivity mActivity;
        private CustomDialog mDialog;
        private String mGroupUid;
        private UserValue mUser;
        private GroupSettingAdapter mAdapter;
        private int mIndex;

        public void setActivity(ProfilePublicGroupsVisibilityActivity activity) {
            mActivity = activity;
        }

        public void setDialog(CustomDialog dialog) {
            mDialog = dialog;
        }

        public void setGroupUid(String id) {
            mGroupUid = id;
        }

        public void setUser(UserValue user) {
            mUser = user;
        }

        public void setAdapter(GroupSettingAdapter adapter) {
            mAdapter = adapter;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

            // The pair fetched here is the same object held in the adapter's list, so setting
            // item.second changes the row directly, and notifyDataSetChanged redraws it with the
            // new icon before the server replies. A position outside 0–2 leaves the item unchanged
            // while "0" is still sent as the level.
            final MutablePair<GroupDetailValue, Integer> item = (MutablePair<GroupDetailValue, Integer>) mAdapter
                    .getItem(mIndex);
            String level = "0";
            if (position == 0) {
                level = "0";
                item.second = GROUP_VISIBILITY_PRIVATE;
            } else if (1 == position) {
                level = "1";
                item.second = GROUP_VISIBILITY_FRIENDS;
            } else if (2 == position) {
                level = "2";
                item.second = GROUP_VISIBILITY_ALL;
            }
            mAdapter.notifyDataSetChanged();

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", mUser.getToken());
            params.put("uid", mGroupUid);
            params.put("level", level);

            // The empty anonymous subclass adds no handling of its own; the reply is handled
            // entirely by DefaultAPICallback. The dialog is closed right after the request is
            // sent, without waiting for the reply.
            CoreAPI.postGroupVisibility(params,
                    new CoreAPI.DefaultAPICallback<APIRes.PostGroupVisibility>(mActivity) {
                    });
            mDialog.dismiss();
        }
    }

    /**
     * Caches the child views of one row, so getView does not search for them again each time a row
     * is reused. It is created once in listRowBuilder and stored as the row's tag.
     */
    private static final class Holder {
        public final FrameLayout image;
        public final TextView text;
        public final ImageView visibilityImage;
        public final TextView visibilityText;

        public Holder(FrameLayout image, TextView text, ImageView visibilityImage,
                TextView visibilityText) {

            this.image = image;
            this.text = text;
            this.visibilityImage = visibilityImage;
            this.visibilityText = visibilityText;
        }

        /**
         * Any visibility value other than the three constants falls into the default branch and is
         * shown as private.
         */
        public void bind(Value value) {
            final ImageLoaderView img = (ImageLoaderView) image
                    .findViewById(R.id.lobi_list_row_content_left_image_loader);
            img.loadImage(value.url, 128);
            text.setText(value.text);
            switch (value.visibility) {
                case GROUP_VISIBILITY_PRIVATE:
                    visibilityImage.setImageResource(R.drawable.lobi_icn_view_private);
                    visibilityText.setText(R.string.lobi_visibility_private);
                    break;
                case GROUP_VISIBILITY_FRIENDS:
                    visibilityImage.setImageResource(R.drawable.lobi_icn_view_firend);
                    visibilityText.setText(R.string.lobi_visibility_friends);
                    break;
                case GROUP_VISIBILITY_ALL:
                    visibilityImage.setImageResource(R.drawable.lobi_icn_view_public);
                    visibilityText.setText(R.string.lobi_visibility_public);
                    break;
                default:
                    visibilityImage.setImageResource(R.drawable.lobi_icn_view_private);
                    visibilityText.setText(R.string.lobi_visibility_private);
                    break;
            }
        }
    }

    /**
     * The display data for one row, built fresh in getView from the group's icon URL, its name and
     * its current level.
     */
    public static final class Value {
        public final String url;
        public final String text;
        public final int visibility;

        public Value(String url, String text, int visibility) {
            this.url = url;
            this.text = text;
            this.visibility = visibility;
        }
    }

    /**
     * Keeps the given list by reference, not as a copy, so changes made in place by
     * OnSelectVisibility appear on the next notifyDataSetChanged. Item IDs are simply the
     * positions.
     */
    public static final class GroupSettingAdapter extends BaseAdapter {

        private List<MutablePair<GroupDetailValue, Integer>> mItems = new ArrayList<MutablePair<GroupDetailValue, Integer>>();
        private final Context mContext;

        public GroupSettingAdapter(Context context) {
            mContext = context;
        }

        public void setItems(List<MutablePair<GroupDetailValue, Integer>> items) {
            mItems = items;
        }

        public List<MutablePair<GroupDetailValue, Integer>> getItems() {
            return mItems;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRow view;
            if (convertView == null) {
                view = listRowBuilder(mContext);
            } else {
                view = (ListRow) convertView;
            }

            Holder holder = (Holder) view.getTag();
            MutablePair<GroupDetailValue, Integer> item = (MutablePair<GroupDetailValue, Integer>) getItem(position);
            Value value = new Value(item.first.getIcon(), item.first.getName(), item.second);
            holder.bind(value);
            return view;
        }
    }

    /**
     * Inflates one row and wires its Holder. The right-hand image is made non-focusable and
     * non-clickable, so it cannot take the tap and every tap on the row reaches the ListView item
     * click listener.
     */
    private static final ListRow listRowBuilder(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ListRow row = (ListRow) inflater.inflate(R.layout.lobi_profile_public_groups_visibility_item,
                null);
        // Row contents: 0 = left image frame, 1 = two-line text, 2 = right image
        ImageView icon = (ImageView) row.getContent(2);
        icon.setFocusable(false);
        icon.setClickable(false);
        ListRow.TwoLine item = (ListRow.TwoLine) row.getContent(1);
        final Holder holder = new Holder(
                (FrameLayout) row.getContent(0),
                (TextView) item.findViewById(R.id.lobi_line_0),
                (ImageView) item.findViewById(R.id.lobi_line_1_image),
                (TextView) item.findViewById(R.id.lobi_line_1_text));
        row.setTag(holder);
        return row;
    }

}
