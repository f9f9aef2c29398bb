/*
 * Carries five fields of a custom group: id, name, domain, category and the targetComputable flag.
 * Each has a plain getter and setter with no checks or derived values, and every field is null
 * until set.
 */
package com.me.smp.common.api.v1.model.helpermodel;

/**
 * A custom group as the REST layer answers it.
 */
public class CustomGroupBean {
    private Long groupId;
    private String groupName;
    private String domain;
    private Integer cgCategory;
    /**
     * Boxed Boolean, so an unset flag reads as null, not false.
     */
    private Boolean targetComputable;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Integer getCgCategory() {
        return cgCategory;
    }

    public void setCgCategory(Integer cgCategory) {
        this.cgCategory = cgCategory;
    }

    public Boolean getTargetComputable() {
        return targetComputable;
    }

    public void setTargetComputable(Boolean targetComputable) {
        this.targetComputable = targetComputable;
    }
}
