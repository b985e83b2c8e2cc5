/*
 * Signs each outgoing request and logs the response status before returning the response
 * unchanged. The constructor captures the user id, debug flag, device id, channel and package name
 * once into a RequestSigner. DiDiAuth therefore has to be initialised and configured before an
 * interceptor is built, because later changes are not picked up by an existing instance.
 */
package com.fenrano.api.auth.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fenrano.api.Interceptor2;
import com.fenrano.api.LogUtil;
import com.fenrano.api.Request2;
import com.fenrano.api.RequestSigner;
import com.fenrano.api.Response2;
import com.fenrano.api.SdkInfoFacade;
import com.fenrano.api.auth.DiDiAuth;

import java.io.IOException;

@Keep
public class AuthRpcInterceptor
    implements Interceptor2<Request2, Response2> {
  private RequestSigner authHelper;

  @Keep
  public AuthRpcInterceptor(Context ctx, String authKeyRaw) {
    // A non-empty key gets the "A-" prefix, so "xyz" becomes "A-xyz"; a null or empty key is
    // passed on as it is.
    String authKey = TextUtils.isEmpty(authKeyRaw) ? authKeyRaw : "A-".concat(authKeyRaw);
    String userId = DiDiAuth.getUserId();
    boolean isTest = DiDiAuth.isDebug();
    String channel = SdkInfoFacade.getChannel(ctx);
    String pkgName = ctx.getPackageName();
    String deviceId = DiDiAuth.getDeviceId();
    // An empty or null user id is replaced by "unknown" before signing.
    authHelper =
        new RequestSigner(TextUtils.isEmpty(userId) ? "unknown" : userId,
            authKey, deviceId, channel, pkgName, isTest);
  }

  @Override public Response2 intercept(Interceptor2.Chain<Request2, Response2> chain)
      throws IOException {
    Request2 request = chain.request();
    // Signing happens before proceed, so the request sent down the chain is the signed one.
    request = authHelper.signRequest(request);
    Response2 response = chain.proceed(request);
    int status = response.getStatus();
    LogUtil.logInfo("status = " + status);
    // Statuses 901 and 902 only produce an error log; the response still goes back to the caller,
    // who must check the status.
    if (status == 901) {
      LogUtil.logError("失败：鉴权过期");
    } else if (status == 902) {
      LogUtil.logError("失败：参数校验失败");
    }
    return response;
  }
}
