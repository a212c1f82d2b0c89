/*
 * Integer constants for the two replacement actions, registered with the base class under matching
 * names and values.
 */
package com.belvovio.redaction;

public final class ReplacementType extends com.belvovio.redaction.internal.c.a.ms.d.z
{
	private ReplacementType()
	{
		
	}
	
	public static final int ReplaceString = 0;
	public static final int DrawBox = 1;
	
	static
	{
		register(new com.belvovio.redaction.internal.c.a.ms.d.z.e(ReplacementType.class, Integer.class)
		{
			{
				addConstant("ReplaceString", 0L);
				addConstant("DrawBox", 1L);
			}
		});
	}
}
