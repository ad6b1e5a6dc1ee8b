package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Global persistent state in the SharedPreferences file "tdga_global": the current account id,
 * each account's game server, the running mission and this install's device id.
 */
public final class GameStorage {
    private static SharedPreferences prefs() {
        return AppInfo.appContext.getSharedPreferences("tdga_global", Context.MODE_PRIVATE);
    }

    /** Never null: "" while no account was set. */
    public static String getAccountId() {
        return prefs().getString("accountId", "");
    }

    public static void setAccountId(String accountId) {
        prefs().edit().putString("accountId", accountId).apply();
    }

    public static String getGameServer(String accountId) {
        return prefs().getString("server_" + accountId, "");
    }

    public static void setGameServer(String accountId, String server) {
        prefs().edit().putString("server_" + accountId, server).apply();
    }

    public static void setMissionId(String missionId) {
        prefs().edit().putString("missionId", missionId).apply();
    }

    /** A random id made on first use and kept for this install. */
    static synchronized String getDeviceId() {
        String id = prefs().getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
