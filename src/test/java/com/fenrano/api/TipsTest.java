package com.fenrano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.view.tips.TipsLineView;
import com.didi.sdk.view.tips.TipsView;
import com.velvavan.tec.men.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Timed bubble tip at an anchor; show-once spotlight guide. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    private FragmentActivity activity;
    private View anchor;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 100);
        lp.leftMargin = 100;
        lp.topMargin = 800;
        root.addView(anchor, lp);
        activity.setContentView(root);
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static int[] at(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    @Test
    public void timedTipAttachesAtItsAnchorAndGoesAwayAfterItsCountdown() {
        TipsLayout layout = new TipsLayout(activity);
        TipsView tips = new TipsView(activity);
        layout.showTimed(tips, anchor, TipsAttributes.Placement.CENTER, TipsAttributes.Alignment.CENTER,
                40, 0, 0, 3, "{%s}秒后关闭");
        idle(Duration.ofMillis(300)); // the guide line grows, then the tip appears

        assertTrue(TipsLayout.isShowing());
        assertSame(layout, tips.getParent());
        int[] origin = at(layout);
        View ring = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                ring = layout.getChildAt(i);
            }
        }
        FrameLayout.LayoutParams ringLp = (FrameLayout.LayoutParams) ring.getLayoutParams();
        int[] anchorAt = at(anchor);
        assertEquals(anchorAt[0] - origin[0] + 100, ringLp.leftMargin + ringLp.width / 2);
        assertEquals(anchorAt[1] - origin[1] + 50, ringLp.topMargin);
        FrameLayout.LayoutParams tipsLp = (FrameLayout.LayoutParams) tips.getLayoutParams();
        assertTrue(tipsLp.topMargin + tips.getMeasuredHeight() <= ringLp.topMargin);
        String text = ((TextView) tips.findViewById(R.id.tv_tips_content_container)).getText().toString();
        assertTrue(text, text.matches("\\d秒后关闭"));

        idle(Duration.ofSeconds(5));
        assertNull(layout.getParent());
        assertNull(tips.getParent());
        assertFalse(TipsLayout.isShowing());
    }

    @Test
    public void closingATimedTipPlaysTheLineOutThenClears() {
        TipsLayout layout = new TipsLayout(activity);
        TipsView tips = new TipsView(activity);
        layout.showTimed(tips, anchor, TipsAttributes.Placement.CENTER, TipsAttributes.Alignment.CENTER,
                40, 0, 0, 0, "");
        idle(Duration.ofMillis(300));
        View line = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TipsLineView) {
                line = layout.getChildAt(i);
            }
        }

        tips.findViewById(R.id.iv_close).performClick();
        assertSame(activity.findViewById(android.R.id.content), layout.getParent());
        idle(Duration.ofMillis(300));
        assertEquals(0f, line.getScaleY(), 0f);
        assertNull(layout.getParent());
        assertFalse(TipsLayout.isShowing());
    }

    @Test
    public void shownOnceGuideDoesNotShowTwice() {
        TipsBuilder first = new TipsBuilder(activity).setTarget(anchor).setTitle("新功能")
                .setDescription("点这里查看").displayOnceWithId(7);
        first.getTipsView().show();
        idle(Duration.ZERO);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertSame(decor, first.getTipsView().getParent());
        assertEquals("新功能", ((TextView) first.getTipsView().findViewById(R.id.text_title)).getText().toString());

        first.getTipsView().findViewById(R.id.button_one).performClick();
        assertNull(first.getTipsView().getParent());

        TipsBuilder second = new TipsBuilder(activity).setTarget(anchor).displayOnceWithId(7);
        second.getTipsView().show();
        idle(Duration.ofSeconds(1));
        assertNull(second.getTipsView().getParent());

        // a guide without an id shows again, with its one content view
        TipsBuilder again = new TipsBuilder(activity).setTarget(anchor).setShowView(new TextView(activity));
        again.getTipsView().show();
        idle(Duration.ofSeconds(1));
        again.getTipsView().dismiss();
        again.getTipsView().show();
        idle(Duration.ofSeconds(1));
        assertSame(decor, again.getTipsView().getParent());
        assertEquals(1, again.getTipsView().getChildCount());
    }
}
