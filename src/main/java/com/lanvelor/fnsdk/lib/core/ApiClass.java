package com.lanvelor.fnsdk.lib.core;

/**
 * API类的父类，子类中非静态、非final、非private的方法会被注册
 *                              {@link com.lanvelor.fnsdk.lib.core.ApiClassManager}
 */
public abstract class ApiClass {
}
