/*
 * Base for the wall activity. getSettings never returns null, and getWallUrl adds the listed
 * extras and any CARWall data to the configured page address.
 */
package jp.co.DalreNo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import jp.co.renvevia.wall.CARWall;

/**
 * Reads the wall settings that CARWall puts in the intent, and builds the wall page's request from
 * them.
 */
public class CARMIntentPropertySupport extends Activity {

	/** Extras that go to the wall page; the navigation bar's settings stay on this side. */
	protected static final String[] REQUEST_KEYS = {
		"m_id", "m_owner_id", "user_id", "api_key", "app_key", "dpid", "deviceout", "from_id"
	};

	protected Bundle getSettings() {
		Bundle extras = getIntent().getExtras();
		// Without extras an empty Bundle is returned, so every lookup falls back to its default.
		return extras == null ? new Bundle() : extras;
	}

	/**
	 * The page url with the request extras and the trigger data as query values.
	 */
	protected String getWallUrl() {
		Bundle settings = getSettings();
		// The url extra must be present; the request keys are appended to whatever query it
		// already has.
		Uri.Builder builder = Uri.parse(settings.getString("url")).buildUpon();
		for (String key : REQUEST_KEYS) {
			// get returns a value of any type, so a number is sent as its text, for example 42 as
			// "42"; absent keys are skipped.
			Object value = settings.get(key);
			if (value != null) {
				builder.appendQueryParameter(key, String.valueOf(value));
			}
		}
		// The data parameter is added only when CARWall reports that it has some.
		if (CARWall.hasData()) {
			builder.appendQueryParameter("data", CARWall.getData());
		}
		return builder.build().toString();
	}
}
