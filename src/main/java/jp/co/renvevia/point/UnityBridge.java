/*
 * Registers a transaction callback on CARController that relays point events to Unity through
 * UnitySendMessage, aimed at the game object named in Params. startUserPointManager fills the
 * shared upm_prms fields before starting the manager. Each event is sent from a new thread, so the
 * callback returns at once.
 */
package jp.co.renvevia.point;

import android.content.Context;

import jp.co.NorlaRa.CARController;
import jp.co.renvevia.param.Params;
import jp.co.cyberagent.adtech.lib.Logger;

public class UnityBridge implements CARController.IUserPointTransactionBehaviour {

	public static boolean startUserPointManager(Context context) {
		Logger.setLevel(5);
		Logger.trace(UnityBridge.class, "startUserPointManager", "begin.");
		CARController.upm_prms._usePointManage = 1;
		CARController.upm_prms._callback = null;
		CARController.upm_prms._tcallback = new UnityBridge();
		CARController.startUserPointManager(context);
		Logger.trace(UnityBridge.class, "startUserPointManager", "end.");
		return true;
	}
	
	@Override
	public void onPrepareSpend(final String scheme) {
		Logger.trace(UnityBridge.class, "onPrepareSpend", "scheme is '%s'.", scheme);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The game object name is read when the message is sent, so a setGameObject call
				// made after registration still takes effect.
				com.unity3d.player.UnityPlayer.UnitySendMessage(Params.getGameObject(), "onPrepareSpend", scheme);
				Logger.trace(UnityBridge.class, "run", "unity send message done.");
			}
		});
		thread.start();
	}
	
	@Override
	public void onSpendResult(final int commitStatus) {
		Logger.trace(UnityBridge.class, "onSpendResult", "commitStatus is '%d'.", commitStatus);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// UnitySendMessage carries only strings, so the status is sent as decimal text;
				// for example, 1 becomes "1".
				com.unity3d.player.UnityPlayer.UnitySendMessage(Params.getGameObject(), "onSpendResult", String.format("%d", commitStatus));
				Logger.trace(UnityBridge.class, "run", "unity send message done.");
			}
		});
		thread.start();
	}
	
}
