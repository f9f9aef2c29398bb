/*
 * Wraps a raw TreeMap for Jackson under the JSON key domains, so its entries serialize in sorted
 * key order.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.TreeMap;

public class DomainNameWrapperBean {
    @JsonProperty("domains")
    private TreeMap domains;

    public TreeMap getDomains() {
        return domains;
    }

    public void setDomains(TreeMap domains) {
        this.domains = domains;
    }
}
