// Stand-in for the host's module storage (shared by the module stand-ins): plain SQL updates and key=value files under server.home.
package com.me.dc.server.modules;

import com.adventnet.db.api.RelationalAPI;
import com.me.devicemanagement.framework.server.util.HostSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

class ModuleData
{
	/** Writes the given key/value pairs to server.home/metadata/<customer>/<module>.properties. */
	static Path writeMeta(Long customerId, String module, Object... keyValues) {
		return write(Paths.get("metadata", String.valueOf(customerId), module + ".properties"), keyValues);
	}

	/** Writes the given key/value pairs, one per line, to the file at this path under server.home. */
	static Path write(Path relativePath, Object... keyValues) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			text.append(keyValues[i]).append('=').append(keyValues[i + 1]).append('\n');
		}
		Path file = Paths.get(HostSettings.get("server.home")).resolve(relativePath);
		try {
			Files.createDirectories(file.getParent());
			return Files.writeString(file, text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static int update(String sql, Object... params) {
		try (Connection con = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException("Module update failed: " + sql, e);
		}
	}

	/** Marks the customer's policies of the type deleted and drops their per-computer status rows. */
	static void deletePolicies(List<Long> policyIDs, Long customerId, String policyType) {
		for (Long policyID : policyIDs) {
			int marked = update("UPDATE Policy SET IS_DELETED = TRUE, MODIFIED_TIME = ? WHERE POLICY_ID = ? AND POLICY_TYPE = ?"
					+ " AND POLICY_ID IN (SELECT POLICY_ID FROM PolicyToCustomerRel WHERE CUSTOMER_ID = ?)", System.currentTimeMillis(), policyID, policyType, customerId);
			if (marked > 0) {
				update("DELETE FROM ResourcePolicy WHERE POLICY_ID = ?", policyID);
			}
		}
	}
}
