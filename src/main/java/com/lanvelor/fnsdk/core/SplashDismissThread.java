/*
 * When run, hides the splash through SsjjFNSplashManager.hideSplash; it holds no state.
 */
package com.lanvelor.fnsdk.core;

class SplashDismissThread extends Thread {
    SplashDismissThread() {
    }

    @Override
    public void run() {
        SsjjFNSplashManager.hideSplash();
    }
}
