/*
 * Provides a base dialog fragment that shows a subclass's layout as a full-width, bottom-anchored
 * sheet. The sheet has no title bar, a transparent background, a popup animation style and a 40%
 * dimmed backdrop. Subclasses supply the layout through getLayoutId and bind their views in
 * initViews, which runs inside onCreateView right after contentView is inflated. Window sizing and
 * dimming are applied in onStart, once the dialog window exists. Both show overloads do nothing
 * when the fragment is already added, visible or being removed, so repeated show calls do not
 * stack a second copy.
 */
package com.fenrano.api;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.sdk.base.privatelib.R;

public abstract class BasePopupDialog2 extends BaseDialogFragment {

    /**
     * Root of the inflated layout; it is assigned in onCreateView before initViews runs, so
     * subclasses can look up their views through it.
     */
    public View contentView;

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.common_popup_anim_style;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = inflater.inflate(getLayoutId(), container);
        initViews();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.common_popup_anim_style;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the activity's display metrics, so the sheet spans the full screen
        // width; height follows the content.
        window.setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.4f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public abstract int getLayoutId();

    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded() || isVisible() || isRemoving()) return;
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (isAdded() || isVisible() || isRemoving()) return 0;
        return super.show(transaction, tag);
    }

    public abstract void initViews();
}
