/*
 * Stores shape data by reference rather than by content. write puts the ShapeData object into a
 * static in-memory map under a generated key and records only that key as "StorageKey". read looks
 * the key up and returns the same object. Because the map is static and shared by every handler,
 * data only round-trips within the same process, and each key is removed once it is read.
 */
package com.belvovio.redaction.internal.serializers;

import com.belvovio.redaction.internal.c.a.i.internal.collections.LockedMap;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.util.Constants;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.util.IdGenerator;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.shapes.ShapeData;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.ObjectStore;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.ReadOptions;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.SerializationContext;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.surrogates.TypeHandler;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.selectors.SerializerBase;

/**
 * Storage key serializer.
 */
public class StorageKeySerializer extends SerializerBase {
	private static class StorageKeyHandler implements TypeHandler {
		/**
		 * Shared by every StorageKeyHandler. Entries stay here from write until the matching read
		 * removes them.
		 */
		final static LockedMap<String, ShapeData> storageCache = new LockedMap<String, ShapeData>();

		@Override
		public final void write(Object obj, ObjectStore data, SerializationContext context) {

			ShapeData shapeData = TypeHelper.<ShapeData>cast(obj, ShapeData.class);
			if (shapeData == null) {
				return;
			}

			String guid = IdGenerator.create().toString();
			// If tryPut returns false, no key is stored, so a later read finds no key and returns
			// null.
			if (storageCache.tryPut(guid, shapeData)) {
				data.setEntry("StorageKey", guid);
			}
		}

		@Override
		public final Object read(Object obj, ObjectStore data, SerializationContext context, ReadOptions options) {

			String guid = data.getString("StorageKey");
			if (Constants.isNullOrEmpty(guid)) {
				return null;
			}

			// Removing the entry on a hit makes each key single-use. A second read of the same key
			// falls to the else branch.
			ShapeData shapeData = storageCache.get(guid);
			if (shapeData != null) {
				storageCache.remove(guid);
			} else {
				// An unknown or already-consumed key yields a fresh, empty ShapeData instead of
				// null.
				shapeData = new ShapeData();
			}
			return shapeData;
		}
	}

	public StorageKeySerializer() {
		// Ties the handler to ShapeData through the SerializerBase registry.
		register(ShapeData.class, new StorageKeyHandler());
	}
}
