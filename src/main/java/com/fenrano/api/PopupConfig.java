/*
 * Mutable holder for popup settings: closing behaviour, gravity, text, dim level, colors, corner
 * and arrow size, shadow, offsets, anchor view and activity. Nothing here acts on the values.
 * Callers fill it through the setters, and whoever shows the popup reads them back through the
 * getters. Fields left unset keep Java defaults (false, zero or null), except gravity and
 * outsideTouchable, which the constructor sets.
 */
package com.fenrano.api;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 弹窗配置
 */
public final class PopupConfig {
    private boolean cancelable;                     //是否可关闭
    private boolean outsideTouchable;               //是否允许在外点击关闭
    private int gravity;                            //方向
    @Nullable
    private String message;                         //文字
    private float dimAmount;                        //蒙层透明度
    private int startColor;                         //渐变前景颜色
    private int endColor;                           //渐变背景色
    /**
     * Stored alongside startColor and endColor. This class does not check one against the other,
     * so both can be set at once.
     */
    @Nullable
    private int[] gradientColors;                   //渐变色
    private float cornerRadius;                     //圆弧半径
    private float arrowWidth;                       //小三角形宽度
    private float arrowHeight;                      //小三角形高度
    private int shadowColor;                        //阴影颜色
    private float shadowRadius;                     //阴影半径
    private float shadowDy;                         //阴影y偏移
    private int horizontalOffset;                   //横向偏移
    private int verticalOffset;                     //纵向偏移
    /**
     * Stored by reference, with no copy or check.
     */
    @Nullable
    private View anchorView;                        //锚点
    @Nullable
    private Activity activity;

    public static void init(){
    }

    public PopupConfig() {
        // Constructor defaults are gravity 3 and outsideTouchable true. cancelable stays false, so
        // the two flags start out different.
        gravity = 3;
        outsideTouchable = true;
    }

    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public final void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    /**
     * Setters store values as given, with no validation, so out-of-range values such as a negative
     * dim amount or offset pass through unchanged.
     */
    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public final void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public final void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public final void setGradientColors(@Nullable int[] gradientColors) {
        // The array is stored, not copied, so later writes to the caller's array show through
        // getGradientColors.
        this.gradientColors = gradientColors;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    /**
     * Getters return exactly the last stored value; nothing is derived or computed.
     */
    public final int getGravity() {
        return gravity;
    }

    @Nullable
    public final String getMessage() {
        return message;
    }

    public final int getStartColor() {
        return startColor;
    }

    @Nullable
    public final int[] getGradientColors() {
        // Returns the stored array itself, so changing its elements changes this config.
        return gradientColors;
    }

    public final int getEndColor() {
        return endColor;
    }

    public final float getDimAmount() {
        return dimAmount;
    }

    public final boolean isCancelable() {
        return cancelable;
    }

    public final boolean isOutsideTouchable() {
        return outsideTouchable;
    }

    @Nullable
    public final Activity getActivity() {
        return activity;
    }

    /**
     * Activity and anchor view are optional and independent; neither setter checks one against the
     * other.
     */
    public final void setActivity(@Nullable Activity activity) {
        this.activity = activity;
    }

    public final void setAnchorView(@Nullable View anchorView) {
        this.anchorView = anchorView;
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public final void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public final void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public final void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public final void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public final void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public final void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public final float getCornerRadius() {
        return cornerRadius;
    }

    public final float getArrowWidth() {
        return arrowWidth;
    }

    public final float getArrowHeight() {
        return arrowHeight;
    }

    public final int getShadowColor() {
        return shadowColor;
    }

    public final float getShadowRadius() {
        return shadowRadius;
    }

    public final float getShadowDy() {
        return shadowDy;
    }

    public final int getVerticalOffset() {
        return verticalOffset;
    }

    public final int getHorizontalOffset() {
        return horizontalOffset;
    }

    @Nullable
    public final View getAnchorView() {
        return anchorView;
    }
}
