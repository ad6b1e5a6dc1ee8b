/*
 * A listener that discards every callback it receives.
 */
package com.lanvelor.fnsdk.core;

class NoOpListener implements SsjjFNListener {
    final FNCompositeAdapter owner;

    NoOpListener(FNCompositeAdapter adapter) {
        owner = adapter;
    }

    public void onCallback(int i, String str, SsjjFNParams ssjjFNParams) {
    }
}
