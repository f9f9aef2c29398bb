package com.me.smp.common.dataprovider;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.smp.common.api.v1.model.MailSettingsDetails;

import java.util.ArrayList;

/**
 * Lookup and storage of the address lists for configured mail, keyed by customer and type ID.
 */
public interface IEmailConfigDataProvider {

	/**
	 * Gets the Agent request mail DO.
	 *
	 * @param typeID the type id
	 * @param customerID the customer id
	 * @return the agent request mail DO
	 */
	DataObject getAgentRequestMailDO(int typeID, Long customerID)throws DataAccessException;

	/**
	 * Gets the agent request mail ids.
	 *
	 * @param typeID the type id
	 * @param customerId the customer id
	 * @return the agent request mail ids
	 */
	String getAgentRequestMailIds(int typeID, Long customerId)throws DataAccessException;

	/**
	 * Adds or updates the agent request mails.
	 *
	 * @param mailSettings the mail settings to store
	 * @param customerID the customer id
	 * @return the configured email id
	 */
	Long addUpdateAgentRequestMails(ArrayList<MailSettingsDetails> mailSettings, Long customerID)throws DataAccessException;

}
