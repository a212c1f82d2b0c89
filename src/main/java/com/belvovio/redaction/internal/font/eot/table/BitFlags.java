/*
 * Holds one int of flags and answers bit questions about it. hasFlag8 and hasFlag16 test the bits
 * worth 8 and 16, and getHighByte shifts the value right by eight and casts it to a byte. Each of
 * them first passes the value through the NumericHelper conversions, with 8 as the second
 * argument.
 */
package com.belvovio.redaction.internal.font.eot.table;

public class BitFlags
{
	private int flags;
	
	public BitFlags(int flags)
	{
		this.flags = flags;
	}
	
	public final boolean hasFlag8()
	{
		return (com.belvovio.redaction.internal.core.api.support.internal.runtime.NumericHelper.convertBoxed(this.flags, 8) & com.belvovio.redaction.internal.core.api.support.internal.runtime.NumericHelper.convertBoxed(8, 8)) != 0;
	}

	public final boolean hasFlag16()
	{
		return (com.belvovio.redaction.internal.core.api.support.internal.runtime.NumericHelper.convertBoxed(this.flags, 8) & com.belvovio.redaction.internal.core.api.support.internal.runtime.NumericHelper.convertBoxed(16, 8)) != 0;
	}

    public final byte getHighByte() 
    { 
        return (byte)((com.belvovio.redaction.internal.core.api.support.internal.runtime.NumericHelper.convertValue(this.flags, 8) >> 8)); 
    }
}
