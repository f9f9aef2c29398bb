/*
 * Carries a resource's id, name and domain name through plain getters and setters with no checks;
 * each field reads null until it is set.
 */
package com.me.smp.common.api.v1.model.helpermodel;

/**
 * A resource of a custom group as the REST layer answers it.
 */
public class ResourceNameBean {
    private Long resourceID;
    private String resourceName;
    private String domainName;

    public Long getResourceID() {
        return resourceID;
    }

    public void setResourceID(Long resourceID) {
        this.resourceID = resourceID;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
