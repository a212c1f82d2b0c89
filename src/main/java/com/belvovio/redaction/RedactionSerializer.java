/*
 * Converts between arrays of redactions and an XML policy document whose root is redactionPolicy,
 * with one child element per redaction. Two static lookup tables are built lazily by initialize on
 * first use and shared by all calls: one keyed by element name for reading, one keyed by redaction
 * type name for writing. readPolicy sends each child element to the serializer registered for its
 * local name. writePolicy creates one child per redaction, using the serializer registered for its
 * runtime type name.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.exceptions.BelvoVioRedactionException;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.ms.System.IDisposable;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlDocument;
import com.belvovio.redaction.internal.c.a.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

class RedactionSerializer
{
	/**
	 * Lock object that keeps two threads from running the body of initialize at the same time.
	 */
	private static Object syncLock = new Object();

	/**
	 * Volatile so that a table assigned under the lock in initialize is visible to getters on
	 * other threads, which read it without locking.
	 */
	private static volatile Dictionary<String, RedactionElementSerializer> elementsByName = null;
	public static Dictionary<String, RedactionElementSerializer> getElementsByName()
	{
		if (elementsByName == null)
			initialize();
		return elementsByName;
	}

	private static volatile Dictionary<String, RedactionElementSerializer> elementsByTypeName = null;
	public static Dictionary<String, RedactionElementSerializer> getElementsByTypeName()
	{
		if (elementsByTypeName == null)
			initialize();
		return elementsByTypeName;
	}

	static void initialize()
	{
		synchronized (syncLock)
		{
			Dictionary<String, RedactionElementSerializer> byTypeName = new Dictionary<String, RedactionElementSerializer>();
			Dictionary<String, RedactionElementSerializer> byName = new Dictionary<String, RedactionElementSerializer>();

			// Every serializer in this array is registered in both tables; a redaction type
			// without an entry here can be neither read nor written.
			RedactionElementSerializer[] serializers = {
					new AnnotationRedactionSerializer(),
					new CellColumnRedactionSerializer(),
					new DeleteAnnotationRedactionSerializer(),
					new RegexRedactionSerializer(),
					new EraseMetadataRedactionSerializer(),
					new ExactPhraseRedactionSerializer(),
					new ImageAreaRedactionSerializer(),
					new MetadataSearchRedactionSerializer() };

			for (RedactionElementSerializer ser : serializers)
			{
				byName.add(ser.getElementName(), ser);

				String typeName = ser.getType().getName();
				// When two serializers report the same type name, the first one in the array is
				// used for writing, while both element names stay readable.
				if (!byTypeName.containsKey(typeName))
					byTypeName.add(typeName, ser);
			}

			// Both tables are filled in locals and assigned only at the end, so a getter never
			// returns a partly filled table.
			elementsByTypeName = byTypeName;
			elementsByName = byName;
		}
	}

	/**
	 * The root element must be redactionPolicy. Children for which Operators.as gives null are skipped; any
	 * other child needs a registered element name, or the whole read throws and nothing is
	 * returned.
	 */
	static Redaction[] readPolicy(XmlDocument document) throws Exception
	{
		if (!"redactionPolicy".equals(document.getDocumentElement().getLocalName()))
			throw new BelvoVioRedactionException(
					StringExtensions.format("{0} - invalid configuration node", document.getDocumentElement().getName()));

		GenericList<Redaction> instances = new GenericList<Redaction>();

		Iterator iterator = document.getDocumentElement().getChildNodes().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				// Text, comment and other non-element nodes under the root give null here.
				XmlElement element = Operators.as(iterator.next(), XmlElement.class);
				if (element != null)
				{
					if (getElementsByName().containsKey(element.getLocalName()))
						instances.addItem(getElementsByName().getItem(element.getLocalName())
								.read(element));
					else
						throw new BelvoVioRedactionException(
								StringExtensions.format("{0} - invalid configuration node", element.getName()));
				}
			}
		}
		finally
		{
			// Disposes the iterator only when it is an IDisposable, and runs even when a child fails to
			// read.
			if (Operators.isInstance(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		return instances.toArray(new Redaction[0]);
	}

	static XmlDocument writePolicy(Redaction[] redactions) throws Exception
	{
		XmlDocument document = new XmlDocument();
		XmlElement node = document.createElement("redactionPolicy");
		document.appendChild(node);
		// The XML declaration has to precede the root, so it is inserted ahead of the node just
		// appended rather than appended after it.
		document.insertBefore(document.createXmlDeclaration("1.0", null, null), node);

		for (Redaction rd : redactions)
		{
			// The lookup uses the runtime class name, so a subclass of a registered redaction type
			// is rejected unless it is registered itself.
			String typeName = ObjectExtensions.getType(rd).getName();

			// The first unsupported redaction aborts the whole write, and no partial document is
			// returned.
			if (!getElementsByTypeName().containsKey(typeName))
				throw new BelvoVioRedactionException(
						StringExtensions.format("{0} - unsupported redaction type", typeName));

			RedactionElementSerializer ser = getElementsByTypeName().getItem(typeName);
			XmlElement element = document.createElement(ser.getElementName());
			// The serializer only sets attributes; the element is then attached to the root, so
			// children follow the order of the input array.
			ser.write(element, rd);
			node.appendChild(element);
		}

		return document;
	}
}
