package com.belvovio.redaction.internal.document;

// Floating shape layout helper: classifies simple floating shapes and measures paragraph widths and heights
// for the current section.
final class FloatingShapeLayout
{
    // Paragraphs collected from a range, with the vertical position at which the collection starts.
    static final class LineFragment
    {
        private java.util.ArrayList<Paragraph> paragraphs;

        final java.util.ArrayList<Paragraph> getParagraphs()
        {
            return this.paragraphs;
        }

        final void setParagraphs(java.util.ArrayList<Paragraph> value)
        {
            this.paragraphs = value;
        }

        private double position;

        final double getPosition()
        {
            return this.position;
        }

        final void setPosition(double value)
        {
            this.position = value;
        }
    }

    private ParagraphMeasurer measurer;

    /**
     * The document and tolerance are set separately. getAvailableWidth reads the document, so it
     * must be set before splitParagraphs, measureParagraphHeight or isSingleLineParagraph is
     * called.
     */
    FloatingShapeLayout(ParagraphMeasurer measurer)
    {
        this.measurer = measurer;
    }

    private ColumnGrid document;

    final ColumnGrid getDocument()
    {
        return this.document;
    }

    final void setDocument(ColumnGrid value)
    {
        this.document = value;
    }

    private double tolerance;

    final double getTolerance()
    {
        return this.tolerance;
    }

    final void setTolerance(double value)
    {
        this.tolerance = value;
    }

    // A simple floating shape: top-level, anchored, wrap type none, allowed horizontal position, positioned
    // relative to the paragraph or the page, not vertically aligned, not inside/outside aligned, not reaching far
    // above its anchor, directly in a paragraph, not rotated, outside tables, with a valid anchor and placement.
    final boolean isSimpleFloatingShape(Shape shape) throws Exception
    {
        if (!shape.isTopLevel() || !shape.isAnchored() || shape.getWrapType() != WrapType.NONE || !isAllowedHorizontalPosition(shape.getRelativeHorizontalPosition()) || (shape.getRelativeVerticalPosition() != RelativeVerticalPosition.PARAGRAPH && shape.getRelativeVerticalPosition() != RelativeVerticalPosition.PAGE) || shape.getVerticalAlignment() != VerticalAlignment.NONE)
        {
            return false;
        }

        if (shape.getHorizontalAlignment() == HorizontalAlignment.INSIDE || shape.getHorizontalAlignment() == HorizontalAlignment.OUTSIDE)
        {
            return false;
        }

        // The text area must not start more than 4.5pt above the anchor position
        if ((shape.getTop() + shape.getTextBox().getInternalMarginTop()) < -4.5)
        {
            // Example: top -6 with an internal top margin of 1 gives -5, which is rejected. With a
            // margin of 2 it gives -4, which is accepted.
            return false;
        }

        if (shape.getParentNode().getNodeType() != NodeType.PARAGRAPH)
        {
            return false;
        }

        // Rotated shapes are not handled
        if (!com.belvovio.redaction.internal.chart.axis.internal.MathUtil.isZero(shape.getRotation()))
        {
            return false;
        }

        // Shapes inside tables are not handled
        if (shape.getAncestor(NodeType.TABLE) != null)
        {
            return false;
        }

        if (!hasValidAnchor(shape))
        {
            return false;
        }

        if (!isPlacementValid(shape))
        {
            return false;
        }

        return true;
    }

    static boolean isVerticalPageRelative(Shape shape)
    {
        return shape.getRelativeVerticalPosition() == RelativeVerticalPosition.PAGE;
    }

    // Walks the range from its first paragraph and collects every paragraph that is not excluded. The walk stops
    // after the range's last paragraph, or later once a paragraph has been collected. The fragment's position is the
    // range's start position minus the heights of the paragraphs before the first collected one (or of all walked
    // paragraphs when none was collected).
    final LineFragment splitParagraphs(ParagraphRange range, com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker<Paragraph> excluded) throws Exception
    {
        LineFragment fragment = new LineFragment();

        // Empty range: only the start position is carried over
        if (range.getFirstParagraph() == null)
        {
            fragment.setPosition(range.getStartPosition());
            return fragment;
        }

        double position = range.getStartPosition();
        Paragraph paragraph = range.getFirstParagraph();
        boolean reachedLast;
        do
        {
            if (!excluded.contains(paragraph))
            {
                // The list is created lazily on the first collected paragraph, so null means no
                // paragraph was collected.
                if (fragment.getParagraphs() == null)
                {
                    fragment.setParagraphs(new java.util.ArrayList<>());
                    // The position is taken before this paragraph's height is subtracted, so it
                    // marks the top of the first collected paragraph. Example: start 100, excluded
                    // first paragraph of height 12, collected second gives 88.
                    fragment.setPosition(position);
                }
                com.belvovio.redaction.internal.chart.axis.internal.ListUtil.read(fragment.getParagraphs(), (Object) paragraph);
            }

            // Every walked paragraph's height is subtracted, collected or not, at the section's
            // available width.
            position -= measureHeight(paragraph, getAvailableWidth(paragraph));
            // Checked before advancing. If the last paragraph is reached with nothing collected,
            // the walk goes on into following paragraphs until one is collected or
            // getNextParagraph yields null.
            reachedLast = paragraph == range.getLastParagraph();
        }
        while ((paragraph = getNextParagraph(paragraph)) != null && (!reachedLast || fragment.getParagraphs() == null));

        // Nothing was collected, so the position lies below every walked paragraph.
        if (fragment.getParagraphs() == null)
        {
            fragment.setPosition(position);
        }

        return fragment;
    }

    // Section content width minus the paragraph's left and right edges.
    private double getAvailableWidth(Paragraph paragraph)
    {
        return document.getPageSetup().getContentWidth() - ColumnStopCollector.leftEdgeOf(paragraph) - ColumnStopCollector.rightEdgeOf(paragraph);
    }

    // Text width inside the hosting shape's text box minus the paragraph's left and right edges.
    static double getParagraphTextWidth(Paragraph paragraph)
    {
        // The paragraph must sit inside a shape; otherwise the shape passed to getTextBoxWidth is
        // null.
        Shape shape = (Shape) paragraph.getAncestor(NodeType.SHAPE);
        return getTextBoxWidth(shape) - ColumnStopCollector.leftEdgeOf(paragraph) - ColumnStopCollector.rightEdgeOf(paragraph);
    }

    // The shape width minus both internal text box margins.
    static double getTextBoxWidth(Shape shape)
    {
        return shape.getWidth() - shape.getTextBox().getInternalMarginLeft() - shape.getTextBox().getInternalMarginRight();
    }

    // Height of a paragraph at the current layout width.
    final double measureParagraphHeight(Paragraph paragraph) throws Exception
    {
        return measureHeight(paragraph, getAvailableWidth(paragraph));
    }

    private double measureLines(Paragraph paragraph, double width) throws Exception
    {
        return measurer.measureLines(paragraph, width);
    }

    // Height of a paragraph at the given width.
    final double measureHeight(Paragraph paragraph, double width) throws Exception
    {
        return measurer.read(paragraph, width);
    }

    final double measure(CellContent value)
    {
        return measurer.measure(value);
    }

    static Paragraph getNextParagraph(Paragraph paragraph)
    {
        Node next = paragraph.getNextNode();
        return com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.read(next, Paragraph.class);
    }

    // True when the paragraph has no inline text, no group shapes and only simple floating shapes.
    final boolean isBlankParagraph(Paragraph paragraph) throws Exception
    {
        for (Node child = paragraph.firstVisibleChild(); child != null; child = child.nextVisibleSibling())
        {
            // Whitespace-only runs still count as blank.
            if (child instanceof Inline && !"".equals(com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.trim(child.getText())))
            {
                return false;
            }

            if (child.getNodeType() == NodeType.GROUP_SHAPE)
            {
                return false;
            }

            if (child.getNodeType() == NodeType.SHAPE && !isSimpleFloatingShape((Shape) child))
            {
                return false;
            }
        }

        return true;
    }

    // Single-line predicate at the paragraph's available width.
    final boolean isSingleLineParagraph(Paragraph paragraph) throws Exception
    {
        return isSingleLineWithin(paragraph, getAvailableWidth(paragraph));
    }

    // Single-line predicate: the paragraph measured at 115% of the available width is at most twice the largest
    // font size used in it (paragraph mark included).
    final boolean isSingleLineWithin(Paragraph paragraph, double availableWidth) throws Exception
    {
        // Starts from the paragraph mark's font so that a paragraph without runs still has a
        // bound.
        double maxFontSize = paragraph.getParagraphBreakFont().getSize();
        for (Node child = paragraph.firstVisibleChild(); child != null; child = child.nextVisibleSibling())
        {
            Inline inline = com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.read(child, Inline.class);
            if (inline != null && inline.getFont().getSize() > maxFontSize)
            {
                maxFontSize = inline.getFont().getSize();
            }
        }

        // Example: largest font 12pt gives a limit of 24. An available width of 400 is measured at
        // 460, so slightly overlong lines still pass.
        return measureLines(paragraph, availableWidth * 1.15) <= maxFontSize * 2.0;
    }

    static boolean isAllowedHorizontalPosition(int relativeHorizontalPosition)
    {
        switch (relativeHorizontalPosition)
        {
            case RelativeHorizontalPosition.PAGE:
            case RelativeHorizontalPosition.COLUMN:
            case RelativeHorizontalPosition.LEFT_MARGIN:
                return true;
            default:
                return false;
        }

    }

    // Left edge of the shape's text area.
    static double getShapeLeft(Shape shape)
    {
        shape.isAnchored();
        shape.getRelativeHorizontalPosition();

        Section section = (Section) shape.getAncestor(NodeType.SECTION);
        double sectionLeft = computeHorizontalLeft(shape, section);
        return sectionLeft + shape.getTextBox().getInternalMarginLeft();
    }

    // Right edge of the shape's text area.
    static double getShapeRight(Shape shape)
    {
        TextBox textBox = shape.getTextBox();
        // getShapeLeft already adds the left margin, so it is removed again before adding the
        // width. Example: outer left 50, width 100, margins 5/5 gives 55 to 145.
        return getShapeLeft(shape) - textBox.getInternalMarginLeft() + shape.getWidth() - textBox.getInternalMarginRight();
    }

    static double getHalfBorderWidths(Cell cell) throws Exception
    {
        BorderCollection borders = cell.getCellFormat().getBorders();
        // Hidden borders count as 0. Example: visible left 1pt and hidden right 2pt give 0.5.
        double left = borders.getLeft().isVisible() ? (borders.getLeft().getBorderWidth() / 2.0f) : 0.0f;
        double right = borders.getRight().isVisible() ? (borders.getRight().getBorderWidth() / 2.0f) : 0.0f;
        return left + right;
    }

    private static double computeHorizontalLeft(Shape shape, Section section)
    {
        PageSetup setup = section.getPageSetup();
        double areaLeft;
        double areaWidth;
        switch (shape.getRelativeHorizontalPosition())
        {
            case RelativeHorizontalPosition.PAGE:
                // Page-relative offsets are shifted by the left margin and aligned across the full
                // page width. Left-margin offsets are aligned across the left margin. Other positions
                // use the content width. Example: left 0, margin 72,
                // page 612, width 100, centered gives -72 + 256 = 184.
                areaLeft = shape.getLeft() - setup.getLeftMargin();
                areaWidth = setup.getPageWidth();
                break;
            case RelativeHorizontalPosition.LEFT_MARGIN:
                areaLeft = shape.getLeft() - setup.getLeftMargin();
                areaWidth = setup.getLeftMargin();
                break;
            default:
                areaLeft = shape.getLeft();
                areaWidth = setup.getContentWidth();
                break;
        }

        switch (shape.getHorizontalAlignment())
        {
            case HorizontalAlignment.CENTER:
                return areaLeft + (areaWidth - shape.getWidth()) / 2.0;
            case HorizontalAlignment.RIGHT:
                return areaLeft + (areaWidth - shape.getWidth());
            default:
                return areaLeft;
        }
    }

    private static boolean hasValidAnchor(Shape shape)
    {
        Node first = shape.findFirstContentChild();
        if (first == null)
        {
            return false;
        }

        // A table as first content child must not be empty. Any other first child requires the
        // shape itself to have content.
        if (first instanceof Table)
        {
            if (CharUtils.isEmptyTable(first))
            {
                return false;
            }
        }
        else if (!CharUtils.hasContent((CompositeNode) shape))
        {
            return false;
        }

        return true;
    }

    private boolean isPlacementValid(Shape shape) throws Exception
    {
        Section section = (Section) shape.getAncestor(NodeType.SECTION);
        PageSetup setup = section.getPageSetup();
        // Column-relative placement is accepted only in single-column sections.
        if (shape.getRelativeHorizontalPosition() == RelativeHorizontalPosition.COLUMN && section.getSectionProperties().getColumns().getCount() > 1)
        {
            return false;
        }

        if (isVerticalPageRelative(shape))
        {
            if (CharUtils.isInsideFrame(shape))
            {
                return false;
            }

            // The shape must sit in a body or header/footer that belongs directly to a section
            CompositeNode block = shape.getAncestor(NodeType.BODY) != null ? shape.getAncestor(NodeType.BODY) : shape.getAncestor(NodeType.HEADER_FOOTER);
            if (block == null || block.getParentNode().getNodeType() != NodeType.SECTION)
            {
                return false;
            }

            if (!fitsInBlock(shape, block, setup))
            {
                return false;
            }
        }
        else if (isBelowParagraph(shape, setup))
        {
            return false;
        }

        return true;
    }

    // True when the shape's top lies below the measured height of its parent paragraph plus the tolerance.
    private boolean isBelowParagraph(Shape shape, PageSetup setup) throws Exception
    {
        Paragraph block = shape.getParentParagraph();
        // Uses the shape's own section page setup, not the document's.
        double height = measureHeight(block, setup.getContentWidth() - ColumnStopCollector.leftEdgeOf(block) - ColumnStopCollector.rightEdgeOf(block));
        // Tolerance is 0 until set.
        return shape.getTop() > height + tolerance;
    }

    // True when the block holds only paragraphs and their measured text height stays within the space above the
    // shape plus three times the largest paragraph mark font size (at least 11pt).
    private boolean fitsInBlock(Shape shape, CompositeNode block, PageSetup setup) throws Exception
    {
        double total = 0;
        double lastText = 0;
        // Floor of 11pt, so the reserve is at least 33. Both only grow.
        double maxFontSize = 11.0;
        double annotationReserve = maxFontSize * 3.0;
        // Example: top 200, top margin 72 and largest mark font 14 give 128 + 42 = 170 allowed.
        double availableFromTop = shape.getTop() - setup.getTopMargin();
        double contentWidth = setup.getContentWidth();

        for (CompositeNode child = block.firstCompositeChild(); child != null; child = child.getNextNode())
        {
            // Any non-paragraph child, such as a table, fails the block.
            if (child.getNodeType() != NodeType.PARAGRAPH)
            {
                return false;
            }

            Paragraph paragraph = (Paragraph) child;
            // Measured against the section content width, as in isBelowParagraph.
            double paragraphWidth = contentWidth - ColumnStopCollector.leftEdgeOf(paragraph) - ColumnStopCollector.rightEdgeOf(paragraph);
            total += measureHeight(paragraph, paragraphWidth);
            // lastText keeps the running total as of the latest paragraph that does not end with a
            // paragraph mark. Heights of trailing paragraphs with a mark are not counted.
            if (!paragraph.endsWithParagraphMark())
            {
                lastText = total;
            }

            if (paragraph.getParagraphBreakFont().getSize() > maxFontSize)
            {
                maxFontSize = paragraph.getParagraphBreakFont().getSize();
                annotationReserve = maxFontSize * 3.0;
            }

            if (lastText > availableFromTop + annotationReserve)
            {
                return false;
            }
        }

        // An empty block passes whenever the shape's top plus the reserve is not above the top
        // margin.
        return lastText <= availableFromTop + annotationReserve;
    }
}
