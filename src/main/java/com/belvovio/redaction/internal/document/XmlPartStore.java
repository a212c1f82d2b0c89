package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.shaded.engine.document.internal.RuntimeHelper;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.shaded.engine.document.internal.StringDecoder;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.TimeZoneHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * Per-document caches keyed by store item id: parsed parts, raw part xml and mapped node lists,
 * plus the structured document tags.
 */
final class XmlPartStore
{
	XmlPartStore()
	{
		m_documents = new LinkedHashMap<String, org.w3c.dom.Document>();
		m_contentStore = new LinkedHashMap<String, String>();
		m_nodeLists = new LinkedHashMap<String, ArrayList<org.w3c.dom.Node>>();
		m_structuredDocumentTags = new ArrayList<StructuredDocumentTag>();
	}


	/** Gets a loaded part by its store item id. */
	final org.w3c.dom.Document getDocument(String storeItemId)
	{
		// return the part only if it is already loaded
		if (m_documents.containsKey(storeItemId))
		{
			return m_documents.get(storeItemId);
		}
		else
		{
			return null;
		}
	}

	/** Gets string representing part xml taking into account possible cached variants. */
	final String getPartXml(XmlMapping xmlMapping) throws Exception
	{
		// mapping has a reference to the corresponding customXml part
		if (xmlMapping.getCustomXmlPart() == null)
		{
			return null;
		}

		String storeItemId = xmlMapping.getStoreItemId();

		// The part data is decoded once per store item id and reused until remove drops it.
		if (!m_contentStore.containsKey(storeItemId))
		{
			String originalPartXml = StringDecoder.decode(xmlMapping.getCustomXmlPart().getData());

			m_contentStore.put(storeItemId, originalPartXml);
		}

		return m_contentStore.get(storeItemId);
	}

	/** Whether a part with the specified store item id is already loaded. */
	final boolean containsDocument(String storeItemId)
	{
		return m_documents.containsKey(storeItemId);
	}

	/** Adds document to part pool and returns it. */
	final org.w3c.dom.Document addDocument(String storeItemId, org.w3c.dom.Document part)
	{
		RuntimeHelper.put(m_documents, storeItemId, part);
		// Returns the part it was given, so callers can add and use it in one expression.
		return part;
	}

	/** Removes all the cached entries related to the specified store item id. */
	final void remove(String key)
	{
		if (m_documents.containsKey(key))
		{
			RuntimeHelper.remove(m_documents, key);
		}

		if (m_contentStore.containsKey(key))
		{
			RuntimeHelper.remove(m_contentStore, key);
		}

		if (m_nodeLists.keySet().size() > 0)
		{
			// Matching keys are collected first and removed afterwards, so the key set is not
			// changed while it is being iterated.
			ArrayList<String> nodeKeys = new ArrayList<String>();

			for (String hashKey : m_nodeLists.keySet())
			{
				if (StringFormatter.matches(hashKey, key, StringComparison.ORDINAL))
				{
					ListUtil.add(nodeKeys, hashKey);
				}
			}

			for (String nodeKey : nodeKeys)
			{
				RuntimeHelper.remove(m_nodeLists, nodeKey);
			}
		}
	}

	/** Structured document tags. */
	final ArrayList<StructuredDocumentTag> getStructuredTags()
	{
		return m_structuredDocumentTags;
	}

	/**
	 * Taken once, when the store is created.
	 */
	TimeZone timeZone = TimeZoneHelper.getTimeZone();


	/** The dictionary of the parsed parts. */
	private LinkedHashMap<String, org.w3c.dom.Document> m_documents;
	/** The dictionary of the raw xml contents of the mappings. */
	private LinkedHashMap<String, String> m_contentStore;
	/** structured document tags. */
	private ArrayList<StructuredDocumentTag> m_structuredDocumentTags;
	/** Using to store mapped nodes lists. */
	private LinkedHashMap<String, ArrayList<org.w3c.dom.Node>> m_nodeLists;
}
