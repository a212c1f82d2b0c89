/*
 * Exposes one getter that returns the System.IO Stream type imported here.
 */
package com.belvovio.redaction.internal.vendor.imaging.core.internal.contracts;

import com.belvovio.redaction.internal.c.a.ms.System.IO.Stream;

public interface StreamProvider {
	public Stream getStream();
}
