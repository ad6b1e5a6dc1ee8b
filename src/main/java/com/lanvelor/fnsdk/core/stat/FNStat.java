/*
 * Public entry point that queues event recording and log upload onto a background pool. init
 * stores a Context. The first record or send call then builds the pool, a StatLogger and a log
 * directory under the cache dir, keyed by game and platform ids. Each call wraps its arguments in
 * a Runnable, so file and network work runs off the caller's thread.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FNStat {

    private static FNStat instance;

    // 上下文
    private Context appContext;
    /** 日志存储目录 */
    private String logDir;
    /** 日志文件类别 */
    public static final int TYPE_LOG_FILE_0 = 0;

    private ExecutorService executor;
    StatLogger logger;

    public static FNStat getInstance() {
        if (instance == null) {
            synchronized (FNStat.class) {
                if (instance == null) {
                    instance = new FNStat();
                }
            }
        }

        return instance;
    }

    /**
     * Only stores the context; setup later reads its cache dir, so init has to come before the
     * first record or send call.
     */
    public void init(Context context) {
        this.appContext = context;
    }
    
    /**
     * 初始化
     * @param context
     */
    private void setup(Context context) {
    	// Up to five tasks run at once. LogFileManager.log is synchronized, so records from
    	// several workers are written one at a time.
    	executor = Executors.newFixedThreadPool(5);
    	logger = new StatLogger();
        // For example: <cacheDir>/<gameId>/<platformId>/fnstat.
        logDir = context.getCacheDir() + File.separator + FNConfig.fn_gameId + File.separator + FNConfig.fn_platformId
                + File.separator + "fnstat";
        logger.init(context, logDir, TYPE_LOG_FILE_0);
        LogUtil.i("path: " + logDir);
    }
    
    /**
     * 是否可以使用
     * @return
     */
    private boolean isReady() {
    	if (TextUtils.isEmpty(logDir) || logger == null)
    		return false;
    	
    	return true;
    }

    private FNStat() {
    }

    /**
     * 记录事件名
     * @param eventName
     */
    public void recordEvent(String eventName) {
        if (!isReady())
        	setup(appContext);
        
        executor.execute(new RecordEventNameTask(this, eventName));
    }

    /**
     * 记录事件
     * @param eventId 事件ID
     * @param eventName 事件名
     * @param eventValue 事件值
     */
    public void recordEvent(String eventId, String eventName, String eventValue) {
        if (!isReady())
        	setup(appContext);
        
        executor.execute(new RecordEventTask(this, eventId, eventName, eventValue));
    }

    /**
     * 发送所有日志
     */
    public void sendAllLog() {
        if (!isReady())
        	setup(appContext);
        
        executor.execute(new SendAllLogsTask(this));
    }
}
