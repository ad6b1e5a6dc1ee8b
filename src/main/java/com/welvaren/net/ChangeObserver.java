package com.welvaren.net;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息变化时，通知SDK所有插件
 */
class ChangeObserver implements Observer
{
	/**
	 * Forwards every change's data unchanged to Welvaren.notifyPlugins and ignores the Observable.
	 */
	@Override
	public void update(Observable observable, Object data)
	{
		Welvaren.notifyPlugins(data);
	}
}
