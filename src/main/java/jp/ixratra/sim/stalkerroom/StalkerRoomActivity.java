/*
 * Starts a Unity game full screen after configuring the CARController ad settings and reporting
 * the launch to it.
 */
package jp.ixratra.sim.stalkerroom;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import jp.co.NorlaRa.CARController;

import net.app_c.cloud.unity.player.AppCCloudPlayerProxyActivity;

public class StalkerRoomActivity extends AppCCloudPlayerProxyActivity  {

    protected UnityPlayer mUnityPlayer;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // The configuration is written into CARController statics ahead of notifyAppLaunch, which
        // itself runs before any window setup.
        CARController.appkey = "YOUR_APP_KEY";// キャロットのアプリキーを指定してください
        CARController.cid = "YOUR_MEDIA_ID";// キャロットのメディアIDを指定してください。
        CARController.pid = "1";
        CARController.nor = 1;
        CARController.cpi = "1";
    
        CARController.notifyAppLaunch(this.getApplicationContext(), this.getIntent());
        
        // Window features must be requested before content is added, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);
        
        mUnityPlayer = new UnityPlayer(this);
        // When there is no hide_status_bar setting, the default of true applies and the game goes
        // full screen.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))

        {
            this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);            

        }        
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
