package com.valretix.platform.core;

/**
 * 实现类:
 * 负责捕获 Activity.onDestroy()
 *        Activity.onResume()
 *        Activity.onPause() 的业务.
 */
public interface IUILifecycle extends IUIDisplay, IUIDestroy
{

}
