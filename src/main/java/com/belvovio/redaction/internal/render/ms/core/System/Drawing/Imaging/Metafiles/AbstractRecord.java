/*
 * Declares an empty package-private abstract class with no members.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

abstract class AbstractRecord {
}
