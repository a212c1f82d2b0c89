package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.CharKindChecker;
import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.NodeTextReader;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.RegexUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class OdtParagraphConverter
{
    static void convertListItem(ImportContext context, String octtContextName, String elementName, CompositeNode parent, ListStyle listStyle, boolean isNumbered) throws Exception
    {
        convertParagraphElement(context, octtContextName, parent);

        // Apply the list formatting only if the list is defined.
        if (listStyle != null && context.isListItem())
        {
            isNumbered &= !"list-header".equals(elementName);
            applyListFormatting(context, (Paragraph)parent.findLastContentChild(), listStyle, isNumbered);
        }
    }

    /// Assigns the correct list format to most recent paragraph.
    private static void applyListFormatting(ImportContext context, Paragraph paragraph, ListStyle listStyle, boolean isNumbered)
    {
        ParagraphFormat2 paragraphFormat = paragraph.getParaPr();

        // The paragraph formatting of the context's list level, or null when there is no list level.
        int listLevelNumber;
        ParagraphFormat2 listLevel = (listLevelNumber = context.getListLevel()) != -1 ? listStyle.getList().getListLevels().getLevelInternal(listLevelNumber).getParaPr() : null;

        if (isNumbered)
        {
            List list = listStyle.getList();

            // The "Outline" list keeps its list and uses the outline level.
            boolean isOutline;
            if (!(isOutline = "Outline".equals(listStyle.getName())) && !context.isContinueNumbering() && listStyle.isRestartNumbering() &&
                list.getListLevels().get(listLevelNumber).getNumberStyle() != NumberStyle.BULLET)
            {
                // A restarted numbered list gets a new list with the same definition.
                list = context.getDocument().getLists().addList(1);
                list.setListDefinition(listStyle.getList().getListDefinition());

                ListLevelContext listLevelContext = new ListLevelContext(context.getDocument(), listLevelNumber);
                listLevelContext.styleName = 1;
                listLevelContext.outline = true;
                list.getLevelContexts().add(listLevelContext);
            }

            if (isOutline)
                listLevelNumber = context.getOutlineLevel();

            // Apply list formatting.
            paragraphFormat.setListId(list.getListId());
            paragraphFormat.setListLevel(listLevelNumber);

            listStyle.setUsed(true);
            paragraph.getBreakRunPr().remove(830);

            // Add the list level's indents where the list style does not override this level.
            if (listLevel != null && listStyle.getLevelOverrides()[listLevelNumber] == 0)
            {
                addIntegerProperty(paragraph, listLevel, 1160);
                addIntegerProperty(paragraph, listLevel, 1170);
            }
        }
        else
        {
            paragraphFormat.setIndentation(listLevel.getIndentation());
            paragraphFormat.remove(1170);
        }
    }

    /**
     Adds the list level's value of the given property to the paragraph's value.
     */
    private static void addIntegerProperty(Paragraph paragraph, ParagraphFormat2 listLevel, int propertyId)
    {
        ParagraphFormat2 paragraphFormat = paragraph.getParaPr();

        int indent;

        if (paragraphFormat.hasDirectAttr(propertyId))
        {
            indent = (Integer)paragraphFormat.getDirectAttr(propertyId);
        }
        else
        {
            Object obj = paragraph.getExpandedParaPr(0).fetchInheritedAttr(propertyId, 0);
            if (obj == null)
                return;

            indent = (Integer)obj;
        }
        paragraphFormat.setAttr(propertyId, Integer.valueOf(indent + ((Integer)listLevel.fetchAttr(propertyId)).intValue()));
    }

    static void convertParagraphElement(ImportContext context, String octtContextName, CompositeNode container) throws Exception
    {
        Paragraph paragraph = getOrCreateParagraph(context, container);

        insertFieldStart(context, paragraph);

        readParagraphAttributes(context, paragraph);

        MatrixBase styleEntry = (MatrixBase)context.getOdfStyles().find(context.getStyleName(), "paragraph", context.isAutomatic(), true);
        RunProperties paragraphMarkRunProperties = styleEntry == null? null : styleEntry.getRunPr();

        // The content is read through a reader over the element's normalized markup,
        // the original reader is restored afterwards.
        ControlReader oldReader = context.getReader();

        context.getReader().getCurrentNode().moveToElement();
        String tempValueNormalized = TextNormalizer.normalize(NodeTextReader.getXml(context.getReader().getCurrentNode()));


        context.setReader(new ControlReader(new BufferStream(Encoding.getDefault().getBytes(tempValueNormalized))));

        convertSpanOrParagraph(context, paragraph, octtContextName, paragraphMarkRunProperties, container);

        context.setReader(oldReader);

        applyStyleProperties(context, styleEntry, paragraph);

        alignCellContent(paragraph);

        applyParagraphMarkFontSize(styleEntry, paragraph);
    }

    private static void applyParagraphMarkFontSize(MatrixBase styleEntry, Paragraph paragraph)
    {
        if (styleEntry == null || !styleEntry.hasMarkFontSize())
            return;

        paragraph.getParaPr().setMarkFontSize(ObjectUtils.convertSize(paragraph.getRuns().getCount() == 1 ? paragraph.getFirstRun().getFont().getSize() : paragraph.getParagraphBreakFont().getSize()));
    }


    /// Gets the last paragraph used or creates new one.
    private static Paragraph getOrCreateParagraph(ImportContext context, CompositeNode container)
    {
        Paragraph paragraph;

        // If there is at least one paragraph and parent node is Body then there exists a paragraph to use.
        // Otherwise, a new one must be created (eg, in a table cell).
        if (context.getPendingParagraphs().size() > 0 && container instanceof Body)
        {
            // Pull the last used paragraph.
            paragraph = (Paragraph)context.getPendingParagraphs().get(context.getPendingParagraphs().size() - 1);
            context.getPendingParagraphs().remove(context.getPendingParagraphs().size() - 1);

            if (paragraph.getParentNode() != container)
                container.appendChild(paragraph);
        }
        else
        {
            paragraph = new Paragraph(context.getDocument());
            container.appendChild(paragraph);
        }

        return paragraph;
    }

    /// Checks if there is a pending fieldstart that must be inserted at the start of the paragraph.
    private static void insertFieldStart(ImportContext context, Paragraph paragraph)
    {
        FieldInfo3 fieldInfo = context.getPendingField();
        if (fieldInfo == null || fieldInfo.isInserted())
            return;

        Document doc = context.getDocument();

        FieldStart fieldStart = new FieldStart(doc, new RunProperties(), fieldInfo.getFieldType());
        paragraph.insertBefore(fieldStart, paragraph.getFirstChild());

        Node tempNode;
        tempNode = paragraph.insertAfter(new Run(doc, fieldInfo.getFieldCode(), new RunProperties()), paragraph.getFirstChild());

        tempNode = paragraph.insertAfter(new FieldSeparator(doc, new RunProperties(), fieldInfo.getFieldType()), tempNode);

        if (fieldInfo.hasFieldEnd())
        {
            FieldEnd fieldEnd = new FieldEnd(doc, new RunProperties(), fieldInfo.getFieldType(), true);
            paragraph.insertAfter(fieldEnd, tempNode);
        }

        fieldInfo.setInserted(true);
    }

    static void applyStyleProperties(ImportContext context, MatrixBase styleEntry, Paragraph paragraph)
    {
        addColumnBreak(context, paragraph, styleEntry);

        Document document = context.getDocument();

        if (styleEntry == null)
        {
            Style style;
            String localName = context.getStyleName();
            if (localName != null && (style = document.getStyles().get(localName)) != null)
                paragraph.getParagraphFormat().setStyle(style);
        }
        else
        {
            if (styleEntry.getParaPr() != null)
                paragraph.setParaPr((ParagraphFormat2)styleEntry.getParaPr().cloneProperties());

            Style style;
            if (StringUtils.isNotEmpty(styleEntry.getParentStyleName()) && (style = document.getStyles().get(styleEntry.getParentStyleName())) != null)
            {
                paragraph.getParaPr().setStyleIndex(style.getStyleIndex());

                copyTabStops(paragraph.getParagraphFormat().getStyle().getParaPr().getTabStops(), paragraph.getParaPr().getTabStops());
            }

            if (paragraph.hasParentCell() && styleEntry.getTextOrientation() != 0)
                paragraph.getParentCell().getCellPr().setAttr(3050, Integer.valueOf(styleEntry.getTextOrientation()));

            applyPageProperties(context, paragraph, styleEntry);
        }

        splitParagraphByUnits(paragraph, styleEntry);
    }

    /**
     Reads the attributes of a paragraph or heading element.
     */
    static void readParagraphAttributes(ImportContext context, Paragraph paragraph)
    {
        ControlReader reader = context.getReader();
        context.setStyleName(null);
        String localName = StringFormatter.format("{0}:{1}", reader.getPrefix(), reader.getLocalName());
        while (reader.moveToNextAttribute())
        {
            String attrName = reader.getLocalName();
            if ("class-names".equals(attrName) || "cond-style-name".equals(attrName) || "id".equals(attrName))
                context.warn(256, false, localName);

            context.readCommonAttribute(context.getReader());
        }

        // Headings may carry an outline level.
        if ("text:h".equals(localName))
            readOutlineLevel(context, paragraph);
    }

    /**
     Assigns a page identifier and header/footer.
     */
    private static void applyPageProperties(ImportContext context, Paragraph firstPara, MatrixBase styleEntry)
    {
        Section section;

        // Only the first paragraph of a section passes its style's page settings to the section.
        if ((section = firstPara.getParentSection()) != null && firstPara == section.getBody().getFirstParagraph())
        {
            SectionProperties sectionProperties = section.getSectionProperties();

            if (StringUtils.isNotEmpty(styleEntry.getPageNumber()))
            {
                sectionProperties.setAttr(2200, ColorFormatter.parseInt(styleEntry.getPageNumber()));

                sectionProperties.setAttr(2050, Boolean.TRUE);
            }

            // If the section currently has no headers/footers copy them from the style's master page.
            if (section.getHeadersFooters().getCount() == 0)
            {
                HeaderFooterSource hfSource = HeaderFooterResolver.resolve(context.getMasterPages(), styleEntry.getMasterPageName());

                Section srcSection = hfSource.getSection();
                for (HeaderFooter srcHeaderFooter : srcSection.getHeadersFooters())
                    section.getHeadersFooters().add(srcHeaderFooter.deepClone(true));
            }

            if (styleEntry.getLineNumber() > 0 && sectionProperties.getLineNumberRestartMode() != 2)
            {
                sectionProperties.setAttr(2180, styleEntry.getLineNumber());
                sectionProperties.setAttr(2110, 1);
                firstPara.getParaPr().setAttr(1130, Boolean.FALSE);
            }
        }
    }

    /// Swaps horizontal and vertical alignment of paragraphs in cells with text orientation 3.
    static void alignCellContent(Paragraph paragraph)
    {
        if (!paragraph.isInCell() || paragraph.getParentCell().getCellPr().getOrientation() != 3)
            return;

        CellFormat3 cellFormat = paragraph.getParentCell().getCellPr();
        int verticalAlignment = cellFormat.getVerticalAlignment();

        ParagraphFormat2 paraFormat = paragraph.getParaPr();
        int alignment = paraFormat.getAlignment();

        if (verticalAlignment == CellVerticalAlignment.BOTTOM)
        {
            if (alignment == ParagraphAlignment.LEFT)
                cellFormat.setVerticalAlignment(CellVerticalAlignment.TOP);
            else if (alignment == ParagraphAlignment.RIGHT)
                paraFormat.setAlignment(ParagraphAlignment.LEFT);
            else if (alignment == ParagraphAlignment.CENTER)
            {
                paraFormat.setAlignment(ParagraphAlignment.LEFT);
                cellFormat.setVerticalAlignment(CellVerticalAlignment.CENTER);
            }
        }
        else
        {
            if (alignment == ParagraphAlignment.LEFT)
                paraFormat.setAlignment(ParagraphAlignment.RIGHT);
            else if (alignment == ParagraphAlignment.RIGHT)
                cellFormat.setVerticalAlignment(CellVerticalAlignment.BOTTOM);
            else if (alignment == ParagraphAlignment.CENTER)
            {
                paraFormat.setAlignment(ParagraphAlignment.RIGHT);
                cellFormat.setVerticalAlignment(CellVerticalAlignment.CENTER);
            }
        }
    }

    private static void copyTabStops(TabStopCollection styleTabStops, TabStopCollection targetTabStops)
    {
        // Add only tab stops the target does not have at the same position.
        if (styleTabStops == null || targetTabStops == null)
            return;

        for (int i = 0; i < styleTabStops.getCount(); i++)
        {
            if (targetTabStops.findByPosition(styleTabStops.get(i).getPositionTwips()) == null)
            {
                TabStop tabStop = styleTabStops.get(i).copy();
                tabStop.setAlignment(7);

                targetTabStops.add(tabStop);
            }
        }
    }

    private static void splitParagraphByUnits(Paragraph paragraph, MatrixBase styleEntry)
    {
        if (!shouldSplitParagraph(paragraph, styleEntry))
            return;

        Paragraph newPara = (Paragraph)paragraph.deepClone(false);
        paragraph.addPrevious(newPara);

        int amountToMove = styleEntry.getSplitCount() > 1 ? styleEntry.getSplitCount() : 1;

        if (styleEntry.isSplitByWord() && RegexUtils.matches(paragraph.getText(), "\\w+").getCount() > 0)
        {
            amountToMove = RegexUtils.matches(paragraph.getText(), "\\w+").getMatch(0).getLength();
        }

        // Runs that are moved completely are removed, so the index only advances after a partial move.
        for (int i = 0; i < paragraph.getRuns().getCount() && amountToMove > 0;)
        {
            Run runToMove = paragraph.getRuns().get(i);
            Run clonedRun = (Run)runToMove.deepClone(true);

            String runText = runToMove.getText();
            if (amountToMove >= runText.length())
            {
                runToMove.remove();
                amountToMove -= runText.length();
            }
            else
            {
                clonedRun.setText(clonedRun.getText().substring(0, amountToMove + 0));
                runToMove.setText(runText.substring(amountToMove));
                amountToMove = 0;
                i++;
            }

            newPara.getRuns().add(clonedRun);
        }

        newPara.getParaPr().setAttr(1440, Integer.valueOf(1));
        newPara.getParaPr().setAttr(1340, Integer.valueOf(2));

        if (paragraph.hasChildNodes())
            paragraph.getParaPr().remove(1450);
        else
            paragraph.remove();
    }

    private static boolean shouldSplitParagraph(Paragraph paragraph, MatrixBase styleEntry)
    {
        return paragraph.getParaPr().getBoolAttr(1450)
                && paragraph.getRuns().getCount() != 0
                && styleEntry != null;
    }

    private static void readOutlineLevel(ImportContext context, Paragraph paragraph)
    {
        ControlReader reader = context.getReader();
        reader.moveToElement();

        while (reader.moveToNextAttribute())
        {
            String localName = reader.getLocalName();

            if ("outline-level".equals(reader.getLocalName()) && StringUtils.isNotEmpty(reader.getValue()))
            {
                int outlineLevel = ColorFormatter.parseInt(reader.getValue());
                paragraph.getParaPr().setAttr(1000, Integer.valueOf(outlineLevel));
                context.setOutlineLevel(outlineLevel - 1);

                ListStyle outlineListStyle = ObjectUtils.safeCast(context.getOdfStyles().findByName("Outline", null), ListStyle.class);
                if (outlineListStyle != null)
                    applyListFormatting(context, paragraph, outlineListStyle, true);
            }

            // These heading attributes are reported as unsupported.
            if ("is-list-header".equals(localName) || "restart-numbering".equals(localName) || "start-value".equals(localName))
                context.warn(256, false, "text:h");
        }
    }

    static RunProperties convertSpanOrParagraph(ImportContext context, Paragraph paragraph, String localName, RunProperties runProperties, CompositeNode container) throws Exception
    {
        boolean isSpanAsString = "span".equals(localName);

        String key = isSpanAsString ? "text" : "paragraph";
        StyleEntry styleEntry = findStyleEntry(context, context.getStyleName(), key);

        // Run formatting for the element's content.
        RunProperties updatedRunProperties = cloneStyleProperties(runProperties, styleEntry);

        updatedRunProperties.remove(830);

        Style textStyle = resolveTextStyle(context, styleEntry, key);

        removeNoBreakFlag(styleEntry, updatedRunProperties);

        context.setNewRunRequired(true);

        // Formatting returned by the last converted child node.
        RunProperties firstSpanFormat = null;
        while (context.getReader().readNextNode(localName, 7)) // While we are still in the current element.
            firstSpanFormat = convertElement(context, paragraph, localName, updatedRunProperties, container, updatedRunProperties, textStyle);

        applyParagraphStyleLink(paragraph, localName, styleEntry, firstSpanFormat);

        return isSpanAsString ? (firstSpanFormat != null ? firstSpanFormat : updatedRunProperties) : null;
    }

    /// Removes property 160 for styles flagged as no-break.
    private static void removeNoBreakFlag(StyleEntry styleEntry, RunProperties updatedRunProperties)
    {
        if (styleEntry == null || !styleEntry.hasNoBreak())
            return;

        updatedRunProperties.remove(160);
    }

    /// Returns the document style named as parent of a "text" style entry, if any.
    private static Style resolveTextStyle(ImportContext context, StyleEntry styleEntry, String key)
    {
        Style textStyle = null;

        if (styleEntry != null && "text".equals(key) && StringUtils.isNotEmpty(styleEntry.getParentStyleName()))
        {
            textStyle = context.getDocument().getStyles().get(styleEntry.getParentStyleName());
        }

        return textStyle;
    }

    private static RunProperties cloneStyleProperties(RunProperties initialRunProperties, StyleEntry styleEntry)
    {
        RunProperties updatedRunProperties = new RunProperties();

        if (styleEntry != null)
        {
            if (styleEntry.getRunPr() != null)
                updatedRunProperties = styleEntry.mergeRunPr(initialRunProperties);
            else if (initialRunProperties != null)
                updatedRunProperties = (RunProperties)initialRunProperties.cloneProperties();
        }

        return updatedRunProperties;
    }

    private static StyleEntry findStyleEntry(ImportContext context, String name, String key)
    {
        return (StyleEntry)((StyleEntry)context.getOdfStyles().find(name, key, context.isAutomatic(), true) != null ? context.getOdfStyles().find(name, key, context.isAutomatic(), true) : context.getOdfStyles().find(name, key, false, false));
    }

    private static RunProperties convertElement(ImportContext context, Paragraph paragraph, String octtContextName, RunProperties parentRunProperties, CompositeNode container, RunProperties updatedRunProperties, Style textStyle) throws Exception
    {
        ControlReader reader = context.getReader();
        if (ImportContext.tryImportInline(context, paragraph, updatedRunProperties, textStyle, octtContextName))
        {
            context.setNewRunRequired(true);
            return null;
        }


        switch (elementNames.indexOf(reader.getLocalName()))
        {
            case 0:
                convertSoftHyphenText(context, paragraph, updatedRunProperties, textStyle);
                break;

            case 1:
                convertSpaceElement(context, paragraph, updatedRunProperties, textStyle);
                break;

            case 2:
                convertTabElement(context, paragraph, updatedRunProperties, textStyle);
                break;

            case 3:
                appendTextRun(context, paragraph, updatedRunProperties, ControlChar.LINE_BREAK, textStyle);
                break;

            case 4:
                addScriptShape(context, paragraph);
                break;

            case 5:
                RunProperties firstSpanFormat = convertSpanElement(context, paragraph, parentRunProperties, container);
                context.setNewRunRequired(true);
                return firstSpanFormat;

            case 6:
                convertFootnoteElement(context, paragraph, updatedRunProperties, parentRunProperties);
                context.setNewRunRequired(true);
                break;

            case 7:
                convertAnnotationElement(context, paragraph, updatedRunProperties);
                context.setNewRunRequired(true);
                break;

            case 8:
                addBookmarkRange(context, paragraph);
                break;

            case 9:
                String bookmarkStartName = addBookmarkStart(context, paragraph).getName();
                context.getOpenBookmarks().add(bookmarkStartName);
                break;

            case 10:
                addBookmarkEnd(context, paragraph);
                break;

            case 11:
                convertRuby(context, paragraph, updatedRunProperties, parentRunProperties, container);
                break;

            case 12:
                CharUtils.importChange(context, paragraph);
                break;

            case 13:
                CharUtils.importChangeStart(context);
                break;

            case 14:
                CharUtils.importChangeEnd(context);
                break;

            default:
                if (OdfFieldImporter.tryImport(context, paragraph, updatedRunProperties, textStyle, parentRunProperties, container))
                {
                    context.setNewRunRequired(true);
                    break;
                }

                // Other elements are reported and their content is converted like a span.
                context.warn(1, true, octtContextName);

                convertSpanOrParagraph(context, paragraph, reader.getLocalName(), updatedRunProperties, container);

                break;
        }

        return null;
    }

    private static void applyParagraphStyleLink(Paragraph paragraph, String localName, StyleEntry styleEntry, RunProperties firstRunProperties)
    {
        // The run formatting of a paragraph or heading style also applies to the paragraph mark.
        if (styleEntry != null && styleEntry.getRunPr() != null && ("p".equals(localName) || "h".equals(localName)))
            paragraph.applyBreakRunPr(styleEntry.getRunPr());

        if (firstRunProperties != null && "p".equals(localName) && !paragraph.hasChildNodes())
            paragraph.applyBreakRunPr(firstRunProperties);
    }

    private static BookmarkNode2 addBookmarkStart(ImportContext context, Paragraph paragraph)
    {
        BookmarkStart bookmarkStart = new BookmarkStart(context.getDocument());
        readBookmarkName(context, bookmarkStart);

        paragraph.appendChild(bookmarkStart);
        context.setNewRunRequired(true);

        return bookmarkStart;
    }

    private static void addBookmarkEnd(ImportContext context, Paragraph paragraph)
    {
        BookmarkNode2 bookmarkEnd = new BookmarkEnd(context.getDocument());
        readBookmarkName(context, bookmarkEnd);

        if (context.getOpenBookmarks().contains(bookmarkEnd.getName()))
        {
            paragraph.appendChild((Node)bookmarkEnd);
            context.setNewRunRequired(true);

            context.getOpenBookmarks().remove(bookmarkEnd.getName());
        }
    }

    private static void addBookmarkRange(ImportContext context, Paragraph paragraph)
    {
        BookmarkNode2 bookmarkStart = addBookmarkStart(context, paragraph);
        paragraph.appendChild(new BookmarkEnd(context.getDocument(), bookmarkStart.getName()));
    }

    private static void readBookmarkName(ImportContext context, BookmarkNode2 bookmarkNode)
    {
        ControlReader reader = context.getReader();

        String localName = reader.getName();
        while (reader.moveToNextAttribute())
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 15:
                    bookmarkNode.setName(reader.getValue());
                    break;

                default:
                    context.warnAttribute(256, false, localName, reader.getName());
                    break;
            }
        }
    }

    /// <summary>
    /// Collects the text of a script element into a "text/javascript" shape.
    /// </summary>
    private static void addScriptShape(ImportContext context, Paragraph paragraph)
    {
        ControlReader reader = context.getReader();

        Shape shape = new Shape(context.getDocument());
        shape.setScriptLanguage("text/javascript");

        while (reader.readNextNode("script", 7))
            shape.setScriptText(StringFormatter.format("{0}{1}", shape.getScriptText(), reader.getValue()));


        shape.getShapeAttrs().setAttr(952, Boolean.TRUE);

        paragraph.appendChild(shape);
    }

    /// <summary>
    /// Assigns and creates a RubyInfo for the specific run.
    /// </summary>
    private static void convertRuby(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties, RunProperties parentFormat, CompositeNode container) throws Exception
    {
        Document document = context.getDocument();

        // Insert a run to hold the RubyInfo formatting.
        Run rubySpacer = new Run(document, "", (RunProperties)updatedRunProperties.cloneProperties());
        paragraph.appendChild(rubySpacer);

        RubyInfo rubyInfo = new RubyInfo();
        rubySpacer.getRunPr().putAttr(885, rubyInfo);

        ControlReader reader = context.getReader();

        // The ruby element's style supplies the ruby formatting.
        String styleName = reader.getAttribute("style-name", null);

        RubyStyle rubyStyle = ObjectUtils.safeCast(context.getOdfStyles().findByName(styleName, "ruby"), RubyStyle.class);
        if (rubyStyle != null)
            rubyInfo.rubyFormat = rubyStyle.getRubyFormat();

        while (reader.readNextElement("ruby"))
        {
            switch (elementNames.indexOf(context.getReader().getLocalName()))
            {
                case 16:
                    readRubyText(context, rubyInfo);
                    break;

                case 17:
                    Paragraph tempPara = new Paragraph(context.getDocument());
                    convertSpanOrParagraph(context, tempPara, reader.getLocalName(), parentFormat, container);

                    rubyInfo.getBaseParts().add(new RubyPart());
                    rubyInfo.getBaseParts().get(0).text = StringFormatter.trimEnd(tempPara.getText(), '\r');
                    break;

                default:
                    context.getReader().skip();
                    break;
            }
        }
    }

    private static void readRubyText(ImportContext context, RubyInfo rubyInfo)
    {
        ControlReader reader = context.getReader();

        // The ruby text takes the run formatting of its text style.
        String rtStyleName = reader.getAttribute("style-name", null);
        StyleEntry rtStyleEntry = ObjectUtils.safeCast(context.getOdfStyles().findByName(rtStyleName, "text"), StyleEntry.class);

        rubyInfo.getRubyTextParts().add(new RubyPart());

        if (rtStyleEntry != null && rtStyleEntry.getRunPr() != null)
            rubyInfo.getRubyTextParts().get(0).runPr = (RunProperties)rtStyleEntry.getRunPr().cloneProperties();

        rubyInfo.getRubyTextParts().get(0).text = reader.readString();
    }

    private static void appendTextRun(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties, String text, Style textStyle)
    {
        if (canMergeIntoLastRun(context, paragraph))
        {
            applyLocaleFlags(updatedRunProperties, text);

            paragraph.getRuns().add(createTextRun(context, updatedRunProperties, text, textStyle));

            context.setNewRunRequired(false);
        }
        else
        {
            // Otherwise the text is appended to the last run.
            Run run = paragraph.getRuns().get(paragraph.getRuns().getCount() - 1);
            applyLocaleFlags(run.getRunPr(), text);

            run.setText(StringFormatter.format("{0}{1}", run.getText(), text));
        }
    }

    private static void applyLocaleFlags(RunProperties runProperties, String text)
    {
        // Sets the bidi locale and the complex script flag as the characters of the text require.
        for (int i = 0; i < text.length(); i++)
        {
            char c;
            if (CharKindChecker.isComplexScriptChar(c = text.charAt(i)))
            {
                // Only when no locale is set for property 340 yet.
                if (runProperties.getDirectAttr(340) == null)
                    runProperties.setLocaleIdBi(1054);
            }

            if (PathUtil.isBidiChar(c) && !runProperties.getComplexScript().toBool())
                runProperties.setComplexScript(BooleanValue.TRUE);
        }
    }

    private static Run createTextRun(ImportContext context, RunProperties runProperties, String text, Style textStyle)
    {
        Run run = new Run(context.getDocument(), text, (RunProperties)runProperties.cloneProperties());

        ImportContext.applyTextStyle(run, textStyle);

        RunPostProcessor.process(context, run);

        return run;
    }

    private static boolean canMergeIntoLastRun(ImportContext context, Paragraph paragraph)
    {
        return context.isNewRunRequired() || paragraph.getRuns().getCount() == 0;
    }

    private static void addColumnBreak(ImportContext context, Paragraph paragraph, MatrixBase styleEntry)
    {
        // A break requested by the previous paragraph's style applies to this paragraph.
        if (context.isBreakBeforePending())
        {
            paragraph.getParaPr().setAttr(1060, Boolean.TRUE);
            context.setBreakBeforePending(false);
        }

        // Remember whether this paragraph's style requests a break for the next paragraph.
        context.setBreakBeforePending(styleEntry != null && styleEntry.hasPageBreakAfter());

        if (styleEntry == null)
            return;

        boolean needColumnBreak = needsColumnBreak(paragraph, styleEntry);

        // Column breaks go before the first run and after the last run, or into a new run if the paragraph is empty.
        if (paragraph.getRuns().getCount() > 0)
        {
            if (needColumnBreak)
            {
                paragraph.getFirstRun().setText(StringFormatter.format("{0}{1}", ControlChar.COLUMN_BREAK, paragraph.getFirstRun().getText()));
            }

            if (styleEntry.hasColumnBreakAfter())
            {
                Run breakRun = paragraph.getRuns().get(paragraph.getRuns().getCount() - 1);
                breakRun.setText(StringFormatter.format("{0}{1}", breakRun.getText(), ControlChar.COLUMN_BREAK));
            }
        }
        else if (needColumnBreak || styleEntry.hasColumnBreakAfter())
        {
            paragraph.getRuns().add(new Run(context.getDocument(), ControlChar.COLUMN_BREAK));
        }
    }

    private static boolean needsColumnBreak(Paragraph paragraph, MatrixBase styleEntry)
    {
        Section section = paragraph.getParentSection();
        return styleEntry.hasColumnBreakBefore() && (section != null && section.getBody().getFirstParagraph() != paragraph || paragraph.isInCell());
    }

    private static void convertSpaceElement(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties, Style textStyle)
    {
        ControlReader reader = context.getReader();

        // By default we insert a single space and handle the special case indicated by a c=count.
        String content = ControlChar.SPACE;

        while (reader.moveToNextAttribute())
        {
            if ("c".equals(reader.getLocalName()))
                content = StringFormatter.repeat(' ', reader.getValueAsInt());
        }

        appendTextRun(context, paragraph, updatedRunProperties, content, textStyle);
    }

    private static void convertTabElement(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties, Style textStyle)
    {
        appendTextRun(context, paragraph, updatedRunProperties, ControlChar.TAB, textStyle);

        ControlReader reader = context.getReader();

        while (reader.moveToNextAttribute())
        {
            if ("tab-ref".equals(reader.getLocalName()))
            {
                context.warn(256, false, "text:tab");
                return;
            }
        }
    }

    private static RunProperties convertSpanElement(ImportContext context, Paragraph paragraph, RunProperties parentFormat, CompositeNode container) throws Exception
    {
        String styleName = context.getStyleName();

        ControlReader reader = context.getReader();

        while (reader.moveToNextAttribute())
        {
            if (!context.readCommonAttribute(reader))
            {
                if ("class-names".equals(reader.getLocalName()))
                    context.warn(256, false, "span");
            }
        }

        RunProperties firstSpanFormat = convertSpanOrParagraph(context, paragraph, "span", parentFormat, container);
        context.setStyleName(styleName);

        return firstSpanFormat;
    }

    private static void convertFootnoteElement(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties, RunProperties parentFormat) throws Exception
    {
        Footnote footnote = createFootnote(context, parentFormat);

        // Populate the body of the footnote from the child elements of this footnote.
        readNoteChildren(context, paragraph, updatedRunProperties, footnote);

        if (footnote.getFirstParagraph() != null)
            insertNoteReferenceMark(context, parentFormat, footnote);

        paragraph.appendChild(footnote);
    }

    private static void insertNoteReferenceMark(ImportContext context, RunProperties parentFormat, Footnote footnote)
    {
        // Insert the reference mark at the start of the footnote.
        Inline inline;

        if (footnote.isAuto())
            inline = new SpecialChar(context.getDocument(), '\u0002', (RunProperties)parentFormat.cloneProperties());
        else
        {
            Run run = new Run(context.getDocument(), footnote.getReferenceMark(), (RunProperties)parentFormat.cloneProperties());
            inline = run;
        }

        // Apply the same character formatting to the reference mark as style of the note.
        inline.getRunPr().setStyleIndex(footnote.getRunPr().getStyleIndex());

        footnote.getFirstParagraph().insertBefore(inline, footnote.getFirstParagraph().getFirstChild());
    }

    private static void readNoteChildren(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties, Footnote footnote) throws Exception
    {
        ControlReader reader = context.getReader();

        while (reader.readNextElement("note"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 18:
                    String labelRef = reader.getAttribute("label", null);
                    if (labelRef != null)
                    {
                        footnote.isAuto(false);
                        footnote.setReferenceMark(labelRef);
                    }
                    break;

                case 19:
                    context.setInNoteBody(true);
                    convertTextContainer(context, paragraph, "note-body", updatedRunProperties, footnote);
                    context.setInNoteBody(false);
                    break;

                default:
                    reader.skip();
                    break;
            }
        }
    }

    private static Footnote createFootnote(ImportContext context, RunProperties parentFormat)
    {
        ControlReader reader = context.getReader();

        int noteType = FootnoteType.FOOTNOTE;
        while (reader.moveToNextAttribute())
        {
            if ("note-class".equals(reader.getLocalName()))
            {
                if ("endnote".equals(reader.getValue()))
                    noteType = FootnoteType.ENDNOTE;
            }
            else
            {
                // The note id is reported as unsupported.
                if ("id".equals(reader.getLocalName()))
                    context.warn(256, false, "text:note");
            }
        }

        Footnote footnote = new Footnote(context.getDocument(), noteType, true, null, (RunProperties)parentFormat.cloneProperties());

        parentFormat.copyTo(footnote.getRunPr());

        int referenceMarkStyle = CharUtils.getNoteReferenceStyle(noteType);
        footnote.getRunPr().setStyleIndex(context.getDocument().getStyles().getByStyleIdentifier(referenceMarkStyle).getStyleIndex());
        return footnote;
    }

    /// <summary>
    /// Converts the child elements of a text container such as a note body.
    /// </summary>
    private static void convertTextContainer(ImportContext context, Paragraph paragraph, String localName, RunProperties parentFormat, CompositeNode container) throws Exception
    {
        ControlReader reader = context.getReader();

        String styleNname = getStyleFamily(localName);
        StyleEntry styleEntry = findStyleEntry(context, context.getStyleName(), styleNname);
        RunProperties updatedRunProperties = cloneStyleProperties(parentFormat, styleEntry);

        Style textStyle = resolveTextStyle(context, styleEntry, styleNname);

        context.setNewRunRequired(true);

        HeaderFooterSource hfSource = HeaderFooterResolver.resolveCurrent(context);

        while (reader.readNextElement(localName))
        {
            String name = reader.getLocalName();

            if (PathUtil.isDrawElement(name))
            {
                if (!FrameContentHandler.tryImport(context, container, hfSource, localName))
                    context.getReader().skip();

                continue;
            }

            if (ImportContext.tryImportInline(context, paragraph, updatedRunProperties, textStyle, localName))
            {
                context.setNewRunRequired(true);
                continue;
            }


            switch (elementNames.indexOf(name))
            {
                case 20:
                case 21:
                    convertParagraphElement(context, name, container);
                    break;

                case 22:
                    FrameHandler.importList(context, container, null);
                    break;

                case 23:
                    ObjectHandler.importTable(context, container);
                    break;

                case 24:
                    ImageHandler.importSection(context, hfSource, paragraph, localName);
                    break;

                case 12:
                case 13:
                case 14:
                case 25:
                case 26:
                    // These elements are only reported here.
                    context.warn(1, true, localName);
                    break;

                default:
                    reader.skip();
                    break;
            }
        }

        applyParagraphStyleLink(paragraph, localName, styleEntry, null);
    }

    private static String getStyleFamily(String octtContextName)
    {
        return "span".equals(octtContextName) ? "text" : "paragraph";
    }

    private static void convertAnnotationElement(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties) throws Exception
    {
        checkAnnotationAttributes(context);

        Comment comment = createComment(context, updatedRunProperties);
        paragraph.appendChild(comment);
    }

    private static void checkAnnotationAttributes(ImportContext context)
    {
        ControlReader reader = context.getReader();

        while (reader.moveToNextAttribute())
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                // Known annotation attributes that are not supported.
                case 15:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    context.warn(256, false, "office:annotation");
                    break;

                default:
                    context.warnUnknownAttribute("office:annotation",
                            reader.getLocalName());
                    break;
            }
        }
    }

    private static Comment createComment(ImportContext context, RunProperties updatedRunProperties) throws Exception
    {
        ControlReader reader = context.getReader();

        Comment comment = new Comment(context.getDocument(), updatedRunProperties);

        while (reader.readNextElement("annotation"))
        {
            switch (elementNames.indexOf(context.getReader().getLocalName()))
            {
                case 20:
                    convertParagraphElement(context, reader.getLocalName(), comment);
                    break;

                case 22:
                    FrameHandler.importList(context, comment, null);
                    break;

                case 48:
                    comment.setAuthor(reader.readString());

                    if (StringUtils.isNotEmpty(comment.getAuthor()))
                    {
                        comment.setInitial(comment.getAuthor().substring(0, 1)
                                .toUpperCase());
                    }
                    break;

                case 49:
                    comment.setDateTime(ColorFormatter.parseDateTime(reader.readString()));
                    break;

                case 50:
                    context.warn(1, true, "office:annotation");
                    break;

                default:
                    context.getReader().skip();
                    break;
            }
        }

        return comment;
    }

    private static void convertSoftHyphenText(ImportContext context, Paragraph paragraph, RunProperties updatedRunProperties, Style textStyle)
    {
        // Non-breaking and soft hyphens become the control characters '\u001e' and '\u001f'.
        String text = StringFormatter.replace(StringFormatter.replace(context.getReader().getValue(), '\u2011', '\u001e'), '\u00ad', '\u001f');
        if (StringUtils.isNotEmpty(text))
            appendTextRun(context, paragraph, updatedRunProperties, text, textStyle);
    }

    private static final NameTable2 elementNames = new NameTable2("",
            "s",
            "tab",
            "line-break",
            "script",
            "span",
            "note",
            "annotation",
            "bookmark",
            "bookmark-start",
            "bookmark-end",
            "ruby",
            "change",
            "change-start",
            "change-end",
            "name",
            "ruby-text",
            "ruby-base",
            "note-citation",
            "note-body",
            "p",
            "h",
            "list",
            "table",
            "section",
            "soft-page-break",
            "numbered-paragraph",
            "caption-point-x",
            "caption-point-y",
            "class-names",
            "corner-radius",
            "id",
            "layer",
            "style-name",
            "text-style-name",
            "transform",
            "z-index",
            "display",
            "height",
            "width",
            "x",
            "y",
            "end-cell-address",
            "end-x",
            "end-y",
            "table-background",
            "anchor-page-number",
            "anchor-type",
            "creator",
            "date",
            "date-string");
}
