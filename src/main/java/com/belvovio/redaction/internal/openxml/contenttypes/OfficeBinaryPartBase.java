/*
 * Empty abstract subclass of BinaryPartBase with no members; AbstractOfficePart builds on it.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

public abstract class OfficeBinaryPartBase extends BinaryPartBase {
}
