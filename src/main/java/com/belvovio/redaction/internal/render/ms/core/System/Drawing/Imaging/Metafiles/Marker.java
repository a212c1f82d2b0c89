/*
 * Empty final class; MetafileImage stores its records as an array of it.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

final class Marker {
}
