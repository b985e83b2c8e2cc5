/*
 * Adds system window insets to a view's padding: bottom to bottom, and left and right to start and
 * end by layout direction, then applies it to the view.
 */
package app.insets;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public final class WindowInsetsPaddingListener implements ViewUtils.OnApplyWindowInsetsListener {
    public WindowInsetsPaddingListener() {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat, ViewUtils.RelativePadding initialPadding) {
        initialPadding.bottom += windowInsetsCompat.getSystemWindowInsetBottom();
        boolean isRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int left = windowInsetsCompat.getSystemWindowInsetLeft();
        int right = windowInsetsCompat.getSystemWindowInsetRight();
        // Start and end padding swap sides in right-to-left layouts.
        initialPadding.start += isRtl ? right : left;
        // Example: left 10, right 24 in RTL gives start +24 and end +10; in LTR, start +10 and end
        // +24.
        initialPadding.end += isRtl ? left : right;
        initialPadding.applyToView(view);
        // Insets are returned unconsumed, and the top inset is not added.
        return windowInsetsCompat;
    }
}
