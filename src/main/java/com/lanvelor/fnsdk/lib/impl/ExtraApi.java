package com.lanvelor.fnsdk.lib.impl;

import com.lanvelor.fnsdk.lib.core.ApiClass;

/**
 * Registered by ApiDispatcher.init with the other api classes. It declares no api of its own
 * here, so it adds no name to the dispatcher.
 */
public class ExtraApi extends ApiClass {
}
