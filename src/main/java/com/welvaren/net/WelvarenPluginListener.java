/*
 * A single callback fired when a plugin operation succeeds.
 */
package com.welvaren.net;

/**
 * 插件成功回调
 */
public interface WelvarenPluginListener
{
	public void onSuccess();
}
