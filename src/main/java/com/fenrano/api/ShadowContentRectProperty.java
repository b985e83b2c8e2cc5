/*
 * A bound Kotlin property reference to a ShadowTextView's mContentRf RectF: the constructor
 * argument becomes the receiver, get and set go through ShadowTextView's static content-rect
 * accessors, and the other overrides supply the owner class, name and JVM signature.
 */
package com.fenrano.api;

import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.didi.sdk.view.ShadowTextView;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class ShadowContentRectProperty extends MutablePropertyReference0 {
    public ShadowContentRectProperty(ShadowTextView shadowTextView) {
        super(shadowTextView);
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ShadowTextView.class);
    }

    @Override
    public String getName() {
        return "mContentRf";
    }

    @Override
    public String getSignature() {
        return "getMContentRf()Landroid/graphics/RectF;";
    }

    @Override
    @Nullable
    public Object get() {
        return ShadowTextView.getContentRect((ShadowTextView) this.receiver);
    }

    @Override
    public void set(@Nullable Object obj) {
        // The argument is cast to RectF, so any other non-null type throws ClassCastException.
        ShadowTextView.setContentRect((ShadowTextView) this.receiver, (RectF) obj);
    }
}
