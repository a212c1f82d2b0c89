/*
 * Serializes a line format as a presence boolean followed by a fixed sequence: width, start cap,
 * end cap, dash cap and line join, the start and end color stops, miter limit, alignment, the
 * transform matrix, flags, the brush, dash style, dash offset, and finally the dash and compound
 * float arrays. Nested values go through serializers looked up from SerializerFactory by type,
 * except the brush, which goes through NestedObjects. read consumes the same sequence, builds the
 * LineFormat from brush and width, and applies the remaining values through setters.
 */
package com.belvovio.redaction.internal.serializers;

import com.belvovio.redaction.internal.imaging.ColorStop;
import com.belvovio.redaction.internal.imaging.LineFormat;
import com.belvovio.redaction.internal.imaging.Matrix;
import com.belvovio.redaction.internal.imaging.Paint2;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.helpers.NestedObjects;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.SerializerFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryWriter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;

/**
 * Line format serializer.
 */
public class LineFormatSerializer implements ObjectSerializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		boolean hasValue = obj != null;
		writer.writeBoolean(hasValue);
		if (!hasValue)
			return;

		LineFormat lineFormat = (LineFormat) obj;
		writer.writeFloat(lineFormat.getWidth());
		writer.writeInt(lineFormat.getStartCap());
		writer.writeInt(lineFormat.getEndCap());
		writer.writeInt(lineFormat.getDashCap());
		writer.writeInt(lineFormat.getLineJoin());
		// One ColorStop serializer handles both stops, the start stop first, so read must take
		// them in the same order.
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(ColorStop.class));
		serializer.write(lineFormat.getStartStop(), writer);
		serializer.write(lineFormat.getEndStop(), writer);
		writer.writeFloat(lineFormat.getMiterLimit());
		writer.writeInt(lineFormat.getAlignment());
		// The matrix is written inline right after alignment, which is where read expects it.
		SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix.class)).write(lineFormat.getTransform(), writer);
		writer.writeInt(lineFormat.getFlags());
		// The brush is written through NestedObjects with Paint2 as the declared type rather than
		// through a factory serializer. read uses the matching NestedObjects.readObject call with
		// the same type.
		NestedObjects.writeObject(lineFormat.getBrush(), TypeHelper.typeOf(Paint2.class), writer);
		writer.writeInt(lineFormat.getDashStyle());
		writer.writeFloat(lineFormat.getDashOffset());
		// The same float[] serializer is reused for both arrays, dash array first and compound
		// array second, matching the order in read.
		serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
		serializer.write(lineFormat.getDashArray(), writer);
		serializer.write(lineFormat.getCompoundArray(), writer);
	}

	@Override
	public final Object read(BinaryReader reader) {

		boolean hasValue = reader.hasValue();
		if (!hasValue) {
			return null;
		}

		float width = reader.readFloat();
		int startCap = reader.readInt();
		int endCap = reader.readInt();
		int dashCap = reader.readInt();
		int lineJoin = reader.readInt();

		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(ColorStop.class));
		ColorStop startStop = (ColorStop) serializer.read(reader);
		ColorStop endStop = (ColorStop) serializer.read(reader);

		float miterLimit = reader.readFloat();
		int alignment = reader.readInt();
		serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix.class));
		// The flags int that follows the matrix must still be consumed so the brush and later
		// fields line up.
		Matrix transform = (Matrix) serializer.read(reader);
		// flags are read but not applied
		reader.readInt();
		Paint2 brush = (Paint2) NestedObjects.readObject(TypeHelper.typeOf(Paint2.class), reader);

		int dashStyle = reader.readInt();
		float dashOffset = reader.readFloat();
		serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
		// castArray turns the deserialized object into a float[]. The null check further down
		// decides whether a dash array is applied at all.
		float[] dashArray = TypeHelper.<float[]>castArray(serializer.read(reader), float[].class);
		float[] compoundArray = TypeHelper.<float[]>castArray(serializer.read(reader), float[].class);
		// Only brush and width go through the constructor. Every other value read above is applied
		// with a setter.
		LineFormat lineFormat = new LineFormat(brush, width);
		lineFormat.setStartCap(startCap);
		lineFormat.setEndCap(endCap);
		lineFormat.setDashCap(dashCap);
		lineFormat.setLineJoin(lineJoin);
		lineFormat.setStartStop(startStop);
		lineFormat.setEndStop(endStop);
		lineFormat.setMiterLimit(miterLimit);
		lineFormat.setAlignment(alignment);
		lineFormat.setDashStyle(dashStyle);
		lineFormat.setDashOffset(dashOffset);
		lineFormat.setCompoundArray(compoundArray);
		// The transform and dash array are set only when present, so a missing value leaves
		// whatever the constructor set. The compound array is passed through even when null.
		if (transform != null) {
			lineFormat.setTransform(transform);
		}
		if (dashArray != null)
			lineFormat.setDashArray(dashArray);
		return lineFormat;
	}
}
