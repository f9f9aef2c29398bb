/*
 * Adds a type id, a subject and template text to the address list inherited from MailIdsBean, so
 * one object carries both the recipients and the message content.
 */
package com.me.smp.common.api.v1.model;

public class MailSettingsDetails extends MailIdsBean {
    Integer typeId;
    String mailSub;
    String mailTemplate;

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getMailSub() {
        return mailSub;
    }

    public void setMailSub(String mailSub) {
        this.mailSub = mailSub;
    }

    public String getMailTemplate() {
        return mailTemplate;
    }

    public void setMailTemplate(String mailTemplate) {
        this.mailTemplate = mailTemplate;
    }
}
