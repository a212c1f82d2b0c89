package com.belvovio.redaction.internal.serializers;

/**
 * Default string format data serializer.
 */
public class DefaultStringFormatDataSerializer extends StringFormatDataSerializer {
}
