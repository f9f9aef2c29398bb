/*
 * Lists the platform ids each module supports: 1, 2 and 4 for ACP and DCP, and only 1 for BLM and
 * DLP.
 */
package com.me.smp.common.constants;

public class SMPPolicyDataConstants {

	public static final Integer[] ACP_SUPPORTED_PLATFORM = {1, 2, 4};
	public static final Integer[] DCP_SUPPORTED_PLATFORM = {1, 2, 4};
	public static final Integer[] BLM_SUPPORTED_PLATFORM = {1};
	public static final Integer[] DLP_SUPPORTED_PLATFORM = {1};
}
