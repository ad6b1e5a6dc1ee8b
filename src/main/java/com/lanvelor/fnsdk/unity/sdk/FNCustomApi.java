package com.lanvelor.fnsdk.unity.sdk;

import com.lanvelor.fnsdk.lib.core.ApiClass;

/**
 * 扩展SDK中与平台无关的静态函数
 */
public class FNCustomApi extends ApiClass {

}
