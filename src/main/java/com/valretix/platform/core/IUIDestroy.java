package com.valretix.platform.core;

/**
 * 实现类:
 * 负责捕获 Activity.onDestroy() 的业务.
 */
public interface IUIDestroy
{
    /**
     * Activity.onDestroy()
     *
     * 需要配合 Activity 实现.
     */
    void onDestroy();
}
