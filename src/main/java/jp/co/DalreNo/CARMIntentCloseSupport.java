/*
 * Finishes the shared CARMIntent activity instance. It returns false only when finish throws; with
 * no instance it logs an error and still returns true.
 */
package jp.co.DalreNo;

import jp.co.cyberagent.adtech.lib.Logger;

public class CARMIntentCloseSupport extends CARMIntentPropertySupport {

	public static boolean close() {
		boolean isClosed = true;
		
		if (CARMIntent.instance == null) {
			Logger.error(CARMIntentCloseSupport.class, "close", "CARMIntent is null.");
		} else {
			try {
				CARMIntent.instance.finish();
				Logger.trace(CARMIntentCloseSupport.class, "close", "wall is closed.");
			} catch (Exception e) {
				e.printStackTrace();
				isClosed = false;
			}
		}
		
		return isClosed;
	}
	
}
