/*
 * Fills the 24-byte data of record 0x028C from a HeaderSource: paper size, scale and the two
 * resolutions go at offsets 0 to 15 when print settings exist, an optional first page number at
 * 16, an option bit mask at 18 and four 0xFF bytes at 20.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.cells.engine.model.runtime.system.BinaryUtils;

/*
 * Builds the 24-byte record 0x028C from the given settings.
 */
class HeaderBuilder extends BaseHeader
{

	HeaderBuilder(final HeaderSource headerSource)
	{
		this.recordType = 0x028C;
		this.data = new byte[24];

		int options = 0x0000;

		// Without print settings, bytes 0 to 15 stay zero and bit 0x0002 is set; for example,
		// adding black-and-white and draft gives 0x0026.
		if (headerSource.hasPrintSettings())
		{
			if (headerSource.getOrientation() == 0)
				options |= 0x0001;

			System.arraycopy(BinaryUtils.getBytes(headerSource.getPaperSize()), 0, this.data, 0, 4);
			System.arraycopy(BinaryUtils.getBytes(headerSource.getScale()), 0, this.data, 4, 4);
			System.arraycopy(BinaryUtils.getBytes(headerSource.getHorizontalDpi()), 0, this.data, 8, 4);
			System.arraycopy(BinaryUtils.getBytes(headerSource.getVerticalDpi()), 0, this.data, 12, 4);
		}
		else
			options |= 0x0002;

		if (!headerSource.isAutoFirstPageNumber())
		{
			// Only two bytes of the page number are copied, and bit 0x0010 marks it as present.
			System.arraycopy(BinaryUtils.getBytes(headerSource.getFirstPageNumber()), 0, this.data, 16, 2);
			options |= 0x0010;
		}

		if (headerSource.isBlackAndWhite())
			options |= 0x0004;

		if (headerSource.isDraft())
			options |= 0x0020;

		System.arraycopy(BinaryUtils.getBytes(options), 0, this.data, 18, 2);
		System.arraycopy(new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff}, 0, this.data, 20, 4);
	}
}
