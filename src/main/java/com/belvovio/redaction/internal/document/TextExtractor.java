package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.core.office.document.internal.LangUtil;

/**
 * Walks a node range and gathers its text into one string. Field content and inlines rejected by
 * the options are left out. Each instance serves one extraction, because buffer and fieldDepth
 * carry state across the whole walk.
 */
final class TextExtractor extends NodeVisitor
{
    private TextOptions options;
    private StringBuilder buffer;
    /**
     * Number of fields currently open. While it is above zero, isLocked treats every visited node
     * as locked.
     */
    private int fieldDepth;

    private TextExtractor(NodeRange range, TextOptions options)
    {
        super(range);

        buffer = new StringBuilder();
        this.options = options;
    }

    static String extractText(NodeRange range)
    {
        return extract(range, new TextOptions());
    }

    static String extract(NodeRange range, boolean updateFields)
    {
        TextOptions options = new TextOptions();
        options.setUpdateFields(true);

        return extract(range, options);
    }

    static String extract(Node start, boolean startInclusive, Node end, boolean endInclusive, boolean updateFields)
    {
        TextOptions options = new TextOptions();
        options.setUpdateFields(updateFields);

        return extract(start, startInclusive, end, endInclusive, options);
    }

    static String extract(Node start, boolean startInclusive, Node end, boolean endInclusive, TextOptions options)
    {
        return extract(new NodeRange(start, startInclusive, end, endInclusive), options);
    }

    static String extract(NodeRange range, TextOptions options)
    {
        TextExtractor extractor;

        extractor = new TextExtractor(range, options);

        try
        {
            return extractor.getText();
        }
        finally
        {
        }
    }

    private String getText()
    {
        // The argument to moveNext is evaluated on the node current before the move.
        while (moveNext(!shouldSkipNote()))
        {
            // Field state is updated before the lock check, so a field start raises fieldDepth and
            // is already reported as locked.
            updateFieldState();

            if (shouldSkipNote())
                continue;

            if (isLocked())
                continue;

            if (getCurrentNode().isComposite())
            {
                CompositeNode container;

                container = (CompositeNode)getCurrentNode();

                // An empty composite adds only its suffix text. A paragraph that
                // isTrailingParagraphMark accepts adds nothing.
                if (!container.hasChildNodes() && !isTrailingParagraphMark(container))
                {
                    LangUtil.append(buffer, (container).getSuffixText());
                }
            }
            else if (shouldIncludeInline())
            {
                LangUtil.append(buffer, getCurrentNode().getText());
            }
        }

        return buffer.toString();
    }

    private boolean shouldIncludeInline()
    {
        Inline inline;

        if ((inline = LangUtil.tryCast(getCurrentNode(), Inline.class)) == null)
        {
            return true;
        }

        if (inline.getFont().getHidden() && !options.includeHidden())
        {
            return false;
        }

        if (inline.isDeleteRevision() && !options.includeDeleted())
        {
            return false;
        }

        if (inline.isInsertRevision() && !options.includeInserted())
        {
            return false;
        }

        return true;
    }

    private boolean shouldSkipNote()
    {
        if (getCurrentNode() instanceof Comment)
        {
            return options.includeComments();
        }

        if (getCurrentNode() instanceof Footnote)
        {
            return options.includeFootnotes();
        }

        return false;
    }

    /**
     * True only for a node of type 8 whose cursor node is a composite child of it, and which ends
     * a cell, row, table, story, section, header/footer or the document.
     */
    private boolean isTrailingParagraphMark(Node composite)
    {
        Node cursorNode;

        cursorNode = getCursor().current().getNode();

        // 8: paragraph node
        if (composite.getNodeType() != 8)
            return false;

        if (!CharUtils.isCompositeType(cursorNode.getNodeType()))
            return false;

        if (cursorNode.getParentNode() != composite)
            return false;

        Paragraph paragraph;
        paragraph = (Paragraph)composite;

        return paragraph.isEndOfCell() || paragraph.isEndOfRow() || paragraph.isEndOfDocument() ||
               paragraph.isEndOfTable() || paragraph.isEndOfStory() || paragraph.isEndOfSection() ||
               paragraph.isEndOfHeaderFooter();
    }

    @Override
    protected final void onNodeLeave(int nodeType)
    {
        // On leaving a node of type 4, its suffix text is appended unless it is a trailing
        // paragraph mark.
        if (nodeType == 4)
        {
            if (!isTrailingParagraphMark(getCurrentNode()))
            {
                LangUtil.append(buffer, ((CompositeNode)getCurrentNode()).getSuffixText());
            }
        }
    }

    private void updateFieldState()
    {
        // Does nothing unless fields are being updated or the current node is a field-code
        // character.
        if (!options.isUpdateFields() && !isFieldCode())
            return;

        switch (getCurrentNode().getNodeType())
        {
            // field start
            case 22:
                enterField();
                return;

            // field separator
            case 23:
                // A nested separator closes a field, while a top-level separator leaves the depth
                // unchanged.
                if (!isTopLevelFieldChar())
                    break;

                return;

            // field end
            case 24:
                FieldEnd fieldEnd;

                fieldEnd = (FieldEnd)getCurrentNode();

                // An end without a separator always closes a field. An end with one closes a field
                // only at top level.
                if (!fieldEnd.hasSeparator())
                    break;

                if (isTopLevelFieldChar())
                    break;

                return;

            default:
                return;
        }

        // Reached for a nested separator, an end without a separator, or a top-level end.
        exitField();
    }

    private boolean isTopLevelFieldChar()
    {
        // Any depth above one counts as nested, whatever the field char says.
        if (fieldDepth > 1)
            return false;

        return FieldTypes.isTopLevel((FieldChar)getCurrentNode());
    }

    private void enterField()
    {
        fieldDepth++;
    }

    private void exitField()
    {
        if (fieldDepth > 0)
        {
            fieldDepth--;
        }
        else
        {
            // An exit with no open field discards all text collected so far.
            buffer.setLength(0);
        }
    }

    private boolean isLocked()
    {
        if (fieldDepth > 0)
            return true;

        switch (getCurrentNode().getNodeType())
        {
            // field start, separator and end
            case 22:
            case 23:
            case 24:
                if (options.isUpdateFields() || isFieldCode())
                    return true;

                break;
        }

        return false;
    }

    private boolean isFieldCode()
    {
        FieldChar fieldChar;

        // Any node that is not a FieldChar is never field code.
        if ((fieldChar = LangUtil.tryCast(getCurrentNode(), FieldChar.class)) == null)
            return false;

        return FieldTypes.isCode(fieldChar.getFieldType());
    }
}
