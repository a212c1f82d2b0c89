/*
 * Maps between integer indexes and IndexedItem objects in both directions.
 */
package com.belvovio.redaction.internal.document;

interface ItemLookup
{
	IndexedItem getItem(int index);
	int indexOfItem(IndexedItem item);
}
