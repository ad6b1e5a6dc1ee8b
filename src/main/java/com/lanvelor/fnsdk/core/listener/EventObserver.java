/*
 * Pairs one listener with the event names it registered for, so FNEventManager can filter with
 * handlesEvent, find it for removal with wrapsListener and deliver through dispatch.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class EventObserver {

    private final SsjjFNListener listener;

    private final List<String> eventNames;

    EventObserver(SsjjFNListener listener) {
        this.listener = listener;
        this.eventNames = new ArrayList<String>(5);
    }

    /**
     * Expects non-null params; it overwrites eventName in them and always reports code 0 with an
     * empty message.
     */
    public void dispatch(String eventName, SsjjFNParams params) {
        params.put("eventName", eventName);
        this.listener.onCallback(0, "", params);
    }
    
    public void addEventNames(Collection<String> col) {
        this.eventNames.addAll(col);
    }
    
    public boolean wrapsListener(SsjjFNListener listener) {
        // Compares by reference, so a null argument never matches.
        return listener != null && listener == this.listener;
    }
    
    public boolean handlesEvent(String eventName) {
        return this.eventNames.contains(eventName);
    }

}
