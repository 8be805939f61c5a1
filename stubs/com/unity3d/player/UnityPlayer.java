// Stand-in for Unity's player, the engine that loads this plug-in: it logs each message to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	/**
	 * Only logs, unlike Unity, which calls the game object's method.
	 */
	public static void UnitySendMessage(String objectName, String methodName, String message)
	{
		Log.i("UnityPlayer", objectName + " " + methodName + " " + message);
	}
}
