package com.valretix.config;

public class SplashConfigManager extends BaseConfigManager {
}
