/*
 * Writes a string format as a presence boolean, then seven ints (format flags, alignment, hanging
 * indent, leading indent, line spacing factor, right indent, left indent), then the first tab
 * offset as a float, and finally the tab stop array through the float[] serializer. read takes the
 * values back in the same order, constructs the StringFormat from the flags, and applies the rest
 * through setters. Both methods depend on this exact field order.
 */
package com.belvovio.redaction.internal.serializers;

import com.belvovio.redaction.internal.imaging.StringFormat;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.SerializerFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryWriter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;

/**
 * String format serializer.
 */
public class StringFormatSerializer implements ObjectSerializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		boolean hasValue = obj != null;
		writer.writeBoolean(hasValue);
		if (!hasValue)
			return;

		// The seven ints are written in the same order read assigns them, so reordering either
		// side shifts every later field.
		writer.writeInt(((StringFormat) obj).getFormatFlags());
		writer.writeInt(((StringFormat) obj).getAlignment());
		writer.writeInt(((StringFormat) obj).getHangingIndent());
		writer.writeInt(((StringFormat) obj).getLeadingIndent());
		writer.writeInt(((StringFormat) obj).getLineSpacingFactor());
		writer.writeInt(((StringFormat) obj).getRightIndent());
		writer.writeInt(((StringFormat) obj).getLeftIndent());
		writer.writeFloat(((StringFormat) obj).getFirstTabOffset());
		// The tab stops go last through the shared float[] serializer, after the first tab offset
		// they belong with.
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
		serializer.write(((StringFormat) obj).getTabStopArray(), writer);
	}

	@Override
	public final Object read(BinaryReader reader) {

		boolean hasValue = reader.hasValue();
		if (!hasValue) {
			return null;
		}

		int formatFlags = reader.readInt();
		int alignment = reader.readInt();
		int hangingIndent = reader.readInt();
		int leadingIndent = reader.readInt();
		int lineSpacingFactor = reader.readInt();
		int rightIndent = reader.readInt();
		int leftIndent = reader.readInt();
		float firstTabOffset = reader.readFloat();

		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
		float[] tabStopArray = TypeHelper.<float[]>castArray(serializer.read(reader), float[].class);
		// Only the format flags go to the constructor. The other values are applied with setters.
		StringFormat stringFormat = new StringFormat(formatFlags);
		stringFormat.setAlignment(alignment);
		stringFormat.setHangingIndent(hangingIndent);
		stringFormat.setLeadingIndent(leadingIndent);
		stringFormat.setLineSpacingFactor(lineSpacingFactor);
		stringFormat.setRightIndent(rightIndent);
		stringFormat.setLeftIndent(leftIndent);
		// Tab stops are applied only when the offset is non-negative and an array was read. For
		// example, an offset of -1 with stops [10, 20], or an offset of 0 with a null array,
		// leaves the tab stops as the constructor set them.
		if (firstTabOffset >= 0f && tabStopArray != null) {
			stringFormat.setTabStops(firstTabOffset, tabStopArray);
		}

		return stringFormat;
	}
}
