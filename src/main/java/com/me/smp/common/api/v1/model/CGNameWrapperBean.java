/*
 * Wraps a list of CustomGroupBean entries so Jackson reads and writes it under the JSON key
 * dcmgroups rather than under the field name.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.me.smp.common.api.v1.model.helpermodel.CustomGroupBean;

import java.util.List;

public class CGNameWrapperBean {
    @JsonProperty("dcmgroups")
    private List<CustomGroupBean> cgroGroupBeanList;

    public List<CustomGroupBean> getCgroGroupBeanList() {
        return cgroGroupBeanList;
    }

    public void setCgroGroupBeanList(List<CustomGroupBean> cgroGroupBeanList) {
        this.cgroGroupBeanList = cgroGroupBeanList;
    }
}
