/*
 * Keeps a daily impression count for each block id in preferences. Each count is stored as a JSON
 * string under the block id, together with the local midnight timestamp of the day it belongs to.
 * getShowLimit reads a record, or writes a fresh zero-count one. syncShowLimit resets the count
 * once a later day has begun, and updateShowLimit adds one impression, starting again from 1 on a
 * new day.
 */
package com.valretix.helper;

import android.text.TextUtils;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowLimitHelper {
    private static final String TAG = "ValretixAds_ShowLimitHelper";
    /**
     * If the stored string is missing or cannot be parsed, a zero-count record for today
     * overwrites it and is returned. A null or empty id gives null.
     */
    public static ShowLimit getShowLimit(String ourBlockId) {
        String showLimitStr = PrefUtil.getString(ourBlockId,null);
        if (!TextUtils.isEmpty(showLimitStr)) {
            try {
                JSONObject jsonObject = new JSONObject(showLimitStr);
                return new ShowLimit(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return insertShowLimit(ourBlockId);
    }

    /**
     * 插入指定ourBlockId的初始限制数据
     */
    private static ShowLimit insertShowLimit(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG,"insertShowLimit ourBlockId not be null");
            return null;
        }
        ShowLimit showLimit = new ShowLimit();
        showLimit.setBlockId(ourBlockId);
        showLimit.setImpression(0);
        showLimit.setDayZeroPoint(getCurrentDayZeroPoint());
        JSONObject jsonObject = showLimit.encode(null);
        PrefUtil.putString(ourBlockId,jsonObject.toString());
        return showLimit;
    }

    /**
     * 如果当天0点时的时间戳不大于本地储存的，则不修改返回其本身
     * 如果当天0点时的时间戳大于本地储存的，则隔天，修改并保存后返回
     */
    public static ShowLimit syncShowLimit(String ourBlockId) {
        ShowLimit showLimit = getShowLimit(ourBlockId);
        if (showLimit == null) {
            return null;
        }
        long dayZeroPoint = showLimit.getDayZeroPoint();
        long currentDayZeroPoint = getCurrentDayZeroPoint();
        // Resets only when the day has moved forward. For example, a record from yesterday with 5
        // impressions becomes 0 with today's midnight. A stored midnight later than today, as
        // after the clock is set back, is left unchanged.
        if (currentDayZeroPoint > dayZeroPoint) {
            showLimit.setImpression(0);
            showLimit.setDayZeroPoint(currentDayZeroPoint);
            JSONObject jsonObject = showLimit.encode(null);
            PrefUtil.putString(ourBlockId,jsonObject.toString());
        }
        return showLimit;
    }

    /**
     *  更新指定的ourBlockId的展示限制
     */
    public static void updateShowLimit(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG,"updateShowLimit ourBlockId not be null");
            return;
        }
        ShowLimit showLimit = getShowLimit(ourBlockId);
        if (showLimit == null) {
            insertShowLimit(ourBlockId);
            return;
        }
        long currentDayZeroPoint = getCurrentDayZeroPoint();
        // Any different midnight, earlier or later, counts as a new day. A count of 3 from today
        // becomes 4, while a count from another day becomes 1.
        if (currentDayZeroPoint == showLimit.getDayZeroPoint()) {
            //当天0点时间戳未变，展示次数+1
            showLimit.setImpression(showLimit.getImpression() + 1);
        } else {
            showLimit.setDayZeroPoint(currentDayZeroPoint);
            //隔天展示
            showLimit.setImpression(1);
        }
        //保存到文件
        JSONObject jsonObject = showLimit.encode(null);
        PrefUtil.putString(ourBlockId, jsonObject.toString());
    }

    /**
     * Uses the default time zone, so the result is the epoch milliseconds of the start of the
     * current local day.
     */
    private static long getCurrentDayZeroPoint(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
