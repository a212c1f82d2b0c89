/*
 * Adds no members, so all behaviour comes from Field.
 */
package com.belvovio.redaction.internal.document;

public class FieldEmbed extends Field
{
}
