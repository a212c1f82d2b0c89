/*
 * A FormatFlag that always reports support, at the fixed level 8.
 */
package com.belvovio.redaction.internal.document;

final class ConstantFlag extends FormatFlag{
	@Override
	final boolean isSupported()
	{
		return true;
	}

	@Override
	final int getLevel()
	{
		return 8;
	}
}
