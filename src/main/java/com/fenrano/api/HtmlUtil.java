package com.fenrano.api;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * HTML text for dialog titles and contents, and highlighting of a part of a title.
 */
public final class HtmlUtil {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FC9153");

    private HtmlUtil() {
    }

    public static CharSequence fromHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The title as HTML, with every occurrence of content in it coloured.
     */
    public static CharSequence highlight(String title, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(fromHtml(title));
        if (TextUtils.isEmpty(content)) {
            return text;
        }
        String plain = text.toString();
        for (int i = plain.indexOf(content); i >= 0; i = plain.indexOf(content, i + content.length())) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), i, i + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
