package com.valretix.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolExecutorManager {

    private static ThreadPoolExecutorManager sInstance;
    private final ExecutorService mVideoExecutor = Executors.newCachedThreadPool();
    private final ExecutorService mGeneralExecutor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolExecutorManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolExecutorManager();
        }
        return sInstance;
    }

    public ExecutorService getVideoExecutor() {
        return mVideoExecutor;
    }

    public ExecutorService getGeneralExecutor() {
        return mGeneralExecutor;
    }
}
