/*
 * Abstract base requiring copy(), which ShapeProperties2 uses to duplicate its three transform
 * fields.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Copyable;

public abstract class ShapeStateBase implements Copyable<ShapeStateBase>
{
	public abstract ShapeStateBase copy();

}
