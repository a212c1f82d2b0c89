/*
 * Empty abstract layer over PartTypeBase that adds no members of its own.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

public abstract class AbstractPartType extends PartTypeBase {
}
