/*
 * Funnels both setContentView overloads through the View overload, so a subclass sees the finished
 * view in onContentViewAttached before it is installed; getSimpleClassName reports the runtime
 * subclass name.
 */
package com.fenrano.api;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(layoutResID, null);
        this.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // Runs before super installs the view, so the hook can still change it.
        onContentViewAttached(view);
        super.setContentView(view);
    }

    public void onContentViewAttached(View view) {
    }

    public String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }
}
