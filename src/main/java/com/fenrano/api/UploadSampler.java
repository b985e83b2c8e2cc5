package com.fenrano.api;

/**
 * Holds shared static sampling state: a count zeroed by resetSampleCount, a limit of 900, a
 * last-upload time, a 15-minute constant and a tracking key.
 */
public class UploadSampler {

  public static int sampleCount = 0;

  public static int sampleLimit = 900;

  // 上次上传的时间
  public static long lastOmegaUploadTime = 0;

  public static final long OG_UPLOAD_SAMPLE_TIME_MS = 15 * 60 * 1000; // 15分钟
  // 传感器断开时间上报埋点KEY
  public static final String SENSOR_INTERRUPTION_KEY = "pub_sensor_interruption_bt";

  public static void resetSampleCount() {
    sampleCount = 0;
  }
}
