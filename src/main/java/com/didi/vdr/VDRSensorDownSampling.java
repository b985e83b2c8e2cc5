/*
 * Reduces raw accelerometer and gyroscope streams to about one three-axis value per target period
 * by averaging the samples between output times. Each sensor keeps its own static sum, count, last
 * output time and output array, while both share the period settings. A call returns true when
 * acc_ or gyro_ has just been replaced, and false when the sample was only added to the running
 * sum.
 */
package com.didi.vdr;

public class VDRSensorDownSampling {

    /**
     * Newest output per axis, replaced each time the matching method returns true.
     */
    public static float[] acc_ = {0, 0, 0};
    public static float[] gyro_ = {0, 0, 0};
    public static float[] acc_sum_ = {0, 0, 0};
    public static float[] gyro_sum_ = {0, 0, 0};
    public static final double PERIOD_WAVE_RANGE = 0.2;// 采样周期允许的波动比例
    /**
     * Shared by both sensors and not final, so changing it moves the accumulate, average and
     * pass-through windows of both.
     */
    public static double target_period_ = 0.04;  // 按照25Hz处理
    public static int acc_count_ = 0;
    public static int gyro_count_ = 0;
    /**
     * Time in seconds of the last output; the initial 0 falls under the below-1E-3 check, which
     * treats the next sample as a fresh start.
     */
    public static double last_acc_ready_time_ = 0;
    public static double last_gyro_ready_time_ = 0;
    public static double ACC_TIME_ERROR_THRESHOLD = 1;//1S
    public static double GYRO_TIME_ERROR_THRESHOLD = 1;//1S

    /**
     * The timestamp is in milliseconds. With the 0.04 s period, gaps under 0.032 s accumulate,
     * gaps from 0.032 to 0.08 s emit the mean, and larger gaps up to 1 s emit the raw sample. At
     * 100 Hz after an output at 1.000 s, samples at 1.010, 1.020 and 1.030 return false, and 1.040
     * (gap 0.04) returns the mean of those four.
     */
    public static boolean accDownSampling(float[] acc, long timestamp) {
        double acc_timesatmp_second = (double) timestamp / 1000;
        // 若时间戳间隔过长，重新取当前帧
        if (last_acc_ready_time_ < 1E-3 || Math.abs(acc_timesatmp_second - last_acc_ready_time_) > ACC_TIME_ERROR_THRESHOLD) {
            // A gap over 1 s in either direction, or no earlier output, restarts from this sample
            // alone and drops any pending sum.
            acc_ = acc.clone();
            last_acc_ready_time_ = acc_timesatmp_second;
            acc_sum_[0] = 0;
            acc_sum_[1] = 0;
            acc_sum_[2] = 0;
            acc_count_ = 0;
            return true;
        } else if (acc_timesatmp_second - last_acc_ready_time_ < target_period_ * (1 - PERIOD_WAVE_RANGE)) {
            // Negative gaps within 1 s also land here, so out-of-order samples join the sum.
            acc_sum_[0] += acc[0];
            acc_sum_[1] += acc[1];
            acc_sum_[2] += acc[2];
            acc_count_++;
            return false;
        } else if (acc_timesatmp_second - last_acc_ready_time_ >= target_period_ * (1 - PERIOD_WAVE_RANGE) && acc_timesatmp_second - last_acc_ready_time_ <= target_period_ * 2) {
            // 涵盖0.8~2.0倍周期之间的区域
            acc_sum_[0] += acc[0];
            acc_sum_[1] += acc[1];
            acc_sum_[2] += acc[2];
            acc_count_++;
            // The count is at least 1 because it was just incremented; the sample at the previous
            // output time is not part of this mean.
            acc_[0] = acc_sum_[0] / acc_count_;
            acc_[1] = acc_sum_[1] / acc_count_;
            acc_[2] = acc_sum_[2] / acc_count_;
            acc_sum_[0] = 0;
            acc_sum_[1] = 0;
            acc_sum_[2] = 0;
            acc_count_ = 0;
            last_acc_ready_time_ = acc_timesatmp_second;
            return true;
        } else {// 距离较远
            // Gaps between 2 periods and 1 s pass the sample through unaveraged.
            acc_ = acc.clone();
            last_acc_ready_time_ = acc_timesatmp_second;
            acc_sum_[0] = 0;
            acc_sum_[1] = 0;
            acc_sum_[2] = 0;
            acc_count_ = 0;
            return true;
        }
    }

    /**
     * Same scheme as accDownSampling, applied to the separate gyro state.
     */
    public static boolean gyroDownSampling(float[] gyro, long timestamp) {
        double gyro_timesatmp_second = (double) timestamp / 1000;
        // 若时间戳间隔过长，重新取当前帧
        if (last_gyro_ready_time_ < 1E-3 || Math.abs(gyro_timesatmp_second - last_gyro_ready_time_) > GYRO_TIME_ERROR_THRESHOLD) {
            gyro_ = gyro.clone();
            last_gyro_ready_time_ = gyro_timesatmp_second;
            gyro_sum_[0] = 0;
            gyro_sum_[1] = 0;
            gyro_sum_[2] = 0;
            gyro_count_ = 0;
            return true;
        } else if (gyro_timesatmp_second - last_gyro_ready_time_ < target_period_ * (1 - PERIOD_WAVE_RANGE)) {
            gyro_sum_[0] += gyro[0];
            gyro_sum_[1] += gyro[1];
            gyro_sum_[2] += gyro[2];
            gyro_count_++;
            return false;
        } else if (gyro_timesatmp_second - last_gyro_ready_time_ >= target_period_ * (1 - PERIOD_WAVE_RANGE) && gyro_timesatmp_second - last_gyro_ready_time_ <= target_period_ * 2) {
            // 涵盖0.8~2.0倍周期之间的区域
            gyro_sum_[0] += gyro[0];
            gyro_sum_[1] += gyro[1];
            gyro_sum_[2] += gyro[2];
            gyro_count_++;
            gyro_[0] = gyro_sum_[0] / gyro_count_;
            gyro_[1] = gyro_sum_[1] / gyro_count_;
            gyro_[2] = gyro_sum_[2] / gyro_count_;
            gyro_sum_[0] = 0;
            gyro_sum_[1] = 0;
            gyro_sum_[2] = 0;
            gyro_count_ = 0;
            last_gyro_ready_time_ = gyro_timesatmp_second;
            return true;
        } else {// 距离较远
            gyro_ = gyro.clone();
            last_gyro_ready_time_ = gyro_timesatmp_second;
            gyro_sum_[0] = 0;
            gyro_sum_[1] = 0;
            gyro_sum_[2] = 0;
            gyro_count_ = 0;
            return true;
        }
    }
}
