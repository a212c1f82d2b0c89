/*
 * PlcfData whose constructor always passes 0 to the base class.
 */
package com.belvovio.redaction.internal.document;

final class ZeroIntegerAttribute extends PlcfData
{
	ZeroIntegerAttribute()
	{
		super(0);
	}
}
