/*
 * Static helpers written in the shape of Kotlin extension functions, where the receiver is the
 * first parameter and public entries null-check arguments through Intrinsics before working. The
 * Paint overloads pass through $default methods, whose bit mask nulls out omitted arguments, into
 * resetPaint, which rebuilds the paint as an anti-aliased fill. The JSONArray and ViewGroup
 * helpers walk indices from 0 up to the length once and hand each element, child or index to a
 * caller-supplied function. toStringList combines mapIndexed with JsonStringGetter.
 */
package com.fenrano.api;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;

public final class UiJsonExtensionsKt {
    // Set bits in mask mark arguments that fall back to their defaults.
    public static void resetPaint$default(Paint paint, String str, Integer num, int mask, Object obj) {
        // Mask 3 (binary 11) clears both str and num, and mask 2 clears only num. The trailing obj
        // argument is never read.
        if ((mask & 1) != 0) {
            str = null;
        }
        if ((mask & 2) != 0) {
            num = null;
        }
        resetPaint(paint, str, num);
    }

    public static final void resetPaint(@NotNull Paint paint) {
        // Mask 3 drops both optional arguments, so resetPaint falls back to the white default.
        resetPaint$default(paint, null, null, 3, null);
    }

    public static final void resetPaint(@NotNull Paint paint, @Nullable String str) {                
        // Mask 2 keeps str and drops num, so the colour is parsed from str.
        resetPaint$default(paint, str, null, 2, null);
    }

    @NotNull
    public static final <T extends View> Paint createPaint(@NotNull T $this$utilPaint, @Nullable String str, @Nullable Integer num) {
        Intrinsics.checkNotNullParameter($this$utilPaint, "$this$createPaint");
        Paint paint = new Paint();
        // The receiver view is only null-checked, so the returned paint depends solely on str and
        // num.
        resetPaint(paint, str, num);
        return paint;
    }

    @NotNull
    public static final String orDefault(@Nullable String orDefault, @NotNull String defaultValue) {
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        // Only null or zero-length counts as missing, so a string of spaces such as "  " is
        // returned unchanged.
        boolean isNullOrBlank = (orDefault == null || orDefault.length() == 0);

        if (isNullOrBlank) {
            return defaultValue;
        } else {
            if (orDefault != null) {
                return orDefault;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public static final void resetPaint(@NotNull Paint $this$utilReset, @Nullable String str, @Nullable Integer num) {

        Intrinsics.checkNotNullParameter($this$utilReset, "$this$utilReset");
        // reset must come first, because called later it would undo the colour, anti-alias and
        // style set below.
        $this$utilReset.reset();
        // An explicit colour int wins over str, and with both null the colour is parsed from
        // "#FFFFFF". Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        $this$utilReset.setColor(num != null ? num.intValue() : Color.parseColor(str == null ? "#FFFFFF" : str));
        $this$utilReset.setAntiAlias(true);
        $this$utilReset.setStyle(Paint.Style.FILL);
        $this$utilReset.setStrokeWidth(0.0f);
    }

    // Set bits in mask mark arguments that fall back to their defaults.
    public static Paint createPaint$default(View view, String str, Integer num, int mask, Object obj) {
        // Same mask rule as resetPaint$default: bit 1 clears str and bit 2 clears num.
        if ((mask & 1) != 0) {
            str = null;
        }
        if ((mask & 2) != 0) {
            num = null;
        }
        return createPaint(view, str, num);
    }

    @NotNull
    public static final <T extends View> Paint createPaint(@NotNull T paint) {
        return createPaint$default(paint, null, null, 3, null);
    }

    @NotNull
    public static final <T extends View> Paint createPaint(@NotNull T paint, @Nullable String str) {
        return createPaint$default(paint, str, null, 2, null);
    }

    public static final <T> void ifNotEmpty(@Nullable List<? extends T> list, @NotNull Function1<? super List<? extends T>, Unit> block){
        Intrinsics.checkNotNullParameter(block, "block");
        // Null and empty lists are both skipped, so block only ever receives a list with at least
        // one element.
        if (list!=null&&list.size()>0){
            block.invoke(list);
        }
    }

    @NotNull
    public static final TextView setAndFindTextView(@NotNull View tv, int id, @Nullable String str) {
        Intrinsics.checkNotNullParameter(tv, "$this$findAndSetTextView");
        // A view with this id that is not a TextView throws ClassCastException. A missing id gives
        // null, which fails the null check even when str is null and the text is left alone.
        TextView text = (TextView) tv.findViewById(id);
        if (str!=null){
            Intrinsics.checkNotNullExpressionValue(text, "textView");
            text.setText(str);
        }
        Intrinsics.checkNotNullExpressionValue(text, "textView");
        return text;
    }

    
    public static final boolean containsFlags(int value, int flags) {
        // True when every bit of flags is already set in value. For value 0b110 and flags 0b010,
        // OR gives 0b110, which equals value, so true. For flags 0b001, OR gives 0b111, so false.
        // Flags 0 always gives true.
        return (flags | value) == value;
    }

    @NotNull
    public static final View setAndFindVisibility(@NotNull View v, int id, int visibility) {
        Intrinsics.checkNotNullParameter(v, "$this$findAndSetVisibility");
        // A missing id fails the null check before visibility is set.
        View visid = v.findViewById(id);
        Intrinsics.checkNotNullExpressionValue(visid, "view");
        visid.setVisibility(visibility);
        return visid;
    }

    public static final void forEachChildIndexed(@NotNull ViewGroup $this$forEachChildIndexed, @NotNull Function2<? super Integer, ? super View, Unit> object) {
        Intrinsics.checkNotNullParameter($this$forEachChildIndexed, "$this$forEach");
        Intrinsics.checkNotNullParameter(object, "block");
        // The child count is read once. Children the block adds are not visited, and if it removes
        // children, getChildAt returns null for indices past the end, which fails the null check.
        int boundExclusive = $this$forEachChildIndexed.getChildCount();
        for (int v=0; v < boundExclusive; ++v) {
            Integer intObject = v;
            View view = $this$forEachChildIndexed.getChildAt(v);
            Intrinsics.checkNotNullExpressionValue(view, "getChildAt(i)");
            object.invoke(intObject, view);
        }
    }

    public static final void forEachChild(@NotNull ViewGroup $this$forEachChildIndexed, @NotNull Function1<? super View, Unit> block) {
        Intrinsics.checkNotNullParameter($this$forEachChildIndexed, "$this$forEach");
        Intrinsics.checkNotNullParameter(block, "block");
        // Same single read of the child count as forEachChildIndexed, with the same behaviour when
        // the block changes the children.
        int boundExclusive = $this$forEachChildIndexed.getChildCount();
        for (int v=0; v < boundExclusive; ++v) {
            View view = $this$forEachChildIndexed.getChildAt(v);
            Intrinsics.checkNotNullExpressionValue(view, "getChildAt(i)");
            block.invoke(view);
        }
    }

    public static final <T> void forEachIndexed(@NotNull JSONArray $this$forEachIndexed, @NotNull Function2<? super Integer, ? super T, Unit> object) throws JSONException {
        Intrinsics.checkNotNullParameter($this$forEachIndexed, "$this$forEach");
        Intrinsics.checkNotNullParameter(object, "consumer");
        int boundExclusive = $this$forEachIndexed.length();
        for (int v=0; v < boundExclusive; ++v) {
            Integer intObject = v;
            // The cast to T is unchecked, so a wrong type only surfaces as ClassCastException
            // where the consumer uses the element.
            T element = (T) $this$forEachIndexed.get(v);
            object.invoke(intObject, element);
        }
    }

    public static final <T> void forEachValue(@NotNull JSONArray $this$forEachValue, @NotNull Function1<? super T, Unit> object) throws JSONException {
        Intrinsics.checkNotNullParameter($this$forEachValue, "$this$forEach");
        Intrinsics.checkNotNullParameter(object, "consumer");
        int boundExclusive = $this$forEachValue.length();
        for (int v=0; v < boundExclusive; ++v) {
            // Elements arrive in index order with the same unchecked cast. JSONException from get
            // propagates and ends the loop.
            T element = (T) $this$forEachValue.get(v);
            object.invoke(element);
        }
    }

    @NotNull
    public static final List<String> toStringList(@NotNull JSONArray $this$toStringList) {
        Intrinsics.checkNotNullParameter($this$toStringList, "$this$toStringList");
        // Each slot is read with optString, so non-string values become text; for example [1, "a"]
        // gives ["1", "a"].
        return mapIndexed($this$toStringList, JsonStringGetter.INSTANCE);
    }

    @NotNull
    public static final <R> List<R> mapIndexed(@NotNull JSONArray $this$mapIndexedTo, @NotNull Function2<? super JSONArray, ? super Integer, ? extends R> object) {
        Intrinsics.checkNotNullParameter($this$mapIndexedTo, "$this$toList");
        Intrinsics.checkNotNullParameter(object, "transform");

        // The transform receives the whole array and an index rather than the element, so it
        // decides how each slot is read. The result keeps index order and has one entry per slot,
        // and an empty array gives an empty list.
        List<R> list = new ArrayList<>();

        int boundExclusive = $this$mapIndexedTo.length();
        for (int v=0; v < boundExclusive; ++v) {
            Integer intObject = v;
            R result = (R) object.invoke($this$mapIndexedTo, intObject);
            list.add(result);
        }
        return list;
    }
}
