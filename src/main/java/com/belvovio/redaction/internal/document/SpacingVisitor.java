/*
 * Converts percentage spacing attributes into raw values: 1155, 1165, 1175, 1205 and 1225 become
 * 1150, 1160, 1170, 1200 and 1220, each scaled by a base. visitDocumentStart sets percentageBase
 * from the first style's attribute 190 and rewrites the styles. visitBodyStart and
 * visitHeaderFooterStart reset baseSpacing, which the paragraph conversions of 1205 and 1225 read.
 * Paragraphs are therefore converted with whatever base the most recent body or header/footer
 * visit set.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.NiceNumber;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import java.util.Iterator;

final class SpacingVisitor extends DocumentVisitor {
	private int baseSpacing;
	private int percentageBase;
	/**
	 * Only these three are rewritten on styles, while paragraphs also get 1205 and 1225.
	 */
	private static int[] spacingAttributes = new int[]{1155, 1165, 1175};

	SpacingVisitor() {
		this.baseSpacing = ObjectUtils.toInt(12.0);
		this.percentageBase = 100;
	}

	@Override
	public final int visitDocumentStart(Document document) {
		// Assigned before the style loop because applyAttribute reads it for 1155 and 1165.
		this.percentageBase = computeBaseSpacing(document);
		Iterator styles = document.getStyles().iterator();

		while (styles.hasNext()) {
			Style style = (Style) styles.next();
			this.applyStyleSpacing(style);
		}

		return 0;
	}

	private static int computeBaseSpacing(Document document) {
		Style style = document.getStyles().zzXYV(0, false);
		int attrValue = style != null ? (Integer) style.zzYdw(190, true)
				: (Integer) RunProperties.getDefaultAttr(190);
		// Halved with integer division, so an odd converted value rounds down.
		return ObjectUtils.toInt((double) attrValue) / 2;
	}

	@Override
	public final int visitBodyStart(Body body) {
		// Layout mode 0 uses the fixed default, and any other mode uses the section's line pitch.
		this.baseSpacing = body.getParentSection().zzYZt().getLayoutMode() == 0
				? ObjectUtils.toInt(12.0) : body.getParentSection().zzYZt().getLinePitch();
		return 0;
	}

	@Override
	public final int visitHeaderFooterStart(HeaderFooter headerFooter) {
		// Headers and footers always use the fixed default, whatever their section's layout.
		this.baseSpacing = ObjectUtils.toInt(12.0);
		return 0;
	}

	@Override
	public final int visitParagraphStart(Paragraph para) {
		this.applySpacing(para, 1205);
		this.applySpacing(para, 1225);
		this.applySpacing(para, 1155);
		boolean indentApplied = this.applySpacing(para, 1165);
		boolean firstLineApplied = this.applySpacing(para, 1175);
		// The hanging indent is adjusted only when an indent or first-line value was actually
		// written, using the paragraph's 1170 value.
		if (firstLineApplied || indentApplied) {
			adjustHangingIndent(para.zzY5j(),
					(Integer) para.fetchParaAttr(1170));
		}

		return 0;
	}

	private void applyStyleSpacing(Style style) {
		int[] attributes;
		int count = (attributes = spacingAttributes).length;

		for (int i = 0; i < count; ++i) {
			int attribute = attributes[i];
			int rawAttribute = toRawAttribute(attribute);
			// A style that already carries the raw attribute keeps it, and its percentage is not
			// applied.
			if (!style.zzY5j().contains(rawAttribute)) {
				applyAttribute(style, style.zzY5j(), (NodeCollection) null, attribute);
				// After converting the first-line value, a raw 1170 equal to the inherited one is
				// removed, so the style keeps inheriting instead of storing a duplicate.
				if (attribute == 1175) {
					Object inherited = fetchInheritedAttr(style, 1170);
					if (ObjectUtils.areEqual(inherited,
							style.zzY5j().get(1170))) {
						style.zzY5j().remove(1170);
					}
				}
			}
		}

	}

	private boolean applySpacing(Paragraph para, int attr) {
		return this.applyAttribute(para, para.zzY5j(), para.getChildNodes(0, false), attr);
	}

	private static int toRawAttribute(int attribute) {
		switch (attribute) {
			case 1155 :
				return 1150;
			case 1165 :
				return 1160;
			case 1175 :
				return 1170;
			case 1205 :
				return 1200;
			case 1225 :
				return 1220;
			default :
				// Any code outside the five handled pairs is rejected.
				throw new IllegalStateException(
						Encoding.getDefault().getString(new byte[]{110, 85,
								120, 101, 101, 112, 116, 99, 100, 101, 107, 32,
								121, 101, 118, 32, 108, 97, 101, 117, 46}));
		}
	}

	private boolean applyAttribute(SpacingTarget target, PropertyBag props,
			NodeCollection collection, int attribute) {
		int rawAttribute = toRawAttribute(attribute);
		Object value = props.get(attribute);
		// Under line spacing rule 1, a positive explicit space before or after takes precedence,
		// and the percentage is not applied.
		if (props.getLineSpacingRule() == 1
				&& (attribute == 1205 && props.getSpaceBefore() > 0
						|| attribute == 1225 && props.getSpaceAfter() > 0)) {
			return false;
		} else if (value == null) {
			return false;
		} else {
			int percent = (Integer) value;
			// Zero percent is skipped for paragraphs, but on a style it writes 0 to the raw
			// attribute.
			if (percent == 0 && target instanceof Paragraph) {
				return false;
			} else {
				int base = 0;
				switch (attribute) {
					case 1155 :
					case 1165 :
						base = this.percentageBase;
						break;
					case 1175 :
						// Attribute 190 of the target, times 10, is the base, and the first inline
						// child's attribute 190 replaces it when such a child exists.
						base = ((Integer) CharUtils.getAttribute(
								target, 190, 0)).intValue()
								* 10;
						if (collection != null) {
							Iterator nodes = collection.iterator();

							// The first inline child, if there is one, supplies the base value.
							while (nodes.hasNext()) {
								Node node = (Node) nodes.next();
								InlineAccessor inline = ObjectUtils
										.safeCast(node, InlineAccessor.class);
								if (inline != null) {
									base = ((Integer) CharUtils.getAttribute(
											inline, 190, 0)).intValue() * 10;
									break;
								}
							}
						}
						break;
					case 1205 :
					case 1225 :
						base = this.baseSpacing;
				}

				// For example, 150 percent with a base of 240 gives 1.5 * 240 = 360, rounded
				// through NiceNumber.
				double scaled = (double) percent / 100.0D * (double) base;
				props.set(rawAttribute, Integer.valueOf(
						(int) NiceNumber.round(scaled)));
				// true means the raw attribute was written, while the percentage attribute remains
				// in props.
				return true;
			}
		}
	}

	private static void adjustHangingIndent(PropertyBag props, int indent) {
		// Only negative indents change. The result is the indent unit (or 0 when 1165 is zero)
		// minus the indent, e.g. unit 20 and indent -300 write 320 to 1160.
		if (indent < 0) {
			boolean hasIndent = (Integer) props.fetchAttr(1165) != 0;
			indent = (hasIndent ? props.getIndentUnit() : 0)
					- indent;
			props.set(1160, indent);
		}

	}

	private static Object fetchInheritedAttr(ParaAttributeHolder holder, int attr) {
		Object inherited = null;

		// Any exception leaves null, and the caller then removes 1170 only if the style's own
		// value is also null.
		try {
			inherited = holder.fetchInheritedParaAttr(1170);
		} catch (Exception e) {
		}

		return inherited;
	}
}
