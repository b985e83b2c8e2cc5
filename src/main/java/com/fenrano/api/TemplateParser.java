/*
 * Finds brace placeholders whose parts are split by || into key, format and option. It rebuilds
 * the text with each placeholder replaced by its key and returns that text as the first token,
 * followed by one token per placeholder. removePlaceholders instead deletes placeholders outright.
 */
package com.fenrano.api;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析文本中形如 {key||format||option} 的占位符，
 * 第一个元素是 source 已替换占位符后的文本
 **/

public class TemplateParser {
    private String format;
    private String option;

    public ArrayList<TemplateToken> tokenize(String text, String locale) {

        ArrayList<TemplateToken> tokens = new ArrayList<TemplateToken>();
        String source = text;
        StringBuffer buf = new StringBuffer(source.length());

        Pattern pattern = Pattern.compile("(\\u007B)(.*?)(\\u007D)");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String p = matcher.group();
            // Earlier placeholders in text are already replaced by their keys, so idx is an offset
            // into the output; for "{a}{a}" the second match gives 1.
            int idx = text.indexOf(matcher.group());
            // For "{name||upper||x}" this gives "{name", "upper" and "x}", and the braces are
            // stripped below.
            String[] a = p.split("\\|\\|");
            String replacement = "";
            if (a.length >= 1) {
                replacement = a[0].replace("{", "").replace("}", "");
            }

            // Reset for each match so that a placeholder without a format or option does not
            // inherit the previous one's.
            setFormat("");
            setOption("");
            if (a.length >= 2) {
                setFormat(a[1].replace("{", "").replace("}", ""));
            }

            if (a.length >= 3) {
                setOption(a[2].replace("{", "").replace("}", ""));
            }

            try {
                matcher.appendReplacement(buf, Matcher.quoteReplacement(replacement));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // Keeps text in step with the output for the next indexOf, while the matcher still
            // scans the original string.
            text = text.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(replacement));

            TemplateToken token = new TemplateToken();
            token.start = idx;
            token.end = idx + replacement.length();
            token.key = replacement;
            token.format = getFormat();
            token.option = getOption();
            tokens.add(token);
        }

        matcher.appendTail(buf);

        TemplateToken token = new TemplateToken();
        token.source = buf.toString();

        // Index 0 carries only the rebuilt text, so placeholder tokens start at index 1.
        tokens.add(0, token);

        return tokens;
    }

    /**
     * 删除占位符 {}，只返回处理后的文本
     */
    public TemplateToken removePlaceholders(String text, String locale) {
        String source = text;
        StringBuffer buf = new StringBuffer(source.length());

        Pattern pattern = Pattern.compile("(\\u007B)(.*?)(\\u007D)");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            // Each placeholder is dropped whole, key included, so "a{b}c" becomes "ac".
            matcher.appendReplacement(buf, "");
        }

        matcher.appendTail(buf);

        TemplateToken token = new TemplateToken();
        token.source = buf.toString();

        return token;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getFormat() {
        return format;
    }

    public String getOption() {
        return option;
    }
}
