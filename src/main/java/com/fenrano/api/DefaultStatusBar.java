/*
 * Makes the status bar transparent and places a black overlay of a chosen alpha beneath it, and
 * also provides a setDarkMode hook. applyTranslucentStatusBar sets the window flags first.
 * tintStatusBarArea then either recolours the overlay that already sits as the second child of the
 * content view, or adds a new overlay sized to the system status bar height.
 */
package com.fenrano.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class DefaultStatusBar implements StatusBarStyle {
    /**
     *
     * @param activity
     * @param tintColor   alpha of the black overlay drawn behind the status bar
     */
    public static void applyTranslucentStatusBar(Activity activity, int tintColor) {
        setupTranslucentFlags(activity);
        tintStatusBarArea(activity, tintColor);
    }

    private static void tintStatusBarArea(Activity activity, int tintColor) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

        // A second child is taken as the overlay from an earlier call, so repeated calls recolour
        // it instead of stacking new views.
        if (contentView.getChildCount() > 1) {
            // child 0 is the content layout, child 1 the status bar view added below
            contentView.getChildAt(1).setBackgroundColor(Color.argb(tintColor,0, 0, 0));
        } else {
            contentView.addView(createStatusBarView(activity, tintColor));
        }
    }

    @TargetApi(19)
    private static void setupTranslucentFlags(Activity activity) {
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared; the transparent colour then lets the overlay show
        // through.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private static View createStatusBarView(Activity activity, int tintColor) {
        View view = new View(activity);
        // The height comes from the system status_bar_height dimension, so the overlay covers
        // exactly the bar area.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        view.setBackgroundColor(Color.argb(tintColor,0, 0, 0));
        return view;
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the name is unknown, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    @Override
    public void setDarkMode(Activity activity, boolean darkMode) {
        // Lets content lay out behind the status bar and asks for dark icons, as used on a light
        // bar.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
