/*
 * Tests EmailConfigDataProvider, which keeps alert mail settings in ConfiguredEmail with one row
 * per customer and type id. Saves go through addUpdateAgentRequestMails with a list of
 * MailSettingsDetails. Reads go through getAgentRequestMailIds, which returns the comma-joined
 * addresses, and getAgentRequestMailDO, which returns the rows. Each test starts from a reset
 * TestDB, and the details and list helpers build the inputs.
 */
package com.me.smp.common.dataprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.smp.common.TestDB;
import com.me.smp.common.api.v1.model.MailSettingsDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Alert mail settings stored per customer and type in ConfiguredEmail. */
class EmailConfigDataProviderTest {

	private final EmailConfigDataProvider provider = new EmailConfigDataProvider();

	@BeforeEach
	void load() {
		TestDB.reset();
	}

	@Test
	void firstSaveInsertsNextSaveUpdatesAddressesAndTemplate() throws Exception {
		// Subject and template are passed as message keys and read back as resolved text; the
		// returned id equals the row's CONF_MAIL_ID.
		Long id = provider.addUpdateAgentRequestMails(list(details(2, List.of("a@x.com", "b@x.com"), "smp.alert.policy_approval_request.header", "smp.alert.policy_approval_request.body")), 1L);
		assertNotNull(id);
		assertEquals("a@x.com,b@x.com", provider.getAgentRequestMailIds(2, 1L));
		Row row = provider.getAgentRequestMailDO(2, 1L).getFirstRow("ConfiguredEmail");
		assertEquals(id, row.get("CONF_MAIL_ID"));
		assertEquals("Policy approval requested", row.get("MAIL_SUBJECT"));
		assertEquals("A policy is waiting for your approval.", row.get("MAIL_TEMPLATE"));

		// A second save for the same type and customer returns the same id and keeps one row. The
		// addresses and template are replaced, but the subject stays the first one.
		Long again = provider.addUpdateAgentRequestMails(list(details(2, List.of("c@x.com"), "smp.alert.policy_decline_request.header", "smp.alert.policy_decline_request.body")), 1L);
		assertEquals(id, again);
		assertEquals("c@x.com", provider.getAgentRequestMailIds(2, 1L));
		DataObject dataObject = provider.getAgentRequestMailDO(2, 1L);
		assertEquals(1, DBUtil.getColumnValuesAsList(dataObject.getRows("ConfiguredEmail"), "CONF_MAIL_ID").size());
		row = dataObject.getFirstRow("ConfiguredEmail");
		assertEquals("Policy approval requested", row.get("MAIL_SUBJECT"));
		assertEquals("A policy you submitted was declined.", row.get("MAIL_TEMPLATE"));
	}

	@Test
	void oneRowPerCustomerAndType() throws Exception {
		// Type 1 is saved for customer 1, then types 2 and 1 for customer 2. The returned id is
		// the row of the last entry, type 1 for customer 2, which is higher than the first.
		Long first = provider.addUpdateAgentRequestMails(list(details(1, List.of("dc@x.com"), "s", "t")), 1L);
		Long last = provider.addUpdateAgentRequestMails(list(details(2, List.of("ac@x.com"), "s", "t"), details(1, List.of("other@x.com"), "s", "t")), 2L);
		assertNotNull(first);
		assertTrue(last > first);
		assertEquals("dc@x.com", provider.getAgentRequestMailIds(1, 1L));
		// Customer 1 never saved type 2, so its addresses come back as an empty string rather than
		// null.
		assertEquals("", provider.getAgentRequestMailIds(2, 1L));
		assertEquals("ac@x.com", provider.getAgentRequestMailIds(2, 2L));
		assertEquals("other@x.com", provider.getAgentRequestMailIds(1, 2L));
		assertEquals(last, provider.getAgentRequestMailDO(1, 2L).getFirstRow("ConfiguredEmail").get("CONF_MAIL_ID"));
		assertEquals("s", provider.getAgentRequestMailDO(1, 2L).getFirstRow("ConfiguredEmail").get("MAIL_SUBJECT"));
	}

	@Test
	void nothingStoredGivesEmptyAnswers() throws Exception {
		// With nothing stored, the addresses are an empty string and the DataObject is empty but
		// not null.
		assertEquals("", provider.getAgentRequestMailIds(1, 5L));
		DataObject dataObject = provider.getAgentRequestMailDO(1, 5L);
		assertNotNull(dataObject);
		assertTrue(dataObject.isEmpty());
		// Saving an empty list returns null instead of an id.
		assertNull(provider.addUpdateAgentRequestMails(new ArrayList<>(), 5L));
	}

	private static MailSettingsDetails details(int typeId, List<String> mailIds, String subject, String template) {
		MailSettingsDetails details = new MailSettingsDetails();
		details.setTypeId(typeId);
		// Copied into an ArrayList because List.of gives an immutable list.
		details.setMailIds(new ArrayList<>(mailIds));
		details.setMailSub(subject);
		details.setMailTemplate(template);
		return details;
	}

	private static ArrayList<MailSettingsDetails> list(MailSettingsDetails... details) {
		return new ArrayList<>(List.of(details));
	}
}
