/*
 * Static facade over a single shared AuthClient that every method delegates to. init forwards the
 * auth key only when it is non-empty, but it sets up ApiFacade and file logging in every case. The
 * debug flag is kept in this class and is not passed to the client. The Getter and Logger
 * callbacks are handed to the client, which uses them to obtain a user id and to print.
 */
package com.fenrano.api.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fenrano.api.ApiFacade;
import com.fenrano.api.AuthClient;
import com.fenrano.api.FileLogger;

@Keep
public class DiDiAuth {
  /**
   * One client for the whole process, so init, destroy and every getter act on the same state.
   */
  private static AuthClient diDiAuth = new AuthClient();
  private static boolean isDebug;

  public static void init(Context context, String authKey) {
    // With an empty or null key the client is not initialised, yet the other two setups below
    // still run.
    if (!TextUtils.isEmpty(authKey)) {
      diDiAuth.init(context, authKey);
    }
    ApiFacade.init(context);
    FileLogger.initFileLogging(context);
  }

  public static void destroy() {
    diDiAuth.destroy();
  }

  public static String getAuthInfo() {
    return diDiAuth.getAuthInfo();
  }

  public static String getDeviceId() {
    return diDiAuth.getDeviceId();
  }

  public static long getId() {
    return diDiAuth.getId();
  }

  public static String getUserId() {
    return diDiAuth.getUserId();
  }

  /**
   * Only set through setDebug and false until then; AuthRpcInterceptor reads it at construction to
   * pick test mode.
   */
  public static boolean isDebug() {
    return isDebug;
  }

  public static void print(String method, String content) {
    diDiAuth.print(method, content);
  }

  public static void setDebug(boolean isDebug) {
    DiDiAuth.isDebug = isDebug;
  }

  public static void setGetter(Getter getter) {
    diDiAuth.setGetter(getter);
  }

  public static void setLogger(Logger logger) {
    diDiAuth.setLogger(logger);
  }

  @Keep
  public interface Getter {
    String getUserId();
  }

  @Keep
  public interface Logger {
    void print(String method, String content);
  }
}
