/*
 * Holds one placeholder's key, format, option and output offsets, or the rebuilt text.
 */
package com.fenrano.api;

public class TemplateToken {
    public int start;
    public int end;
    public String source = "";
    public String key = "";
    public String format = "";
    public String option = "";
}
