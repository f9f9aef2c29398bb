/*
 * Declares the four policy and collection operations that SMPPolicyDataProviderCore implements
 * with direct database queries; each signature also appears in ISMPPolicyDataProvider.
 */
package com.me.smp.common.collections;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface ISMPPolicyDataProviderCore {
    
    /**
     * The two overloads differ only in an explicit customer ID.
     */
    HashMap<Long, Boolean> getCollectionAssociatedToPolicy(final List<Long> policyIDs, final boolean validateCount);

    HashMap<Long, Boolean> getCollectionAssociatedToPolicy(final List<Long> policyIDs, final boolean validateCount, Long customerId);

    void updatePolicyMeta(Long currentPolicyId, Long currentTime, Long userId);

    HashMap<Long, Long> getConfigCountAssociatedToCollection(final Set<Long> collectionIDs);
	
}
