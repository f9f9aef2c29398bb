/*
 * Reads and writes per-customer notification mail settings in the ConfiguredEmail table, keyed by
 * customer ID and type ID. getAgentRequestMailDO fetches the matching rows, getAgentRequestMailIds
 * reads EMAIL_IDS from the first of them, and addUpdateAgentRequestMails inserts or updates one
 * row per supplied settings entry. Each method catches its own exceptions, logs them and returns a
 * fallback instead of throwing.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.api.v1.model.MailSettingsDetails;

import java.util.ArrayList;
import java.util.logging.Logger;

public class EmailConfigDataProvider implements IEmailConfigDataProvider {

	private static final String SOURCE_CLASS = "EmailConfigDataProvider";
	private static final Logger SM_LOGGER = Logger.getLogger("DCMLogger");
	
	@Override
	public DataObject getAgentRequestMailDO(int typeID, Long customerID) {
		
		String sourceMethod = "getAgentRequestMailDO";
		// Stays null when the lookup throws, so callers must check for null as well as for an
		// empty DataObject.
		DataObject dataObject = null;
		
		try {
			
			Criteria criteria = new Criteria(Column.getColumn("ConfiguredEmail", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
			criteria=criteria.and(new Criteria(Column.getColumn("ConfiguredEmail", "TYPE_ID"), typeID, QueryConstants.EQUAL));
			// The two criteria are ANDed, so only this customer's rows with this type ID come
			// back; the result may be empty.
			dataObject = SyMUtil.getPersistence().get("ConfiguredEmail", criteria);
		
		} catch(Exception ex) {
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Unable to get Agent Requested MailDO:", ex);
		}
		
		return dataObject;
	}

	@Override
	public String getAgentRequestMailIds(int typeID, Long customerId) {
		
		String sourceMethod = "getAgentRequestMailIds";
		DataObject dataObject = null;
		String mailIds = null;
		
		try {
			
			dataObject = getAgentRequestMailDO(typeID, customerId);
			
			if(dataObject!=null && !dataObject.isEmpty()) {
				Row row = dataObject.getFirstRow("ConfiguredEmail");
				// A null EMAIL_IDS value makes toString throw; it is caught, so the caller gets an
				// empty string.
				mailIds = row.get("EMAIL_IDS").toString();
            }
			
		} catch(Exception ex) {
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Unable to get Agent Requested MailsIds:", ex);
		}
		
		// A missing row and a failure both end as an empty string, never null.
		return mailIds==null ? "" : mailIds;
	}

	@Override
	public Long addUpdateAgentRequestMails(ArrayList<MailSettingsDetails> mailSettingsDetails, Long customerID) {
		
		String sourceMethod = "addAgentRequestMails";
		DataObject mailerDO = null;
		// Overwritten on each pass, so the CONF_MAIL_ID of the last list entry is returned; it
		// stays null for an empty list or when a step fails.
		Long mailerID = null;

		
		try {
			
			for(MailSettingsDetails mailDetails: mailSettingsDetails) {
			String mails = mailDetails.fetchMailIdsAsString();
			Integer typeID = mailDetails.getTypeId();
			String mailSub = mailDetails.getMailSub();
			String mailTemplate = mailDetails.getMailTemplate();
			
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("ConfiguredEmail"));
			Criteria criteria = new Criteria(new Column("ConfiguredEmail", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
			criteria=criteria.and(new Criteria(new Column("ConfiguredEmail", "TYPE_ID"), typeID, QueryConstants.EQUAL));
			selectQuery.setCriteria(criteria);
			selectQuery.addSelectColumn(new Column("ConfiguredEmail", "*"));
			mailerDO= SyMUtil.getPersistence().get(selectQuery);
			
			if(mailerDO.isEmpty()) {
				Row row = new Row("ConfiguredEmail");
				row.set("CUSTOMER_ID", customerID);
				row.set("TYPE_ID",typeID);
				row.set("EMAIL_IDS",mails);
				// Subject and template are passed through I18N.getMsg, so the stored text is the
				// resolved message for each key.
				row.set("MAIL_SUBJECT", I18N.getMsg(mailSub));
				row.set("MAIL_TEMPLATE", I18N.getMsg(mailTemplate));
				mailerDO.addRow(row);
			}
			else {
					// For an existing row only EMAIL_IDS and MAIL_TEMPLATE are replaced;
					// MAIL_SUBJECT keeps its stored value.
					Row row = mailerDO.getFirstRow("ConfiguredEmail");
					row.set("EMAIL_IDS",mails);
					row.set("MAIL_TEMPLATE", I18N.getMsg(mailTemplate));
					mailerDO.updateRow(row);
			}
			// Each entry is written on its own, so a failure ends the loop with earlier entries
			// already stored and later ones skipped.
			mailerDO = SyMUtil.getPersistence().update(mailerDO);
			mailerID = (Long) mailerDO.getRow("ConfiguredEmail").get("CONF_MAIL_ID");
			}	
		} catch(Exception ex) {
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Unable to add Agent Requested Mails:", ex);
		}
		
		return mailerID;
	}
}
