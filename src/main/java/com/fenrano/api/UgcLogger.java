/*
 * Keeps a rolling in-memory list of timestamped log lines for upload, enabled and sized by the
 * map_loc_upload_extendinfo experiment. Both logForUploadUGC and getLogList first call
 * initUploadParam, which loads the experiment settings into uploadParam. Adding an entry prunes
 * those older than limitTime, and reading returns the lines as a JSON array string, with a
 * read-write lock guarding the shared list. debugEnabled forces logging on with a 10-second
 * window.
 */
package com.fenrano.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;

public class UgcLogger {
    private static UgcLogger instance;
    public static boolean debugEnabled = false;
    private final List<LogEntry> logList;
    private final ReadWriteLock rwLock;
    /**
     * Volatile because it is replaced inside the synchronized initUploadParam but read without
     * that lock by the two public methods.
     */
    private volatile UploadParam uploadParam;
    private long lastParamReadTime;
    private int paramReadCount;

    // 常量
    private static final int MAX_PARAM_READS = 3;
    private static final int DEBUG_LIMIT_TIME = 10000; // 10秒
    
    // 单例模式
    private UgcLogger() {
        logList = new LinkedList<>();
        rwLock = new ReentrantReadWriteLock();
    }

    public static UgcLogger getInstance() {
        if (instance == null) {
            synchronized (UgcLogger.class) {
                if (instance == null) {
                    instance = new UgcLogger();
                }
            }
        }
        return instance;
    }
    
    /**
     * Shared by all LogEntry objects; logForUploadUGC builds entries under the write lock, so its
     * formatting there is serialized.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static class LogEntry {
        public final String content;
        public final Date time;
        public final  String logLine;
        
        public LogEntry(String content, Date time) {
            this.content = content;
            this.time = time;
            // The line holds the time, then the name of the thread building the entry, then the
            // content.
            logLine = dateFormat.format(time.getTime()) + " " + Thread.currentThread().getName() + " " + content;
        }
    }
    
    public static class UploadParam {
        public boolean isAllow;
        public int limitTime;

        @Override
        public String toString() {
            return "LogForUploadUGCParam{" +
                    "isAllow=" + isAllow +
                    ", isLimitTime=" + limitTime +
                    '}';
        }
    }

    // 加载上传参数，最多重新读取有限次数
    private synchronized void initUploadParam() {
        // Reloads on first use, then again only after 10 seconds have passed and while fewer than
        // 3 loads have happened, so the experiment is read at most 3 times.
        boolean shouldReload = uploadParam == null ||
                (paramReadCount < MAX_PARAM_READS &&
                        System.currentTimeMillis() - lastParamReadTime > DEBUG_LIMIT_TIME);
            
        if (shouldReload) {
            UploadParam param = new UploadParam();
            
            Experiment experiment = ApiFacade.getExperiment("map_loc_upload_extendinfo");
            if (experiment.isAllowed()) {
                param.isAllow = experiment.getParams().getIntOr("is_location_on", 0) == 1;
                // location_time is in seconds, so 30 becomes 30000 ms. A disallowed experiment
                // leaves isAllow false and limitTime 0.
                param.limitTime = experiment.getParams().getIntOr("location_time", 0) * 1000;
            }
            LocLog.forceLogBamai(param.toString());
            if (debugEnabled) {
                param.isAllow = true;
                param.limitTime = DEBUG_LIMIT_TIME;
            }
            uploadParam = param;
            paramReadCount++;
            lastParamReadTime = System.currentTimeMillis();
            LocLog.forceLogBamai("initLogForUploadUGCParam after init, mReadApolloTimes: " + paramReadCount);
        }
        // Reapplied on every call, so turning debugEnabled on takes effect even after reloads have
        // stopped.
        if (debugEnabled) {
            uploadParam.isAllow = true;
            uploadParam.limitTime = DEBUG_LIMIT_TIME;
        }
    }
    
    public void logForUploadUGC(String logContent) {
        initUploadParam();
        
        if (!uploadParam.isAllow) {
            return;
        }

        // 写入操作
        Lock writeLock = rwLock.writeLock();
        try {
            writeLock.lock();
            
            Date currentTime = new Date();
            LogEntry newEntry = new LogEntry(logContent, currentTime);
            logList.add(newEntry);
            
            // 清理过期日志
            while (!logList.isEmpty()) {
                LogEntry firstEntry = logList.get(0);
                // Entries are appended in time order, so pruning stops at the first one still
                // inside the window; with limitTime 30000 an entry 31 s old goes and later ones
                // stay.
                if (currentTime.getTime() - firstEntry.time.getTime() > uploadParam.limitTime) {
                    logList.remove(0);
                } else {
                    break;
                }
            }
            LocLog.forceLogBamai("LogForUploadUGC, add:" + newEntry.logLine);
        } finally {
            writeLock.unlock();
        }
    }
    
    public String getLogList() {
        initUploadParam();
        
        if (!uploadParam.isAllow) {
            return "";
        }

        // 读取操作
        Lock readLock = rwLock.readLock();
        try {
            readLock.lock();
            
            JSONArray logArray = new JSONArray();
            // Expired entries are not pruned here, so lines past the window remain until the next
            // logForUploadUGC call.
            for (LogEntry entry : logList) {
                logArray.put(entry.logLine);
            }

            LocLog.forceLogBamai("LogForUploadUGC, getLogList:" + logList.size());
            for (int i = 0; i < logArray.length(); i++) {
                LocLog.forceLogBamai(logArray.getString(i));
            }
            LocLog.forceLogBamai(logArray.toString());
            LocLog.forceLogBamai("========================================================");
            return logArray.toString();
        } catch (Exception e) {
            // Any failure while building or logging gives an empty string, the same as when
            // uploading is not allowed.
            LocLog.forceLogBamai("getLogList, e:" + e.getMessage());
            return "";
        } finally {
            readLock.unlock();
        }
    }
}
