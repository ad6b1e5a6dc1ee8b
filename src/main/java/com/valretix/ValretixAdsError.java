package com.valretix;

/**
 * 
 * Holder for Valretix Ads possible error
 *
 */
public enum ValretixAdsError {

    // SDK not initialized
    NOT_INITIALIZED,

    // SDK initialize failed
    INITIALIZE_FAILED,
    
    // Invalid argument
    INVALID_ARGUMENT,

    // Video player failed
    VIDEO_PLAYER_ERROR,
    
    // Configure from splash broadcast wait failed
    SPLASH_CONFIG_TIMEOUT,
    
    // Configure from splash broadcast server return error
    SPLASH_CONFIG_ERROR,

    // 文件操作异常
    FILE_IO_ERROR,
    // 设备唯一标识
    DEVICE_ID_ERROR,

    // 展示失败
    SHOW_ERROR,

    // 内部异常
    INTERNAL_ERROR,

    // 拉取config 失败
    REQUEST_CONFIG_FAILED,
    // 解析配置文件出错
    CONFIG_ERROR,
    
    /**
     * Constants carry no code or message, so callers distinguish errors by the constant alone.
     * Inserting entries earlier shifts the ordinals of those that follow.
     */
    DATABASE_ERRROR,

    ACTIVITY_ERROR ,
    IMAGE_DOWNLOAD_FAILED, NETWORK_ERROR,
    // 图片名称错误
    IMAGE_NAME_ERROR,
    // 广告位ID错误
    BLOCKID_ERROR,
    // AppKey错误
    APPKEY_ERROR,
    // sdcard无法使用
    EXTERNAL_STORE_ERROR,

    PERMISSION_WRITE_EXTERNAL_STORAGE,

    AD_INSTALLED,
    IMAGE_URL_ERROR,

    AD_CONFIG_LIST_ERROR,

    REQUEST_SPLASH_CONFIG_FAILED,
    REQUEST_NATIVE_CONFIG_FAILED,

    CONFIG_DATA_ERROR, CONFIG_LIST_ERROR, GLOBAL_CONFIG_ERROR,
    CONFIG_TYPE_ERROR, THIRD_PARTY_APP_INFO_ERROR,BLOCK_LIST_ERROR ,APP_BLOCK_INFO_ERROR , ADINFO_ERROR,
    THIRD_INFO_BEAN_ERROR ,PERMISSION_ERROR, REQUEST_THIRD_PARTY_FAILED,
    THIRD_PARTY_ERROR

}
