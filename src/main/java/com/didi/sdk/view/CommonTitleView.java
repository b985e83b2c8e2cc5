/*
 * Builds a dialog header from an inflated layout that holds a title, an optional subtitle, a close
 * icon and a divider line. init runs in each constructor because every setter uses the views it
 * looks up there. Titles and subtitles are parsed as HTML through HtmlUtil. A title can instead be
 * shown with a keyword highlighted.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.fenrano.api.HtmlUtil;

/**
 * 通用弹窗标题组件
 */
public class CommonTitleView extends RelativeLayout {

    private Context context;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView closeIcon;
    private View lineView ;

    public CommonTitleView(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.wait_rsp_bottom_dialog_head, this);
        titleView = findViewById(R.id.tv_dialog_title);
        subTitleView = findViewById(R.id.tv_dialog_subtitle);
        closeIcon =  findViewById(R.id.iv_dialog_close);
        lineView =  findViewById(R.id.view_dialog_line);
    }

    public void setCloseClickListener(View.OnClickListener listener){
        closeIcon.setOnClickListener(listener);
    }

    public void setTitleWithHighlight(String title, String content){
        // Without a keyword there is nothing to highlight, so the title falls back to plain HTML
        // parsing through setTitle.
        if(TextUtils.isEmpty(content)){
            setTitle(title);
            return;
        }
        if(!TextUtils.isEmpty(title)){
            titleView.setText(HtmlUtil.highlight(title, content));
        } else {
            // A null or empty title clears any previous text even when a keyword is given.
            titleView.setText("");
        }
    }

    public void setShowLine(boolean show) {
        lineView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleMaxLine(int maxLine) {
        titleView.setMaxLines(maxLine);
    }

    public void setSubTitle(String subTitle, int subTitleColor){
        if(!TextUtils.isEmpty(subTitle)){
            // subTitleColor is a color resource id, and 0 keeps the current text color.
            if(subTitleColor!=0){
                subTitleView.setTextColor(context.getResources().getColor(subTitleColor));
            }
            subTitleView.setText(HtmlUtil.fromHtml(subTitle));
            subTitleView.setVisibility(VISIBLE);
        } else {
            // An empty subtitle hides the view instead of leaving blank space.
            subTitleView.setVisibility(GONE);
        }
    }

    public void setSubTitleTopMargin(int margin){
        // The cast requires the subtitle's parent in the inflated layout to be a RelativeLayout.
        // The margin is given in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subTitleView.getLayoutParams();
        params.topMargin = margin;
        subTitleView.setLayoutParams(params);
    }

    public void setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            titleView.setText(HtmlUtil.fromHtml(title));
        } else {
            titleView.setText("");
        }
    }
}
