/*
 * Shows the wall in three steps, in this order: load the manifest meta-data, apply it as wall
 * parameters, then launch CARWall.
 */
package jp.co.SelvaLia;

import android.content.Context;

import jp.co.renvevia.wall.CARWall;

public class RenveViaTrigger extends CARTriggerSupport {
	public static void CARshowWall(Context context) {
		getMetaDataFromManifest(context);
		setCARWallParams();
		CARWall.execute(context);
	}
}
