/*
 * Adapts StringFormat to the surrogate ObjectStore model. write serializes the format into a byte
 * array with the binary serializer registered for StringFormat and stores the array under
 * "StringFormatData". read fetches that array and deserializes it through the same serializer.
 * Both directions share the key name and the serializer, so the stored bytes follow whatever
 * layout that serializer defines, including its leading presence boolean.
 */
package com.belvovio.redaction.internal.serializers;

import com.belvovio.redaction.internal.imaging.StringFormat;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.serialization.SerializerFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.selectors.SerializerBase;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryReader;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.binary.BinaryWriter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.ObjectStore;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.ReadOptions;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.SerializationContext;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.TypeHandler;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.MemoryStream;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.Stream;

/**
 * String format data serializer.
 */
public class StringFormatDataSerializer extends SerializerBase {
	private static class StringFormatDataHandler implements TypeHandler {

		@Override
		public final void write(Object obj, ObjectStore data, SerializationContext context) {

			// When the cast yields null, the method returns early and no "StringFormatData" entry
			// is written.
			StringFormat stringFormat = TypeHelper.<StringFormat>cast(obj, StringFormat.class);
			if (stringFormat == null) {
				return;
			}

			// The in-memory stream only collects the serializer's output. It is disposed in
			// finally even if the write throws.
			MemoryStream ms = new MemoryStream();
			try {
				SerializerFactory.getSerializer(TypeHelper.typeOf(StringFormat.class)).write(stringFormat,
						new BinaryWriter(ms));
				// toArray is taken inside the try, before dispose runs.
				data.setEntry("StringFormatData", ms.toArray());
			} finally {
				ms.dispose();
			}
		}

		@Override
		public final Object read(Object obj, ObjectStore data, SerializationContext context, ReadOptions options) {

			// The entry is requested as byte[] and cast again, so a missing entry leaves array
			// null.
			byte[] array = TypeHelper.<byte[]>cast(data.getEntry("StringFormatData", TypeHelper.typeOf(byte[].class)),
					byte[].class);
			// No stored bytes means nothing to rebuild, so null is returned without touching the
			// serializer.
			if (array == null) {
				return null;
			}

			// The stream wraps the stored bytes for the read and is disposed in finally once the
			// StringFormat has been produced.
			Stream ms = new MemoryStream(array);
			try {
				return SerializerFactory.getSerializer(TypeHelper.typeOf(StringFormat.class))
						.read(new BinaryReader(ms));
			} finally {
				ms.dispose();
			}
		}
	}

	/**
	 * Binds the handler to StringFormat through the SerializerBase registry.
	 */
	public StringFormatDataSerializer() {
		register(StringFormat.class, new StringFormatDataHandler());
	}
}
