package com.me.smp.common.api.v1.model;

/**
 * A custom group targeted by a collection: its resource id and its category.
 */
public class CustomGroupBean {
    private Long resourceID;
    /**
     * Filled from CustomGroup.GROUP_CATEGORY by getGroupDetailsAssociatedToCollection. It is
     * boxed, so it may be null.
     */
    private Integer cgCategory;

    public Long getResourceID() {
        return resourceID;
    }

    public void setResourceID(Long resourceID) {
        this.resourceID = resourceID;
    }

    public Integer getCgCategory() {
        return cgCategory;
    }

    public void setCgCategory(Integer cgCategory) {
        this.cgCategory = cgCategory;
    }
}
