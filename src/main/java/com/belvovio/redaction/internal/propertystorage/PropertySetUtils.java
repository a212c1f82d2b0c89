/*
 * Returns a stream as is when it can seek, and otherwise passes it through unlock, which always
 * wraps it with StreamHelper.wrap.
 */
package com.belvovio.redaction.internal.propertystorage;

public class PropertySetUtils
{
	public static com.belvovio.redaction.internal.core.common.shared.internal.io.Stream ensureUnlocked(com.belvovio.redaction.internal.core.common.shared.internal.io.Stream s)
	{
		if (s.canSeek())
		{
			return s;
		}

		s = unlock(s);

		return s;
	}

	public static com.belvovio.redaction.internal.core.common.shared.internal.io.Stream unlock(com.belvovio.redaction.internal.core.common.shared.internal.io.Stream stream)
	{
		return com.belvovio.redaction.internal.core.common.shared.internal.streams.StreamHelper.wrap(stream);
	}
}
