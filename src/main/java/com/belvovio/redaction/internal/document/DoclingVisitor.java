/*
 * Walks a document tree and turns its content into calls on a DocumentTreeBuilder. Paragraphs
 * become headings, list items or text, tables map to table, row and cell calls, and images and
 * shapes become image entries. During the body pass, header and footer nodes are skipped.
 * visitSectionStart queues the ones that need output, and they are walked at document end after
 * bodyPass is cleared. Comments are gathered the same way and written last with their author and
 * time. A stack of field contexts drops field-code text and attaches hyperlink targets.
 * visitDocumentStart must run first, because it creates the writer that visitParagraphEnd advances
 * and close finishes.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.ImageDimensions;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StreamHelper;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.ArrayList;

final class DoclingVisitor extends DocumentVisitor {
    /**
     * Created in visitDocumentStart and set to null by close, which is why visitParagraphEnd
     * checks it before advancing.
     */
    private DoclingWriter writer;
    /**
     * Holds shapes already rendered from inside their paragraph by collectInlineShapes, so
     * collectShape does not queue them a second time. It is cleared after each flush, so it only
     * covers the paragraph just handled.
     */
    private ChangeTracker<ShapeBase> inlineShapes = new ChangeTracker<ShapeBase>();
    /**
     * Holds shapes met while visiting that are not rendered inline. They are rendered after the
     * enclosing paragraph ends, as long as that paragraph is not inside a text box.
     */
    private ArrayList<ShapeBase> pendingShapes = new ArrayList<ShapeBase>();
    /**
     * Non-null only while renderShapeChildren walks a text box's content. It stops the paragraph
     * ends inside that content from flushing pending shapes.
     */
    private ShapeBase currentShape;
    /**
     * Holds one entry per open field, with the innermost field last. An entry is pushed at the
     * field start, marked at the separator and popped at the field end.
     */
    private ArrayList<FieldContext> fieldStack = new ArrayList<FieldContext>();
    private DocumentTreeBuilder output;
    private DoclingSaveOptions saveOptions;
    private IWarningCallback warningCallback;
    private Document document;
    /**
     * True until processHeadersFooters runs. While it is true, visitHeaderFooterStart keeps header
     * and footer content out of the body walk.
     */
    private boolean bodyPass = true;
    private ArrayList<HeaderFooter> headerFooters = new ArrayList<HeaderFooter>();
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    /**
     * The options are cast to DoclingSaveOptions, so passing any other SaveOptions type fails here
     * with a ClassCastException.
     */
    DoclingVisitor(DocumentTreeBuilder builder, SaveOptions options, IWarningCallback warningCallback) {
        this.output = builder;
        this.saveOptions = (DoclingSaveOptions)options;
        this.warningCallback = warningCallback;
    }

    final void close() throws java.lang.Exception {
        // Requires visitDocumentStart to have run, since the writer is only created there.
        writer.finish();
        writer = null;
    }

    @Override
    public final int visitDocumentStart(Document doc) {
        document = doc;
        writer = new DoclingWriter(doc, saveOptions, 262144);

        return 0;
    }

    @Override
    public final int visitDocumentEnd(Document doc) throws java.lang.Exception {
        // Headers and footers are walked before the comments are written. Comments found inside
        // them are collected by visitCommentStart during that walk, so they are written too.
        processHeadersFooters();
        writeComments();

        return 0;
    }

    @Override
    public final int visitHeaderFooterStart(HeaderFooter headerFooter)
    {
        // Headers and footers are written after the body, see processHeadersFooters().
        if (bodyPass)
            return 1;

        // After processHeadersFooters clears bodyPass, this returns 0, so each queued header or
        // footer is walked normally.
        return 0;
    }

    @Override
    public final int visitParagraphStart(Paragraph para) throws java.lang.Exception {
        // Inline shapes and comment starts are emitted before any of the paragraph's own text.
        collectInlineShapes(para);
        registerCommentStarts(para);

        int level = getHeadingLevel(para);

        // A paragraph is handled as plain text or a heading unless it is a list item with no
        // heading style. A list item that does have a heading style becomes a heading, with its
        // label emitted as text followed by a space. Paragraphs that are not headings pass
        // Integer.MAX_VALUE as their level.
        if (level != Integer.MAX_VALUE || !para.isListItem()) {
            output.setHeadingLevel(level);

            if (para.isListItem()) {
                String listLabel = para.getListLabel().getLabelString();
                if (StringUtils.hasText(listLabel))
                    output.addText(listLabel + " ", para.getListLabel().getFont(), null);
            }
        } else {
            ListFormat listFormat = para.getListFormat();
            ListLevel listLevel = listFormat.getListLevel();

            // In this branch the level is always Integer.MAX_VALUE, since the branch is only
            // reached when getHeadingLevel returned it.
            output.startListItem(listFormat.getListId(), listLevel.getLevelIndex(), para.getListLabel().getLabelString(), isNumberedLevel(listLevel), getHeadingLevel(para));
        }

        return 0;
    }

    @Override
    public final int visitParagraphEnd(Paragraph para) throws java.lang.Exception {
        output.endParagraph(para.isEndOfCell());
        // Comment ends are registered after the paragraph is closed, so they follow its text.
        registerCommentEnds(para);

        // Inside a text box, currentShape is set, and pending shapes wait until the enclosing
        // outer paragraph ends.
        if (currentShape == null)
            flushPendingShapes();

        if (writer != null)
            writer.advance(1);

        return 0;
    }

    @Override
    public final int visitRun(Run run) {
        // Skips empty runs, and skips runs inside the code part of any open field, meaning a field
        // on the stack whose separator has not yet been seen.
        if (StringUtils.hasText(run.getText()) && !isInFieldCode()) {
            String hyperlink = null;
            String originalText = run.getText();
            String text = originalText;

            if (fieldStack.size() > 0) {
                boolean isHyperlink = currentFieldType() == 88;
                // Two nested cases are emitted raw and return early, without font or hyperlink
                // handling. The first is a tab whose field is type 88 inside a type 13 field. The
                // second is any text of a type 37 field inside a type 88 field.
                if (((isHyperlink && parentFieldType() == 13 && "\t".equals(originalText)) || (currentFieldType() == 37) && parentFieldType() == 88)) {
                    output.addRawText(run.getText());
                    return 0;
                }

                if (isHyperlink) {
                    FieldHyperlink currentHyperlink = (FieldHyperlink)currentField();
                    // Type 88 is handled as a FieldHyperlink. Only links without a sub-address
                    // attach their address to the text; links with a sub-address are emitted as
                    // plain text.
                    if (currentHyperlink.getSubAddress() == null) {
                        hyperlink = currentHyperlink.getAddress();
                    }
                }
            }

            output.addText(text, run.getFont(), hyperlink);
        }

        return 0;
    }

    @Override
    public final int visitTableStart(Table table) {
        output.startTable();

        return 0;
    }

    @Override
    public final int visitTableEnd(Table table) {
        output.endTable();

        return 0;
    }

    @Override
    public final int visitRowStart(Row row) {
        output.startRow();

        return 0;
    }

    @Override
    public final int visitCellStart(Cell cell) {
        cell.getCellAttributes().getHorizontalMerge();
        // When the vertical merge value is 2, the cell is opened with the merge flag and closed
        // here at once. The method then returns 1, so its content adds nothing.
        boolean isVerticalMerge = cell.getCellAttributes().getVerticalMerge() == 2;
        output.startCell(cell.getCellAttributes().getCellWidth(), isVerticalMerge, cell.getParentRow().getRowAttributes().getHeadingFormat());

        if (isVerticalMerge) {
            output.endCell();
            return 1;
        }

        return 0;
    }

    @Override
    public final int visitCellEnd(Cell cell) {
        output.endCell();

        return 0;
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart) {
        ListUtil.add(fieldStack, new FieldContext(fieldStart));

        return 0;
    }

    @Override
    public final int visitFieldSeparator(FieldSeparator fieldSeparator) {
        // Assumes a matching field start is on the stack; with an empty stack, get(-1) throws.
        FieldContext context = fieldStack.get(fieldStack.size() - 1);
        context.markSeparated(true);

        return 0;
    }

    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd) {
        // Pops the innermost field, which restores the enclosing field as the current one.
        fieldStack.remove(fieldStack.size() - 1);

        return 0;
    }

    @Override
    public final int visitShapeStart(Shape shape) {
        // Queued unless already rendered inline. The shape's content is rendered later through
        // renderShape rather than by the walk.
        collectShape(shape);
        return 1;
    }

    @Override
    public final int visitGroupShapeStart(GroupShape groupShape) {
        collectShape(groupShape);
        return 1;
    }

    @Override
    public final int visitCommentStart(Comment comment) {
        // Kept for writeComments at document end, not written where it occurs.
        ListUtil.add(comments, comment);
        return 1;
    }

    @Override
    public final int visitFootnoteStart(Footnote footnote) {
        reportUnsupported(1, StringFormatter.format("Footnotes are not supported when saving as {0}.", "Docling JSON"));
        return 1;
    }

    @Override
    public final int visitOfficeMathStart(OfficeMath officeMath) throws java.lang.Exception {
        LatexMathVisitor mathVisitor = new LatexMathVisitor();
        LatexOptions options;

        options = new LatexOptions();
        options.setDisplayMode(2);
        options.setOutputFormat(1);

        String mathText = mathVisitor.extractNestedText(officeMath, options);
        // Strips both the left and the right delimiters for arguments 0 and 1, so only the bare
        // math text is added to the output.
        mathText = mathText.replace(LatexSymbols.getLeftDelimiter(1, options), "").replace(LatexSymbols.getLeftDelimiter(0, options), "")
                .replace(LatexSymbols.getRightDelimiter(1, options), "").replace(LatexSymbols.getRightDelimiter(0, options), "");

        output.addText(mathText, new Font(officeMath.getRunPr(), document));

        return 1;
    }

    @Override
    public final int visitSpecialChar(SpecialChar specialChar) {
        output.addText(Character.toString(specialChar.getChar()), specialChar.getFont(), null);
        return 0;
    }

    @Override
    public final int visitSmartTagStart(SmartTag smartTag)
    {
        reportUnsupported(1, StringFormatter.format("Smart tags are not supported when saving as {0}.", "Docling JSON"));
        return 0;
    }

    @Override
    public final int visitStructuredDocumentTagStart(StructuredDocumentTag sdt)
    {
        reportUnsupported(1, StringFormatter.format("Structured document tags are not supported when saving as {0}.", "Docling JSON"));
        return 0;
    }

    @Override
    public final int visitStructuredDocumentTagRangeStart(StructuredDocumentTagRangeStart sdtRangeStart)
    {
        reportUnsupported(1, StringFormatter.format("Structured document tags are not supported when saving as {0}.", "Docling JSON"));
        return 0;
    }

    @Override
    public final int visitSectionStart(Section section)
    {
        int sectionStart = section.getPageSetup().getSectionStart();
        // Only sections whose start value is something other than 0 or 1 queue their headers and
        // footers. For 0 and 1, nothing is queued.
        boolean isStartsHere = sectionStart != 0 && sectionStart != 1;
        if (!isStartsHere)
            return 0;

        boolean hasDifferentFirstPageHeaderFooter = section.getSectionProperties().getDifferentFirstPageHeaderFooter();
        HeaderFooterCollection headersFooters = section.getHeadersFooters();
        // The first-page types 4 and 5 are used only when the section has a different first page
        // and at least one of them needs output. In that case the order is 4, 5, 0, 2, 1, 3;
        // otherwise it is 1, 3, 0, 2. addHeaderFooter then drops any entry that is missing, linked
        // or empty.
        boolean hasFirstPageHeaderFooter = (hasDifferentFirstPageHeaderFooter && needsOutput(headersFooters.getByHeaderFooterType(4))) ||
                (hasDifferentFirstPageHeaderFooter && needsOutput(headersFooters.getByHeaderFooterType(5)));

        if (hasFirstPageHeaderFooter)
        {
            addHeaderFooter(headersFooters.getByHeaderFooterType(4));
            addHeaderFooter(headersFooters.getByHeaderFooterType(5));
            addHeaderFooter(headersFooters.getByHeaderFooterType(0));
            addHeaderFooter(headersFooters.getByHeaderFooterType(2));
            addHeaderFooter(headersFooters.getByHeaderFooterType(1));
            addHeaderFooter(headersFooters.getByHeaderFooterType(3));
        }
        else
        {
            addHeaderFooter(headersFooters.getByHeaderFooterType(1));
            addHeaderFooter(headersFooters.getByHeaderFooterType(3));
            addHeaderFooter(headersFooters.getByHeaderFooterType(0));
            addHeaderFooter(headersFooters.getByHeaderFooterType(2));
        }
        
        return 0;
    }

    private static boolean needsOutput(HeaderFooter footer)
    {
        if (footer == null || footer.isLinkedToPrevious())
            return false;

        if (isEmptyHeaderFooter(footer))
            return false;

        return true;
    }

    private static boolean isEmptyHeaderFooter(HeaderFooter footer)
    {
        Node node = footer.findFirstContentChild();
        if (node == null)
            return true;

        // A header or footer also counts as empty when its only content child is a node of type 8
        // with no content. For example, a single empty paragraph counts as empty, but two empty
        // paragraphs do not.
        if ((node.getNodeType() == 8) && (node == footer.findLastContentChild()) && !hasContent((Paragraph)node))
            return true;

        return false;
    }

    private static boolean hasContent(Paragraph paragraph)
    {
        return paragraph.findFirstContentChild() != null;
    }

    private void addHeaderFooter(HeaderFooter footer)
    {
        if (needsOutput(footer))
            ListUtil.add(headerFooters, footer);
    }

    private void reportUnsupported(int type, String description)
    {
        warn(1, 28, description);
    }

    private void warn(int type, int source, String description)
    {
        // Without a callback the warning is dropped. The WarningInfo always gets 28 as its second
        // value.
        if (warningCallback != null)
            warningCallback.warning(new WarningInfo(type, 28, description));
    }

    private void collectShape(ShapeBase shape) {
        // Shapes already rendered by collectInlineShapes are skipped. That method runs at
        // paragraph start, before the paragraph's shapes are visited.
        if (!this.inlineShapes.contains(shape)) {
            ListUtil.add(pendingShapes, shape);
        }
    }

    private static int getHeadingLevel(Paragraph para) {
        Style style = para.getParagraphFormat().getStyle();
        // Climbs past styles with identifier 4094 to their base style. For example, a 4094 style
        // based on identifier 3 gives level 3.
        while (style.getStyleIdentifier() == 4094 && style.getBaseStyle() != null) {
            style = style.getBaseStyle();
        }

        // Identifiers 1, 46 and 266 map to level 1, identifiers 2 through 9 map to their own
        // number, and 62 maps to 0. Any other identifier falls through to Integer.MAX_VALUE,
        // meaning not a heading.
        switch (style.getStyleIdentifier()) {
            case 1:
            case 46:
            case 266:
                 return 1;
            case 2:
                 return 2;
            case 3:
                 return 3;
            case 4:
                 return 4;
            case 5:
                 return 5;
            case 6:
                 return 6;
            case 7:
                 return 7;
            case 8:
                 return 8;
            case 9:
                 return 9;
            case 62:
                 return 0;
            default:
        }

        return Integer.MAX_VALUE;
    }
    
    private static boolean isNumberedLevel(ListLevel level) {
        // Any number style other than 255 and 23 counts as numbered.
        return level.getNumberStyle() != 255 && level.getNumberStyle() != 23;
    }

    private void collectInlineShapes(Paragraph paragraph) throws java.lang.Exception {
        boolean isAtStart = true;
        Node node = paragraph.firstVisibleChild();

        while (node != null) {
            // Once a node of type 21 or 26 is seen, later shapes are only rendered here if they
            // are inline. Shapes before that point are rendered whether or not they are inline.
            if (node.getNodeType() == 21 || node.getNodeType() == 26) {
                isAtStart = false;
            }

            ShapeBase shape = ObjectUtils.asType(node, ShapeBase.class);
            if (shape != null && (isAtStart || shape.isInline())) {
                renderShape(shape);
                // Recorded so that collectShape does not queue the same shape again when the walk
                // reaches it.
                inlineShapes.add(shape);
            }

            node = node.getNextInOrder();
        }
    }

    private void flushPendingShapes() throws java.lang.Exception {
        // Takes a snapshot and clears the list first. Rendering a text box walks its content,
        // which can queue new shapes, and those stay for the next flush instead of changing the
        // list while it is being read.
        ShapeBase[] shapes = pendingShapes.toArray(new ShapeBase[0]);
        pendingShapes.clear();
        for (ShapeBase shape : shapes) {
            renderShape(shape);
        }

        inlineShapes.clear();
    }

    private void renderShapeChildren(ShapeBase shape) throws java.lang.Exception {
        // Set so that paragraph ends inside the text box do not flush pending shapes. It is
        // cleared once the children are done.
        currentShape = shape;
        output.beginShape();

        for (Node child = shape.getFirstChild(); child != null; child = child.getNextSibling()) {
            child.accept(this);
        }

        output.endShape();
        currentShape = null;
    }

    private void renderGroupChildren(ShapeBase groupShape) throws java.lang.Exception {
        for (Node child = groupShape.getFirstChild(); child != null; child = child.getNextSiblingNode()) {
            // Each child is cast to ShapeBase, so a group is expected to contain only shapes.
            renderShape((ShapeBase)child);
        }
    }

    private void renderShape(ShapeBase shape) throws java.lang.Exception {
        // Tries a text box first, then a group, then an image. Otherwise, if the first child shape
        // is an image, the loop moves to that child and tries again. For example, a plain shape
        // wrapping a picture is output as that picture.
        while (true) {
            if (isTextBoxShape(shape)) {
                renderShapeChildren(shape);
                return;
            }

            if (shape.isGroup()) {
                renderGroupChildren(shape);
                return;
            }

            if (isImageShape(shape)) {
                ImageData imageData = ((Shape)shape).getImageData();
                ImageSize imageSize = imageData.getImageSize();
                String contentType = StreamHelper.getMimeType(FileFormatUtil.toFormatName(imageData.getImageType()));

                output.addImage(contentType, imageData.getImageBytes(), imageSize.getWidthPixels(), imageSize.getHeightPixels());
                return;
            }

            if (shape.getFirstChildShape() != null && isImageShape(shape.getFirstChildShape())) {
                shape = shape.getFirstChildShape();
                continue;
            }

            break;
        }

        // Shapes matching no case are rasterized to PNG when the options allow it, and reported as
        // unsupported otherwise.
        if (saveOptions.getRenderNonImageShapes()) {
            renderShapeAsImage(shape);
        } else {
            reportUnsupported(1, "This shape type is not supported when saving as Docling JSON.");
        }
    }

    private static boolean isImageShape(ShapeBase shape) throws java.lang.Exception {
        Shape imageShape = ObjectUtils.asType(shape, Shape.class);
        if (imageShape == null)
            return false;

        // An image shape must have shape type 75, hold an image, have an image type other than 0
        // or 1, and have a positive pixel width and height.
        if (imageShape.getShapeType() != 75 || !imageShape.hasImage())
            return false;

        ImageData imageData = imageShape.getImageData();
        int imageType = imageData.getImageType();

        if (imageType == 0 || imageType == 1)
            return false;

        ImageSize imageSize = imageData.getImageSize();
        if (imageSize.getWidthPixels() <= 0 || imageSize.getHeightPixels() <= 0)
            return false;

        return true;
    }

    private static boolean isTextBoxShape(ShapeBase shape)
    {
        // Placeholders always count as text boxes. Other shapes qualify only if they have node
        // type 18, story type 5 and at least one paragraph.
        if (shape.isPlaceholder())
            return true;

        if (shape.getNodeType() != 18)
            return false;

        Shape shapeObj = (Shape)shape;
        if (shapeObj.getStoryType() != 5 || shapeObj.getFirstParagraph() == null)
            return false;

        return true;
    }


    private void renderShapeAsImage(ShapeBase shape) throws java.lang.Exception {
        double width;
        double height;

        byte[] pngData = renderShapeToPng(shape);

        // Canvas shapes, and shapes with a non-finite width or height, take their size from the
        // rendered PNG. All other shapes convert their size in points to pixels.
        if (isCanvasShape(shape) || MathUtil.isNonFinite(shape.getWidth()) || MathUtil.isNonFinite(shape.getHeight()))
        {
            ImageDimensions imageDimensions = new ImageDimensions(pngData);

            width = imageDimensions.getWidth();
            height = imageDimensions.getHeight();
        }
        else
        {
            width = ObjectUtils.pointToPixel(shape.getWidth());
            height = ObjectUtils.pointToPixel(shape.getHeight());
        }

        output.addImage("image/png", pngData, width, height);
    }

    private static byte[] renderShapeToPng(ShapeBase shape) throws java.lang.Exception {
        ShapeRenderer renderer = shape.getShapeRenderer();

        ImageSaveOptions imageOptions = new ImageSaveOptions(101);
        BufferStream bufferStream = new BufferStream();
        try
        {
            renderer.renderToStream(bufferStream, imageOptions);
            // The stream is rewound to position 0 after rendering so the bytes are read from the
            // start. It is closed in the finally block even when rendering throws.
            bufferStream.setPosition(0L);
            return ObjectUtils.toByteArray(bufferStream);
        }
        finally
        {
            bufferStream.close();
        }
    }

    private static boolean isCanvasShape(ShapeBase shape)
    {
        // Markup language 0 checks whether the text frame wraps TextBoxContent, and 1 checks for a
        // canvas container. Any other value throws IllegalStateException.
        switch (shape.getMarkupLanguage())
        {
            case 0:
                return shape.getTextFrame() != null && shape.getTextFrame().getFrameFormat().getWrapper() instanceof TextBoxContent;

            case 1:
                Shape canvas = ObjectUtils.asType(shape, Shape.class);
                return canvas != null && canvas.isCanvasContainer();

            default:
                throw new IllegalStateException();
        }
    }

    private void registerCommentStarts(Paragraph paragraph) {
        Node node = paragraph.firstVisibleChild();
        while (node != null) {
            // Node type 19 is handled as a Comment and 33 as a CommentRangeStart. A Comment node
            // registers both a start here and an end in registerCommentEnds.
            switch (node.getNodeType()) {
                case 19:
                    output.addCommentStart(((Comment)node).getId());
                    break;
                case 33:
                    output.addCommentStart(((CommentRangeStart)node).getId());
                    break;
            }

            node = node.getNextInOrder();
        }
    }

    private void registerCommentEnds(Paragraph paragraph) {
        Node node = paragraph.firstVisibleChild();
        while (node != null) {
            switch (node.getNodeType()) {
                case 19:
                    output.addCommentEnd(((Comment)node).getId());
                    break;
                case 34:
                    output.addCommentEnd(((CommentRangeEnd)node).getId());
                    break;
            }

            node = node.getNextInOrder();
        }
    }

    private void processHeadersFooters() throws java.lang.Exception
    {
        // Cleared before the loop so that visitHeaderFooterStart lets each queued header or footer
        // through.
        bodyPass = false;
        for (HeaderFooter footer : headerFooters) {
            output.startHeaderFooter(footer.isHeader());
            footer.accept(this);
        }

        headerFooters.clear();
    }

    private void writeComments()
    {
        for (Comment comment : comments)
        {
            String commentText = StringFormatter.normalize(comment.getPlainText());
            // Carriage returns become newlines. The author and text are joined with ": " only when
            // both are non-empty; otherwise they are concatenated, so a missing part leaves no
            // stray separator.
            commentText = StringFormatter.replaceChars(commentText, '\r', '\n');

            String commentAuthor = formatCommentAuthor(comment);
            String augmentedComment;
            if (StringUtils.hasText(commentAuthor) && StringUtils.hasText(commentText))
                augmentedComment = StringFormatter.format("{0}: {1}", commentAuthor, commentText);
            else
                augmentedComment = commentAuthor + commentText;

            output.addComment(comment.getId(), augmentedComment);
        }

        comments.clear();
    }

    private static String formatCommentAuthor(Comment comment)
    {
        String author = comment.getAuthor();

        // The initials are added in parentheses only when they are non-blank and differ from the
        // author. For example, Editor with initials ED gives "[author: Editor (ED)]", and a
        // non-default time is then appended before the brackets are added.
        if (!StringFormatter.isBlank(comment.getInitial()) && !StringFormatter.sameText(comment.getInitial(), comment.getAuthor()))
            author = StringFormatter.format("{0} ({1})", comment.getAuthor(), comment.getInitial());

        if (!DocDateTime.isSameValue(comment.getDateTimeInternal(), DocDateTime.DEFAULT))
            author = StringFormatter.format("{0}, time: {1:yyyy-MM-ddTHH:mm:ssK}", author, comment.getDateTimeInternal().toDate());

        if (StringUtils.hasText(author))
            author = StringFormatter.format("[author: {0}]", author);

        return author;
    }
    
    private boolean isInFieldCode() {
        // Any unseparated field on the stack counts, including outer ones. Text in an inner
        // field's result that sits inside an outer field's code is therefore still dropped.
        for (FieldContext field : fieldStack) {
            if (!field.isSeparated()) {
                return true;
            }
        }

        return false;
    }

    private Field currentField() {
        if (fieldStack.size() == 0) {
            return null;
        }

        // The innermost field is last on the stack. With no fields open, this method returns null
        // and the type methods return 0.
        return fieldStack.get(fieldStack.size() - 1).getStart().getField();
    }

    private int currentFieldType() {
        if (fieldStack.size() == 0) {
            return 0;
        }

        return fieldStack.get(fieldStack.size() - 1).getStart().getFieldType();
    }

    private int parentFieldType() {
        if (fieldStack.size() < 2) {
            return 0;
        }

        return fieldStack.get(fieldStack.size() - 2).getStart().getFieldType();
    }

    static final class FieldContext {
        private FieldStart start;
        private boolean separated;
        FieldContext(FieldStart start) {
            this.start = start;
        }

        final FieldStart getStart() {
            return start;
        }

        final boolean isSeparated() {
            return separated;
        }
        /**
         * Once set, the flag stays true until the context is popped at the field end.
         */
        final void markSeparated(boolean value) {
            separated = true;
        }
    }
}
