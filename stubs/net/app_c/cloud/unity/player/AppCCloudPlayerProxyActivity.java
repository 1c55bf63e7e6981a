package net.app_c.cloud.unity.player;

import android.app.Activity;

/**
 * Stand-in for an ad SDK's base activity for Unity players: a plain Activity.
 */
public class AppCCloudPlayerProxyActivity extends Activity {
}
