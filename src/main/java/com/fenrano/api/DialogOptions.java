/*
 * Holds dialog look settings as plain mutable values: popup type, title style, content layout and
 * gravity, button style, text and divider colors, button height, margins, corner radius and button
 * count. Nothing here validates a value; numeric fields start at 0 and are stored exactly as
 * given. DialogManager keeps one shared instance and sets its two text colors in init.
 */
package com.fenrano.api;

public class DialogOptions {

    public void setDialogType(PopupStyle dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Defaults to PopupStyle.Normal; the getter returns null only after setDialogType(null).
     */
    private PopupStyle dialogType = PopupStyle.Normal;

    /**
     * Null until setContentLayout is called, unlike titleStyle, which is created eagerly.
     */
    private ContentLayout contentLayout;

    /**
     * Created together with the options, so getTitleStyle returns null only if setTitleStyle(null)
     * replaces it.
     */
    private TitleStyle titleStyle = new TitleStyle();

    private int contentGravity = 0;


    private ButtonStyle buttonStyle;


    private int secondaryTextColor = 0;

    private int primaryTextColor = 0;


    private int dividerColor = 0;

    private int buttonHeight = 0;

    private int marginTop = 0;


    private int marginBottom = 0;


    private int cornerRadius = 0;


    /**
     * Starts at 2, the only non-zero numeric default among the top-level fields.
     */
    private int buttonCount = 2;


    /**
     * A non-static inner class, so outside code must create one through an existing options
     * object, as options.new TitleStyle(); it keeps size, gravity and color, each starting at 0.
     */
    public class TitleStyle {

        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }

        public void setTitleGravity(int titleGravity) {
            this.titleGravity = titleGravity;
        }

        private int titleSize;

        private int titleGravity = 0;

        private int titleColor = 0;

        public int getTitleColor() {
            return titleColor;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public int getTitleGravity() {
            return titleGravity;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }


    }

    /**
     * A static nested class grouping a button layout resource, gravity and top and bottom padding;
     * all four come in through the constructor and can be changed later.
     */
    public static class ButtonStyle {


        private int gravity;


        private int layout;


        private int padTop;


        private int padBottom;


        @Deprecated
        private DialogExtra extra;


        public DialogExtra getExtra() {
            return extra;
        }

        /**
         * Arguments arrive in the order layout, gravity, padTop, padBottom, which differs from the
         * field order, so callers must follow the parameter list.
         */
        public ButtonStyle(int layout, int gravity, int padTop, int padBottom) {
            this.layout = layout;
            this.gravity = gravity;
            this.padTop = padTop;
            this.padBottom = padBottom;
        }


        public void setLayout(int layout) {
            this.layout = layout;
        }


        public void setPadTop(int padTop) {
            this.padTop = padTop;
        }


        public void setPadBottom(int padBottom) {
            this.padBottom = padBottom;
        }


        public int getGravity() {
            return gravity;
        }


        public int getLayout() {
            return layout;
        }


        public int getPadBottom() {
            return padBottom;
        }


        public int getPadTop() {
            return padTop;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }
    }


    /**
     * Wraps one layout resource id for the dialog content area.
     */
    public static class ContentLayout {

        private int layout;


        public ContentLayout(int layout) {
            this.layout = layout;
        }


        public void setLayout(int layout) {
            this.layout = layout;
        }


        public int getLayout() {
            return layout;
        }
    }


    /**
     * Setters store the reference itself, so a ButtonStyle or TitleStyle passed here stays shared
     * with the caller, and later changes to it show through.
     */
    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }


    public void setTitleStyle(TitleStyle titleStyle) {
        this.titleStyle = titleStyle;
    }


    public void setContentLayout(ContentLayout contentLayout) {
        this.contentLayout = contentLayout;
    }


    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }


    /**
     * DialogManager.init writes this and the secondary color from the same color resource.
     */
    public void setPrimaryTextColor(int primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }


    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }


    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }


    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }


    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }


    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    public void setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }


    public void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }


    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }


    public PopupStyle getDialogType() {
        return dialogType;
    }


    public int getContentGravity() {
        return contentGravity;
    }


    public TitleStyle getTitleStyle() {
        return titleStyle;
    }


    public ContentLayout getContentLayout() {
        return contentLayout;
    }


    public int getPrimaryTextColor() {
        return primaryTextColor;
    }


    public int getDividerColor() {
        return dividerColor;
    }


    public int getButtonHeight() {
        return buttonHeight;
    }


    public int getMarginTop() {
        return marginTop;
    }


    public int getMarginBottom() {
        return marginBottom;
    }


    public int getCornerRadius() {
        return cornerRadius;
    }


    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }


    public int getButtonCount() {
        return buttonCount;
    }
}
