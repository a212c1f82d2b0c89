/*
 * Plain mutable pair of an integer index and a PropertyPayload, with no checks on either.
 */
package com.belvovio.redaction.internal.propertystorage;

class IndexedEntry
{
	int index;
	PropertyPayload value;

	public IndexedEntry(int index, PropertyPayload value)
	{
		this.index = index;
		this.value = value;
	}
}
