/*
 * Maps document field names to data field names in insertion order. get returns null for an
 * unmapped name, which MailMerge.resolveMappedField turns into keeping the original name. The
 * iterator walks the map's live entries.
 */
package com.belvovio.redaction.internal.document;


import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collection of field name mappings keyed by document field name.
 */
public class MappedDataFieldCollection implements Iterable<Map.Entry<String, String>>
{
	private LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

	public String get(String documentFieldName)
	{
		return fields.get(documentFieldName);
	}

	@Override
	public Iterator<Map.Entry<String, String>> iterator()
	{
		return fields.entrySet().iterator();
	}
}
