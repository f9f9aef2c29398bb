// Stand-in for the host's web server start: serves the project's REST controller with Jersey on localhost.
package com.me.devicemanagement.framework.server.start;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.i18n.I18N;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.AuthUtilAccessAPI;
import com.me.devicemanagement.framework.server.util.HostSettings;
import com.me.smp.common.api.v1.controller.CGResourceController;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.security.Principal;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.ExceptionMapper;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;

public class StandInServer
{
	public static void main(String[] args) throws Exception
	{
		HttpServer server = start(Integer.parseInt(HostSettings.get("http.port")));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
		System.out.println("Serving on http://localhost:" + server.getAddress().getPort() + "/api/ (Ctrl-C stops)");
		Thread.currentThread().join();
	}

	/** Opens the database and serves on localhost at /api/; port 0 picks a free port (read it from getAddress()). */
	public static HttpServer start(int port) throws Exception
	{
		try (Connection connection = RelationalAPI.getInstance().getConnection()) {
			// opening the first connection runs the schema and seed scripts
		}
		ResourceConfig config = new ResourceConfig(CGResourceController.class, SignInFilter.class, DCAPIExceptionMapper.class)
				.register(JacksonFeature.class).property(ServerProperties.WADL_FEATURE_DISABLE, true);
		return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/api/"), config);
	}

	private static Response error(int status, String errorCode, String message)
	{
		Map<String, String> body = new LinkedHashMap<>();
		body.put("error_code", errorCode);
		body.put("error_description", message);
		return Response.status(status).type(MediaType.APPLICATION_JSON).entity(body).build();
	}

	@Priority(Priorities.AUTHENTICATION)
	public static class SignInFilter implements ContainerRequestFilter
	{
		@Override
		public void filter(ContainerRequestContext requestContext)
		{
			DCUser user = AuthUtilAccessAPI.setCurrentLogin(requestContext.getHeaderString("Authorization"));
			if (user == null) {
				requestContext.abortWith(error(401, "UNAUTHORIZED", "Missing or unknown login in the Authorization header"));
				return;
			}
			String customer = requestContext.getHeaderString("Customer-Id");
			CustomerInfoUtil.setRequestedCustomer(customer == null ? null : Long.valueOf(customer));
			requestContext.setSecurityContext(new SecurityContext() {
				public Principal getUserPrincipal()
				{
					return user;
				}

				public boolean isUserInRole(String role)
				{
					return false;
				}

				public boolean isSecure()
				{
					return false;
				}

				public String getAuthenticationScheme()
				{
					return "Authorization";
				}
			});
		}
	}

	public static class DCAPIExceptionMapper implements ExceptionMapper<DCAPIException>
	{
		@Override
		public Response toResponse(DCAPIException e)
		{
			// a message may be a key of the message bundle
			return error(e.getStatus(), e.getErrorCode(), I18N.getMsg(e.getMessage()));
		}
	}
}
