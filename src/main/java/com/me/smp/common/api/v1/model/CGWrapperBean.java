/*
 * Wraps a list of CustomGroupBean entries for Jackson under the JSON key customgroups; the list
 * stays null until it is set.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.me.smp.common.api.v1.model.helpermodel.CustomGroupBean;

import java.util.List;

public class CGWrapperBean {
    @JsonProperty("customgroups")
    private List<CustomGroupBean> cgGroupBeanList;

    public List<CustomGroupBean> getCgGroupBeanList() {
        return cgGroupBeanList;
    }

    public void setCgGroupBeanList(List<CustomGroupBean> cgGroupBeanList) {
        this.cgGroupBeanList = cgGroupBeanList;
    }
}
