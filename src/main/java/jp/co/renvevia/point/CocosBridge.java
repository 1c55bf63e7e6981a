/*
 * Registers itself as the user point transaction callback on CARController and forwards each
 * prepare-spend and spend-result event to native Cocos code. startUserPointManager fills the
 * shared upm_prms fields before starting the manager. Each event is handed to a native call on a
 * fresh thread, so the callback returns at once.
 */
package jp.co.renvevia.point;

import android.content.Context;

import jp.co.NorlaRa.CARController;
import jp.co.cyberagent.adtech.lib.Logger;

public class CocosBridge implements CARController.IUserPointTransactionBehaviour {
	
	public static boolean startUserPointManager(Context context) {
		Logger.setLevel(5);
		Logger.trace(CocosBridge.class, "startUserPointManager", "begin.");
		// These fields must be set before startUserPointManager runs. _callback is cleared so that
		// only _tcallback, this bridge, is registered.
		CARController.upm_prms._usePointManage = 1;
		CARController.upm_prms._callback = null;
		CARController.upm_prms._tcallback = new CocosBridge();
		CARController.startUserPointManager(context);
		Logger.trace(CocosBridge.class, "startUserPointManager", "end.");
		return true;
	}
	
	public CocosBridge() {
	}
	
	@Override
	public void onPrepareSpend(final String scheme) {
		Logger.trace(this, "onPrepareSpend", "scheme is '%s'.", scheme);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				cocosPrepareSpend(scheme);
			}
		});
		thread.start();
	}
	
	@Override
	public void onSpendResult(final int commitStatus) {
		Logger.trace(this, "onSpendResult", "commitStatus is '%d'.", commitStatus);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				cocosSpendResult(commitStatus);
			}
		});
		thread.start();
	}
	
	/**
	 * Resolved from a native library, which must already be loaded when an event arrives, or the
	 * call throws UnsatisfiedLinkError.
	 */
	private static native void cocosPrepareSpend(String scheme);
	private static native void cocosSpendResult(int commitStatus);
	
}
