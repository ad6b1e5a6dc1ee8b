/*
 * Takes the result of PluginDownloadTask for each plugin: the plugin's config on success, and no
 * details on failure.
 */
package com.welvaren.net;

public interface PluginDownloadListener {

    void onSuccess(SdkConfig sdkConfig);

    void onFailure();

}
