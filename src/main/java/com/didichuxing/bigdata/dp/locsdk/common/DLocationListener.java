/*
 * A pair of callbacks a location plugin reports to: a non-null location for each fix, or a
 * possibly null error.
 */
package com.didichuxing.bigdata.dp.locsdk.common;

import androidx.annotation.Keep;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
/**
 * 定位结果接收监听类
 *
 */
public interface DLocationListener {

    /**
     * 返回位置数据
     */
    void onLocationChanged(@NonNull DLocation dLocation);

    /**
     * 返回异常信息
     */
    void onLocationError(@Nullable DLocationError dLocationError);
}
