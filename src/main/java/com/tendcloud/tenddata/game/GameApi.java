/*
 * Static gateway between the public facades and a single SdkCore that is created lazily. Nearly
 * every method follows the same pattern: call ensureInitialized with the supplied or stored
 * context, then forward the arguments to the matching sdkCore method. Any Throwable is caught and
 * its stack trace printed, so nothing propagates to the game. ensureInitialized stores the
 * application context in AppInfo.appContext and creates sdkCore through SdkFactory on first use.
 * Later calls without a Context reuse that stored context. isInitialized reads
 * SdkFactory.initialized rather than checking sdkCore.
 */
package com.tendcloud.tenddata.game;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import java.util.Map;

public final class GameApi {

    /**
     * Created once by ensureInitialized and never reset here; it stays null until a non-null
     * context has been seen.
     */
    private static SdkCore sdkCore;

    /**
     * Holds the GameApi.class lock, the same lock as ensureInitialized. If ensureInitialized
     * returned early because no context is known, sdkCore is still null. The next line then throws
     * NullPointerException, which the catch only prints, so initialization does nothing beyond the
     * error log line.
     */
    public static synchronized void initSdk(Context context,
                                            GameType gameType) {
        try {
            ensureInitialized(context, gameType);
            sdkCore.initSdk(context, gameType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as initSdk, with the app id and partner id passed through. Failures are printed,
     * not thrown, so the caller cannot tell whether init succeeded.
     */
    public static synchronized void initSdkWithKeys(Context context,
                                                    String appId,
                                                    String partnerId,
                                                    GameType gameType) {
        try {
            ensureInitialized(context, gameType);
            sdkCore.initSdkWithKeys(context, appId, partnerId, gameType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Never touches sdkCore, so it can be called before initialization.
     */
    public static String getAppId(Context context,
                                  GameType pf) {
        return AppInfo.getAppId(context, pf);
    }

    public static String getPartnerId(Context context,
                                      GameType pf) {
        return AppInfo.getPartnerId(context, pf);
    }

    /**
     * Reads SdkFactory.initialized directly, without taking the lock or looking at sdkCore.
     */
    public static boolean isInitialized() {
        return SdkFactory.initialized;
    }

    /**
     * Returns null whenever anything on the way throws, including the case where sdkCore is null
     * because no context is known.
     */
    public static synchronized String getDeviceId(Context context,
                                                  GameType pf) {
        try {
            ensureInitialized(context, pf);
            return sdkCore.getDeviceId(context, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes a null GameType, which ensureInitialized never reads anyway.
     */
    public static synchronized String getDeviceIdLegacy(Context context) {
        try {
            ensureInitialized(context, null);
            return sdkCore.getDeviceIdLegacy(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no try/catch here, so this requires sdkCore to exist already; otherwise the
     * NullPointerException reaches the caller, for example TalkingDataGA.getContext.
     */
    public static Context getContext() {
        return sdkCore.getContext();
    }

    /**
     * Only sets DeveloperLogger.verbose to false. It never touches sdkCore, so it works before
     * initialization.
     */
    public static void disableVerboseLog() {
        try {
            DeveloperLogger.verbose = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the Activity to ensureInitialized, which replaces the stored context with the
     * Activity's application context. This method is not synchronized; only the ensureInitialized
     * step holds the lock.
     */
    public static void initActivity(Activity activity,
                                    String appId,
                                    String partnerId,
                                    GameType pf) {
        try {
            ensureInitialized(activity, pf);
            sdkCore.initActivity(activity, appId, partnerId, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onResume(Activity activity,
                                GameType pf) {
        try {
            ensureInitialized(activity, pf);
            sdkCore.onResume(activity, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Activity activity,
                               GameType pf) {
        try {
            ensureInitialized(activity, pf);
            sdkCore.onPause(activity, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored context, so it relies on an earlier call having supplied one; with none, the
     * forward throws and the exception is only printed. The GameType is used only for
     * ensureInitialized and is not passed to sdkCore.setGlobalKV.
     */
    public static void setGlobalKV(String k,
                                   Object v,
                                   GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.setGlobalKV(k, v);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeGlobalKV(String k,
                                      GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.removeGlobalKV(k);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The convenience forms build up the full call. onEvent adds an empty-string label,
     * onEventWithLabel adds a null map, and onEventWithParams passes a null label. For example,
     * onEvent(ctx, "x", GAME) becomes onEventFull(ctx, "x", "", null, GAME).
     */
    public static void onEvent(Context context,
                               String eventId,
                               GameType pf) {
        onEventWithLabel(context, eventId, "", pf);
    }

    public static void onEventWithLabel(Context context,
                                        String eventId,
                                        String label,
                                        GameType pf) {
        onEventFull(context, eventId, label, null, pf);
    }

    public static void onEventWithParams(Context context,
                                         String eventId,
                                         Map kvs,
                                         GameType pf) {
        onEventFull(context, eventId, null, kvs, pf);
    }

    /**
     * The only event method that reaches sdkCore. A null context here falls back to the stored one
     * inside ensureInitialized, but the null itself is still what sdkCore.onEventFull receives.
     */
    public static void onEventFull(Context context,
                                   String eventId,
                                   String label,
                                   Map kvs,
                                   GameType pf) {
        try {
            ensureInitialized(context, pf);
            sdkCore.onEventFull(context, eventId, label, kvs, pf);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Like onEvent, but it always uses the stored context, an empty-string label and no map.
     */
    public static void reportEvent(GameType pf,
                                   String event) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.onEventFull(AppInfo.appContext, event, "", null, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Also goes through ensureInitialized, so a kill call made before any init still creates
     * sdkCore first if a context is stored.
     */
    public static void onKill(GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.onKill(pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from DeviceInfo and initializes nothing.
     */
    public static int getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    /**
     * Runs under the GameApi.class lock, so two threads cannot both see a null sdkCore here and
     * create two instances. The gameType parameter is never read. A non-null context always
     * replaces the stored one with its application context, so the most recent caller's context
     * wins.
     */
    private static synchronized void ensureInitialized(Context context,
                                                       GameType gameType) {
        if (context != null)
            AppInfo.appContext = context.getApplicationContext();

        // With no context at all, it logs and returns while leaving sdkCore as it was. On first
        // use that is null, so the caller's next line throws into its own catch.
        if (AppInfo.appContext == null) {
            DeveloperLogger.eForDeveloper("Init failed Context is null ");
            return;
        }

        if (sdkCore == null) {
            System.currentTimeMillis();
            sdkCore = SdkFactory.create();
        }
    }


    /**
     * This method and every method below pass AppInfo.appContext, so they depend on an earlier
     * call such as init, onResume or an event with a Context having stored one.
     */
    public static void setUserId(String userId,
                                 GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.setUserId(userId, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setAccount(String accountId,
                                  TDGAAccount.AccountType accountType,
                                  String accountName,
                                  GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.setAccountProfile(accountId, accountType, accountName, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearUser(String userId,
                                 GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.clearUser(userId, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setAccountProfile(String accountId,
                                         TDGAAccount.AccountType accountType,
                                         String accountName,
                                         GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.setAccount(accountId, accountType, accountName, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setAccountMeta(String metas,
                                      GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.setLevel(metas, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportItemEvent(String level,
                                       String task,
                                       int position,
                                       String type,
                                       String reason,
                                       GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportTask(level, task, position, type, reason, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportDataEvent(String level,
                                       String task,
                                       EventData data,
                                       GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportDataEvent(level, task, data, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportDataEventDetailed(String level,
                                               String task,
                                               int position,
                                               String reason,
                                               String type,
                                               EventData data,
                                               GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportDataEventDetailed(level, task, position, reason, type, data, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportLevelEvent(String event,
                                        String map,
                                        int duration,
                                        String type,
                                        String key,
                                        String value,
                                        int reason,
                                        GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportLevelEvent(event, map, duration, type, key, value, reason, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportSimpleEvent(String basis,
                                         EventData data,
                                         GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportSimpleEvent(basis, data, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportTask(String event,
                                  String k,
                                  int v,
                                  String meta,
                                  String label,
                                  GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportItemEvent(event, k, v, meta, label, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportAchievement(String map,
                                         String key,
                                         String metas,
                                         int duration,
                                         int reason,
                                         GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportAchievement(map, key, metas, duration, reason, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportScore(String map,
                                   String score,
                                   String metas,
                                   int duration,
                                   GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportScore(map, score, metas, duration, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportPayload(Payload p,
                                     GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportPayload(p, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setLevel(String level,
                                GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.setAccountMeta(level, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void createAccount(TDGAAccount account,
                                     GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.createAccount(account, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loginAccount(TDGAAccount account,
                                    GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.loginAccount(account, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logoutAccount(TDGAAccount account,
                                     GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.logoutAccount(account, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportAccountEvent(TDGAAccount account,
                                             int map,
                                             int score,
                                             String order,
                                             long amount,
                                             GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportAccountEvent(account, map, score, order, amount, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeAccount(TDGAAccount account,
                                     GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.removeAccount(account, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateAccount(TDGAAccount.AccountChange change,
                                     GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.updateAccount(change, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportMissionProgress(String map,
                                             String score,
                                             TDGAAccount account,
                                             TDGAMission.MissionStatus status,
                                             long eventTime,
                                             GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportMissionProgress(map, score, account, status, eventTime, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportCounter(String key,
                                     int metasOffset,
                                     double metas,
                                     GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportCounter(key, metasOffset, metas, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportCount(String key,
                                   int metasOffset,
                                   GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportCount(key, metasOffset, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * TDGAVirtualCurrency calls this once with REQUEST and once with SUCCESS per order. Because it
     * catches everything, the caller's next step, storing the pending order, runs even when the
     * report fails.
     */
    public static void reportCharge(String orderId,
                                    String iapId,
                                    double currencyAmount,
                                    String currencyType,
                                    double virtualCurrencyAmount,
                                    String paymentType,
                                    TDGAVirtualCurrency.ChargeStage chargeStage,
                                    GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportCharge(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType, chargeStage, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from TDGAVirtualCurrency.onReward; the amount and reason pass through unchanged,
     * with no charge stage.
     */
    public static void reportReward(double virtualCurrencyAmount,
                                    String reason,
                                    GameType pf) {
        try {
            ensureInitialized(AppInfo.appContext, pf);
            sdkCore.reportReward(virtualCurrencyAmount, reason, pf);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
