// Stand-in for the host's signed-in user: the login id, user id, name and scope of a login.
package com.me.dc.uac.api.v1.model;

import java.security.Principal;

public class DCUser implements Principal {
	private final Long loginID;
	private final Long userID;
	private final String name;
	private final Long scope;

	public DCUser(Long loginID, Long userID, String name, Long scope) {
		this.loginID = loginID;
		this.userID = userID;
		this.name = name;
		this.scope = scope;
	}

	public Long getLoginID() {
		return loginID;
	}

	public Long getUserID() {
		return userID;
	}

	@Override
	public String getName() {
		return name;
	}

	public Long getScope() {
		return scope;
	}
}
