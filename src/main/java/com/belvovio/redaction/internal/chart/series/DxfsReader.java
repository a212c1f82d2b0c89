/*
 * Reads a styles XML section into the workbook's rich style data. readChildren walks the container
 * elements dxfs, richProperties and richStyles recursively. It hands dxf elements to readStyle,
 * rPr elements to readEntry and rSty elements to readDxf, and skips anything else. Results are
 * appended to the target's lists in document order.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.cells.engine.core.runtime.collections.specialized.StringSwitchMap;

class DxfsReader
{
	private SpreadsheetPart stylesPart;
	private RichStyleData target;

	DxfsReader(SpreadsheetPart stylesPart, WorkbookStyles styles)
	{
		this.stylesPart = stylesPart;
		this.target = styles.getRichStyleData();
	}

	void read(XmlDocumentReader r) throws Exception
	{
		r.moveToContent();
		readChildren(r);
	}

	void readChildren(XmlDocumentReader r) throws Exception
	{
		// An empty element is skipped whole, since it has no children to read.
		if (r.isEmptyElement())
		{
			r.skip();
			return;
		}

		r.readStartElement();
		while (DiagramReader.hasNextChild(r))
		{
			switch (sectionNames.indexOf(r.getLocalName()))
			{
				case 0:
				case 1:
				case 2:
					readChildren(r);
					break;
				case 3:
					readStyle(r);
					break;
				case 4:
					readEntry(r);
					break;
				case 5:
					readDxf(r);
					break;
				default:
					r.skip();
					break;
			}
		}
	}

	private void readEntry(XmlDocumentReader r) throws Exception
	{
		String n = r.getAttribute("n", null);
		String t = r.getAttribute("t", null);
		RichProperty entry = new RichProperty(n, RichProperty.parseType(t));
		// The attributes are read first; the element is then skipped so the reader moves past it.
		r.skip();
		target.properties.add(entry);
	}

	private void readStyle(XmlDocumentReader r) throws Exception
	{
		WorkbookModel model = stylesPart.workbook.getWorkbookModel();
		DxfStyle base = DxfReader.read(model, r);
		CellStyle style = new CellStyle(model);
		DxfStyleApplier.apply(style, base);
		target.styles.add(style);
	}

	private void readDxf(XmlDocumentReader r) throws Exception
	{
		RichStyle dxf = new RichStyle();
		// A missing dxfid gives -1. The style is added before its children are read, so an empty
		// element still yields an entry.
		dxf.dxfId = r.getIntAttribute("dxfid", null, -1);
		target.richStyles.add(dxf);

		if (r.isEmptyElement())
		{
			r.skip();
			return;
		}

		r.readStartElement();
		while (DiagramReader.hasNextChild(r))
		{
			if ("rpv".equals(r.getLocalName()))
			{
				RichPropertyValue ppv = new RichPropertyValue();
				int i = r.getIntAttribute("i", null, -1);
				// Space preservation is turned on only for an rpv whose space attribute is
				// "preserve", and it is turned off again once that element's text is read.
				r.setPreserveSpace("preserve".equals(r.getAttribute("space", null)));
				ppv.index = i;
				ppv.value = r.readElementString();
				dxf.values.add(ppv);
				r.setPreserveSpace(false);
			} else
			{
				r.skip();
			}
		}
	}

	private static final StringSwitchMap sectionNames = new StringSwitchMap("dxfs", "richProperties", "richStyles", "dxf", "rPr", "rSty");
}
