/*
 * Decides whether the app may record audio. It checks the app-ops record-audio operation for apps
 * targeting below API 23, and the runtime RECORD_AUDIO permission for newer targets. If either
 * check throws, it falls back to opening the microphone with the public static settings below, and
 * a successful read counts as granted.
 */
package com.fenrano.api;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.didi.sdk.logging.LoggerFactory;

public class AudioPermissionChecker {

    private static final String TAG = "AudioPermissionCheckUtils";
    private static Logger3 logger = LoggerFactory.getLogger(TAG);
    /**
     * 录制音源
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * 采样率
     */
    public static int sampleRateHz = 44100;
    /**
     * 输入通道
     */
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    /**
     * 编码格式
     */
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 缓冲区大小
     */
    public static int bufferSize = 0;

    /**
     * The fallback probe overwrites bufferSize. Exceptions it raises, other than
     * IllegalStateException from startRecording, propagate to the caller.
     */
    public static boolean hasRecordAudioPermission(Context context) {
        try {
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                // The check uses the calling binder uid and the package name from SdkInfoFacade.
                // Only MODE_ALLOWED counts as granted, so the ignored, errored and default modes
                // all return false.
                int allow = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).
                        checkOpNoThrow("android:record_audio", Binder.getCallingUid(), SdkInfoFacade.getPackageName(context));
                logger.info("AppOpsManager allow:" + allow);
                return !(allow != AppOpsManager.MODE_ALLOWED);
            }
            else {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e){
            bufferSize = 0;
            // The buffer is sized to the platform minimum for the current static rate, channel and
            // encoding, which default to 44100 Hz stereo 16-bit.
            bufferSize = AudioRecord.getMinBufferSize(sampleRateHz, channelConfig, audioFormat);

            AudioRecord mAudioRecord = new AudioRecord(audioSource, sampleRateHz, channelConfig, audioFormat, bufferSize);
            try{
                mAudioRecord.startRecording();
            } catch(IllegalStateException e1){
                e1.printStackTrace();
            }

            // Together with the next check, only RECORDSTATE_RECORDING reaches the read, so a
            // start that failed and was only logged above ends here with false.
            if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING && mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                mAudioRecord.release();
                return false;
            }

            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                mAudioRecord.release();
                return false;
            }
            byte[] buffer = new byte[1024];

            // 开始读取样本
            int read = mAudioRecord.read(buffer, 0, buffer.length);
            // A single read of up to 1024 bytes that returns a positive count counts as proof of
            // access. The recorder is stopped and released on both outcomes.
            if (read != AudioRecord.ERROR_INVALID_OPERATION && read > 0) {
                /**
                 * 停止录音
                 */
                mAudioRecord.stop();
                mAudioRecord.release();
                return true;
            }
            mAudioRecord.stop();
            mAudioRecord.release();
            return false;
        }
    }
}
