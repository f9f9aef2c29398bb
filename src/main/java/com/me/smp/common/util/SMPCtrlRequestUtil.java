/*
 * Reads caller identity for JAX-RS requests: user fields come from the request's security-context
 * principal cast to DCUser, while the customer ID comes from CustomerInfoUtil without reading the
 * request.
 */
package com.me.smp.common.util;

import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;

public class SMPCtrlRequestUtil
{

	public static Long getCustomerIdFromReq(@Context ContainerRequestContext requestContext)
	{
		return CustomerInfoUtil.getInstance().getCustomerId();
	}

	public static Long getLoginIdFromReq(@Context ContainerRequestContext requestContext)
	{
		return getUser(requestContext).getLoginID();
	}

	public static Long getUserIdFromReq(@Context ContainerRequestContext requestContext)
	{
		return getUser(requestContext).getUserID();
	}
	public static String getUserName(@Context ContainerRequestContext requestContext)
	{
		return getUser(requestContext).getName();
	}

	public static DCUser getUser(@Context ContainerRequestContext requestContext)
	{
		// Throws ClassCastException if the principal is another type; a null principal makes the
		// getters above throw NullPointerException.
		return (DCUser) requestContext.getSecurityContext().getUserPrincipal();
	}
}
