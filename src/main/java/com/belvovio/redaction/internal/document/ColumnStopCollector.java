/*
 * Walks a set of section child nodes as a document visitor, gathering horizontal stops from
 * paragraph indents and simple floating shapes, plus the tables it meets, then turns them into a
 * ColumnGrid of column widths. computeStops drives everything: the visit methods fill the shared
 * stops, tables and direction flags, and only afterwards are rows laid out, snapped to a pixel
 * grid and assigned to columns. The page setup comes from the first node's parent section and is
 * needed by the paragraph visitor, so nodes must belong to a Section. Right-to-left direction is
 * decided by counting bidirectional sections, paragraphs and tables.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.GlyphSet;
import com.belvovio.redaction.internal.chart.axis.internal.IndexedList;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class ColumnStopCollector extends DocumentVisitor
{
    /// <summary>
    /// Collects the tables that influence the stops.
    /// </summary>
    private ArrayList<Table> tables;
    
    /// <summary>
    /// Receives the computed stops that define the columns.
    /// </summary>
    private GlyphSet stops;
    
    /**
     * Taken from the parent section of the first visited node and reused for every later node.
     */
    private PageSetup pageSetup;
    
    /// <summary>
    /// Number of right-to-left tables found.
    /// </summary>
    private int bidiTableCount;
    
    private boolean bidiSection;
    
    /**
     * Set when any visited paragraph is left-to-right, which blocks paragraph-based right-to-left
     * detection.
     */
    private boolean ltrParagraph;
    
    private boolean bidiParagraph;
    
    private FloatingShapeLayout shapeHelper;
    
    ColumnStopCollector(FloatingShapeLayout shapeHelper)
    {
        this.tables = new ArrayList<Table>();
        this.stops = new GlyphSet();
        this.shapeHelper = shapeHelper;
    }

    final ColumnGrid computeStops(Iterable<Node> nodes) throws Exception
    {
        for (Node currentNode : nodes)
        {
            currentNode.getParentNode().getNodeType();
            // The cast assumes each node's parent is a Section; only the first node's section
            // supplies page settings.
            if (this.pageSetup == null)
                this.pageSetup = ((Section)currentNode.getParentNode()).getPageSetup();

            currentNode.accept(this);
        }

        double contentWidth = pageSetup.getContentWidth();
        // With no tables and at most one usable stop, the whole content width becomes a single
        // column with zero indent.
        if (this.tables.size() == 0 && isSingleStop(this.stops))
            return new ColumnGrid(new double[] { contentWidth }, 0, isRightToLeft(), this.pageSetup, null);

        LinkedHashMap columnMap = new LinkedHashMap<>();
        // Table rows are laid out over the collected stops, then normalizeStops snaps the
        // positions; columnMap is filled by layoutRows and handed to the grid.
        IndexedList<ArrayList<Node>> layout = normalizeStops(TableLayout.layoutRows(this.tables, this.stops, contentWidth, columnMap));
        // N positions bound N minus one columns.
        double[] width = new double[layout.getCount() - 1];

        int xLeft = layout.getPosition(0);
        int xRight = xLeft;
        // Positions are integers and are divided by 20 to give the indent and widths as doubles.
        double leftIndent = xLeft / 20.0;
        
        for (int i = 1; i < layout.getCount(); i++)
        {
            int x = layout.getPosition(i);

            // Each width is the gap to the previous position, for example positions 0, 2000 and
            // 5000 give widths 100 and 150.
            width[i - 1] = (x - xRight) / 20.0;
            xRight = x;
        }

        ColumnGrid grid = new ColumnGrid(width, leftIndent, this.isRightToLeft(), this.pageSetup, columnMap);
        fillLayout(layout, grid);
        return grid;
    }

    private static boolean isSingleStop(GlyphSet stops)
    {
        // Exactly two stops count as one column only when the first stop is at or below the fixed
        // threshold.
        if (stops.getCount() <= 1)
            return true;
        else if (stops.getCount() > 2)
            return false;

        if (stops.get(0) <= 113.38582677165356)
            return true;

        return false;
    }

    @Override
    public final int visitSectionStart(Section section) 
    { 
        if (section.getSectionProperties().getBidi())
            this.bidiSection = true;

        return VisitorAction.CONTINUE; 
    }

    @Override
    public final int visitTableStart(Table table) throws Exception 
    {
        // Tables without rows are ignored entirely.
        if (table.getFirstRow() == null)
            return VisitorAction.SKIP_THIS_NODE;

        // Tables inside a shape count only when that shape is a simple floating shape.
        if ((table.getParentNode().getNodeType() == NodeType.SHAPE)
            && (!this.shapeHelper.isSimpleFloatingShape((Shape)table.getParentNode())))
        {
            return VisitorAction.SKIP_THIS_NODE;
        }

        ListUtil.read(this.tables, (Object)table);
        table.resetLayout();

        if (table.getBidi())
            this.bidiTableCount++;

        // Every branch skips the table's children, so nested tables and their paragraphs add no
        // stops.
        return VisitorAction.SKIP_THIS_NODE;
    }

    @Override
    public final int visitParagraphStart(Paragraph paragraph) 
    {
        if (paragraph.getParagraphFormat().getBidi())
            this.bidiParagraph = true;
        else
            this.ltrParagraph = true;

        // Paragraphs with empty layout add no stops unless they are list items, and list items
        // with an invalid list format but a non-empty label are also left out.
        if (paragraph.isEmptyLayout())
        {
            if (!paragraph.isListItem())
                return VisitorAction.CONTINUE;
            else if (!paragraph.getListFormat(false).isValid() && !(paragraph.getListLabel().isEmpty()))
                return VisitorAction.CONTINUE;
        }

        Shape parentShape = (Shape)paragraph.getAncestor(NodeType.SHAPE);
        double leftIndent = leftEdgeOf(paragraph);
        double rightIndent = rightEdgeOf(paragraph);

        if (parentShape != null)
        {
            parentShape.getRelativeHorizontalPosition();
            // Offset of the shape's text area from the left margin; a negative value is not added,
            // keeping the indent inside the content.
            double shapeLeftIndent = parentShape.getLeft() - this.pageSetup.getLeftMargin() + parentShape.getTextBox().getInternalMarginLeft();
            if (shapeLeftIndent >= 0)
                leftIndent += shapeLeftIndent;

            double shapeRightIndent = parentShape.getLeft() - this.pageSetup.getLeftMargin() + parentShape.getWidth() - parentShape.getTextBox().getInternalMarginRight();
            // When the shape's inner right edge lies within the page width, the space between it
            // and the content's right edge widens the right indent.
            if (shapeRightIndent <= this.pageSetup.getPageWidth())
                rightIndent += this.pageSetup.getContentWidth() - shapeRightIndent;
        }

        this.addStop(leftIndent);
        // The right stop is measured from the left, so a content width of 450 with right indent 30
        // gives a stop at 420.
        this.addStop(this.pageSetup.getContentWidth() - rightIndent);

        return VisitorAction.CONTINUE;
    }
    
    /**
    * Computes left indent.
    * 
    * @param paragraph The paragraph.
    * @return The result.
    */
   static double leftEdgeOf(Paragraph paragraph)
   {
       ParagraphFormat format = paragraph.getParagraphFormat();
       // Only a negative first-line indent moves the edge left: left 36 with first line -18 gives
       // 18, while first line +18 leaves 36.
       double firstLine = (format.getFirstLineIndent() < 0.0 ? format.getFirstLineIndent() : 0.0);
       return format.getLeftIndent() + firstLine;
   }
   
    /**
     * Computes right indent.
     * 
     * @param paragraph The paragraph.
     * @return The result.
     */
    static double rightEdgeOf(Paragraph paragraph)
    {
        ParagraphFormat format = paragraph.getParagraphFormat();
        return format.getRightIndent();
    }

    /// <summary>
    /// Adds an item to the layout stops.
    /// </summary>
    private void addStop(double x)
    { 
        int stop = ObjectUtils.toInt(x);

        int index;
        // binarySearch returns the complement of the insertion point when absent, which the next
        // step reverses.
        if ((index = this.stops.binarySearch(stop)) >= 0)
            return;

        index = ~index;

        int min = MathUtil.roundToInt(113.38582677165356);
        // A stop within the rounded threshold of either neighbour is dropped, so the first of
        // several close stops wins.
        if ((index > 0) && (stop - this.stops.get(index - 1) <= min))
            return;
        else if ((index < this.stops.getCount()) && (this.stops.get(index) - stop <= min))
            return;

        this.stops.insert(index, stop);
    }

    @Override
    public final int visitGroupShapeStart(GroupShape groupShape) 
    { 
        // Group shapes and their contents contribute neither stops nor tables.
        return VisitorAction.SKIP_THIS_NODE; 
    }

    @Override
    public final int visitShapeStart(Shape shape) throws Exception 
    {
        if (this.shapeHelper.isSimpleFloatingShape(shape))
        {
            Node firstNode = shape.findFirstContentChild();
            // A floating shape whose first content is a table adds no stops of its own and lets
            // its table be visited.
            if (firstNode.getNodeType() == NodeType.TABLE)
                return VisitorAction.CONTINUE;

            this.addStop(FloatingShapeLayout.getShapeLeft(shape));
            this.addStop(FloatingShapeLayout.getShapeRight(shape));
            return VisitorAction.CONTINUE;
        }

        return VisitorAction.SKIP_THIS_NODE;
    }

    @Override
    public final int visitCommentStart(Comment comment) 
    { 
        return VisitorAction.SKIP_THIS_NODE; 
    }

    @Override
    public final int visitFootnoteStart(Footnote footnote) 
    { 
        return VisitorAction.SKIP_THIS_NODE; 
    }

    /// <summary>
    /// Moves the stops onto the 96 dpi pixel grid, keeping them strictly increasing,
    /// and may insert a compensation stop near the right edge of the page.
    /// </summary>
    private IndexedList<ArrayList<Node>> normalizeStops(IndexedList<ArrayList<Node>> rows)
    { 
        double pageWidth = this.pageSetup.getContentWidth(); 
        int startX = rows.getPosition(0); 
        
        // A first position beyond the threshold has its row value cleared and the layout starts
        // from 0 instead.
        if (startX > 226.7716535433071) 
        { 
            rows.setValue(0, null); 
            startX = 0; 
        } 
 
        int endX = rows.getPosition(rows.getCount() - 1); 
        int layoutWidth = toPixels(endX - startX);
        int maxWidth = toPixels(ObjectUtils.toInt(pageWidth)); 

        // When pixel rounding overshoots the content width, 15 is taken back.
        if (maxWidth > ObjectUtils.toInt(pageWidth)) 
            maxWidth -= 15; 
 
        // If the layout falls well short of the available width, an extra position with no rows is
        // appended 15 before the limit.
        if (maxWidth - layoutWidth > 226.7716535433071) 
        { 
            layoutWidth = maxWidth - 15; 
            rows.add(startX + layoutWidth, null); 
        } 

        double scaleFactor = 1.0; 
        int maxError = maxWidth - layoutWidth; 
 
        // Scaling applies only when the mismatch lies between -283.46 and 15; otherwise positions
        // keep their size.
        if (maxError < 15 && -maxError < 283.46456692913387) 
            scaleFactor = (double)(layoutWidth - 15 + maxError) / layoutWidth; 
 
        IndexedList<ArrayList<Node>> result = new IndexedList<ArrayList<Node>>(rows.getCount()); 
        int previous = Integer.MIN_VALUE; 

        for (int i = 0; i < rows.getCount(); i++) 
        { 
            int x = rows.getPosition(i); 
            int relX = x - startX; 
            
            int x0 = relX;
            relX = MathUtil.roundToInt(ObjectUtils.pointToPixel(x0 / 20.0 * scaleFactor)); 
            
            // Rounding can merge neighbouring positions, so each one is pushed to at least one
            // more than the previous, keeping them strictly increasing.
            if (relX <= previous) 
                relX = previous + 1; 
 
            previous = relX; 
            // Rows are looked up by their original position x, so they follow their stop to its
            // new place.
            result.add(startX + ObjectUtils.scale((double)relX, 96.0), rows.get(x)); 
        } 
 
        return result; 
    }  

    /// <summary>
    /// Rounds a distance through the 96 dpi pixel grid.
    /// </summary>
    private static int toPixels(int x)
    { 
        return ObjectUtils.scale(ObjectUtils.toPoints(x), 96.0);
    }
    
    /// <summary>
    /// Detects if the preferred layout is right to left.
    /// </summary>
    private boolean isRightToLeft()
    { 
        // Right-to-left when the section is bidi, when there are no bidi tables and all paragraphs
        // are bidi, or when bidi tables are at least half the tables by integer division: with 3
        // tables, 1 bidi table suffices since 3 / 2 is 1.
        return this.bidiSection || ((this.bidiTableCount == 0) 
            && (this.bidiParagraph && !this.ltrParagraph))
            || ((this.bidiTableCount > 0) 
            && (this.bidiTableCount >= this.tables.size() / 2));
    }    

    private static void fillLayout(IndexedList<ArrayList<Node>> rows, ColumnGrid layout)
    { 
        for (int i = 0; i < rows.getCount(); i++) 
        { 
			int x = rows.getPosition(i); 
            ArrayList<Node> row = rows.get(x);
            
            // Positions with no rows, such as a cleared first one or an appended compensation one,
            // add nothing.
            if (row == null)
                continue; 

            for (Node element : row) 
            {
            	// The loop index i is the column index; nodes other than rows and cells are
            	// ignored.
            	switch (element.getNodeType()) 
            	{ 
            		case NodeType.ROW: 
            			layout.addRow((Row)element, i); 
            			break; 
            		case NodeType.CELL: 
            			layout.addCell((Cell)element, i); 
                break; 
            } 
        } 
    } 
    } 
}
