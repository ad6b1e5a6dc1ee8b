/*
 * Carries a check-bind code and uid until run, then passes them to onCheckBind of whatever
 * delegate the owner holds at that moment.
 */
package com.lanvelor.fnsdk.core.listener;

class CheckBindTask implements Runnable {

    private final String code;
    private final String uid;
    final SsjjFNCheckBindListenerImpl owner;

    CheckBindTask(SsjjFNCheckBindListenerImpl owner, String code, String uid) {
        this.owner = owner;
        this.code = code;
        this.uid = uid;
    }

    @Override
    public void run() {
        owner.delegate.onCheckBind(this.code, this.uid);
    }
}
