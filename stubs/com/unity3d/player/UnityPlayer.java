// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not here): each
// message sent to a Unity game object is printed and kept in MESSAGES for the start and tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** Every message sent so far, in order: {gameObject, method, message}. */
	public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		MESSAGES.add(new String[] { gameObject, method, message });
		System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
	}
}
