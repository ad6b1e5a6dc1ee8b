/*
 * Carries the init failure message until run, then passes it to onFailed of whatever delegate the
 * owner holds then.
 */
package com.lanvelor.fnsdk.core.listener;

class InitFailedTask implements Runnable {

    private final String message;

    final SsjjFNInitListenerImpl owner;

    InitFailedTask(SsjjFNInitListenerImpl owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.delegate.onFailed(this.message);
    }
}
