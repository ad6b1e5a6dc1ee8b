package com.valretix.config;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.inteface.ConfigInterface;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The config of one ad type: the mediation part (platforms, blocks, server info) and the DSP
 * part (AdData). Lists are kept by name: app infos by platform, block infos by our block id.
 */
abstract class BaseConfigManager implements ConfigInterface {

    /**
     * True when the platform of that name is loaded and can show for the block.
     */
    interface ReadyCheck {
        boolean isReady(String ourBlockId, String thirdPartyName);
    }

    private ServerInfo mServerInfo;
    private GlobalConfig mGlobalConfig;
    private AdData mAdData;
    private final Map<String, ThirdPartyAppInfo> mAppInfos = new LinkedHashMap<>();
    private final Map<String, ThirdPartyBlockInfo> mBlockInfos = new LinkedHashMap<>();
    private final Map<String, AppBlockInfo> mAppBlockInfos = new LinkedHashMap<>();

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        mServerInfo = serverInfo;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    @Override
    public void setGlobalConfig(GlobalConfig globalConfig) {
        mGlobalConfig = globalConfig;
    }

    @Override
    public AdData getAdData() {
        return mAdData;
    }

    @Override
    public void setAdData(AdData adData) {
        mAdData = adData;
    }

    @Override
    public synchronized void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartys) {
        mAppInfos.clear();
        if (thirdPartys != null) {
            for (ThirdPartyAppInfo info : thirdPartys) {
                mAppInfos.put(info.getThirdPartyName(), info);
            }
        }
    }

    @Override
    public synchronized void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlocks) {
        mBlockInfos.clear();
        if (thirdPartyBlocks != null) {
            for (ThirdPartyBlockInfo info : thirdPartyBlocks) {
                mBlockInfos.put(info.getOurBlockId(), info);
            }
        }
    }

    @Override
    public synchronized void setAppBlockInfos(List<AppBlockInfo> blocksInfos) {
        mAppBlockInfos.clear();
        if (blocksInfos != null) {
            for (AppBlockInfo info : blocksInfos) {
                mAppBlockInfos.put(info.getBlockId(), info);
            }
        }
    }

    @Override
    public synchronized Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return new LinkedHashMap<>(mBlockInfos);
    }

    @Override
    public synchronized Map<String, AppBlockInfo> getAppBlockInfo() {
        return new LinkedHashMap<>(mAppBlockInfos);
    }

    @Override
    public synchronized Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return new LinkedHashMap<>(mAppInfos);
    }

    /**
     * Comma-separated names of the platforms configured for the block (all blocks when null)
     * that are ready now.
     */
    String readyPlatforms(String ourBlockId, ReadyCheck check) {
        StringBuilder sb = new StringBuilder();
        for (ThirdPartyBlockInfo block : getThirdPartyBlockInfos().values()) {
            if (ourBlockId != null && !ourBlockId.equals(block.getOurBlockId())) {
                continue;
            }
            for (ThirdPartyBlockInfo.Config config : block.getConfigs()) {
                String name = config.getThirdPartyName();
                if (check.isReady(block.getOurBlockId(), name) && sb.indexOf(name + ",") < 0) {
                    sb.append(name).append(",");
                }
            }
        }
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }
}
