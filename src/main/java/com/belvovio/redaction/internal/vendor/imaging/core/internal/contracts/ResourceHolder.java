/*
 * Declares one method, release, with no arguments and no result.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts;

public interface ResourceHolder {
	public void release();
}
