/*
 * Declares no methods, so implementers take on no obligations.
 */
package com.me.smp.common.service;

public interface SMPCGDeployments {
}
