/*
 * An empty marker interface with no members.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

interface Tagged {
}
