/*
 * Exposes one getter returning an Object; SpillOverStream returns its first memory stream.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts;

public interface SyncRootProvider {
	public Object getSyncRoot();
}
