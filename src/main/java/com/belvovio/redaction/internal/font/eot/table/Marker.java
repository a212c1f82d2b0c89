/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.belvovio.redaction.internal.font.eot.table;

interface Marker
{
}
