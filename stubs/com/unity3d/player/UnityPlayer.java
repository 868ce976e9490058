// Stand-in for Unity's Android player (com.unity3d.player), not served by a registry: only the member the app
// calls. With no game engine running, each message for a game object is queued until the engine reads it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	/** Messages not yet delivered, each as {game object, method, message}. */
	public static final List<String[]> pendingMessages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		synchronized (pendingMessages) {
			pendingMessages.add(new String[] { gameObject, methodName, message });
		}
	}
}
