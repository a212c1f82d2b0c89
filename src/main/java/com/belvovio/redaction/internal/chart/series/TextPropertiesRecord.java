/*
 * Builds a record of type 1035 from optional name and value strings. A null argument gives a
 * one-byte payload. Otherwise byte 4 holds flags (1 for name, 2 for value), and the strings are
 * written from offset 5, each sized at 4 plus 2 per character.
 */
package com.belvovio.redaction.internal.chart.series;

class TextPropertiesRecord extends BaseHeader
{
	TextPropertiesRecord(TextProperties arg) throws Exception
	{
		recordType = 1035;

		int size = 1;

		int i = 0;
		if (arg != null)
		{
			size += 4;
			if (arg.name != null)
			{
				size += 4 + arg.name.length() * 2;
				i |= 1;
			}

			if (arg.value != null)
			{
				size += 4 + arg.value.length() * 2;
				i |= 2;
			}
		}

		this.data = new byte[size];

		// Example: a name of "ab" with no value gives size 13 and flags 1.
		if (size != 1)
		{
			this.data[4] = (byte) i;

			int dp = 5;
			if (arg.name != null)
			{
				dp = ByteWriter.writeString(data, dp, arg.name);
			}

			if (arg.value != null)
			{
				dp = ByteWriter.writeString(data, dp, arg.value);
			}
		}
	}
}
