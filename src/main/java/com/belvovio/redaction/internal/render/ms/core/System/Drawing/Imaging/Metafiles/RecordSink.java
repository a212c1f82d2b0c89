/*
 * Empty public interface; MetafileImage.addRecord takes an argument of this type.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

public interface RecordSink {
}
