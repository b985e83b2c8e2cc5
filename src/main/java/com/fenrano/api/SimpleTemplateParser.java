/*
 * Tokenizes exactly like TemplateParser, except that the locale passed on is always null.
 */
package com.fenrano.api;

import java.util.ArrayList;

public class SimpleTemplateParser extends TemplateParser {

    @Override
    public ArrayList<TemplateToken> tokenize(String text, String locale) {
        return super.tokenize(text, null);
    }
}
