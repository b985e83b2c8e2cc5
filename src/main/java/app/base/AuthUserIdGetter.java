/*
 * Supplies DiDiAuth with a user id, always returning one fixed string.
 */
package app.base;

import com.fenrano.api.auth.DiDiAuth;

public final class AuthUserIdGetter implements DiDiAuth.Getter {
    @Override
    public final String getUserId() {
        return "YOUR_DIDI_USER_ID";
    }
}
