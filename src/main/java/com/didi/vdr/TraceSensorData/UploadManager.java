package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Uploads the recorded trace once the oldest unsent record is a full upload interval old: a batch
 * is taken from the database, sent as one TraceInfo, and put back when the upload fails. The
 * server is the setting sdk.vdrtrace.url; without it nothing is sent and the table keeps trimming
 * itself.
 */
class UploadManager {
    private static final int UPLOAD_BATCH = 5000;
    private static volatile UploadManager sInstance;

    private final Context mContext;
    private volatile Handler mWorkHandler;
    private long mUploadInterval;
    private volatile boolean mUploading;

    private UploadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UploadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UploadManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setWorkHandler(Handler handler) {
        mWorkHandler = handler;
    }

    public void setUploadInterval(long interval) {
        mUploadInterval = interval;
    }

    public void checkUpload() {
        final String url = System.getProperty("sdk.vdrtrace.url");
        Handler handler = mWorkHandler;
        long earliest = VDRTraceManager.getInstance(mContext).getEarliestInsertTime();
        if (url == null || handler == null || mUploading || earliest == 0
                || System.currentTimeMillis() - earliest < mUploadInterval) {
            return;
        }
        mUploading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(url);
                } finally {
                    mUploading = false;
                }
            }
        });
    }

    private void upload(String url) {
        VDRTraceManager trace = VDRTraceManager.getInstance(mContext);
        DBHandler db = DBHandler.getInstance(mContext);
        ArrayList<DBHandler.DataWrapper> rows = db.popData(UPLOAD_BATCH);
        byte[] body = db.convertDataList2ByteArray(rows);
        if (rows.isEmpty() || body == null) {
            if (!rows.isEmpty()) {
                db.insertData(rows);
            }
            return;
        }
        Param param = new Param();
        param.mUrl = url;
        param.mPostMap.put("uid", trace.getUID());
        param.mPostMap.put("order_id", trace.getOrderId());
        param.mPostMap.put("rom", trace.getRomVersion());
        param.mPostMap.put("hardware", trace.getHardwareVersion());
        param.mPostMap.put("sdk", trace.getSystemVerion());
        param.mPostData.put("trace", body);
        String[] times = trace.getTotalSucsFailTimes().split("-");
        long successes = Long.parseLong(times[0]);
        long failures = Long.parseLong(times[1]);
        if (post(param)) {
            successes++;
            trace.setEarliestInsertTime(0);
        } else {
            failures++;
            db.insertData(rows);
            trace.setLastUploadFailTs(System.currentTimeMillis());
        }
        trace.setTotalSucsFailTimes(successes, failures);
    }

    /**
     * POSTs the trace bytes with the values as query parameters; true on a 2xx answer.
     */
    private static boolean post(Param param) {
        try {
            StringBuilder query = new StringBuilder(param.mUrl).append(param.mUrl.contains("?") ? '&' : '?');
            for (Map.Entry<String, Object> entry : param.mPostMap.entrySet()) {
                query.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(param.mPostData.get("trace"));
                }
                int code = connection.getResponseCode();
                return code / 100 == 2;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
