/*
 * Declares a store for parsed ad configuration: server info, global config, ad data, and
 * third-party app, block and slot info, each with a setter and a getter. The three third-party
 * setters take lists, while their getters return maps keyed by String. An implementation therefore
 * builds each map from the list it is given. This interface does not define what the keys are.
 */
package com.valretix.inteface;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;

import java.util.List;
import java.util.Map;

public interface ConfigInterface{
    ServerInfo getServerInfo();
    GlobalConfig getGlobalConfig();
   /**
    * Map form of the entries passed to setThirdPartyBlockInfos.
    */
   Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos();
    /**
     * 设置各个第三方平台的Appid、自渲染、竞价
     *
     * @param thirdPartys
     */
   void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartys);

    /**
     * 设置各个第三方平台的appid、blockid
     *
     * @param blocksInfos
     */
    void setAppBlockInfos(List<AppBlockInfo> blocksInfos);

    /**
     * Map form of the entries passed to setAppBlockInfos.
     */
    Map<String, AppBlockInfo> getAppBlockInfo();

    /**
     * Map form of the entries passed to setThirdPartyAppInfos.
     */
    Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo();

    /**
     * 设置广告位配置，与第三方appid在策略管理控制台配置的信息所组成的各个广告位的信息
     *
     * @param thirdPartyBlocks
     */
    void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlocks);


    /**
     * 设置广告数据
     *
     * @param adData
     */
    void setAdData(AdData adData);


    /**
     * 设置全局配置
     *
     * @param globalConfig
     */
    void setGlobalConfig(GlobalConfig globalConfig);

    /**
     * 设置各个SDK的版本信息
     *
     * @param serverInfo
     */
    void setServerInfo(ServerInfo serverInfo);

    /**
     * 获取广告数据
     */
    AdData getAdData();



}
