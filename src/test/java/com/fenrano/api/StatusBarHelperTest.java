package com.fenrano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Status-bar colour and icon shade on a stock ROM. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarHelperTest {

    private static boolean lightStatusBar(AppCompatActivity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void colourAndDarkIconsFollowTheBackground() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

        StatusBarHelper.applyStatusBarStyle(activity, true, Color.WHITE);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue(lightStatusBar(activity));

        StatusBarHelper.applyLightStatusBar(activity, Color.RED);
        assertFalse(lightStatusBar(activity));
        StatusBarHelper.applyLightStatusBar(activity, Color.rgb(230, 230, 230));
        assertTrue(lightStatusBar(activity));
    }
}
