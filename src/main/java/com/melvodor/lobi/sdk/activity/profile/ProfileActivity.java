/*
 * Shows one user's profile screen, reached through path routing. startProfileFromContactList packs
 * a path and extras into a Bundle for PathRouter. onCreate reads the serialized user back from the
 * intent and fills the action bar title and two text views.
 */
package com.melvodor.lobi.sdk.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvodor.lobi.libnakamap.PathRoutedActivity;
import com.melvodor.lobi.libnakamap.components.ActionBar;
import com.melvodor.lobi.libnakamap.components.PathRouter;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.R;

/**
 * A user's profile: name and description.
 */
public class ProfileActivity extends PathRoutedActivity {

    public static final String PATH_PROFILE = "/profile";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_GID = "gid";

    /**
     * Opens user's profile from a contact list; gid is the group it was opened from, or null.
     */
    public static void startProfileFromContactList(UserValue me, UserValue user, String gid) {
        Bundle extras = new Bundle();
        // The "path" extra is what routes this start to PATH_PROFILE.
        extras.putString("path", PATH_PROFILE);
        extras.putSerializable(EXTRA_USER, user);
        // Stored under EXTRA_GID for the started screen; it may be null.
        extras.putString(EXTRA_GID, gid);
        PathRouter.startPath(extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lobi_profile_activity);
        // The user extra must be present, since getName is called on it below.
        UserValue user = (UserValue) getIntent().getSerializableExtra(EXTRA_USER);

        // The layout's action bar must hold a BackableContent, or this cast fails.
        ActionBar.BackableContent content = (ActionBar.BackableContent) ((ActionBar) findViewById(R.id.lobi_action_bar)).getContent();
        content.setText(user.getName());
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes only this activity.
                finish();
            }
        });
        ((TextView) findViewById(R.id.lobi_profile_name)).setText(user.getName());
        ((TextView) findViewById(R.id.lobi_profile_description)).setText(user.getDescription());
    }
}
