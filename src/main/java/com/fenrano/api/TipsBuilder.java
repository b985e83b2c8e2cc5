/*
 * Fluent builder around a TipsView created for the given activity. Each setter forwards one option
 * to the view and returns this, so calls chain. getTipsView hands back the configured view. The
 * builder keeps no state besides that view, which is also public.
 */
package com.fenrano.api;

import android.app.Activity;
import android.view.View;

import com.didi.sdk.util.tips.TipsView;

public class TipsBuilder {
    public TipsView tipsView;

    public TipsBuilder(Activity activity) {
        this.tipsView = new TipsView(activity);
    }

    public TipsBuilder displayOnceWithId(int id) {
        // Sets the one-time flag and its id together in one call.
        this.tipsView.setDisplayOneTime(true);
        this.tipsView.setDisplayOneTimeID(id);
        return this;
    }

    public TipsBuilder anchorTo(View view, int offsetX, int offsetY, int gravity) {
        // The offsets and gravity pass through unchanged to the view's anchorTo.
        this.tipsView.anchorTo(view, offsetX, offsetY, gravity);
        return this;
    }

    public TipsBuilder setDelay(int delay) {
        this.tipsView.setDelay(delay);
        return this;
    }

    public TipsBuilder setTitleColor(int color) {
        this.tipsView.setTitle_color(color);
        return this;
    }

    public TipsBuilder setDescriptionColor(int color) {
        this.tipsView.setDescription_color(color);
        return this;
    }

    public TipsBuilder setBackgroundColor(int color) {
        this.tipsView.setBackground_color(color);
        return this;
    }

    public TipsBuilder setCircleColor(int color) {
        this.tipsView.setCircleColor(color);
        return this;
    }

    public TipsBuilder setTitle(String title) {
        this.tipsView.setTitle(title);
        return this;
    }

    public TipsBuilder setDescription(String description) {
        this.tipsView.setDescription(description);
        return this;
    }

    public TipsBuilder setButtonText(String buttonText) {
        this.tipsView.setButtonText(buttonText);
        return this;
    }

    public TipsBuilder setTarget(View target) {
        this.tipsView.setTarget(target);
        return this;
    }

    public TipsBuilder setShowView(View showView) {
        this.tipsView.setShowView(showView);
        return this;
    }

    public TipsView getTipsView() {
        // Returns the same view instance every time, carrying all options set so far.
        return this.tipsView;
    }
}
