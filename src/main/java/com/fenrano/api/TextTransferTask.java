/*
 * Sets destination to 1 when built; setText switches it to 4, stores the text as hint, and returns
 * this.
 */
package com.fenrano.api;

import android.content.Context;

public class TextTransferTask extends TransferTask {
    public TextTransferTask(Context context, String text) {
        super(context, text, 0);
        this.destination = 1;
    }

    public TransferTask setText(String text) {
        this.destination = 4;
        this.hint = text;
        return this;
    }
}
