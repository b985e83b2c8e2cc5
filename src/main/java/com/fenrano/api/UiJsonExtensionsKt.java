package com.fenrano.api;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import c4.k_2;
import l2.g_2;
import l4.p_2;
import org.json.JSONArray;
import org.json.JSONException;

public final class UiJsonExtensionsKt {
    // Set bits in mask mark arguments that fall back to their defaults.
    public static void resetPaint$default(Paint paint, String str, Integer num, int mask, Object obj) {
        // Bit 1 defaults str and bit 2 defaults num. A default here means null.
        if ((mask & 1) != 0) {
            str = null;
        }
        if ((mask & 2) != 0) {
            num = null;
        }
        resetPaint(paint, str, num);
    }

    public static final void resetPaint(@aos Paint paint) {
        // Mask 3 sets both str and num to null, so the paint ends up white.
        resetPaint$default(paint, null, null, 3, null);
    }

    public static final void resetPaint(@aos Paint paint, @aot String str) {                
        resetPaint$default(paint, str, null, 2, null);
    }

    @aos
    public static final <T extends View> Paint createPaint(@aos T $this$utilPaint, @aot String str, @aot Integer num) {
        g_2.k($this$utilPaint, "$this$createPaint");
        Paint paint = new Paint();
        resetPaint(paint, str, num);
        return paint;
    }

    @aos
    public static final String orDefault(@aot String orDefault, @aos String defaultValue) {
        g_2.k(defaultValue, "defaultValue");
        // Only null or zero length falls back. A string of spaces is returned unchanged.
        boolean isNullOrBlank = (orDefault == null || orDefault.length() == 0);

        if (isNullOrBlank) {
            return defaultValue;
        } else {
            if (orDefault != null) {
                return orDefault;
            }
            // Not reached, because orDefault is non-null on this branch.
            g_2.C();
            throw null;
        }
    }

    public static final void resetPaint(@aos Paint $this$utilReset, @aot String str, @aot Integer num) {

        g_2.k($this$utilReset, "$this$utilReset");
        // Reset first so that no state from earlier use of this paint survives.
        $this$utilReset.reset();
        // num takes priority over str, and with neither set the colour is white. A string that
        // parseColor cannot read, such as "red1", throws IllegalArgumentException.
        $this$utilReset.setColor(num != null ? num.intValue() : Color.parseColor(str == null ? "#FFFFFF" : str));
        $this$utilReset.setAntiAlias(true);
        $this$utilReset.setStyle(Paint.Style.FILL);
        $this$utilReset.setStrokeWidth(0.0f);
    }

    // Set bits in mask mark arguments that fall back to their defaults.
    public static Paint createPaint$default(View view, String str, Integer num, int mask, Object obj) {
        if ((mask & 1) != 0) {
            str = null;
        }
        if ((mask & 2) != 0) {
            num = null;
        }
        return createPaint(view, str, num);
    }

    @aos
    public static final <T extends View> Paint createPaint(@aos T paint) {
        return createPaint$default(paint, null, null, 3, null);
    }

    @aos
    public static final <T extends View> Paint createPaint(@aos T paint, @aot String str) {
        return createPaint$default(paint, str, null, 2, null);
    }

    public static final <T> void ifNotEmpty(@aot List<? extends T> list, @aos l4.l_2<? super List<? extends T>, k_2> block){
        g_2.k(block, "block");
        // A null or empty list skips the block entirely.
        if (list!=null&&list.size()>0){
            block.invoke(list);
        }
    }

    @aos
    public static final TextView setAndFindTextView(@aos View tv, int id, @aot String str) {
        g_2.k(tv, "$this$findAndSetTextView");
        TextView text = (TextView) tv.findViewById(id);
        if (str!=null){
            g_2.f(text, "textView");
            text.setText(str);
        }
        // The view is returned even when str is null, and its text is then left as it was.
        g_2.f(text, "textView");
        return text;
    }

    
    public static final boolean containsFlags(int value, int flags) {
        // True when every bit of flags is also set in value. For example, value 0b0110 with flags
        // 0b0100 gives true, and flags 0 always gives true.
        return (flags | value) == value;
    }

    @aos
    public static final View setAndFindVisibility(@aos View v, int id, int visibility) {
        g_2.k(v, "$this$findAndSetVisibility");
        View visid = v.findViewById(id);
        g_2.f(visid, "view");
        visid.setVisibility(visibility);
        return visid;
    }

    public static final void forEachChildIndexed(@aos ViewGroup $this$forEachChildIndexed, @aos p_2<? super Integer, ? super View, k_2> object) {
        g_2.k($this$forEachChildIndexed, "$this$forEach");
        g_2.k(object, "block");
        // The count is read once, so children added by the block are not visited.
        int boundExclusive = $this$forEachChildIndexed.getChildCount();
        for (int v=0; v < boundExclusive; ++v) {
            Integer intObject = v;
            View view = $this$forEachChildIndexed.getChildAt(v);
            g_2.f(view, "getChildAt(i)");
            object.invoke(intObject, view);
        }
    }

    public static final void forEachChild(@aos ViewGroup $this$forEachChildIndexed, @aos l4.l_2<? super View, k_2> block) {
        g_2.k($this$forEachChildIndexed, "$this$forEach");
        g_2.k(block, "block");
        int boundExclusive = $this$forEachChildIndexed.getChildCount();
        for (int v=0; v < boundExclusive; ++v) {
            View view = $this$forEachChildIndexed.getChildAt(v);
            g_2.f(view, "getChildAt(i)");
            block.invoke(view);
        }
    }

    public static final <T> void forEachIndexed(@aos JSONArray $this$forEachIndexed, @aos p_2<? super Integer, ? super T, k_2> object) throws JSONException {
        g_2.k($this$forEachIndexed, "$this$forEach");
        g_2.k(object, "consumer");
        int boundExclusive = $this$forEachIndexed.length();
        for (int v=0; v < boundExclusive; ++v) {
            Integer intObject = v;
            // The cast is unchecked. JSON nulls arrive as JSONObject.NULL, and a type mismatch
            // only fails where the consumer uses the element.
            T element = (T) $this$forEachIndexed.get(v);
            object.invoke(intObject, element);
        }
    }

    public static final <T> void forEachValue(@aos JSONArray $this$forEachValue, @aos l4.l_2<? super T, k_2> object) throws JSONException {
        g_2.k($this$forEachValue, "$this$forEach");
        g_2.k(object, "consumer");
        int boundExclusive = $this$forEachValue.length();
        for (int v=0; v < boundExclusive; ++v) {
            T element = (T) $this$forEachValue.get(v);
            object.invoke(element);
        }
    }

    @aos
    public static final List<String> toStringList(@aos JSONArray $this$toStringList) {
        g_2.k($this$toStringList, "$this$toStringList");
        // Numbers and other non-string elements come back in their string form.
        return mapIndexed($this$toStringList, JsonStringGetter.INSTANCE);
    }

    @aos
    public static final <R> List<R> mapIndexed(@aos JSONArray $this$mapIndexedTo, @aos p_2<? super JSONArray, ? super Integer, ? extends R> object) {
        g_2.k($this$mapIndexedTo, "$this$toList");
        g_2.k(object, "transform");

        // The result keeps the array's length and order.
        List<R> list = new ArrayList<>();

        int boundExclusive = $this$mapIndexedTo.length();
        for (int v=0; v < boundExclusive; ++v) {
            Integer intObject = v;
            // The transform gets the whole array and an index rather than the element, so it
            // chooses how to read each slot.
            R result = (R) object.invoke($this$mapIndexedTo, intObject);
            list.add(result);
        }
        return list;
    }
}
