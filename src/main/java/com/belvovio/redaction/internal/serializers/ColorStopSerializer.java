/*
 * Writes a color stop to a binary stream and rebuilds it from one. After a boolean presence
 * marker, the layout is the start color and the end color (both through the serializer registered
 * for Color2), then flags and position as ints, then scale and offset as floats. read consumes the
 * fields in exactly the order write emits them, so any change to one method must be mirrored in
 * the other.
 */
package com.belvovio.redaction.internal.serializers;

import com.belvovio.redaction.internal.imaging.Color2;
import com.belvovio.redaction.internal.imaging.ColorStop;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.SerializerFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryWriter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;

/**
 * Color stop serializer.
 */
public class ColorStopSerializer implements ObjectSerializer {

	@Override
	public final void write(Object obj, BinaryWriter writer) {
		boolean hasValue = obj != null;
		writer.writeBoolean(hasValue);
		if (!hasValue)
			return;

		ColorStop colorStop = (ColorStop) obj;
		// The colors go through the Color2 serializer, which defines its own layout. The start
		// color is always written before the end color.
		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
		serializer.write(colorStop.getStartColor(), writer);
		serializer.write(colorStop.getEndColor(), writer);
		writer.writeInt(colorStop.getFlags());
		writer.writeInt(colorStop.getPosition());
		writer.writeFloat(colorStop.getScale());
		writer.writeFloat(colorStop.getOffset());
	}

	@Override
	public final Object read(BinaryReader reader) {

		// A false marker means write was given null and nothing else was written for this value,
		// so null is returned without reading further.
		boolean hasValue = reader.hasValue();
		if (!hasValue) {
			return null;
		}

		ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
		
		Color2 startColor = (Color2) serializer.read(reader);
		Color2 endColor = (Color2) serializer.read(reader);
		int flags = reader.readInt();
		int position = reader.readInt();
		float scale = reader.readFloat();
		float offset = reader.readFloat();

		// The constructor takes only the colors, position and scale. Flags and offset are applied
		// through setters afterwards, so they must stay set here or they are lost.
		ColorStop colorStop = new ColorStop(startColor, endColor, position, scale);
		colorStop.setFlags(flags);
		colorStop.setOffset(offset);

		return colorStop;
	}
}
