/*
 * Builds a screen entirely in code: a background image stretched to fill the parent, with a text
 * label on top that is pinned to the right edge, 100dp wide and as tall as the parent.
 */
package com.velvavan.tec.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavan.tec.men.R;

import com.fenrano.api.DensityUtil;

public class TestActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(this);

        ImageView imageView = new ImageView(this);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_bg_content_view);
        imageView.setBackground(drawable);
        // The image is added before the text, so the RelativeLayout draws the label over it.
        relativeLayout.addView(imageView);

        TextView textView = new TextView(this);
        textView.setText("1231312");
        textView.setTextColor(Color.BLACK);
        Drawable textDrawable = getResources().getDrawable(R.drawable.shape_bg_main_radius_view);
        textView.setBackground(textDrawable);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This width replaces the WRAP_CONTENT given to the constructor: 100 dip is converted to
        // pixels for the current screen density.
        layoutParams.width = DensityUtil.dip2px(this, 100.0F);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(layoutParams);
        relativeLayout.addView(textView);


        // The image's layout params are set only after both views are added. Until setContentView
        // triggers layout, this still makes it fill the whole parent.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(relativeLayout);
    }
}
