/*
 * Runs a singleton location plugin whose native engine is started and stopped by tasks posted to a
 * work-thread dispatcher, guarded by a running flag. Once started, the native layer hands each
 * fused fix to a listener that calls locationOutPutStrategy. That method forwards the fix to
 * registered location listeners and turns the fix's VDR extra info into slope and low-confidence
 * callbacks. The flag, the listener set and both callback sets live in lazily created static
 * fields that every caller shares through INSTANCE. start and stop are meant to alternate, and a
 * repeated call in the same state returns without posting anything.
 */
package com.didi.flp.v3;

import androidx.annotation.Keep;

import kotlin.Lazy;

import com.didi.flp.v3.jni.JniUtils;
import com.didi.flp.v3.jni.NativeUtils;
import com.didi.vdr.Config;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraVDRInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenrano.api.Register;

import kotlin.LazyKt;

import logging.AppLogger;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

@Keep
public final class VDRLocationPlugin implements DLocationPlugin {

    /**
     * Kotlin property references for the four lazily delegated fields, built in the static block
     * in the same order as the fields are declared.
     */
    public static final KProperty[] $$delegatedProperties;
    public static final VDRLocationPlugin INSTANCE;

    /**
     * Each holder comes from Kotlin's default lazy, which creates its value once, under
     * synchronisation, on the first getValue; the typed getters below cast that value.
     */
    private static final Lazy isRunning;
    /**
     * Holds a CopyOnWriteArraySet, so adding the same listener twice keeps one entry. Dispatch
     * iterates a snapshot, so adds or removes made during a callback take effect from the next
     * fix.
     */
    private static final Lazy mDLocationListenerList;
    private static final Lazy mSlopeStatusCallBackList;
    private static final Lazy mLowConfidenceStatusCallBackList;

    /**
     * 隧道状态
     */
    public enum SlopeStatusEnum {TUNNEL_OUT, TUNNEL_IN}

    /**
     * 低置信度状态
     */
    public enum LowConfidenceStatusEnum {LOW, HIGH}

    public interface SlopeStatusCallBack {
        void onSlope(@NonNull SlopeStatusEnum status);
    }

    public interface LowConfidenceStatusCallBack {
        void onStatus(@NonNull LowConfidenceStatusEnum status);
    }

    /**
     * The private constructor leaves INSTANCE as the only instance, and all state is static, so
     * every reference shares the same listeners and running flag.
     */
    private VDRLocationPlugin() {
    }

    private final AtomicBoolean isRunning() {
        return (AtomicBoolean) isRunning.getValue();
    }

    private final CopyOnWriteArraySet<SlopeStatusCallBack> getMSlopeStatusCallBackList() {
        return (CopyOnWriteArraySet) mSlopeStatusCallBackList.getValue();
    }

    private final CopyOnWriteArraySet<DLocationListener> getMDLocationListenerList() {
        return (CopyOnWriteArraySet) mDLocationListenerList.getValue();
    }

    private final CopyOnWriteArraySet<LowConfidenceStatusCallBack> getMLowConfidenceStatusCallBackList() {
        return (CopyOnWriteArraySet) mLowConfidenceStatusCallBackList.getValue();
    }

    /**
     * Invoked from the native fused-location listener for each fix. A null fix passes the guard
     * below: every loop still runs, but no listener or callback fires, and the final log prints
     * lowConfidenceStatus=null.
     */
    final void locationOutPutStrategy(DLocation dLocation) {
        // A non-null fix with non-positive coordinates is dropped
        if (dLocation != null && (dLocation.getLatitude() <= 0 || dLocation.getLongitude() <= 0)) {
            AppLogger.logger.log("[VDR] --> location == null || location.latitude <= 0 || location.longitude <= 0");
            return;
        }
        Iterator<DLocationListener> it = getMDLocationListenerList().iterator();
        while (it.hasNext()) {
            DLocationListener dLocationListener = it.next();
            if (dLocation != null) {
                dLocationListener.onLocationChanged(dLocation);
            }
        }
        // Each slope callback re-reads the VDR extra from the fix. slopeStatus 0 calls TUNNEL_OUT
        // and 1 calls TUNNEL_IN; any other value, for example 2, calls nothing.
        for (SlopeStatusCallBack slopeStatusCallBack : getMSlopeStatusCallBackList()) {
            DLocationExtraVDRInfo vdrInfo = dLocation != null ? dLocation.getDLocationExtra(DLocationExtraVDRInfo.class) : null;
            if (vdrInfo != null) {
                int slopeStatus = vdrInfo.getSlopeStatus();
                if (slopeStatus == 0) {
                    slopeStatusCallBack.onSlope(SlopeStatusEnum.TUNNEL_OUT);
                } else if (slopeStatus == 1) {
                    slopeStatusCallBack.onSlope(SlopeStatusEnum.TUNNEL_IN);
                }
            }
        }
        // lowConfidenceStatus 0 reports HIGH and 1 reports LOW; any other value notifies no one,
        // and a fix without the VDR extra skips every callback.
        for (LowConfidenceStatusCallBack lowConfidenceStatusCallBack : getMLowConfidenceStatusCallBackList()) {
            DLocationExtraVDRInfo vdrInfo = dLocation != null ? dLocation.getDLocationExtra(DLocationExtraVDRInfo.class) : null;
            if (vdrInfo != null) {
                int lowConfidenceStatus = vdrInfo.getLowConfidenceStatus();
                if (lowConfidenceStatus == 0) {
                    lowConfidenceStatusCallBack.onStatus(LowConfidenceStatusEnum.HIGH);
                } else if (lowConfidenceStatus == 1) {
                    lowConfidenceStatusCallBack.onStatus(LowConfidenceStatusEnum.LOW);
                }
            }
        }
        // Logged once per fix after all dispatch, however many callbacks are registered.
        DLocationExtraVDRInfo vdrInfo = dLocation != null ? dLocation.getDLocationExtra(DLocationExtraVDRInfo.class) : null;
        AppLogger.logger.log("lowConfidenceStatus=" + (vdrInfo != null ? vdrInfo.getLowConfidenceStatus() : null));
    }

    @Override // com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
    public void destroy() {
        // Posts the same teardown as stop() and clears the running flag, so a later start() posts
        // a fresh native init.
        DLocationPlugin.DefaultImpls.destroy(this);
        stop();
    }

    /**
     * Reads the Register annotation from the runtime class, and returns null when the class
     * carries none, as getAnnotation does.
     */
    @Override // com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
    @Nullable
    public Register getServiceProvider() {
        return getClass().getAnnotation(Register.class);
    }

    @Override // com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
    public void reStart() {
        // If the plugin is not running, stop returns at once and only start posts work. If it is
        // running, the teardown task is posted before the new init task.
        stop();
        start();
    }

    public final void removeLowConfidenceStatusCallBack(@NonNull LowConfidenceStatusCallBack lowConfidenceStatusCallBack) {
        // The null check throws before the set is touched, so a null never reaches the
        // CopyOnWriteArraySet.
        Intrinsics.checkNotNullParameter(lowConfidenceStatusCallBack, "lowConfidenceStatusCallBack");
        getMLowConfidenceStatusCallBackList().remove(lowConfidenceStatusCallBack);
    }

    @Override // com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
    public void removeLocationListener(@NonNull DLocationListener locationListener) {
        Intrinsics.checkNotNullParameter(locationListener, "locationListener");
        // The interface's default handling runs first, then the listener leaves this plugin's own
        // set; removing an unregistered listener changes nothing.
        DLocationPlugin.DefaultImpls.removeLocationListener(this, locationListener);
        getMDLocationListenerList().remove(locationListener);
    }

    public final void removeSlopeStatusCallBack(@NonNull SlopeStatusCallBack slopeStatusCallBack) {
        Intrinsics.checkNotNullParameter(slopeStatusCallBack, "slopeStatusCallBack");
        getMSlopeStatusCallBackList().remove(slopeStatusCallBack);
    }

    public final void setLowConfidenceStatusCallBack(@NonNull LowConfidenceStatusCallBack lowConfidenceStatusCallBack) {
        Intrinsics.checkNotNullParameter(lowConfidenceStatusCallBack, "lowConfidenceStatusCallBack");
        getMLowConfidenceStatusCallBackList().add(lowConfidenceStatusCallBack);
    }

    @Override // com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
    public void setLocationListener(@NonNull DLocationListener locationListener) {
        Intrinsics.checkNotNullParameter(locationListener, "locationListener");
        DLocationPlugin.DefaultImpls.setLocationListener(this, locationListener);
        getMDLocationListenerList().add(locationListener);
    }

    public final void setSlopeStatusCallBack(@NonNull SlopeStatusCallBack slopeStatusCallBack) {
        Intrinsics.checkNotNullParameter(slopeStatusCallBack, "slopeStatusCallBack");
        getMSlopeStatusCallBackList().add(slopeStatusCallBack);
    }

    @Override // com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
    public void start() {
        // The flag is set on the calling thread right after posting, so it reports running before
        // the posted init has executed. A second start in that window returns here.
        if (isRunning().get()) {
            return;
        }
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // Native setup runs in this order: initWrapper, then startVDR, then the IMU
                // listener, then the native fused-location listener that feeds
                // locationOutPutStrategy.
                AppLogger.logger.log("ESKF start isMinSystem=" + Config.isNeedUseEskfMinSystem + ",IS_DEBUG=true");
                JniUtils jniUtils = JniUtils.INSTANCE;
                jniUtils.initWrapper(-2, true, Config.isNeedUseEskfMinSystem);
                jniUtils.startVDR();
                LocationDataCenter.INSTANCE.startIMUListener();
                // A fresh listener object is registered on every start, and it reaches the plugin
                // through INSTANCE rather than a captured reference.
                NativeUtils.setFuseLocNativeListener(new NativeUtils.FuseLocListener4Native() {
                    @Override // com.didi.flp.v3.jni.NativeUtils.FuseLocListener4Native
                    public final void onFuseLocChanged(DLocation dLocation) {
                        VDRLocationPlugin.INSTANCE.locationOutPutStrategy(dLocation);
                    }
                });
            }
        });
        isRunning().set(true);
    }

    @Override // com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin
    public void stop() {
        if (!isRunning().get()) {
            return;
        }
        // Teardown stops the IMU listener before the native engine, the reverse of start's order.
        // It does not unregister the native fused-location listener.
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppLogger.logger.log("ESKF stop");
                LocationDataCenter.INSTANCE.stopIMUListener();
                JniUtils.INSTANCE.stopVDR();
            }
        });
        // Cleared right after posting, so a start() called next posts a new init even though the
        // teardown task may not have run yet.
        isRunning().set(false);
    }

    static {
        // Only the first reference goes through Reflection.property1, but all four are placed in
        // $$delegatedProperties.
        PropertyReference1Impl propertyReference1Impl = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VDRLocationPlugin.class), "isRunning", "isRunning()Ljava/util/concurrent/atomic/AtomicBoolean;");
        Reflection.property1(propertyReference1Impl);
        $$delegatedProperties = new KProperty[]{propertyReference1Impl, new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VDRLocationPlugin.class), "mDLocationListenerList", "getMDLocationListenerList()Ljava/util/concurrent/CopyOnWriteArraySet;"), new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VDRLocationPlugin.class), "mSlopeStatusCallBackList", "getMSlopeStatusCallBackList()Ljava/util/concurrent/CopyOnWriteArraySet;"), new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VDRLocationPlugin.class), "mLowConfidenceStatusCallBackList", "getMLowConfidenceStatusCallBackList()Ljava/util/concurrent/CopyOnWriteArraySet;")};
        // INSTANCE is assigned before the Lazy fields. Instance methods reach those fields only
        // through getValue when they are called, after this block has finished.
        INSTANCE = new VDRLocationPlugin();
        isRunning = LazyKt.lazy(new Function0<AtomicBoolean>() {
            @Override
            @NonNull
            public final AtomicBoolean invoke() {
                // The flag starts false, so the first start() posts the native init.
                return new AtomicBoolean(false);
            }
        });
        mDLocationListenerList = LazyKt.lazy(new Function0<CopyOnWriteArraySet<DLocationListener>>() {
            @Override
            @NonNull
            public final CopyOnWriteArraySet<DLocationListener> invoke() {
                // Listener and callback sets start empty. Before anything is registered,
                // locationOutPutStrategy delivers nothing and only writes its final log line.
                return new CopyOnWriteArraySet<>();
            }
        });
        mSlopeStatusCallBackList = LazyKt.lazy(new Function0<CopyOnWriteArraySet<SlopeStatusCallBack>>() {
            @Override
            @NonNull
            public final CopyOnWriteArraySet<SlopeStatusCallBack> invoke() {
                return new CopyOnWriteArraySet<>();
            }
        });
        mLowConfidenceStatusCallBackList = LazyKt.lazy(new Function0<CopyOnWriteArraySet<LowConfidenceStatusCallBack>>() {
            @Override
            @NonNull
            public final CopyOnWriteArraySet<LowConfidenceStatusCallBack> invoke() {
                return new CopyOnWriteArraySet<>();
            }
        });
    }
}
