/*
 * Writes stat records into rotating log files and uploads them. recordLog and recordEvent append
 * through LogFileManager and upload a file as soon as it fills. sendAllLogs uploads every matching
 * file in name order. An upload marks the file posting, sends its JSON array through
 * EventReporter, and lets LogSendCallback clear the flag and, on success, delete the file. init
 * has to run before the other methods, which use the objects it creates.
 */
package com.lanvelor.fnsdk.core.stat;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志记录器
 */
class StatLogger {
	
    private Context context;
    private LogFileManager fileManager;
    /** 日志记录方式类别 */
    int logType;
    /** 事件上报器 */
    private EventReporter reporter;
    /** 日志存储目录 */
    private String logDir;

    /**
     * 记录日志
     * @param data 记录的数据
     */
    void recordLog(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        fileManager.log(data, new FullLogHandler(this));
    }

    /**
     * 记录事件
     * @param eventId
     * @param eventName
     */
    void recordEvent(String eventId, String eventName, String eventValue) {
        // Id and name are required; the value may be empty. A null value leaves out key v, because
        // JSONObject.put removes a key given null. t is epoch seconds as a string.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventName)) {
            return;
        }
        
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", eventId);
            obj.put("n", eventName);
            obj.put("v", eventValue);
            obj.put("t", ""+System.currentTimeMillis()/1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        fileManager.log(obj.toString(), new SendFullLogListener(this));
    }

    /**
     * 发送所有日志
     */
    void sendAllLogs() {
        long start = System.currentTimeMillis();
        // Nothing is sent without a logged-in uid; files stay on disk for a later call.
        if (TextUtils.isEmpty(SsjjFNLogManager.getInstance().getUid())) {
			log("Not login, cancel send log");
			return;
		}

        File dir = new File(logDir);
        String names[] = dir.list(new LogFileFilter(this));
        if (names == null || names.length == 0) {
            return;
        }

        List<String> fileNames = Arrays.asList(names);
        Collections.sort(fileNames, new LogFileNameComparator(this));
        // Each file goes through sendLogFile, which repeats the uid check and still sends "[]" for
        // a file with no records.
        for (String name : fileNames) {
            LogFile logFile = new LogFile(logDir, name);
            sendLogFile(logFile);
        }

        long use = System.currentTimeMillis() - start;
        log("Send all log file use tiem: " + use + " ms");
    }

    /**
     * 发送日志文件
     * @param file 日志文件
     */
    void sendLogFile(LogFile file) {
    	
    	if (TextUtils.isEmpty(SsjjFNLogManager.getInstance().getUid())) {
    		log("Not login, cancel send log");
    		return;
    	}
    	
        if (file != null) {
            // posting is written to the header before reading, so LogFileManager.log moves new
            // records to another file while this upload runs.
            file.posting = true;
            file.writeHeader();

            String log = file.readData();
            if (TextUtils.isEmpty(log) == false) {
                log("Send log file: " + file.getName());
                reporter.sendEvent(context, log, new LogSendCallback(this, file));
            }
        }
    }

    /**
     * 初始化
     * @param logType
     * @param context
     */
    void init(Context context, String path, int logType) {
        this.context = context;
        this.logType = logType;
        logDir = path;
        fileManager = new LogFileManager(path, logType);
        fileManager.createDir();
        reporter = EventReporter.getInstance();
    }

    final void log(String info) {
        LogUtil.i(info);
    }
}
