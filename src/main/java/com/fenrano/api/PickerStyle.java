/*
 * Holds display settings for the picker wheels and fills them through a chained builder; the
 * pickers here hand the result to setStyleInner. The int fields start at -1 and the arrays at null
 * until a builder setter assigns them.
 */
package com.fenrano.api;

public class PickerStyle {
    public int textColor = -1;
    public int lineColor = -1;
    public int centerColor = -1;

    public int paddingTop = -1;
    public int paddingBottom = -1;

    public int[] columnWeights;
    public float[] textSizes;
    public float[] lineSpacings;
    public String[] labels;
    public String[] inputPatterns;

    /**
     * Each builder owns a single PickerStyle that every setter changes in place and build returns
     * as is. Setters called after build still alter the returned style, and a second build returns
     * the same object.
     */
    public static class PickerStyleBuilder {
        private PickerStyle style = new PickerStyle();

        public PickerStyleBuilder setPadding(int paddingTop, int paddingBottom) {
            style.paddingTop = paddingTop;
            style.paddingBottom = paddingBottom;
            return this;
        }

        public PickerStyleBuilder setTextSizes(float... textSizes) {
            style.textSizes = textSizes;
            return this;
        }

        public PickerStyleBuilder setLineSpacings(float... lineSpacings) {
            style.lineSpacings = lineSpacings;
            return this;
        }

        public PickerStyleBuilder setTextColor(int textColor) {
            style.textColor = textColor;
            return this;
        }

        public PickerStyleBuilder setLineColor(int lineColor) {
            style.lineColor = lineColor;
            return this;
        }

        public PickerStyleBuilder setCenterColor(int centerColor) {
            style.centerColor = centerColor;
            return this;
        }

        /**
         * The varargs array is stored by reference here and in the other array setters, so
         * changing a passed array later also changes the style.
         */
        public PickerStyleBuilder setColumnWeights(int... columnWeights) {
            style.columnWeights = columnWeights;
            return this;
        }

        public PickerStyleBuilder setLabels(String... labels) {
            style.labels = labels;
            return this;
        }

        public PickerStyleBuilder setInputPatterns(String... inputPatterns) {
            style.inputPatterns = inputPatterns;
            return this;
        }

        public PickerStyle build() {
            return style;
        }
    }
}
