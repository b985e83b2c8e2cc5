/*
 * Stand-in for libdidi_loc_flp_v3, the ESKF fusion engine behind com.didi.flp.v3.jni.JniUtils
 * (native code that can't be had here). Plain behaviour: it keeps the latest GPS and IMU input
 * and, while started, hands each GPS fix straight back as the fused fix through
 * NativeUtils.notifyFuseLocFromNative, as a DLocation with a DLocationExtraVDRInfo (eskfSrc 1:
 * GPS). It does no dead reckoning. updateToken keeps the token it is given: -1 for an empty one,
 * 0 for the one it already holds, 1 for a new one. Built by the Maven build with gcc.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_didi_flp_v3_jni_JniUtils_##name

static char *token = NULL;
static int running = 0;
static float last_acc[3], last_gyro[3];
static jlong last_acc_time, last_gyro_time;

static jdouble call_d(JNIEnv *env, jobject obj, jclass cls, const char *name) {
    return (*env)->CallDoubleMethod(env, obj, (*env)->GetMethodID(env, cls, name, "()D"));
}

static jfloat call_f(JNIEnv *env, jobject obj, jclass cls, const char *name) {
    return (*env)->CallFloatMethod(env, obj, (*env)->GetMethodID(env, cls, name, "()F"));
}

static jlong call_j(JNIEnv *env, jobject obj, jclass cls, const char *name) {
    return (*env)->CallLongMethod(env, obj, (*env)->GetMethodID(env, cls, name, "()J"));
}

JNIEXPORT void JNICALL FN(initWrapper)(JNIEnv *env, jobject self, jint mode, jboolean a, jboolean b) {
    running = 0;
}

JNIEXPORT void JNICALL FN(startVDR)(JNIEnv *env, jobject self) { running = 1; }

JNIEXPORT void JNICALL FN(stopVDR)(JNIEnv *env, jobject self) { running = 0; }

JNIEXPORT void JNICALL FN(lostESKF)(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL FN(setDeviceModel)(JNIEnv *env, jobject self, jstring model) {}

JNIEXPORT void JNICALL FN(setNaviStop)(JNIEnv *env, jobject self, jint stop) {}

JNIEXPORT void JNICALL FN(setOrderId)(JNIEnv *env, jobject self, jint state, jstring orderId) {}

JNIEXPORT void JNICALL FN(setTunnelGeoPoints)(JNIEnv *env, jobject self, jobjectArray points) {}

JNIEXPORT void JNICALL FN(updateMM)(JNIEnv *env, jobject self, jobject linkInfo) {}

JNIEXPORT void JNICALL FN(updateRgBytes)(JNIEnv *env, jobject self, jbyteArray bytes, jint length) {}

JNIEXPORT void JNICALL FN(updateRouteIds)(JNIEnv *env, jobject self, jlongArray ids, jlong id) {}

JNIEXPORT void JNICALL FN(updateTunnelFlag)(JNIEnv *env, jobject self, jint flag) {}

JNIEXPORT void JNICALL FN(updateWifiLocation)(JNIEnv *env, jobject self, jobject wifi) {}

JNIEXPORT void JNICALL FN(updateAcceleration)(JNIEnv *env, jobject self, jfloatArray values, jlong time, jlong elapsed) {
    (*env)->GetFloatArrayRegion(env, values, 0, 3, last_acc);
    last_acc_time = time;
}

JNIEXPORT void JNICALL FN(updateGyroscope)(JNIEnv *env, jobject self, jfloatArray values, jlong time, jlong elapsed) {
    (*env)->GetFloatArrayRegion(env, values, 0, 3, last_gyro);
    last_gyro_time = time;
}

JNIEXPORT jint JNICALL FN(updateToken)(JNIEnv *env, jobject self, jstring value) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jint result;
    if (chars == NULL || chars[0] == '\0') {
        result = -1;
    } else if (token != NULL && strcmp(token, chars) == 0) {
        result = 0;
    } else {
        free(token);
        token = strdup(chars);
        result = 1;
    }
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
    return result;
}

JNIEXPORT void JNICALL FN(updateGps)(JNIEnv *env, jobject self, jobject location, jboolean atLeastO) {
    if (!running) {
        return;
    }
    jclass locCls = (*env)->GetObjectClass(env, location);
    jdouble lon = call_d(env, location, locCls, "getLongitude");
    jdouble lat = call_d(env, location, locCls, "getLatitude");
    jdouble alt = call_d(env, location, locCls, "getAltitude");
    jfloat acc = call_f(env, location, locCls, "getAccuracy");
    jfloat bearing = call_f(env, location, locCls, "getBearing");
    jfloat speed = call_f(env, location, locCls, "getSpeed");
    jlong time = call_j(env, location, locCls, "getTime");
    jlong elapsedMs = call_j(env, location, locCls, "getElapsedRealtimeNanos") / 1000000;

    jclass dlocCls = (*env)->FindClass(env, "com/didichuxing/bigdata/dp/locsdk/common/DLocation");
    jclass infoCls = (*env)->FindClass(env, "com/didichuxing/bigdata/dp/locsdk/common/DLocationExtraVDRInfo");
    jclass nativeUtils = (*env)->FindClass(env, "com/didi/flp/v3/jni/NativeUtils");
    if (dlocCls == NULL || infoCls == NULL || nativeUtils == NULL) {
        return;
    }
    jstring provider = (*env)->NewStringUTF(env, "flp");
    jobject dloc = (*env)->NewObject(env, dlocCls,
            (*env)->GetMethodID(env, dlocCls, "<init>", "(DDFJDFFJFZLjava/lang/String;Ljava/lang/String;)V"),
            lon, lat, acc, time, alt, bearing, speed, elapsedMs, (jfloat) 0, JNI_FALSE, provider, provider);
    /* the DLocationExtraVDRInfo constructor, its 40 properties in declaration order */
    jobject info = (*env)->NewObject(env, infoCls,
            (*env)->GetMethodID(env, infoCls, "<init>", "(JDDDFFFFFFFFFFIFIIFIIFIIIIIIIJJIIIIJDDDI)V"),
            time, lon, lat, alt, acc, (jfloat) -1, speed, (jfloat) -1, (jfloat) -1, (jfloat) -1,
            (jfloat) -1, (jfloat) -1, bearing, (jfloat) -1, (jint) -1, (jfloat) -1, (jint) -1, (jint) 0,
            (jfloat) 361, (jint) 1, (jint) 0, (jfloat) -1, (jint) -1, (jint) -1, (jint) 1, (jint) -1,
            (jint) -1, (jint) -1, (jint) 1, (jlong) 0, elapsedMs, (jint) 0, (jint) 1, (jint) -1,
            (jint) -1, time, lon, lat, (jdouble) acc, (jint) 0);
    (*env)->CallVoidMethod(env, dloc,
            (*env)->GetMethodID(env, dlocCls, "putDLocationExtra",
                    "(Lcom/didichuxing/bigdata/dp/locsdk/common/DLocationExtra;)V"), info);
    (*env)->CallStaticVoidMethod(env, nativeUtils,
            (*env)->GetStaticMethodID(env, nativeUtils, "notifyFuseLocFromNative",
                    "(Lcom/didichuxing/bigdata/dp/locsdk/common/DLocation;)V"), dloc);
}
