// Stand-in for the host's add-on handler contract: the members the project calls.
package com.me.devicemanagement.framework.addons;

import java.util.List;
import java.util.Set;
import org.json.JSONObject;

public interface AddOnsApplicationHandler
{
    Set<Long> getViewIdListToBeHandled() throws Exception;

    void rolesUpdated() throws Exception;

    List<String> getDependentModules() throws Exception;

    void addOnPreHandlingForCustomer(int status, JSONObject data) throws Exception;

    void addOnPostHandlingForCustomer(int status, JSONObject data) throws Exception;

    void addOnPreHandlingRevert(int status, JSONObject data);

    void addOnPostHandlingRevert(int status, JSONObject data);
}
