/*
 * Declares two init entry points taking an Application and key string, one also a user id.
 */
package com.didi.commoninterfacelib;

import android.app.Application;

import androidx.annotation.Keep;

import com.fenrano.api.SdkApi;

@Keep
public interface IAppflyer extends SdkApi {

    void init(Application application, String devKey);

    void init(Application application, String devKey, String userId);
}
