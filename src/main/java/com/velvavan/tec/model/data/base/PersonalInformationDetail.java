package com.velvavan.tec.model.data.base;

/** One row of the personal-information collection list. */
public class PersonalInformationDetail {
    private String title;
    private String usagePurpose;
    private String usageScenario;
    private String collectingEntity;
    private String collectionSituation;
    private String informationContent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsagePurpose(String usagePurpose) {
        this.usagePurpose = usagePurpose;
    }

    public void setUsageScenario(String usageScenario) {
        this.usageScenario = usageScenario;
    }

    public void setCollectingEntity(String collectingEntity) {
        this.collectingEntity = collectingEntity;
    }

    public void setCollectionSituation(String collectionSituation) {
        this.collectionSituation = collectionSituation;
    }

    public String getInformationContent() {
        return informationContent;
    }

    public void setInformationContent(String informationContent) {
        this.informationContent = informationContent;
    }

    public String getTitle() {
        return title;
    }

    public String getUsagePurpose() {
        return usagePurpose;
    }

    public String getUsageScenario() {
        return usageScenario;
    }

    public String getCollectingEntity() {
        return collectingEntity;
    }

    public String getCollectionSituation() {
        return collectionSituation;
    }
}
