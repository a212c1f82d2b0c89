/*
 * Builds math nodes for the document being read and reads the run-formatting children of a math
 * control element. Each insert creates an OfficeMath from the context's document and appends it
 * through the shared ReaderContext. The properties-aware insert also registers the run properties
 * against the new node in the context's formatting store. readMathChildren walks the child
 * elements, sends rPr to the RunPropertiesReader, ignores annotation and content, and hands any
 * other child to the subclass.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.CommonUtil;
import com.belvovio.redaction.internal.document.internal.NameTable;

abstract class AbstractOfficeMathReader implements OfficeMathReader
{
	private ReaderContext xmlContext;
	private RunPropertiesReader runPropertiesHandler;
	private MathFinisher mathFinisher;
	/**
	 * The position of each name is the value the switch in readMathChildren tests, so reordering
	 * these names changes which case handles which element.
	 */
	private static final NameTable KNOWN_CHILDREN = new NameTable("rPr",
			"annotation", "content");

	protected AbstractOfficeMathReader(ReaderContext xmlContext,
			RunPropertiesReader runPropertiesHandler, MathFinisher mathFinisher)
	{
		this.xmlContext = xmlContext;
		this.runPropertiesHandler = runPropertiesHandler;
		this.mathFinisher = mathFinisher;
	}

	@Override
	public final void insertMath(MathObjectProperties properties)
	{
		this.xmlContext.appendNode(new OfficeMath(this.xmlContext.getDocument(),
				properties));
	}

	@Override
	public final void insertMathWithProperties(
			MathObjectProperties properties, PropertyContainer contextProperties)
	{
		// When contextProperties is not RunProperties, the cast yields null and the method returns
		// without appending anything, unlike insertMath, which always appends.
		RunProperties runProperties = CommonUtil.safeCast(contextProperties, RunProperties.class);

		if (runProperties == null)
			return;

		OfficeMath mathObject = new OfficeMath(this.xmlContext.getDocument(), properties, runProperties);

		// The node is appended before its formatting is assigned, so the store entry refers to a
		// node already in the tree.
		this.xmlContext.appendNode(mathObject);
		this.xmlContext.formattingStore.assign(runProperties, mathObject);
	}

	@Override
	public final void writeEmptyRun()
	{
		this.xmlContext.writeRun(35);
	}

	@Override
	public final PropertyContainer createMathProperties()
	{
		return new RunProperties();
	}

	@Override
	public final void closeMath() throws Exception
	{
		this.mathFinisher.finish(this.xmlContext);
	}

	@Override
	public final void readMathChildren(PropertyContainer runProperties)
			throws Exception
	{
		// The loop runs while moveToNextChild("ctrlPr") reports another child; rPr is cast to
		// RunProperties, so callers must pass such an object, for example the one from
		// createMathProperties.
		while (true)
		{
			if (!(this.xmlContext.getReader().moveToNextChild("ctrlPr")))
				break;

			switch (AbstractOfficeMathReader.KNOWN_CHILDREN.indexOf(this.xmlContext
					.getReader().getLocalName()))
			{
				case 0: // "rPr"
					this.runPropertiesHandler.read(this.xmlContext,
							(RunProperties)runProperties);
					break;
				case 1: // "annotation"
				case 2: // "content"
					break;
				default:
					// The subclass returns true when it consumed the element; on false the element
					// is skipped so the reader still moves past it and the loop can go on.
					if (!(this.readUnknownChild(this.xmlContext.getReader()
							.getLocalName(), runProperties)))
						this.xmlContext.getReader().skip();
					break;
			}
		}
	}

	protected abstract boolean readUnknownChild(String localName,
			PropertyContainer properties) throws Exception;

	@Override
	public final ReaderContext getXmlContext()
	{
		return this.xmlContext;
	}

	@Override
	public final XmlReader getReader()
	{
		return this.xmlContext.getReader();
	}
}
