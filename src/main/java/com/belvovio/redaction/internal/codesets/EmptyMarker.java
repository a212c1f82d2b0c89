/*
 * Declares a package-private class with no fields or methods.
 */
package com.belvovio.redaction.internal.codesets;

class EmptyMarker {
}
