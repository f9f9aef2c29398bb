// Stand-in for the host's custom group API: the groups plus, recursively, the groups nested in them (CustomGroupMemberRel).
package com.me.devicemanagement.framework.server.customgroup;

import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CustomGroupUtil {
	public static Set<Long> getAllMappedCGIds(List<Long> customGroupIds) {
		Set<Long> all = new LinkedHashSet<>(customGroupIds);
		List<Long> level = new ArrayList<>(all);
		while (!level.isEmpty()) {
			List<Long> members = HostQuery.column("SELECT m.MEMBER_RESOURCE_ID FROM CustomGroupMemberRel m JOIN CustomGroup g ON g.RESOURCE_ID = m.MEMBER_RESOURCE_ID"
					+ " WHERE m.GROUP_RESOURCE_ID IN (" + HostQuery.marks(level.size()) + ")", level.toArray());
			level = new ArrayList<>();
			for (Long member : members) {
				if (all.add(member)) {
					level.add(member);
				}
			}
		}
		return all;
	}
}
