package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.Stack;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class HeaderFooterBuilder extends DocumentVisitor implements Visitor {
	private TextMeasurer textMeasurer;
	private TextMeasurer2 fontMetrics;
	private FontInfo fontSource;
	private MarkupWriter[] alignColumns;
	private HeaderFooter header;
	private TextCollector textWriter;
	private boolean overflow;
	private ShapeBase floatingShape;
	private MarkupWriter currentColumn;
	private MarkupWriter savedColumn;
	private boolean inTable;
	private double maxHeight;
	private LayoutResult result;
	private Stack<FieldStart> fieldStack = new Stack<>();
	private boolean afterSeparator;
	// Separated-field count saved at each open field start; a separator sets it one above.
	private Stack<Integer> savedSeparatedCounts = new Stack<>();
	private int separatedCount;
	private boolean hasFieldChar;

	HeaderFooterBuilder(HeaderFooter header, FontInfo fontSource, TextMeasurer textMeasurer, TextMeasurer2 fontMetrics)
	{
		this.header = header;
		this.fontSource = fontSource;
		this.textMeasurer = textMeasurer;
		this.fontMetrics = fontMetrics;

		this.alignColumns = new MarkupWriter[] {
			new MarkupWriter('L', fontSource),
			new MarkupWriter('C', fontSource),
			new MarkupWriter('R', fontSource),
		};
		LineCallback rc = new LineCallback(this);
		this.textWriter = new TextCollector(rc, this.header.getParentDocument().getCompatibilityOptions(), 1);
	}

	final boolean tryBuild () throws Exception
	{
		totalTextLength();
		header.accept(this);

		if (fitsSingleResult() && totalTextLength() > 0) {
			ShapeBase[] shapes = new ShapeBase[] { alignColumns[0].getShape(), alignColumns[1].getShape(), alignColumns[2].getShape(), };
			StringBuilder sb = new StringBuilder(totalTextLength());
			for (MarkupWriter cw : alignColumns) {
				ObjectUtils.appendTo(sb, cw.getText2());
			}
			this.result = new LayoutResult(sb.toString(), shapes, maxHeight);
		} else if(!fitsSingleResult() && floatingShape != null) {
			result = buildFloatingResult(floatingShape);
		} else {
			result = LayoutResult.empty();
		}

		return fitsSingleResult();
	}

	@Override
	public final int visitHeaderFooterEnd(HeaderFooter headerFooter)
	{
		if (fitsSingleResult()) {
			for (MarkupWriter vp : alignColumns) {
				vp.closeSpan();
			}
			maxHeight = maxColumnHeight();
			placeFloatingShape();
		}

		return 0;
	}

	@Override
	public final int visitParagraphStart(Paragraph para) throws Exception
	{
		if (inTable || para.getParentNode().getNodeType() == 18) {
			// Keep the current column here.
		} else {
			switch (para.getParagraphAttributes().getAlignment()) {
				case 0: currentColumn = alignColumns[0]; break;
				case 2: currentColumn = alignColumns[2]; break;
				default: currentColumn = alignColumns[1]; break;
			}
		}

		if (para.isListItem() && para.getListLabel().isDisplayed()) {
			appendListLabel(para);
		}

		return 0;
	}

	@Override
	public final int visitParagraphEnd(Paragraph para)
	{
		if (para.getParentNode().getNodeType() != 18 && !inTable) {
			if (para != header.findLastParagraph()) {
				FontInfo fontInfo = FontInfo.read(para.getParagraphBreakFont(), this.header.getParentDocument(), 3);
				for (MarkupWriter column : alignColumns) {
					column.appendFormatted("\r\n", fontInfo);
				}
			}
		} else {
			appendToColumn("\r\n", para.getParagraphBreakFont(), 3);
		}

		return 0;
	}

	@Override
	public final int visitRun(Run run) throws Exception
	{
		if (!StringUtils.hasText(run.getText())) {
			return 0;
		}
		if (isInFieldCode()) {
			return 0;
		}
		if (afterSeparator && hasFieldChar) {
			currentColumn.getRunBuilder().getRun().setText(currentColumn.getRunBuilder().getRun().getText() + run.getText());
		} else {
			String text = run.getText();

			text = text.replace("\t", "    ");
			text = text.replace(ControlChar.LINE_BREAK, "\r\n");

			textWriter.collect(text, run.getFont());
		}

		return 0;
	}

	@Override
	public final int visitTableStart(Table table)
	{
		if (inTable) {
			this.overflow = true;
			return 2;
		}
		this.inTable = true;
		return 0;
	}

	@Override
	public final int visitTableEnd(Table table)
	{
		inTable = false;
		return 0;
	}

	@Override
	public final int visitCellStart(Cell cell)
	{
		int cellIndex = cell.getIndexInRow();

		if (cellIndex >= alignColumns.length) {
			overflow = true;
			return 2;
		}

		if (cellIndex > 0 && cell.getNextCell() == null) {
			currentColumn = alignColumns[alignColumns.length - 1];
		} else {
			currentColumn = alignColumns[cellIndex];
		}

		return 0;
	}

	@Override
	public final int visitFieldStart(FieldStart fieldStart)
	{
		fieldStack.push(fieldStart);
		savedSeparatedCounts.push(separatedCount);
		afterSeparator = false;
		return 0;
	}

	@Override
	public final int visitFieldSeparator(final FieldSeparator fieldSeparator)
	{
		afterSeparator = true;
		separatedCount = savedSeparatedCounts.peek() + 1;

		char fc = fieldTypeChar(fieldSeparator.getFieldType());
		hasFieldChar = fc != '\u0000';

		if (hasFieldChar) {
			appendToColumn("", fieldSeparator.getFont(), 3);
			currentColumn.appendControl(fc, true);
		}

		return 0;
	}

	@Override
	public final int visitFieldEnd(FieldEnd fieldEnd)
	{
		afterSeparator = false;
		separatedCount = savedSeparatedCounts.pop();
		fieldStack.pop();
		return 0;
	}

	@Override
	public final int visitOfficeMathStart(OfficeMath officeMath)
	{
		this.overflow = true;
		return 2;
	}

	@Override
	public final int visitShapeStart(Shape shape) throws Exception
	{
		return visitShape(shape);
	}

	@Override
	public final int visitGroupShapeStart(GroupShape groupShape) throws Exception
	{
		return visitShape(groupShape);
	}

	@Override
	public final int visitShapeEnd(Shape shape)
	{
		return restoreColumn(shape);
	}

	@Override
	public final int visitGroupShapeEnd(GroupShape groupShape)
	{
		return restoreColumn(groupShape);
	}

	private int visitShape(ShapeBase shape) throws Exception
	{
		if (this.header.isHeader()) {
			boolean floating = CharUtils.isFloating(shape);
			if (shape.isWatermarkHeader() || floating) {
				if (floating || floatingShape == null || shape.getZOrder() >= floatingShape.getZOrder()) {
					if (!CharUtils.isFloating(floatingShape)) {
						this.floatingShape = shape;
					}
				}
				return 1;
			}
		}

		MarkupWriter vp = selectColumn(shape);
		if (shape.isFrame()) {
			this.savedColumn = currentColumn;
			this.currentColumn = vp;
			return 0;
		}

		if (vp.getShape() != null) {
			this.overflow = true;
			return 2;
		}

		if (isWrapped(shape)) {
			vp.closeSpan();
			if (!vp.isEmpty()) {
				vp.appendText("\r\n");
			}
		}

		vp.beginShape(shape);

		if (isWrapped(shape)) {
			vp.appendText("\r\n");
		}

		return 1;
	}

	private static boolean isWrapped(ShapeBase shape)
	{
		if (shape.getWrapType() != 0) {
			return true;
		}
		return false;
	}

	private MarkupWriter selectColumn(ShapeBase shape)
	{
		if (shape.getWrapType() == 3) {
			switch (shape.getHorizontalAlignment()) {
				case 1: return alignColumns[0];
				case 2: return alignColumns[1];
				case 3: return alignColumns[2];
				default: break;
			}
		}

		return currentColumn;
	}

	private int restoreColumn(ShapeBase shape)
	{
		if (shape.isFrame()) {
			this.currentColumn = savedColumn;
		}
		return 0;
	}

	private void appendListLabel(Paragraph paragraph) throws Exception
	{
		ListLabel listLabel = paragraph.getListLabel();

		this.textWriter.collect(listLabel.getLabelString(), listLabel.getFont());
		String postfix;
		if (StringUtils.hasText(postfix = CharUtils.read(listLabel))) {
			Node node = paragraph.firstVisibleChild();
			for (;
				node != null && !(node instanceof Inline);) {
				node = node.nextVisibleSibling();
			}
			Inline inline;
			Font font;
			if ((inline = node instanceof Inline ? (Inline)node : null) != null) {
				font = inline.getFont();
			} else {
				font = paragraph.getParagraphBreakFont();
			}
			textWriter.collect(postfix, font);
		}
	}

	private LayoutResult buildFloatingResult(ShapeBase shape)
	{
		MarkupWriter vp = new MarkupWriter('C', fontSource);
		padColumn(vp, 0.0, 0);
		return new LayoutResult(vp.getText2(), new ShapeBase [] {null, shape, null}, 0.0);
	}

	private double maxColumnHeight()
	{
		double max = 0.0;
		for (int i = 0; i < alignColumns.length; i++) {
			double h = columnHeight(i);
			if (h > max) {
				max = h;
			}
		}
		return max;
	}

	private void placeFloatingShape()
	{
		if (floatingShape == null) {
			return;
		}
		if (fillColumn(1) || fillColumn(0) || fillColumn(2)) {
		} else {
			// Every column already holds a shape.
			this.overflow = true;
		}
	}

	private boolean fillColumn(int columnIndex)
	{
		MarkupWriter vp = alignColumns[columnIndex];
		if (vp.getShape() != null) {
			return false;
		}
		padColumn(vp, columnHeight(columnIndex), totalTextLength());

		return true;
	}

	private void padColumn(MarkupWriter vp, double targetHeight, int otherLength)
	{
		if (!vp.isEmpty()) {
			vp.appendText("\r\n");
		}
		int curLength = 2 + otherLength;
		if (vp.isEmpty()) {
			curLength += 2;
		}
		int n = lineCount(targetHeight, vp.getCurrentFont(), curLength);
		for (int i = 0; i < n; i++) {
			vp.appendText("\r\n");
		}
		vp.beginShape(floatingShape);
	}

	private double columnHeight(int columnIndex)
	{
		MarkupWriter vp = alignColumns[columnIndex];
		double height = 0.0;
		if (!vp.isEmpty() && !vp.isGroupMarker()) {
			PageSetup ctx = this.header.getParentSection().getPageSetup();
			double contentWidth = ctx.getContentWidth();
			RunBuffer stats = vp.getRunBuilder();
			height = textMeasurer.measureHeight(stats, contentWidth, false);
			if (StringFormatter.contains(stats.getRun().getText(), "\r\n", StringComparison.INVARIANT_CULTURE)) {
				height -= this.fontMetrics.read(stats.getRun().getFontKey(), false);
			}
		}
		ShapeBase shape;
		if ((shape = vp.getShape()) != null && (shape.getWrapType() != 3 || !shape.getBehindText() || !StringFormatter.contains(vp.getText2(), "&G", StringComparison.ORDINAL))) {
			double baseline = 0.0;
			if (height > 0.0 && !StringFormatter.contains(vp.getText2(), "&G", StringComparison.ORDINAL)) {
				FontInfo fontInfo = null;
				Paragraph paragraph = ObjectUtils.read(shape.getParentNode(), Paragraph.class);
				if (isWrapped(shape)) {
					fontInfo = vp.getShapeFont();
					baseline = fontMetrics.read(fontInfo, false);
				} else if (paragraph != null && paragraph.findFirstContentChild() == shape && paragraph.findLastContentChild() == shape) {
					fontInfo = FontInfo.read(paragraph.getParagraphBreakFont(), this.header.getParentDocument(), 3);
					baseline = fontMetrics.read(fontInfo, false);
				}
			}
			double shapeHeight = Math.max(vp.getShape().getHeight() - baseline, 0.0);
			height += shapeHeight;
		}

		return height;
	}

	private int lineCount(double aboveHeight, FontInfo fontInfo, int lengthForThrshold)
	{
		PageSetup ctx = this.header.getParentSection().getPageSetup();
		double headerOffset = ctx.getHeaderDistance() + aboveHeight;
		double descender = 1.175 * fontMetrics.read(fontInfo, false);
		double pageHeight = ctx.getPageHeight();
		pageHeight -= floatingShape.getHeight();
		double heightAvail = pageHeight / 2.0 - headerOffset;
		int maxLines = 255 - lengthForThrshold;
		int n = Math.min(MathUtil.round(heightAvail / descender), maxLines / 2);
		return Math.max(n, 0);
	}

	private static char fieldTypeChar(int fieldType)
	{
		switch (fieldType) {
			case 26: return 'N';
			case 29: return 'Z';
			case 31: return 'D';
			case 32: return 'T';
			case 33: return 'P';
			default: return '\u0000';
		}
	}

	private void appendToColumn(String text, Font font, int paragraphFormatForFont)
	{
		FontInfo fontInfo = FontInfo.read(font, this.header.getParentDocument(), paragraphFormatForFont);
		currentColumn.appendFormatted(text, fontInfo);
	}

	@Override
	public final void read(String text, Font font, int lineBreakFormatting)
	{
		if (StringUtils.hasText(text)) {
		}
		appendToColumn(text, font, lineBreakFormatting);
	}

	final LayoutResult getResult()
	{
		return result;
	}

	private boolean fitsSingleResult()
	{
		if (!overflow && !isTooLong()) {
			return true;
		}
		return false;
	}

	private boolean isTooLong()
	{
		if (totalTextLength() > 255) {
			return true;
		}
		return false;
	}

	private int totalTextLength()
	{
		int total = 0;
		for (MarkupWriter vp : alignColumns) {
			total += vp.getLength();
		}

		return total;
	}

	private boolean isInFieldCode()
	{
		if (fieldStack.size() > separatedCount) {
			return true;
		}
		return false;
	}
}
