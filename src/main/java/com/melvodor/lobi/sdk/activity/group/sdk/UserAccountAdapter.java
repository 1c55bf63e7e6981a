/*
 * A list adapter that also receives recycled-view callbacks, with every method either empty or
 * returning a fixed value. It reports zero rows, returns null from getItem, getView and getToken,
 * and uses the position as the item id. The constructor, setters, loaders and listener hooks
 * accept their arguments and keep none of them.
 */
package com.melvodor.lobi.sdk.activity.group.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melvodor.lobi.libnakamap.collection.Pair;
import com.melvodor.lobi.libnakamap.components.AdComponent;
import com.melvodor.lobi.libnakamap.value.UserValue;

import java.util.Collection;

public class UserAccountAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Callback type for reporting whether unread items exist. setOnHasUnreadListener takes a plain
     * Object, not this type.
     */
    public interface OnHasUnread {
        public void onHasUnread(boolean hasUnread);
    }

    public UserAccountAdapter(Context context) {
    }

    public void addAdComponent(final AdComponent component) {
    }

    public void setOnHasUnreadListener(final Object onHasUnread) {
    }

    public void load() {
    }

    protected void loadData() {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Pair<UserValue, Object> getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as its id, so ids are stable only while the row order stays the
        // same.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return null;
    }

    @Override
    public void onMovedToScrapHeap(final View view) {

    }

    public String getToken(final int position) {
        return null;
    }

    public void setUsers(final Collection<UserValue> value) {

    }

    public void setCurrentUser(final UserValue user) {

    }

    public void reloadUser() {
    }
}
