/*
 * Shows a guided tip tied to an anchor view in stages. showAt adds a vertical line and a ring
 * image at the anchor; when the line's enter animation ends, the TipsView is added above them, and
 * an optional countdown rewrites the tip text each second and then dismisses. bindAnchor must run
 * before showAt because it creates the TipsAnchor positioner. While the anchor's layout keeps
 * changing, a global-layout listener repositions the line, ring and tips, and it detaches once two
 * passes compute the same point. Static accessors give the anonymous listeners access to private
 * state, and dismiss runs its body at most once per showAt.
 */
package com.fenrano.api;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.tips.TipsLineView;
import com.didi.sdk.view.tips.TipsView;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TipsController implements TipsDisplay {
    /**
     * Matches a "{", any run of characters other than "}", and the closing "}"; highlightBraces
     * compiles the same pattern inline.
     */
    private static final String BRACE_REGEX = "\\{[^}]*\\}";
    private TipsAnchor positioner;
    private Context mContext;
    private TipsView tipsView;
    private TipsLayout container;
    private TipsLineView tipsLineView;
    private ImageView guideRingView;
    private View anchorView;
    /**
     * Created in startCountdown; dismiss cancels it and sets it to null.
     */
    private CountDownTimer autoDismissTimer;
    private boolean layoutPending = false;
    private boolean showing = false;
    private boolean dismissed;
    private int containerWidth;
    private int containerHeight;
    private int tipsHeightDp;
    /**
     * tipsHeightDp is kept as passed in, and this field holds it converted with the screen
     * density, rounded to the nearest pixel.
     */
    private int tipsHeightPx;
    private int anchorX;
    private int anchorY;
    private float density;
    /**
     * The ring centre from the previous layoutAtAnchor pass; a layout change resets it to null so
     * a stale point cannot end tracking early.
     */
    private Point lastPoint;
    private int arrowOffset;
    private int lineWidth;
    private int marginBottom;
    private long durationSeconds;
    private String tipText;
    /**
     * Guards against registering globalLayoutListener more than once on the anchor's tree
     * observer.
     */
    private boolean listenerAttached = false;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A dismissed tip unregisters the listener. Otherwise it repositions only once showing
            // is false, which happens after the line's enter animation has added the TipsView, so
            // every view that layoutAtAnchor moves already has layout params.
            if (isHidden(TipsController.this)) {
                detachTracker(TipsController.this);
            } else if (!isShowing(TipsController.this)) {
                if (null != getPositioner(TipsController.this)) {
                    if (!isHidden(TipsController.this)) {
                        layoutAtAnchorFor(TipsController.this);
                        TipsController.setLayoutPending(TipsController.this, false);
                    }
                }
            }
        }
    };

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Re-registering is a no-op if already attached. Clearing lastPoint ensures at least
            // two more layout passes before tracking stops.
            if (!isHidden(TipsController.this)) {
                attachTracker(TipsController.this);
                TipsController.setLastPoint(TipsController.this, (Point) null);
            }
        }
    };

    public static Point setLastPoint(TipsController controller, Point point) {
        return controller.lastPoint = point;
    }

    /**
     * Removes the braces around each "{...}" section and colours the enclosed text.
     */
    public static CharSequence highlightBraces(String text) {
        // Matches are collected first and processed from last to first, so deleting characters for
        // a later match never shifts the offsets of earlier ones.
        Matcher matcher = Pattern.compile("\\{[^}]*\\}").matcher(text);
        Stack<Point> stack = new Stack();

        while(matcher.find()) {
            stack.push(new Point(matcher.start(), matcher.end()));
        }

        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
        int color = Color.parseColor("#FC9153");

        while(stack.size() > 0) {
            Point point = stack.pop();
            // For "a{bc}d" (start 1, end 5), deleting at 1 removes "{" to give "abc}d", deleting
            // at end-2 removes "}" to give "abcd", and the span then covers "bc".
            textBuilder.delete(point.x, point.x + 1);
            textBuilder.delete(point.y - 2, point.y - 1);
            // INCLUSIVE_INCLUSIVE makes the colour also cover text later inserted at either edge
            // of the span.
            textBuilder.setSpan(new ForegroundColorSpan(color), point.x, point.y - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return textBuilder;
    }

    public static void detachTracker(TipsController controller) {
        controller.detachLayoutListener();
    }

    public static boolean isShowing(TipsController controller) {
        return controller.showing;
    }

    public static void layoutAtAnchorFor(TipsController controller) {
        controller.layoutAtAnchor();
    }

    public static void attachTracker(TipsController controller) {
        controller.attachLayoutListener();
    }

    public static TipsView getTipsView(TipsController controller) {
        return controller.tipsView;
    }

    private void applyTipText(String replacement) {
        // Replaces every "%s" in the template with replacement and then colours the braced parts.
        // Exceptions are printed and swallowed, so a failing tick does not stop the timer.
        try {
            if (this.tipsView != null) {
                if (!StringUtils2.isEmpty(this.tipText)) {
                    this.tipsView.setTipsText(highlightBraces(this.tipText.replace("%s", replacement)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateText(TipsController controller, String text) {
        controller.applyTipText(text);
    }

    public static boolean isHidden(TipsController controller) {
        return controller.dismissed;
    }

    public static boolean setShowing(TipsController controller, boolean value) {
        return controller.showing = value;
    }

    public static boolean setLayoutPending(TipsController controller, boolean value) {
        return controller.layoutPending = value;
    }

    public static void showTipsFor(TipsController controller) {
        controller.showTips();
    }

    public TipsController(Context mContext, TipsLayout container) {
        this.mContext = mContext;
        this.container = container;
        // Cached once for the dp-to-pixel conversions below, which use (int)(dp * density + 0.5F)
        // to round to the nearest pixel.
        density = mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public void bindAnchor(View view, TipsView tipsView) {
        this.anchorView = view;
        this.tipsView = tipsView;
        Rect rect = new Rect();
        ((Activity)this.mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        this.positioner = new TipsAnchor(this.anchorView, rect.top);
    }

    /**
     * A positive duration and a non-empty template enable the countdown. Both are read when the
     * tips appear, so set them before the line's enter animation ends.
     */
    public void setDuration(long seconds, String tipString) {
        this.durationSeconds = seconds;
        this.tipText = tipString;
    }

    @Override
    public void showAt(int containerWidth, int containerHeight, int tipHeight, int anchorX, int anchorY, boolean isNew) {
        this.dismissed = false;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.tipsHeightDp = tipHeight;
        // While true, onGlobalLayout skips repositioning, because the tips view has not been added
        // yet.
        this.showing = true;
        int ringSize;
        if (this.anchorView != null) {
            this.anchorView.addOnLayoutChangeListener(this.layoutChangeListener);
            // Calling the listener directly registers the global-layout tracker at once instead of
            // waiting for the anchor's first real layout change.
            this.layoutChangeListener.onLayoutChange(this.anchorView, 0, 0, 0, 0, 0, 0, 0, 0);
        }

        // This 25 dp value is the positioner's fifth argument; the same variable is reused later
        // for the 12 dp ring image.
        ringSize = (int)(25.0F * this.density + 0.5F);
        Point point = this.positioner.computePosition(anchorX, anchorY, 0, 0, ringSize, containerWidth, containerHeight);
        this.lineWidth = (int)(5.0F * this.density + 0.5F);
        this.tipsHeightPx = (int)((float)tipHeight * this.density + 0.5F);
        this.arrowOffset = (int)(6.0F * this.density + 0.5F);
        // With tipHeight 40 at density 2, tipsHeightPx is 80, arrowOffset 12 and marginBottom 68,
        // so the 10 px line spans from point.y - 68 down to point.y.
        this.marginBottom = this.tipsHeightPx - this.arrowOffset;
        this.tipsLineView = new TipsLineView(this.mContext);
        this.addLineView(point.x - this.lineWidth / 2, point.y - this.marginBottom, this.lineWidth, this.tipsHeightPx - this.arrowOffset);
        ringSize = (int)(12.0F * this.density + 0.5F);
        // The ring's top edge sits at the anchor point and it is centred on x; at density 2 it is
        // 24 px, with its left edge at x - 12.
        this.addRingView(point.x - ringSize / 2, point.y, ringSize, ringSize);
    }

    private void positionLine(Point point) {
        // Reuses the FrameLayout params set in addLineView, so the line must already be in the
        // container.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.tipsLineView.getLayoutParams();
        lp.topMargin = point.y;
        lp.leftMargin = point.x;
        this.tipsLineView.setLayoutParams(lp);
    }

    @Override
    public boolean isVisible() {
        return !this.dismissed;
    }

    /**
     * Both methods are synchronized on this controller, so the attached flag and the observer
     * registration change together.
     */
    private synchronized void attachLayoutListener() {
        if (anchorView != null && !this.listenerAttached) {
            this.listenerAttached = true;
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private synchronized void detachLayoutListener() {
        this.listenerAttached = false;
        if (anchorView != null) {
            ViewTreeObserver observer = anchorView.getViewTreeObserver();
            observer.removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }

    public static TipsAnchor getPositioner(TipsController controller) {
        return controller.positioner;
    }

    private void layoutAtAnchor() {
        int ringSize = (int)(25.0F * this.density + 0.5F);
        // Recomputes the same anchor point as showAt, using the stored container size and anchor
        // coordinates.
        Point center = this.positioner.computePosition(this.anchorX, this.anchorY, 0, 0, ringSize, this.containerWidth, this.containerHeight);
        // Stop tracking layout changes once the anchor position has settled
        if (this.lastPoint != null && this.lastPoint.y == center.y && this.lastPoint.x == center.x) {
            this.detachLayoutListener();
        }
        this.lastPoint = center;
        // Uses the same offsets as showAt, so the line and ring follow the anchor without changing
        // size.
        this.positionLine(new Point(center.x - this.lineWidth / 2, center.y - this.marginBottom));
        ringSize = (int)(12.0F * this.density + 0.5F);
        this.positionRing(new Point(center.x - ringSize / 2, center.y));
        TipsView tipsView = this.tipsView;
        this.tipsView.measure(0, 0);
        int width = tipsView.getMeasuredWidth();
        int height = tipsView.getMeasuredHeight();
        // The tip's target y is raised by marginBottom and lowered by arrowOffset; for example,
        // anchorY 500 with marginBottom 68 and arrowOffset 12 gives 444.
        Point topLeft = this.positioner.computePosition(this.anchorX, this.anchorY - this.marginBottom + this.arrowOffset, width, height, 0, this.containerWidth, this.containerHeight);
        if (topLeft.x < 0) {
            topLeft.x = 0;
        }

        if (topLeft.y < 0) {
            topLeft.y = 0;
        }

        // Adding the view's own margins here matches what addTipsView adds on first placement, so
        // the tip does not shift when relaid out.
        topLeft.x += this.tipsView.getLeftMargin();
        topLeft.y += this.tipsView.getTopMargin();
        this.positionTips(topLeft);
    }

    private void positionRing(Point topLeft) {
        // guideRingView is created in addRingView, so this must run after showAt has added the
        // ring.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.guideRingView.getLayoutParams();
        lp.topMargin = topLeft.y;
        lp.leftMargin = topLeft.x;
        this.guideRingView.setLayoutParams(lp);
    }

    private void positionTips(Point topLeft) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.tipsView.getLayoutParams();
        lp.topMargin = topLeft.y;
        lp.leftMargin = topLeft.x;
        this.tipsView.setLayoutParams(lp);
    }

    /**
     * Runs from the line's enter animation end. It places the tip the same way layoutAtAnchor
     * does, but also adds the view, lays it out, starts its show animation and starts the
     * countdown.
     */
    private void showTips() {
        TipsView tipsView = this.tipsView;
        this.tipsView.measure(0, 0);
        int width = tipsView.getMeasuredWidth();
        int height = tipsView.getMeasuredHeight();
        Point topLeft = this.positioner.computePosition(this.anchorX, this.anchorY - this.marginBottom + this.arrowOffset, width, height, 0, this.containerWidth, this.containerHeight);
        if (topLeft.x < 0) {
            topLeft.x = 0;
        }

        if (topLeft.y < 0) {
            topLeft.y = 0;
        }

        this.addTipsView(topLeft.x, topLeft.y, width, height);
        tipsView.applyDefaultLayout();
        tipsView.attachContainer(this.container);
        tipsView.startShowAnimation();
        this.startCountdown();
    }

    private void startCountdown() {
        // Cancelling any earlier timer keeps at most one countdown running for this controller.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }

        if (shouldCountDown()) {
            // A duration of 5 gives a 6000 ms timer with 1000 ms ticks. Each tick writes
            // millisUntilFinished / 1000, truncated to whole seconds, into the "%s" slot.
            this.autoDismissTimer = new CountDownTimer(1000L * (this.durationSeconds + 1L), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    StringBuilder sb;
                    if (TipsController.getTipsView(TipsController.this) != null) {
                        sb = new StringBuilder();
                        sb.append("");
                        sb.append(millisUntilFinished / 1000L);
                        String delay = sb.toString();
                        TipsController.updateText(TipsController.this, delay);
                    }
                }

                @Override
                public void onFinish() {
                    // The final "0" is written before dismiss clears the container.
                    TipsController.updateText(TipsController.this, "0");
                    dismiss();
                }
            };
            autoDismissTimer.start();
        }
    }

    private boolean shouldCountDown() {
        return this.durationSeconds > 0L && !StringUtils2.isEmpty(this.tipText);
    }

    private void addLineView(int x, int y, int width, int height) {
        TipsLineView tipsLine = tipsLineView;
        tipsLine.setEnterAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                    // Only a tip that has not been dismissed during the line animation is shown.
                    // Its remove click then plays the line's 200 ms exit animation, and showing is
                    // cleared so global-layout repositioning can begin.
                    if (!isHidden(TipsController.this)) {
                        getTipsView(TipsController.this).setmRemoveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipsLine.startExitAnimation(200L);
                            }
                        });
                        showTipsFor(TipsController.this);
                        TipsController.setShowing(TipsController.this, false);
                    }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        tipsLine.setExitAnimatorLiener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The line's exit ending dismisses the whole tip, so tapping remove on the tips
                // view leads here through the exit animation.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // The line has a fixed pixel size, and its position comes only from the left and top
        // margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        container.addView(tipsLine, params);
    }

    private void addTipsView(int x, int y, int width, int height) {
        TipsView tips = tipsView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The position is combined with the tips view's own margins; the right and bottom margins
        // come from the view directly.
        params.setMargins(x + tips.getLeftMargin(), y + tips.getTopMargin(), tips.getRightMargin(), tips.getBottomMargin());
        container.addView(tips, params);
    }

    private void addRingView(int x, int y, int width, int height) {
        guideRingView = new ImageView(mContext);
        // The ring image is wrapped to the fixed size given by showAt.
        guideRingView.setImageResource(R.drawable.tips_guide_ring);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        container.addView(guideRingView, params);
    }

    @Override
    public void dismiss() {
        // The guard makes later calls from the timer, the exit animation or outside code do
        // nothing until showAt resets dismissed.
        if (!dismissed) {
            if (anchorView != null) {
                // The layout-change listener must be removed as well, or a later anchor layout
                // change would re-register the global tracker.
                anchorView.removeOnLayoutChangeListener(this.layoutChangeListener);
            }
            detachLayoutListener();
            dismissed = true;
            if (container != null) {
                container.clear();
            }
            if (autoDismissTimer != null) {
                autoDismissTimer.cancel();
            }
            // Setting the timer to null lets startCountdown's null check skip cancelling a timer
            // that has already been stopped.
            autoDismissTimer = null;
        }
    }
}
