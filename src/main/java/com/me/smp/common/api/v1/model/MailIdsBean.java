/*
 * Holds a list of mail-address strings that starts empty, and renders the list as one string
 * through SMPUtil.convertArraytoString.
 */
package com.me.smp.common.api.v1.model;

import com.me.smp.common.util.SMPUtil;

import java.util.ArrayList;

public class MailIdsBean {
    ArrayList<String> mailIds = new ArrayList<String>();

    public ArrayList<String> getMailIds() {
        return mailIds;
    }

    public void setMailIds(ArrayList mailIds) {
        this.mailIds = mailIds;
    }

    public String fetchMailIdsAsString() {
        return SMPUtil.convertArraytoString(mailIds);
    }
}
