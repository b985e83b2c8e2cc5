package com.velvavan.tec.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.PersonalInformationDetail;

import java.util.List;

/** One collected kind of personal information a row; a tap on its content is an item child click. */
public class PersonalInformationDetailAdapter extends BaseQuickAdapter<PersonalInformationDetail, BaseViewHolder> {

    public PersonalInformationDetailAdapter(List<PersonalInformationDetail> data) {
        super(R.layout.item_personal_information_detail, data);
        addChildClickViewIds(R.id.tv_information_content);
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalInformationDetail item) {
        holder.setText(R.id.tv_detail_title, item.getTitle())
                .setText(R.id.tv_usage_purpose, "使用目的：" + item.getUsagePurpose())
                .setText(R.id.tv_usage_scenario, "使用场景：" + item.getUsageScenario())
                .setText(R.id.tv_collecting_entity, "收集主体：" + item.getCollectingEntity())
                .setText(R.id.tv_collection_situation, "收集情况：" + item.getCollectionSituation())
                .setText(R.id.tv_information_content, "信息内容：" + item.getInformationContent());
    }
}
