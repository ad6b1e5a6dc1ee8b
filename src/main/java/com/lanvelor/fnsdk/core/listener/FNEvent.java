/*
 * Event and state strings for FNEventManager subscribers; the listener implementations send
 * identical literals rather than these constants, so the two must be kept in step.
 */
package com.lanvelor.fnsdk.core.listener;

public class FNEvent {
    
    public static final String FN_EVENT_INIT          = "init";
    public static final String FN_EVENT_REG           = "reg";
    public static final String FN_EVENT_LOGIN         = "login";
    public static final String FN_EVENT_LOGOUT        = "logout";
    
    public static final String FN_EVENT_CREATE_ORDER  = "create_order";
    public static final String FN_EVENT_START_PAY     = "start_pay";
    public static final String FN_EVENT_PAY           = "pay";
    
    public static final String FN_EVENT_EXIT          = "exit";
    public static final String FN_EVENT_EXIT_DIALOG   = "exit_dialog";
    
    /**
     * Values sent as eventState; cancel (-2) is sent only for login, pay and the exit dialog.
     */
    public static final String FN_STATE_SUCC         = "1";
    public static final String FN_STATE_FAIL         = "-1";
    public static final String FN_STATE_CANCEL       = "-2";
    

}
