package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows its content (the children in the layout) or one of the empty, loading and error views in its place. */
public class MultipleStatusView extends FrameLayout {

    public View emptyView;
    public View loadingView;
    public View errorView;
    private final List<View> contentViews = new ArrayList<>();

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = statusText("暂无数据");
        errorView = statusText("加载失败");
        loadingView = new ProgressBar(context);
    }

    private TextView statusText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        for (View view : new View[]{emptyView, loadingView, errorView}) {
            view.setVisibility(GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void showEmpty() {
        hideContent();
        hideLoading();
        hideError();
        showView(emptyView, null);
    }

    public void showContent() {
        emptyView.setVisibility(GONE);
        hideLoading();
        hideError();
        for (View view : contentViews) {
            view.setVisibility(VISIBLE);
        }
    }

    public void hideContent() {
        for (View view : contentViews) {
            view.setVisibility(GONE);
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    public void hideError() {
        errorView.setVisibility(GONE);
    }

    /** Shows one of the status views, with this text when it is a text and the text is given. */
    public void showView(View view, String text) {
        if (view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
        view.setVisibility(VISIBLE);
    }
}
