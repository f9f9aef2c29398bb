/*
 * Serves read-only REST endpoints under smp/customgroups: a custom group's resource count, a paged
 * list of its resources, a list of groups for a module, and one group's details. Each endpoint
 * reads the caller's login ID from the auth API and checks roles before it creates a new
 * SMPResourceService to run the query. The count and list endpoints also check group scope and the
 * platform ID. A DCAPIException raised inside an endpoint is logged and rethrown unchanged. Any
 * other exception is logged and replaced by an INTERNAL_ERROR DCAPIException, so callers only ever
 * see DCAPIException.
 */
package com.me.smp.common.api.v1.controller;

import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.api.v1.model.CGWrapperBean;
import com.me.smp.common.api.v1.model.helpermodel.CustomGroupBean;
import com.me.smp.common.api.v1.model.helpermodel.ResourceNameBean;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.constants.SMPCoreConstants;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.common.util.SMPCtrlRequestUtil;
import com.me.smp.common.util.SMPLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Holds no state per request; every endpoint builds its own service and request-util objects, so
 * the only shared fields are the static logger and class name.
 */
@Path(value = "smp/customgroups")
public class CGResourceController {

    /**
     * Logger.getLogger returns the same logger for the same name, so these messages go to the
     * logger any other code gets with that name.
     */
    private static Logger logger = Logger.getLogger("SMPAPILogger");
    /**
     * Passed as the first placeholder of every error log message so entries can be traced back to
     * this class.
     */
    private static String sourceClass = CGResourceController.class.getName();

    /**
     * Returns a map with the single key resourceCount. Checks run in this order: module role,
     * group scope, platform, then the count query. The first failing check throws, so later checks
     * and the query never run.
     */
    @GET
    @Path("/{customGroupID}/resources/count")
    @Produces(value = MediaType.APPLICATION_JSON)
    public HashMap<String, Integer> getCGResourceCount(@PathParam("customGroupID") Long customGroupID,
                                                       @QueryParam("module") int module,
                                                       @QueryParam("platformID") int platformID,
                                                       @Context ContainerRequestContext requestContext) throws DCAPIException {

        String sourceMethod = "getCGResourceCount";
        // These are declared outside the try so the generic catch can log cgCategory and
        // moduleName; -1 or null in that log means the failure came before they were set.
        Long techId = null;
        Long userId = 0L;
        Long loginId = null;
        int cgCategory = -1;
        String moduleName = null;

        HashMap resCount = new HashMap<>();
        try {

            // techId and loginId hold the same login ID. techId goes to the admin and module
            // checks and to the service, and loginId only to the All_Managed_Computer role check.
            techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
            loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            DCUser dcUser = new SMPCtrlRequestUtil().getUser(requestContext);
            Long customerID = new SMPCtrlRequestUtil().getCustomerIdFromReq(requestContext);
            // Category is resolved with the customer from the request; it feeds the count query
            // and is logged if anything later fails.
            cgCategory = ResourceDataProvider.getCGCategoryID(customGroupID, customerID);
            Long scopeID = dcUser.getScope();

            // Role names from every module-admin entry; being in any one of them marks the caller
            // as a scoped admin for the check below.
            ArrayList<String> smpAdminRoleList = new ArrayList<>(SMPCoreConstants.SMP_MODULE_ADMINS.values());
            boolean isAdmin = DMUserHandler.isUserInAdminRole(techId);
            SMPResourceService smpResourceService = new SMPResourceService();
            boolean isScopedAdmin = smpResourceService.isUserInRoleList(dcUser.getLoginID(), smpAdminRoleList);
            boolean isAllScope = DMUserHandler.isUserInRole(loginId,"All_Managed_Computer");

            // module codes: 1 = APP_CTRL, 2 = BITLOCKER, 3 = DEVICE_CONTROL
            if (module==SMPCoreConstants.APP_CTRL) {
                moduleName = "APP_CTRL";
            }

            if (module==SMPCoreConstants.BITLOCKER) {
                moduleName = "BITLOCKER";
            }

            if (module==SMPCoreConstants.DEVICE_CONTROL) {
                moduleName = "DEVICE_CONTROL";
            }

            // The module check runs before the name is used. For a code other than the three
            // above, moduleName stays null, so the warning and the error text show null.
            if (!ismoduleaccessible(techId, module)) {
                logger.log(Level.WARNING, "CG User: {0} don't have access to the {1} module ", new Object[]{techId,moduleName});
                throw new DCAPIException(DCAPIErrorCodes.ACCESS_DENIED, "You don't have access to the " + moduleName + " module");
            }

            // The group check applies only to a caller who is not an admin, holds a module-admin
            // role and lacks All_Managed_Computer. It fails if the group is not accessible for the
            // module or is out of the caller's scope; callers without a module-admin role skip it
            // entirely.
            if (!isAdmin && isScopedAdmin && !isAllScope && (!smpResourceService.isCGAccessible(techId, customGroupID, moduleName, false) || smpResourceService.isOutOfScopeCGBasedOnModule(customGroupID, userId, techId, scopeID, moduleName))) {
                logger.log(Level.WARNING, "CG User: {0} don't have access to the selected group ", new Object[]{techId});
                throw new DCAPIException(DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE, "You don't have access to the selected group");
            }

            // BITLOCKER supports platform 1 only; APP_CTRL and DEVICE_CONTROL support platforms 1, 2 and 4
            if (module==SMPCoreConstants.BITLOCKER && platformID != 1) {
                logger.log(Level.WARNING, "Module :{0} Invalid Platform Type {1} ", new Object[]{moduleName, platformID});
                throw new DCAPIException(DCAPIErrorCodes.ACCESS_DENIED, "Invalid Platform");
            } else {
                if ((module==SMPCoreConstants.APP_CTRL || module==SMPCoreConstants.DEVICE_CONTROL) && (platformID != 1 && platformID != 2 && platformID != 4)) {
                    logger.log(Level.WARNING, "Module :{0} Invalid Platform Type {1} ", new Object[]{moduleName, platformID});
                    throw new DCAPIException(DCAPIErrorCodes.ACCESS_DENIED, "Invalid Platform");
                }
            }

            int count = smpResourceService.getCGResourceCount(techId, customGroupID, module, cgCategory, customerID, platformID);

            resCount.put("resourceCount", count);
            return resCount;

        } catch (DCAPIException ex) {
            // Rethrowing unchanged keeps the original error code, such as ACCESS_DENIED or
            // RESOURCE_NOT_IN_SCOPE, instead of letting the generic catch below turn it into
            // INTERNAL_ERROR.
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception while forming response", new Object[]{sourceClass, sourceMethod}, ex);
            throw ex;
        } catch (Exception e) {
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception while forming response for CgCategory:{2} and Module:{3}", new Object[]{sourceClass, sourceMethod, cgCategory, moduleName}, e);
            // The client only gets a generic message; the cause, category and module are only in
            // the log.
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, "Internal Server Error!");
        }
    }

    /**
     * Same checks as the count endpoint, except that the group check applies to every non-admin.
     * On success, search text, startIndex and limit go to the service exactly as received, so any
     * of them may be null.
     */
    @GET
    @Path("/{customGroupID}/resources")
    @Produces(value = MediaType.APPLICATION_JSON)
    public List<ResourceNameBean> getCGResourceList(@PathParam("customGroupID") Long customGroupID, @QueryParam("module") int module,
                                                    @QueryParam("searchStr") String computerStr,
                                                    @QueryParam("startIndex") Long startIndex,
                                                    @QueryParam("limit") Long limit,
                                                    @QueryParam("platformID") int platformID,
                                                    @Context ContainerRequestContext requestContext) throws DCAPIException {

        String sourceMethod = "getCGResourceList";
        logger.log(Level.INFO, "Invoked API : " + sourceMethod);
        Long techId = null;
        Long userId = 0L;
        int cgCategory = -1;
        String moduleName = null;

        try {
            techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
            DCUser dcUser = new SMPCtrlRequestUtil().getUser(requestContext);
            Long customerID = new SMPCtrlRequestUtil().getCustomerIdFromReq(requestContext);
            cgCategory = ResourceDataProvider.getCGCategoryID(customGroupID, customerID);
            Long scopeID = dcUser.getScope();
            boolean isAdmin = DMUserHandler.isUserInAdminRole(techId);

            if (module==SMPCoreConstants.APP_CTRL) {
                moduleName = "APP_CTRL";
            }

            if (module==SMPCoreConstants.BITLOCKER) {
                moduleName = "BITLOCKER";
            }

            if (module==SMPCoreConstants.DEVICE_CONTROL) {
                moduleName = "DEVICE_CONTROL";
            }

            SMPResourceService smpResourceService = new SMPResourceService();
            if (!ismoduleaccessible(techId, module)) {
                logger.log(Level.WARNING, "CG User: {0} don't have access to the {1} module", new Object[]{techId, moduleName});
                throw new DCAPIException(DCAPIErrorCodes.ACCESS_DENIED, "You don't have access to the " + moduleName + " module");
            }

            // Unlike the count endpoint, this has no scoped-admin or All_Managed_Computer
            // exemption: any non-admin must pass both group conditions.
            if (!isAdmin && (!smpResourceService.isCGAccessible(techId, customGroupID, moduleName, false) || smpResourceService.isOutOfScopeCGBasedOnModule(customGroupID, userId, techId, scopeID, moduleName))) {
                logger.log(Level.WARNING, "CG User: {0} don't have access to the selected group", new Object[]{techId});
                throw new DCAPIException(DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE, "You don't have access to the selected group");
            }
            if (module==SMPCoreConstants.BITLOCKER && platformID != 1) {
                logger.log(Level.WARNING, "Module :{0} Invalid Platform Type {1} ", new Object[]{moduleName, platformID});
                throw new DCAPIException(DCAPIErrorCodes.ACCESS_DENIED, "Invalid Platform");
            } else {
                if ((module==SMPCoreConstants.APP_CTRL || module==SMPCoreConstants.DEVICE_CONTROL) && (platformID != 1 && platformID != 2 && platformID != 4)) {
                    logger.log(Level.WARNING, "Module :{0} Invalid Platform Type {1} ", new Object[]{moduleName, platformID});
                    throw new DCAPIException(DCAPIErrorCodes.ACCESS_DENIED, "Invalid Platform");
                }
            }
            // Branch office IDs for the customer are fetched with the flag false and passed to the
            // resource query together with the search and paging values.
            List<Long> branchOfficeIDsWithoutDs = smpResourceService.getBranchOfficeIds(customerID, false);
            return smpResourceService.getCGResource(techId, customGroupID, module, cgCategory, customerID, computerStr, startIndex, limit, branchOfficeIDsWithoutDs, platformID);
        } catch (DCAPIException ex) {
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception while forming response", new Object[]{sourceClass, sourceMethod}, ex);
            throw ex;
        } catch (Exception ex) {
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception while getting CG Resource List for CgCategory:{2} and module: {3} ", new Object[]{sourceClass, sourceMethod, cgCategory, moduleName}, ex);
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, "Internal Server Error!");
        }
    }


    /**
     * Serves the collection root. A caller needs both the module role and the module's read role,
     * and the service then filters groups by search text, smart flag, view type and association.
     * viewType and isAssociated go through as received, even when null.
     */
    @GET
    @Produces(value = {MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public CGWrapperBean getCustomGroups(@QueryParam("searchStr") String searchString,
                                         @QueryParam("startIndex") Long start,
                                         @QueryParam("resLimit") Long count,
                                         @QueryParam("smart") Boolean smart,
                                         @QueryParam("viewType") String viewType,
                                         @QueryParam("module") int module,
                                         @QueryParam("isGetAssociated") Boolean isAssociated, 
                                         @Context ContainerRequestContext requestContext)
            throws DCAPIException {

        String sourceMethod = "getCustomGroups";
        logger.log(Level.INFO, "getCustomGroups :: Invoked ");
        CGWrapperBean cgDetailsBean = new CGWrapperBean();
        try {
            Long techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            // Missing paging values get defaults before any check. Example: a request with neither
            // startIndex nor resLimit asks the service for start 0 and count 12.
            smart = smart == null ? false : smart;
            start = start == null ? 0 : start;
            count = count == null ? 12 : count;
            if (!ismoduleaccessible(techId, module)) {
                logger.log(Level.WARNING, "CG User: {0} don't have access to the {1} module ",new Object[]{techId,module});
                throw new DCAPIException(DCAPIErrorCodes.ACCESS_DENIED, "You don't have access to the module");
            }

            // containsKey comes before get, so a module with no read-role entry gets BAD_REQUEST
            // instead of a role lookup with null.
            if (SMPCoreConstants.SMP_MODULE_READ_ROLE.containsKey(module) && (DMUserHandler.isUserInRole(techId, SMPCoreConstants.SMP_MODULE_READ_ROLE.get(module)))) {
                cgDetailsBean.setCgGroupBeanList(new SMPResourceService().getCustomGroupForUser(searchString, techId, start, count, smart, viewType, module, isAssociated));

            } else {
                throw new DCAPIException(Response.Status.BAD_REQUEST, DCAPIErrorCodes.INCORRECT_REQUEST_DATA,
                        "No access to the specified module");
            }

        } catch (DCAPIException ex) {
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception while forming response", new Object[]{sourceClass, sourceMethod}, ex);
            throw ex;
        } catch (Exception ex) {
            // Other failures become INTERNAL_ERROR; the exception is only recorded in this log
            // line.
            logger.log(Level.SEVERE, "{0}::{1}:: Exception while getting CGs List :: {2}", new Object[]{sourceClass, sourceMethod, ex});
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response");
        }
        // This line is reached only when the try finished without throwing, so the bean always has
        // its group list set.
        return cgDetailsBean;
    }


    /**
     * Takes no module parameter, so access only needs membership in the read role of any one
     * module before the service returns the group's details.
     */
    @GET
    @Path("/{customGroupID}")
    @Produces(value = {MediaType.APPLICATION_JSON, MediaType.TEXT_PLAIN})
    public CustomGroupBean getCustomGroupDetails(@PathParam("customGroupID") Long customGroupID, @Context ContainerRequestContext requestContext)
            throws DCAPIException {

        String sourceMethod = "getCustomGroupDetails";
        logger.log(Level.INFO, "getCustomGroupDetails :: Invoked");
        CustomGroupBean customGroupBean;

        try {
            Long techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            DMUserHandler.isUserInAdminRole(techId);

            // Collects every module's read-role name; isUserInRoleList below succeeds if the
            // caller holds any of them.
            ArrayList<String> smpAdminRoleList = new ArrayList<>(SMPCoreConstants.SMP_MODULE_READ_ROLE.values());

            SMPResourceService smpResourceService = new SMPResourceService();
            if (smpResourceService.isUserInRoleList(techId, smpAdminRoleList)) {
                customGroupBean = smpResourceService.getCustomGroupDetails(customGroupID, techId);
            } else {
                throw new DCAPIException(Response.Status.BAD_REQUEST, DCAPIErrorCodes.INCORRECT_REQUEST_DATA,
                        "No access to the specified module");
            }


        } catch (DCAPIException ex) {
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception while forming response", new Object[]{sourceClass, sourceMethod}, ex);
            throw ex;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "{0}::{1}:: Exception while getting CG Details :: {2}", new Object[]{sourceClass, sourceMethod, ex});
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, "Exception while forming response");
        }
        // The bean is always assigned here, because the only other branch throws.
        return customGroupBean;
    }

    /**
     * Looks up the role for the module code in SMP_MODULE_ROLES and asks DMUserHandler whether the
     * login holds it. It returns FALSE unless that check passes and never returns null. All four
     * endpoints call it first to decide module access.
     */
    public Boolean ismoduleaccessible(final Long loginId, final int module) {
        Boolean result = Boolean.FALSE;
        if (DMUserHandler.isUserInRole(loginId, SMPCoreConstants.SMP_MODULE_ROLES.get(module))) {
            result = Boolean.TRUE;
        }
        return result;
    }

}
