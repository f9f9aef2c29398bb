/*
 * Groups three mail-address lists, each held in its own MailIdsBean, under the property names
 * requestedapps, temporaryaccess and blockedmail.
 */
package com.me.smp.common.api.v1.model;

public class AlertSettingsBean {
    /**
     * Each list starts as an empty MailIdsBean, so the getters return a usable holder until a
     * setter stores null.
     */
    MailIdsBean requestedapps = new MailIdsBean();
    MailIdsBean temporaryaccess = new MailIdsBean();
    MailIdsBean blockedmail = new MailIdsBean();

    public MailIdsBean getRequestedapps() {
        return requestedapps;
    }

    public void setRequestedapps(MailIdsBean requestedapps) {
        this.requestedapps = requestedapps;
    }

    public MailIdsBean getTemporaryaccess() {
        return temporaryaccess;
    }

    public void setTemporaryaccess(MailIdsBean temporaryaccess) {
        this.temporaryaccess = temporaryaccess;
    }

    public MailIdsBean getBlockedmail() {
        return blockedmail;
    }

    public void setBlockedmail(MailIdsBean blockedmail) {
        this.blockedmail = blockedmail;
    }
}
