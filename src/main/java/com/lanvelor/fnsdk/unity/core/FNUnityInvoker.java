/*
 * Holds the Unity GameObject and method name that receive bridge results, and delivers strings to
 * them with UnitySendMessage.
 */
package com.lanvelor.fnsdk.unity.core;

import com.unity3d.player.UnityPlayer;

final class FNUnityInvoker {
	protected static class UnityBackHolder {
		private String gameObjectName;
		private String methodName;
		
		protected boolean send(String msg) {
			if (gameObjectName == null || gameObjectName.trim().length() == 0) {
				return false;
			}
			
			if (methodName == null || methodName.trim().length() == 0) {
				return false;
			}
			
			UnityPlayer.UnitySendMessage(gameObjectName, methodName, msg);
			return true;
		}
	}
	
	private UnityBackHolder holder = null;
	
	protected UnityBackHolder getHolder() {
		return holder;
	}
	
	/**
	 * Blank names are rejected and the old holder is kept. A valid pair replaces the holder in a
	 * single assignment, so a sender that already fetched the old holder keeps using it.
	 */
	public boolean setCallback(String methodName, String gameObjectName) {
		if (methodName == null || methodName.trim().length() == 0) {
			return false;
		}
		
		if (gameObjectName == null || gameObjectName.trim().length() == 0) {
			return false;
		}
		
		UnityBackHolder h = new UnityBackHolder();
		h.gameObjectName = gameObjectName;
		h.methodName = methodName;
		holder = h;
		return true;
	}
}
