// Stand-in for the host's module storage (shared by the module stand-ins): key=value files under server.home and policy deletion in the tables.
package com.me.dc.server.modules;

import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.HostSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

class ModuleData
{
	/** Writes the given key/value pairs to server.home/metadata/<customer>/<module>.properties. */
	static void writeMeta(Long customerId, String module, Object... keyValues) {
		write(Paths.get("metadata", String.valueOf(customerId), module + ".properties"), keyValues);
	}

	/** Writes the given key/value pairs, one per line, to the file at this path under server.home. */
	static void write(Path relativePath, Object... keyValues) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			text.append(keyValues[i]).append('=').append(keyValues[i + 1]).append('\n');
		}
		Path file = Paths.get(HostSettings.get("server.home")).resolve(relativePath);
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Marks the customer's policies of the type deleted and drops their per-computer status rows. */
	static void deletePolicies(List<Long> policyIDs, Long customerId, String policyType) {
		for (Long policyID : policyIDs) {
			int marked = HostQuery.update("UPDATE Policy SET IS_DELETED = TRUE, MODIFIED_TIME = ? WHERE POLICY_ID = ? AND POLICY_TYPE = ?"
					+ " AND POLICY_ID IN (SELECT POLICY_ID FROM PolicyToCustomerRel WHERE CUSTOMER_ID = ?)", System.currentTimeMillis(), policyID, policyType, customerId);
			if (marked > 0) {
				HostQuery.update("DELETE FROM ResourcePolicy WHERE POLICY_ID = ?", policyID);
			}
		}
	}
}
