/*
 * Imports VML text data into a picture list. The shape's textdata child names a part whose bytes
 * are parsed, laid out against the document's fonts and applied. Wrap, rotation and vertical
 * anchor are then read from the shape's inline style. A missing child or part, or an invalid
 * parse, leaves the picture list untouched.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.core.engine.shapes.Collections.Generic.LookupTable;
import com.belvovio.redaction.internal.core.engine.shapes.internal.markup.VmlShape;
import com.belvovio.redaction.internal.core.engine.shapes.internal.markup.VmlTextData;
import com.belvovio.redaction.internal.core.engine.shapes.internal.parts.Part;
import com.belvovio.redaction.internal.core.engine.shapes.internal.runtime.ContentTypeIndex;
import com.belvovio.redaction.internal.core.engine.shapes.internal.streams.ByteReader;
import com.belvovio.redaction.internal.core.engine.shapes.internal.streams.ByteStream;
import com.belvovio.redaction.internal.core.engine.shapes.internal.textdata.TextContainer;
import com.belvovio.redaction.internal.core.engine.shapes.internal.textdata.TextDataParser;
import com.belvovio.redaction.internal.core.engine.shapes.internal.textdata.TextFormatter;
import com.belvovio.redaction.internal.core.engine.shapes.ms.System.IntegerHelper;

class VmlTextImporter {
	/**
	 * The position of a value in this index selects the vertical anchor code in applyTextStyle.
	 */
	private final static ContentTypeIndex verticalAnchors = new ContentTypeIndex("bottom", "middle");

	public static void applyTextData(PictureList pictureList, VmlShape shape, FormatOptions formatOptions) {
		// A shape without a textdata child is skipped.
		VmlTextData textdata = (VmlTextData) shape.getChild("textdata");
		if (textdata != null) {
			Part formatEntry = formatOptions.getParts().getPart(textdata.getRelationshipId());
			if (formatEntry != null) {
				// The whole part content is loaded into memory, and the stream is disposed in the
				// finally block.
				ByteStream stream = new ByteStream(formatEntry.getContent().toBytes());
				try {
					ByteReader reader = new ByteReader(stream);
					TextDataParser parser = new TextDataParser();
					parser.getSettings().setFlags(4130);
					parser.load(reader);
					if (parser.getResult().isValid()) {
						// Layout runs before applyTo, and the VML style is applied last, so its
						// values land on the frame after layout.
						ShapeContext2 shapeContext = new ShapeContext2(new TextFrameShape(pictureList), parser);
						shapeContext.setLayoutContext(createLayoutContext((FontRegistry) pictureList.getDocument()));
						ShapeLayouter.layout(shapeContext);
						shapeContext.applyTo(pictureList);
						applyTextStyle(pictureList.getTextFrame(), shape);
					}
				} finally {
					if (stream != null)
						stream.dispose();
				}
			}
		}
	}

	private static void applyTextStyle(TextFrameShape shape, VmlShape vmlShape) {
		LookupTable style = StyleParser.parse(vmlShape.getStyle());
		TextBodyProperties properties = shape.getTextProperties();
		if (style.containsKey("mso-wrap-style")) {
			// Only the exact string "none" gives 0; any other value, including a different case,
			// gives 1.
			properties.setWrapStyle("none".equals(style.getByKey("mso-wrap-style")) ? (byte)0 : (byte)1);
		}
		if (style.containsKey("mso-rotate")) {
			// The rotation string is parsed as an integer by IntegerHelper.
			properties.setRotation(IntegerHelper.parse((String) style.getByKey("mso-rotate")));
		}
		if (style.containsKey("v-text-anchor")) {
			// Index 0 ("bottom") gives 2, index 1 ("middle") gives 1, and any other value gives 0.
			switch (verticalAnchors.indexOf((String) style.getByKey("v-text-anchor"))) {
			case 0:
				properties.setVerticalAnchor((byte)2);
				break;
			case 1:
				properties.setVerticalAnchor((byte)1);
				break;
			default:
				properties.setVerticalAnchor((byte)0);
				break;
			}
		}
	}

	/**
	 * Builds a layout context over the font registry with the shared defaults, then imports the
	 * registry's root flow through a FlowImporter into a fresh TextContainer before returning the
	 * context.
	 */
	private static LayoutContext createLayoutContext(FontRegistry fontRegistry) {
		TextFormatter textFormatter = new TextFormatter();
		LayoutContext layoutContext = new LayoutContext(textFormatter, fontRegistry, LayoutDefaults.getInstance());
		TextContainer textContainer = new TextContainer();
		TextFlow rootFlow = (TextFlow) fontRegistry.getRootFlow();
		new FlowImporter(textContainer, layoutContext).importFlow(rootFlow);
		return layoutContext;
	}
}
