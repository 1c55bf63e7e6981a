/*
 * Holds the process-wide name of the Unity game object that bridge messages target. It falls back
 * to "GameObject" until a name has been set.
 */
package jp.co.renvevia.param;

import jp.co.cyberagent.adtech.lib.Logger;

public class ParamsUnitySupport {

	protected static String gameObject = null;
	
	public static boolean setGameObject(String name) {
		Logger.trace(ParamsUnitySupport.class, "setGameObject", "game object '%s' is set.", name);
		ParamsUnitySupport.gameObject = name;
		return true;
	}
	
	public static boolean hasGameObject() {
		return ParamsUnitySupport.gameObject != null;
	}
	
	public static String getGameObject() {
		String name = null;
		if (!hasGameObject()) {
			// This fallback is used when setGameObject was never called or was last called with
			// null.
			name = "GameObject";
		} else {
			Logger.trace(ParamsUnitySupport.class, "getGameObject", "game object name is '%s'.", ParamsUnitySupport.gameObject);
			name = ParamsUnitySupport.gameObject;
		}
		return name;
	}
	
}
