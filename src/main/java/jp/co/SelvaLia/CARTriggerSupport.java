/*
 * Reads the meta-data bundle declared for the CARMIntent activity in the manifest and copies its
 * values into CARController and CARWallPropertySupport settings. getMetaDataFromManifest must run
 * before setCARWallParams, because the latter reads the bundle that the former stores in the
 * shared static field. A missing bundle only logs an error and leaves every setting unchanged.
 */
package jp.co.SelvaLia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;

import jp.co.NorlaRa.CARController;
import jp.co.DalreNo.CARMIntent;
import jp.co.renvevia.wall.CARWallPropertySupport;
import jp.co.cyberagent.adtech.lib.Logger;

/*
 * こちらのクラスではManifestのmetaDataから
 * CARMediaに渡すパラメータをSetする
 */

public class CARTriggerSupport {
	
	/**
	 * Shared by the two static steps; it stays null if the manifest lookup failed, and it keeps
	 * the last bundle read across calls.
	 */
	private static Bundle bundle = null;
	
	//manifestのmetaDataの情報を取得
	public static void getMetaDataFromManifest(Context context) {
		bundle = getBundleInfo(context);
		
		if (bundle == null) {
			Logger.error(CARTriggerSupport.class, "getMetaDataFromManifest", "bundle is null");
		}
	}
	
	//CARWallクラスのBundle情報からUserPointManager, CARWallに必要なAPI_KEYを取得
	public static void setCARWallParams() {
		if (bundle == null) {
			Logger.error(RenveViaTrigger.class, "setCARWallParams", "bundle is null");
		} else {
			// Numeric ids are read with getInt, so a missing or non-integer key yields 0, which is
			// stored as the string "0".
			CARController.upm_prms._mediaId = String.valueOf(bundle.getInt("m_id"));
			CARWallPropertySupport.setMediaOwnerId(String.valueOf(bundle.getInt("m_owner_id")));
			CARController.upm_prms._userKey = bundle.getString("user_id");
			
			CARWallPropertySupport.setUrl(bundle.getString("url"));
			CARWallPropertySupport.setApiKey(bundle.getString("api_key"));
			CARController.appkey = bundle.getString("app_key");
			
			//Navigationbarの設定
			CARWallPropertySupport.setLoadingMsg(bundle.getString("loading_msg"));
			//表示/非表示("true" or "false")
			boolean show_navi = bundle.getBoolean("show_navi");
			// The navigation bar values are read only when show_navi is true, and a missing key
			// reads as false. Each string is skipped when empty, so its setter is not called.
			if(show_navi) {
				String button_string= bundle.getString("button_string");
				String bk_color = bundle.getString("bk_color");
				String button_gravity = bundle.getString("button_gravity");
				String title = bundle.getString("title");
				
				if(!button_string.equals("")){
					CARWallPropertySupport.setBackButton(button_string);	
				}
				if(!bk_color.equals("")){
					CARWallPropertySupport.setBkColor(bk_color);	
				}
				if(!button_gravity.equals("")){
					// Any value other than "right" or "center", including case variants, maps to
					// Gravity.LEFT.
					int position = convertPosition(button_gravity);
					// The gravity is stored as the decimal string of the Gravity constant, not as
					// the original word.
					CARWallPropertySupport.setButtonGravity(Integer.toString(position));
				}
				if(!title.equals("")){
					CARWallPropertySupport.setTitle(title);	
				}
			}
		}
	}
	
	//AndroidManifest.xmlからApiKey等のBundle情報を取得
	public static Bundle getBundleInfo(Context context) {
		Intent intent;
		PackageManager packageManager;
		Bundle info = null;
		try {
			intent = new Intent(context, CARMIntent.class);
			packageManager = context.getPackageManager();
			// Resolves the activity declared for CARMIntent with meta-data included. Any failure,
			// such as no matching activity, is caught and leaves the result null.
			info = intent.resolveActivityInfo(packageManager, PackageManager.GET_META_DATA).metaData;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	//Navigation Barのボタン位置を変換
	private static int convertPosition(String position){

		// Example: "right" gives Gravity.RIGHT, "center" gives Gravity.CENTER_HORIZONTAL, and
		// "top" falls back to this default.
		int setPos = Gravity.LEFT;

		if (position.equals("right")){
			setPos = Gravity.RIGHT;
		} else if (position.equals("center")) {
			setPos = Gravity.CENTER_HORIZONTAL;
		}
		return setPos;

	}
}
