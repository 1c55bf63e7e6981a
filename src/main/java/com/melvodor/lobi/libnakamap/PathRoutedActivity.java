/*
 * Keeps PathRouter's current screen in step with this activity's lifecycle: every create and
 * resume makes this activity the current one, and destroying it clears the reference only while it
 * is still current.
 */
package com.melvodor.lobi.libnakamap;

import android.app.Activity;
import android.os.Bundle;

import com.melvodor.lobi.libnakamap.components.PathRouter;

/**
 * The SDK's screens: the one in front is where PathRouter starts the next.
 */
public class PathRoutedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PathRouter.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PathRouter.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The next screen's onResume runs before this one's onDestroy, so without this check a
        // closing screen would wipe the newer screen PathRouter should start from.
        if (PathRouter.getCurrentActivity() == this) {
            PathRouter.setCurrentActivity(null);
        }
        super.onDestroy();
    }
}
