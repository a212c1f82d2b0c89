/*
 * Base type for copyable shapes: deepClone delegates to the abstract copy that each subclass
 * implements.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.core.common.shapes.Copyable;

public abstract class CopyableShape implements Copyable
{
    public abstract CopyableShape copy();

	@Override
	public Object deepClone() {
		return copy();
	}
}
