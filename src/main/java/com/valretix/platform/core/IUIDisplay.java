package com.valretix.platform.core;

/**
 * 实现类:
 * 负责捕获 Activity.onResume()
 *        Activity.onPause() 的业务.
 */
public interface IUIDisplay
{
    /**
     * Activity.onResume()
     *
     * 需要配合 Activity 实现.
     */
    void onResume();

    /**
     * Activity.onPause()
     *
     * 需要配合 Activity 实现.
     */
    void onPause();
}
