/*
 * Contract for loading alert mail settings for a login and customer, then expanding them into a
 * list of mail settings details.
 */
package com.me.smp.common.service;

import com.me.smp.common.api.v1.model.AlertSettingsBean;
import com.me.smp.common.api.v1.model.MailSettingsDetails;

import java.util.ArrayList;

public interface AlertSettingsDataProvider {

    public AlertSettingsBean getMailSettingsData( Long loginId, Long customerId) throws Exception;

    public ArrayList<MailSettingsDetails> constructMailSettingsData(AlertSettingsBean alertSettingsBean, Long customerId) throws Exception;

}
