/*
 * Holds a single Long id, read and written through getiD and setiD.
 */
package com.me.smp.common.api.v1.model;

public class CreatedWrapperBean {
    private Long iD;

    public Long getiD() {
        return iD;
    }

    public void setiD(Long iD) {
        this.iD = iD;
    }
}
