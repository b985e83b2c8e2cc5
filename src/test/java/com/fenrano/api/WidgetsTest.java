package com.fenrano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.sdk.view.AdapterScaleImageView;
import com.didi.sdk.view.MaxHeightRelativeLayout;
import com.didi.sdk.view.ShadowConstraintLayout;
import com.didi.sdk.view.ShadowTextView;
import com.velvavan.tec.men.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The library's custom views and the arrow popup. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    @Test
    public void shadowTextViewSizesContentPlusShadowRoomOnItsSides() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.st_content_width, "100px")
                .addAttribute(R.attr.st_shadowBlur, "8px")
                .addAttribute(R.attr.st_dx, "-3px")
                .addAttribute(R.attr.st_shadowShowSide, "10") // left and right only
                .build();
        ShadowTextView view = new ShadowTextView(activity, attrs);
        view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));

        assertEquals(122, view.getMeasuredWidth());
        assertEquals(0, view.getPaddingTop());
        RectF content = ShadowTextView.getContentRect(view);
        assertEquals(11f, content.left, 0f);
        assertEquals(111f, content.right, 0f);
    }

    @Test
    public void shadowConstraintLayoutPadsOnlyItsShadowSides() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sc_blur, "8px")
                .addAttribute(R.attr.sc_dy, "-2px")
                .addAttribute(R.attr.sc_shadowShowSide, "5") // top and bottom
                .build();
        ShadowConstraintLayout layout = new ShadowConstraintLayout(activity, attrs);

        assertEquals(0, layout.getPaddingLeft());
        assertEquals(10, layout.getPaddingTop());
        assertEquals(10, layout.getPaddingBottom());
    }

    @Test
    public void scaleImageKeepsItsRatioFromTheFixedSide() {
        AdapterScaleImageView image = new AdapterScaleImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.siv_scale, "1.5").build());
        image.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(300, image.getMeasuredWidth());
        assertEquals(200, image.getMeasuredHeight());

        image.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertEquals(300, image.getMeasuredWidthAndState());
        assertEquals(200, image.getMeasuredHeightAndState());

        // no side fixed: the picture's own size, within the room offered
        image.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        image.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(40, image.getMeasuredWidth());
        assertEquals(30, image.getMeasuredHeight());

        // a new ratio on a laid-out view resizes it
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(image, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, image.getHeight());
        image.setScale(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, image.getHeight());
    }

    @Test
    public void maxHeightLayoutNeverMeasuresTallerThanItsMaximum() {
        MaxHeightRelativeLayout layout = new MaxHeightRelativeLayout(activity);
        View child = new View(activity);
        layout.addView(child, new RelativeLayout.LayoutParams(100, 900));
        layout.setMaxHeight(400);

        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        assertEquals(400, layout.getMeasuredHeight());
        layout.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(400, layout.getMeasuredHeight());
    }

    @Test
    public void tagLabelDrawsItsTagAndShortensTheTitleToTheRoomLeft() {
        TagLabel label = new TagLabel(activity, 300, 60, 100);
        Paint paint = new Paint();
        paint.setTextSize(40);
        label.setPaint(paint);
        label.setCenterX(150);
        label.setTitle(String.join("", Collections.nCopies(150, "标题")));
        label.bindTag("新", Color.RED, Color.YELLOW, Color.WHITE);
        List<String> drawn = new ArrayList<>();
        label.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint p) {
                drawn.add(text);
            }
        });

        assertEquals("新", drawn.get(0));
        String title = drawn.get(1);
        assertTrue(title.endsWith("..."));
        assertTrue(paint.measureText(title) <= 200);
    }

    @Test
    public void arrowPopupShowsItsMessageAboveTheAnchor() {
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 100);
        lp.leftMargin = 100;
        lp.topMargin = 600;
        root.addView(anchor, lp);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        PopupConfig config = new PopupConfig();
        config.setActivity(activity);
        config.setAnchorView(anchor);
        config.setGravity(Gravity.TOP);
        config.setMessage("new here");
        config.setArrowHeight(12);
        config.setArrowWidth(20);
        ArrowPopup popup = new ArrowPopup(config);
        popup.show();

        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView content = (TextView) window.getContentView();
        assertEquals("new here", content.getText().toString());
        int[] anchorAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
        assertEquals(anchorAt[1], at.y + content.getMeasuredHeight());
        assertTrue(content.getPaddingBottom() > content.getPaddingTop());
        popup.dismiss();
        assertFalse(popup.isShowing());
    }
}
