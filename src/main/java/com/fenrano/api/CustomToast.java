/*
 * Toast that shows the view from a DialogExtra, keeping Toast's default view when that view is
 * null.
 */
package com.fenrano.api;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

@Deprecated
public class CustomToast extends Toast {
    public CustomToast(Context context, DialogExtra extra) {
        super(context);
        View view = extra.getView();
        if (view != null) {
            this.setView(view);
        }
    }
}
