/*
 * Keeps a process-wide list of observers, each a listener plus its event names, and fans events
 * out to them. Listener implementations report through dispatchInternal, which stamps eventName
 * and eventState into the params and hands them to notifyAll; notifyAll picks the observers whose
 * names include the event and calls each with the same params object. addObserver, removeObserver
 * and init change the list, and nothing is delivered while it is empty.
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FNEventManager {

    private List<EventObserver> observers;

    private static FNEventManager instance = null;

    private FNEventManager() {
        this.observers = new ArrayList<EventObserver>(10);
    }

    public static FNEventManager getInstance() {
        if (instance == null) {
            synchronized (FNEventManager.class) {
                if (instance == null) {
                    instance = new FNEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * With no observers it returns without touching params; otherwise null params become a new
     * empty set.
     */
    void dispatchInternal(String eventName, String eventState, SsjjFNParams params) {
        LogUtil.i("notifyAllInternal, eventName=" + eventName + ", state=" + eventState);

        if (hasObserver()) {
            if (params == null) {
                params = new SsjjFNParams();
            }

            params.put("eventName", eventName);
            params.put("eventState", eventState);

            notifyAll(eventName, params);
        }
    }

    /**
     * Builds a separate list, so a listener that calls removeObserver during its callback does not
     * change the list being iterated.
     */
    private List<EventObserver> getObserversFor(String eventName) {
        List<EventObserver> ret = new ArrayList<EventObserver>(5);
        for (EventObserver o : observers) {
            if (o.handlesEvent(eventName)) {
                ret.add(o);
            }
        }
        return ret;
    }
    
    /**
     * 设置事件监听
     */
    public void addObserver(String[] eventNames, SsjjFNListener listener) {
        // Each call adds a new observer even for a listener already registered, so registering one
        // listener twice delivers each matching event to it twice.
        if (listener == null || eventNames == null || eventNames.length == 0) {
            return;
        }

        EventObserver observer = new EventObserver(listener);
        observer.addEventNames(Arrays.asList(eventNames));
        this.observers.add(observer);
    }

    public boolean hasObserver() {
        return observers != null && observers.size() > 0;
    }

    public void init() {
        if (observers != null) {
            observers.clear();
        }
    }

    public void notifyAll(String eventName) {
        notifyAll(eventName, null);
    }

    public void notifyAll(String eventName, SsjjFNParams params) {
        if (hasObserver()) {
            if (params == null) {
                params = new SsjjFNParams();
            }

            for (EventObserver o : this.getObserversFor(eventName)) {
                o.dispatch(eventName, params);
            }
        }
    }

    /**
     * 移除事件监听器
     */
    public boolean removeObserver(SsjjFNListener listener) {
        for (EventObserver o : this.observers) {
            if (o != null && o.wrapsListener(listener)) {
                // Removes only the first observer wrapping this listener; returning at once keeps
                // the loop from continuing over the changed list.
                return this.observers.remove(o);
            }
        }

        return false;
    }
}
