/*
 * Forwards DiDiAuth log messages to the app info log, ignoring the caller's tag.
 */
package app.base;

import com.fenrano.api.auth.DiDiAuth;

import app.photo.LogUtils;

public final class AuthLogger implements DiDiAuth.Logger {
    @Override
    public final void print(String tag, String msg) {
        LogUtils.info("BaseLocationActivity", "print...msg=" + msg);
    }
}
