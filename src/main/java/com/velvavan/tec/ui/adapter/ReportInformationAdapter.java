package com.velvavan.tec.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ReportInformationData;

import java.util.List;

/** The report channels: a title and its contact a row. */
public class ReportInformationAdapter extends BaseQuickAdapter<ReportInformationData, BaseViewHolder> {

    public ReportInformationAdapter(List<ReportInformationData> data) {
        super(R.layout.item_report_information, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReportInformationData item) {
        holder.setText(R.id.tv_report_title, item.getTitle()).setText(R.id.tv_report_content, item.getContent());
    }
}
