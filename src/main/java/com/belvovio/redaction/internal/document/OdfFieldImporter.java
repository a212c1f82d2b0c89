/*
 * Turns field elements of an OpenDocument text body into field nodes of the document model: each
 * handler reads the current element's attributes through the context's ControlReader, builds a
 * field code string, and appends start, code run, separator, result run and end nodes to the
 * paragraph. importField dispatches on the element's local name, and the attribute and child
 * switches all key on positions in the shared fieldNames table. The reader cursor is shared state:
 * handlers walk attributes with hasNext first, then read child text, and appendComplexField
 * finally skips the element. Attributes that are read but not converted are passed to
 * context.emit, and unknown ones to reportUnknown.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.c.a.w.ref.Ref;

import java.util.LinkedHashMap;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanConverter;
import com.belvovio.redaction.internal.chart.axis.internal.FontMetrics2;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.NiceNumber;
import com.belvovio.redaction.internal.chart.axis.internal.NodeTextReader;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

/**
 * Static-only helper; the only shared state is the fieldNames table and the defaultStyle run
 * properties built once in the static initializer.
 */
final class OdfFieldImporter
{
    /**
     * Entry point, called with the reader positioned on a field element. The local name's position
     * in fieldNames picks the handler, so reordering that table silently changes every case. It
     * returns false only for names the table does not cover (or that map past the handled
     * positions), which leaves the element to the caller. Cases that share a handler, such as 21
     * and 22 or 26 and 27, map two element names onto one field kind. The "fixed" note for
     * metadata fields is recorded before appendSimpleField, because that call consumes the
     * element's text and skips it.
     */
    static boolean importField(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style, RunProperties markProperties, CompositeNode parent) throws Exception
    {
        ControlReader reader = context.getReader();
        switch (fieldNames.indexOf(reader.getLocalName()))
        {
        case 0:
            importReference(context, paragraph, runProperties, style);
            break;
        case 1:
            importFixedAttr(context, "text:editing-cycles");
            appendSimpleField(context, paragraph, 24, "REVNUM", runProperties, style);
            break;
        case 2:
            importEditingTime(context, paragraph, runProperties, style);
            break;
        case 3:
            importFixedAttr(context, "text:keywords");
            appendSimpleField(context, paragraph, 18, "KEYWORDS", runProperties, style);
            break;
        case 4:
            importFixedAttr(context, "text:subject");
            appendSimpleField(context, paragraph, 16, "SUBJECT", runProperties, style);
            break;
        case 5:
            importFixedAttr(context, "text:description");
            appendSimpleField(context, paragraph, 19, "COMMENTS", runProperties, style);
            break;
        case 6:
            importHyperlink(context, paragraph, markProperties, parent, runProperties, style);
            break;
        case 7:
            importDatabaseDisplay(context, paragraph, runProperties, style);
            break;
        case 8:
            importDatabaseNext(context, paragraph, runProperties, style);
            break;
        case 9:
            importMergeRecord(context, paragraph, runProperties, style);
            break;
        case 10:
            importSequence(context, paragraph, runProperties, style);
            break;
        case 11:
            importFileName(context, paragraph, runProperties, style);
            break;
        case 12:
            importPathRef(context, paragraph, runProperties, style);
            break;
        case 13:
            importVariableSet(context, paragraph, runProperties, style);
            break;
        case 14:
            importVariableGet(context, paragraph, runProperties, style);
            break;
        case 15:
            importPageNumber(context, paragraph, 33, "PAGE", runProperties, style);
            break;
        case 16:
            importFixedAttr(context, "text:author-name");
            appendSimpleField(context, paragraph, 60, "USERNAME", runProperties, style);
            break;
        case 17:
            importFixedAttr(context, "text:author-initials");
            appendSimpleField(context, paragraph, 61, "USERINITIALS", runProperties, style);
            break;
        case 18:
            importFixedAttr(context, "text:initial-creator");
            appendSimpleField(context, paragraph, 17, "AUTHOR", runProperties, style);
            break;
        case 19:
            importDateTime(context, paragraph, "DATE", runProperties, style);
            break;
        case 20:
            importDateTime(context, paragraph, "TIME", runProperties, style);
            break;
        case 21:
        case 22:
            importDateTime(context, paragraph, "PRINTDATE", runProperties, style);
            break;
        case 23:
        case 24:
            importDateTime(context, paragraph, "CREATEDATE", runProperties, style);
            break;
        case 25:
            importFixedAttr(context, "text:title");
            appendSimpleField(context, paragraph, 15, "TITLE", runProperties, style);
            break;
        case 26:
        case 27:
            importDateTime(context, paragraph, "SAVEDATE", runProperties, style);
            break;
        case 28:
            importFixedAttr(context, "text:creator");
            appendSimpleField(context, paragraph, 20, "LASTSAVEDBY", runProperties, style);
            break;
        case 29:
            importSimpleField(context, paragraph, runProperties, style, "paragraph-count", 85, "DOCPROPERTY PARAGRAPHS");
            break;
        case 30:
            importSimpleField(context, paragraph, runProperties, style, "character-count", 85, "DOCPROPERTY CHARACTERSWITHSPACES");
            break;
        case 31:
            importSimpleField(context, paragraph, runProperties, style, "page-count", 26, "NUMPAGES");
            break;
        case 32:
            importSimpleField(context, paragraph, runProperties, style, "word-count", 27, "NUMWORDS");
            break;
        case 33:
            importTextInput(context, paragraph, runProperties, style);
            break;
        case 34:
            importDropDown(context, paragraph, runProperties, style);
            break;
        case 35:
            importUserDefined(context, paragraph, runProperties, style);
            break;
        case 36:
            importIndexMark(context, paragraph, reader);
            break;
        case 37:
            importUserField(context, paragraph, runProperties, style);
            break;
        case 38:
            importFieldmark(context, paragraph, runProperties, style);
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Attributes are collected before anything is built, because the type is only known once all
     * attributes are read. The only accepted type is the table entry at position 42, which leads
     * to a checkbox. Any other type, and a null one, which indexOf does not match, is reported at
     * level 1 and produces no nodes. Unknown attributes are reported but do not stop the loop.
     */
    private static void importFieldmark(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) throws Exception
    {
        ControlReader reader = context.getReader();
        String name = null;
        String type = null;
        boolean locked = false;
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 39:
                name = reader.getValue();
                break;
            case 40:
                type = reader.getValue();
                break;
            case 41:
                locked = reader.readBoolean();
                break;
            default:
                context.reportUnknown("field:fieldmark", reader.getLocalName());
                break;
            }
        }
        switch (fieldNames.indexOf(type))
        {
        case 42:
            importCheckbox(context, paragraph, runProperties, style, name, locked);
            break;
        default:
            context.report(1, "field:fieldmark", "field:type", type);
            break;
        }
    }

    /**
     * Gathers the fieldmark's param children into an insertion-ordered map until the fieldmark
     * element ends. Non-param children are reported and skipped whole, so their content is never
     * read as params. A param with a null or empty name is dropped. When a name repeats,
     * LinkedHashMap.put keeps its first position but the later value replaces the earlier one.
     */
    private static LinkedHashMap<String, String> readParams(ImportContext context)
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        ControlReader reader = context.getReader();
        while (reader.hasNextElement("fieldmark"))
        {
            if (!"param".equals(reader.getLocalName()))
            {
                context.reportUnknown("field:fieldmark", reader.getLocalName());
                reader.skip();
            }
            else
            {
                String key;
                if (!StringFormatter.isNullOrEmpty(key = reader.getAttribute("name", null)))
                {
                    String value = reader.getAttribute("value", null);
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * readParams has to run before the form field is appended, because it consumes the fieldmark's
     * child elements from the reader. The checked state comes only from the Checkbox_Checked
     * param, and the fieldmark's name is copied onto the field.
     */
    private static void importCheckbox(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style, String name, boolean locked) throws Exception
    {
        LinkedHashMap<String, String> parameters = readParams(context);
        FormField field = appendFormField(context, paragraph, runProperties, style, 71, locked, null);
        field.setName(name);
        boolean value = BooleanConverter.parseBoolean(ObjectUtils.get(parameters, "Checkbox_Checked"));
        field.setChecked(value);
    }

    /**
     * Builds a DOCVARIABLE code from the name attribute. For example, name Total gives DOCVARIABLE
     * "Total". Attributes at positions 43 and 44 are noted as not converted, and the name defaults
     * to an empty string when absent.
     */
    private static void importUserField(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        String name = "";
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 39:
                name = reader.getValue();
                break;
            case 43:
            case 44:
                context.emit(1, false, "text:user-field-get");
                break;
            default:
                context.reportUnknown("text:user-field-get", reader.getLocalName());
                break;
            }
        }
        String code = StringFormatter.format("DOCVARIABLE \"{0}\"", name);
        appendSimpleField(context, paragraph, 64, code, runProperties, style);
    }

    /**
     * Dispatched for the template-name element. Only display="full" adds the \p switch. Any other
     * value, including the default, leaves the code empty, and appendRun then writes no code run
     * at all.
     */
    private static void importPathRef(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        String path = "full".equals(context.getReader().getAttribute("display", "name-and-extension")) ? "\\p" : "";
        appendSimpleField(context, paragraph, 30, path, runProperties, style);
    }

    /**
     * The display attribute, defaulting to name-and-extension, is turned into the field code by
     * PathUtil.formatFileName. The element's fixed attribute is noted first.
     */
    private static void importFileName(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        importFixedAttr(context, "text:file-name");
        String fileName = context.getReader().getAttribute("display", "name-and-extension");
        String code = PathUtil.formatFileName(fileName);
        appendSimpleField(context, paragraph, 29, code, runProperties, style);
    }

    /**
     * num-format is flagged with code 256. The database and table attributes and value are flagged
     * with code 1. The element's text becomes the MERGEREC result.
     */
    private static void importMergeRecord(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            String name = reader.getLocalName();
            switch (fieldNames.indexOf(name))
            {
            case 45:
                context.emit(256, false, "text:database-row-number");
                break;
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
                context.emit(1, false, "text:database-row-number");
                break;
            default:
                context.reportUnknown("database-row-number", name);
                break;
            }
        }
        String content = readTextContent(context, "database-row-number");
        appendComplexField(context, paragraph, 44, "MERGEREC", content, runProperties, style, false);
    }

    /**
     * Only attributes are inspected here. The condition and the database and table names are
     * flagged, not converted, so the NEXT field carries no condition. The displayed text becomes
     * the result.
     */
    private static void importDatabaseNext(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 47:
            case 48:
            case 49:
            case 51:
                context.emit(1, false, "text:database-next");
                break;
            default:
                context.reportUnknown("text:database-next", reader.getLocalName());
                break;
            }
        }
        String content = readTextContent(context, "database-next");
        appendComplexField(context, paragraph, 41, "NEXT", content, runProperties, style, false);
    }

    /**
     * The column-name attribute fills the MERGEFIELD code. For example, column City gives
     * MERGEFIELD City. The other listed attributes are flagged with code 1, and the element's text
     * becomes the result.
     */
    private static void importDatabaseDisplay(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        String columnName = null;
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 43:
            case 47:
            case 48:
            case 49:
                context.emit(1, false, "text:database-display");
                break;
            case 52:
                columnName = reader.getValue();
                break;
            default:
                context.reportUnknown("text:database-display", reader.getLocalName());
                break;
            }
        }
        String code = StringFormatter.format("MERGEFIELD {0}", columnName);
        String description = readTextContent(context, "database-display");
        appendComplexField(context, paragraph, 59, code, description, runProperties, style, false);
    }

    /**
     * Concatenates, in document order, the values of the child nodes matched at table position 53,
     * for as long as the reader stays inside parentElement. For example, values "Ab" then "c" give
     * "Abc". connection-resource is flagged under text:<parentElement>, and any other child is
     * skipped whole. It returns an empty string when nothing matches.
     */
    private static String readTextContent(ImportContext context, String parentElement) 
    {
        String text = "";
        ControlReader reader = context.getReader();
        while (reader.hasNextOf(parentElement, 7))
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 53:
                text = StringFormatter.format("{0}{1}", text, reader.getValue());
                break;
            case 54:
                context.emit(1, true, StringFormatter.format("text:{0}", parentElement));
                break;
            default:
                context.getReader().skip();
                break;
            }
        }
        return text;
    }

    /**
     * The type and code come from the dispatcher, so this handler can serve other page-number-like
     * fields. num-format, page-adjust and select-page are flagged with code 256. num-letter-sync
     * and fixed are flagged with code 1.
     */
    private static void importPageNumber(ImportContext context, Paragraph paragraph, int type, String code, RunProperties runProperties, Style style) 
    {
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 45:
            case 87:
            case 88:
                context.emit(256, false, "text:page-number");
                break;
            case 46:
            case 59:
                context.emit(1, false, "text:page-number");
                break;
            default:
                context.reportUnknown("page-number", reader.getLocalName());
                break;
            }
        }
        appendSimpleField(context, paragraph, type, code, runProperties, style);
    }

    /**
     * paramsName is taken before the attribute loop, while the reader still reports the element's
     * own local name, so flags name the concrete element, such as text:print-time.
     */
    private static void importDateTime(ImportContext context, Paragraph paragraph, String fieldType, RunProperties runProperties, Style style) 
    {
        ControlReader reader = context.getReader();
        String paramsName = StringFormatter.format("text:{0}", reader.getLocalName());
        String styleName = null;
        boolean locked = false;
        // data-style-name selects a date format style, and fixed="true" locks the field. Value
        // attributes are flagged with code 1, and time-adjust and date-adjust with code 256.
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 43:
                styleName = reader.getValue();
                break;
            case 56:
            case 58:
                context.emit(1, false, paramsName);
                break;
            case 59:
                locked = "true".equals(reader.getValue());
                break;
            case 89:
            case 90:
                context.emit(256, false, paramsName);
                break;
            default:
                context.reportUnknown("*-date or *-time", reader.getLocalName());
                break;
            }
        }
        // When a format style resolves, its pattern is appended as a \@ switch. For example,
        // fieldType DATE with pattern dd.MM.yyyy gives DATE \@ "dd.MM.yyyy". With no style the
        // code is just the field type.
        DateFormatStyle formatStyle = (DateFormatStyle) context.getStyles().resolve(styleName, null, context.getStyleScope(), true);
        String format = "";
        if (formatStyle != null)
        {
            if (formatStyle.getRunProperties() != null)
            {
                formatStyle.getRunProperties().copyFrom(runProperties);
            }
            format = StringFormatter.format(" \\@ \"{0}\"", formatStyle.getFormat());
        }
        String code = StringFormatter.format("{0}{1}", fieldType, format);
        String description = reader.readText();
        // The field character type is looked up from the field type name, not passed in by the
        // dispatcher.
        int fieldChar = FieldTypes.fromName(fieldType);
        appendComplexField(context, paragraph, fieldChar, code, description, runProperties, style, locked);
    }

    /**
     * Only the presence of a fixed attribute counts here, so fixed="false" is flagged too. This
     * differs from the other handlers, which compare its value with "true".
     */
    private static void importFixedAttr(ImportContext context, String fieldName)
    {
        boolean fixed = context.getReader().getAttribute("fixed", null) != null;
        if (fixed)
        {
            context.emitPair(1, false, fieldName, "text:fixed");
        }
    }

    /**
     * string-value gives the main key, key1 the subkey and key2 the sub-subkey. Phonetic keys and
     * main-entry are flagged with code 256.
     */
    private static void importIndexMark(ImportContext context, Paragraph paragraph, ControlReader reader) 
    {
        String key = null;
        String subkey = null;
        String subsubkey = null;
        while (reader.hasNext())
        {
            String value = reader.getValue();
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 57:
                key = value;
                break;
            case 62:
                subkey = value;
                break;
            case 63:
                subsubkey = value;
                break;
            case 64:
            case 65:
            case 66:
            case 67:
                context.emit(256, false, "text:alphabetical-index-mark");
                break;
            default:
                context.reportUnknown("alphabetical-index-mark", reader.getLocalName());
                break;
            }
        }
        // Each optional level adds a colon-prefixed part. For example, key Fruit, key1 Apple and
        // no key2 give XE "Fruit:Apple".
        String subkeyEntry = (subkey != null)
                ? StringFormatter.format(":{0}", subkey)
                : "";
        String subsubkeyEntry = (subsubkey != null)
                ? StringFormatter.format(":{0}", subsubkey)
                : "";
        String code = StringFormatter.format("XE \"{0}{1}{2}\"", key, subkeyEntry, subsubkeyEntry);
        // Unlike appendComplexField, this writes start, code and end with fresh RunProperties, no
        // separator and no result. It also applies no style and no run post-processing.
        paragraph.appendChild(new FieldStart(context.getDocument(), new RunProperties(), 4));
        paragraph.appendChild(new Run(context.getDocument(), code, new RunProperties()));
        paragraph.appendChild(new FieldEnd(context.getDocument(), new RunProperties(), 4, false));
    }

    /**
     * reference-format defaults to text, which maps to plain REF. For example, ref-name Intro with
     * no format gives REF Intro. The page and number formats give PAGEREF, and direction adds \p.
     * The chapter and number-superior formats are flagged with code 256 and produce no field.
     * Unrecognised formats are reported as unknown.
     */
    private static void importReference(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        String format = context.getReader().getAttribute("reference-format", "text");
        String refName = context.getReader().getAttribute("ref-name", "");
        switch (fieldNames.indexOf(format))
        {
        case 68:
        case 69:
            appendSimpleField(context, paragraph, 37, StringFormatter.format("PAGEREF {0}", refName), runProperties, style);
            break;
        case 70:
            appendSimpleField(context, paragraph, 3, StringFormatter.format("REF {0} \\p", refName), runProperties, style);
            break;
        case 71:
            appendSimpleField(context, paragraph, 3, StringFormatter.format("REF {0}", refName), runProperties, style);
            break;
        case 72:
        case 73:
        case 74:
            context.report(256, "text:bookmark-ref", "text:reference-format", format);
            break;
        default:
            context.reportUnknown("text:reference-format", format);
            break;
        }
    }

    /**
     * The element prefix decides the output. Under the text prefix the converted link content sits
     * between a field start and a separator that follow the link code, and a field end. Under the
     * draw prefix no field is built; href and target sit on the context while the content is
     * converted and are reset to null afterwards, so later content does not inherit them. Ref
     * holders let the attribute reader return two values.
     */
    private static void importHyperlink(ImportContext context, Paragraph paragraph, RunProperties markRunProperties, CompositeNode parent, RunProperties runProperties, Style style) throws Exception
    {
        ControlReader reader = context.getReader();
        String prefix = reader.getPrefix();
        String href = "";
        String target = "";
        Ref<String> href_ref = new Ref<String>(href);
        Ref<String> target_ref = new Ref<String>(target);
        readHyperlinkAttrs(context, reader, href_ref, target_ref);
        href = href_ref.get();
        target = target_ref.get();
        beginTextField(context, paragraph, runProperties, style, prefix);
        importLinkField(context, paragraph, runProperties, style, prefix, href, target);
        // Drawing links carry the address on the context while their content is converted
        if ("draw".equals(prefix))
        {
            context.setHRef(href);
            context.setTarget(target);
        }
        // Converts the link's child content into the paragraph under the "a" element name, so the
        // runs land between the field separator and the field end.
        OdtParagraphConverter.convertSpanOrParagraph(context, paragraph, "a", markRunProperties, parent);
        if ("draw".equals(prefix))
        {
            context.setHRef(null);
            context.setTarget(null);
        }
        endTextField(context, paragraph, runProperties, style, prefix);
    }

    /**
     * href is normalised through PathUtil.toPath and target-frame-name becomes the target. name,
     * type, title, the style names, actuate and show are flagged with code 256.
     */
    private static void readHyperlinkAttrs(ImportContext context, ControlReader reader, Ref<String> href_ref, Ref<String> target_ref) 
    {
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 39:
            case 40:
            case 25:
            case 77:
            case 78:
            case 79:
            case 80:
                context.emit(256, false, "a");
                break;
            case 76:
                href_ref.set(PathUtil.toPath(reader.getValue()));
                break;
            case 75:
                target_ref.set(reader.getValue());
                break;
            default:
                context.reportUnknown("a", reader.getLocalName());
                break;
            }
        }
    }

    /**
     * Closes the hyperlink field only for the text prefix. It uses the same field character type
     * as beginTextField, and the lock state comes from fixed="true".
     */
    private static void endTextField(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style, String prefix) 
    {
        if (!"text".equals(prefix))
            return;
        boolean fixed = "true".equals(context.getReader().getAttribute("fixed", null));
        FieldEnd fieldCharacter = new FieldEnd(context.getDocument(), runProperties, 88, true);
        RunPostProcessor.process(context, fieldCharacter);
        appendFieldChar(context, paragraph, style, fieldCharacter, fixed);
    }

    /**
     * The field code is built by HyperlinkBuilder from address and target, then trimmed. An empty
     * result writes no code run, but the separator is still appended.
     */
    private static void importLinkField(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style, String prefix, String href, String target) 
    {
        if (!"text".equals(prefix))
            return;
        HyperlinkBuilder builder = new HyperlinkBuilder();
        builder.setAddress(href);
        builder.setTarget(target);
        builder.prepare();

        String text = StringFormatter.trim(builder.getResult());
        appendRun(context, paragraph, text, runProperties, style);
        boolean fixed = "true".equals(context.getReader().getAttribute("fixed", null));
        FieldSeparator fieldCharacter = new FieldSeparator(context.getDocument(), runProperties, 88);
        RunPostProcessor.process(context, fieldCharacter);
        appendFieldChar(context, paragraph, style, fieldCharacter, fixed);
    }

    /**
     * Opens the hyperlink field only for the text prefix, so draw links get no field characters at
     * all.
     */
    private static void beginTextField(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style, String prefix) 
    {
        if (!"text".equals(prefix))
            return;
        FieldStart fieldCharacter = new FieldStart(context.getDocument(), runProperties, 88);
        boolean fixed = "true".equals(context.getReader().getAttribute("fixed", null));
        RunPostProcessor.process(context, fieldCharacter);
        appendFieldChar(context, paragraph, style, fieldCharacter, fixed);
    }

    /**
     * The value comes from string-value or, when that has no text, from the element's text. Output
     * requires a name with text and a display other than none. It then appends an empty-result SET
     * field, a REF field showing the value, and a bookmark with the variable's name if none exists
     * yet. For example, name total and value 5 give SET total "5", followed by REF "total" showing
     * 5.
     */
    private static void importVariableSet(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        String name = null;
        String value = null;
        String display = null;
        ControlReader reader = context.getReader();
        Ref<String> name_ref = new Ref<String>(name);
        Ref<String> value_ref = new Ref<String>(value);
        Ref<String> display_ref = new Ref<String>(display);
        readVariableSetAttrs(context, reader, name_ref, value_ref, display_ref);
        name = name_ref.get();
        value = value_ref.get();
        display = display_ref.get();
        if (!StringUtils.hasText(value))
            value = reader.readText();
        if (StringUtils.hasText(name) && !"none".equals(display))
        {
            boolean fixed = "true".equals(reader.getAttribute("fixed", null));
            String code1 = StringFormatter.format("SET {0} \"{1}\"", name, value);
            appendComplexField(context, paragraph, 6, code1, "", runProperties, style, fixed);
            String code2 = StringFormatter.format("REF \"{0}\"", name);
            appendComplexField(context, paragraph, 3, code2, value, runProperties, style, fixed);
            Document document = context.getDocument();
            // The bookmark is added only once per name, so repeated sets of the same variable do
            // not create duplicate bookmarks.
            if (document.getRange().getBookmarks().indexOf(name) == -1)
            {
                paragraph.appendChild(new BookmarkStart(document, name));
                paragraph.appendChild(new BookmarkEnd(document, name));
            }
        }
    }

    /**
     * name, display and string-value are captured. The other value, type, formula and style
     * attributes are flagged with code 1.
     */
    private static void readVariableSetAttrs(ImportContext context, ControlReader reader, Ref<String> name_ref, Ref<String> value_ref, Ref<String> display_ref) 
    {
        while (reader.hasNext())
        {
            String value = reader.getValue();
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 39:
                name_ref.set(value);
                break;
            case 43:
            case 50:
            case 55:
            case 56:
            case 58:
            case 61:
            case 81:
            case 82:
                context.emit(1, false, "text:variable-set");
                break;
            case 44:
                display_ref.set(value);
                break;
            case 57:
                value_ref.set(value);
                break;
            default:
                context.reportUnknown("variable-set", reader.getLocalName());
                break;
            }
        }
    }

    /**
     * Only name is captured. data-style-name and display are flagged, and any other attribute is
     * ignored without a report. With no name nothing is appended and the element is not skipped
     * here. Otherwise it appends a REF "name" field whose result is the element text.
     */
    private static void importVariableGet(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        ControlReader reader = context.getReader();
        String name = null;
        while (reader.hasNext())
        {
            String localName = reader.getLocalName();
            if ("name".equals(localName))
            {
                name = reader.getValue();
            }
            else if ("data-style-name".equals(localName) || "display".equals(localName))
            {
                context.emit(256, false, "text:variable-get");
            }
        }
        if (!StringUtils.hasText(name))
            return;
        boolean fixed = "true".equals(reader.getAttribute("fixed", null));
        String code = StringFormatter.format("REF \"{0}\"", name);
        appendComplexField(context, paragraph, 3, code, reader.readText(), runProperties, style, fixed);
    }

    /**
     * The empty dropdown form field is appended first, and items are added to it while the
     * children are read.
     */
    private static void importDropDown(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        FormField formField = appendFormField(context, paragraph, runProperties, style, 83, false, null);
        ControlReader reader = context.getReader();
        while (reader.hasNextOf("drop-down", 7))
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 53:
                String item = reader.getValue();
                formField.selectDropDownItem(item);
                break;
            // Items read beyond the first 25 are reported once each and dropped.
            case 83:
                // Only the first 25 items are kept; further ones are reported
                if (formField.getDropDownItems().getCount() < 25)
                {
                    String value = reader.getAttribute("value", "");
                    formField.getDropDownItems().add(value);
                }
                else
                    context.reportWarning(1, "The first 25 elements in a dropdown form field have been imported to Aspose.Word model only. There can be a maximum of 25 items in a dropdown form field in OOXML and Aspose.Word model.");
                break;
            default:
                context.getReader().skip();
                break;
            }
        }
    }

    /**
     * Builds a checkbox form field for a drawing shape. It is checked only when the state is
     * "checked". Its size is the larger of width and height, and the exact-size flag comes from
     * both. Label text gets a copy of defaultStyle, overlaid with the resolved paragraph style's
     * formatting when that style is a StyleEntry.
     */
    static void importCheckboxShape(ImportContext context, CompositeNode parent, TextInfo textInfo, RunProperties runProperties, Style style) 
    {
        FormField formField = appendFormField(context, parent, runProperties, style, 71, false, null);
        if (StringUtils.hasText(textInfo.getState()) && "checked".equals(textInfo.getState()))
        {
            formField.setChecked(true);
        }
        formField.setCheckBoxSize(NiceNumber.fromDouble(Math.max(textInfo.getWidth(), textInfo.getHeight())));
        formField.isCheckBoxExactSize(MathUtil.isExactSize(textInfo.getWidth(), textInfo.getHeight()));
        if (StringUtils.hasText(textInfo.getText()))
        {
            RunProperties properties = (RunProperties) defaultStyle.copy();
            StyleEntry styleEntry = ObjectUtils.tryCast(context.getStyles().resolve(textInfo.getStyleName(), "paragraph", context.getStyleScope(), true), StyleEntry.class);
            if (styleEntry != null)
            {
                styleEntry.getFormatInfo(null).applyTo(properties);
            }
            // 8.5 is subtracted from the shape width to leave room for the label. For example,
            // width 40 leaves 31.5. A shape narrower than 8.5 gets no label run.
            double availableWidth = textInfo.getWidth() - 8.5;
            if (availableWidth < 0)
                return;
            Run textPart = (Run) parent.appendChild(new Run(context.getDocument(), textInfo.getText(), properties));
            trimRunToWidth(textPart, availableWidth);
        }
    }

    /**
     * Font metrics are fetched once, since trimming never changes the font. Each pass measures the
     * whole text and drops its last character until the width is strictly below the limit, so text
     * exactly as wide as the limit is still shortened. When the text runs out, the run is removed
     * from its parent.
     */
    private static void trimRunToWidth(Run textPart, double availableWidth)
    {
        FontMetrics2 metrics = textPart.getDocument().getFontMetricsProvider().getFontMetrics(textPart.getFont().getName(), (float) textPart.getFont().getSize(), textPart.getFont().getStyleFlags());
        // Drop trailing characters until the text fits; an emptied run is removed
        for (;;)
        {
            if (StringFormatter.isNullOrEmpty(textPart.getText()))
            {
                textPart.remove();
                return;
            }
            float width = metrics.measureWidth(textPart.getText());
            if (width < availableWidth)
                return;
            String text = StringFormatter.truncate(textPart.getText(), textPart.getText().length() - 1);
            textPart.setText(text);
        }
    }

    /**
     * Base run properties for checkbox shape labels. It is set once in the static initializer and
     * only ever copied.
     */
    private static RunProperties defaultStyle;

    /**
     * Builds DOCPROPERTY "name" from the name attribute, with an empty name when it is absent.
     * Value and type attributes are flagged with code 1.
     */
    private static void importUserDefined(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        String name = "";
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 39:
                name = reader.getValue();
                break;
            case 43:
            case 50:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
                context.emit(1, false, "text:user-defined");
                break;
            default:
                context.reportUnknown("text:user-defined", reader.getLocalName());
                break;
            }
        }
        String code = StringFormatter.format("DOCPROPERTY \"{0}\"", name);
        appendSimpleField(context, paragraph, 85, code, runProperties, style);
    }

    /**
     * The name attribute becomes the sequence identifier. For example, Figure gives SEQ Figure.
     * num-format and ref-name are flagged with code 256, and num-letter-sync and formula with code
     * 1.
     */
    private static void importSequence(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) 
    {
        String identifier = "";
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 39:
                identifier = reader.getValue();
                break;
            case 45:
            case 60:
                context.emit(256, false, "text:sequence");
                break;
            case 46:
            case 61:
                context.emit(1, false, "text:sequence");
                break;
            default:
                context.reportUnknown("sequence", reader.getLocalName());
                break;
            }
        }
        String code = StringFormatter.format("SEQ {0}", identifier);
        appendSimpleField(context, paragraph, 12, code, runProperties, style);
    }

    /**
     * The description attribute becomes the form field name. The element's node text is normalised
     * and stored as the field result.
     */
    private static void importTextInput(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style) throws Exception
    {
        String name = context.getReader().getAttribute("description", null);
        String value = NodeTextReader.read(context.getReader().readNodeText());
        value = normalizeText(value);
        FormField formField = appendFormField(context, paragraph, runProperties, style, 70, false, value);
        formField.getFormFieldPr().setTextInputType(0);
        formField.getFormFieldPr().setName(name);
    }

    /**
     * Control characters become spaces, the text is trimmed unless blank, and runs of spaces are
     * collapsed by repeated replacement. For example, "a    b" becomes "a  b" and then "a b". The
     * text is then parsed as markup, so text:s, text:tab and text:line-break children add their
     * characters after the collapsing and survive it.
     */
    private static String normalizeText(String text) throws Exception
    {
        text = StringFormatter.replace(text, '\r', ' ');
        text = StringFormatter.replace(text, '\n', ' ');
        text = StringFormatter.replace(text, '\t', ' ');
        if (!StringUtils.isBlank(text))
        {
            text = StringFormatter.trim(text);
        }
        while (!StringFormatter.isEqual(text, text.replace("  ", " ")))
        {
            text = text.replace("  ", " ");
        }
        StringBuilder sb = new StringBuilder();
        // Wrap the text so that its text:s, text:tab and text:line-break elements can be parsed
        org.w3c.dom.Document document = NodeTextReader.parse(new StringBuilder("<fake xmlns:text=\"uri\">").append(text).append("</fake>").toString(), true);
        NodeList childNodes = document.getFirstChild().getChildNodes();
        // Only direct children of the wrapper are visited. Characters inside other nested elements
        // are not copied.
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            org.w3c.dom.Node node = childNodes.item(i);
            if (NodeTextReader.isNodeType(node, 4))
            {
                ObjectUtils.append(sb, node.getNodeValue());
            }
            if ((NodeTextReader.isNodeType(node, 1)))
            {
                switch (fieldNames.indexOf(node.getLocalName()))
                {
                case 86:
                {
                    // text:c gives the repeat count and defaults to 1. For example, text:c="3"
                    // adds three spaces. A non-numeric count makes Integer.parseInt throw
                    // NumberFormatException.
                    Attr countAttr = (Attr) node.getAttributes().getNamedItem("text:c");
                    int count = countAttr != null
                            ? Integer.parseInt(countAttr.getNodeValue())
                            : 1;
                    for (int k = 0; k < count; k++)
                    {
                        ObjectUtils.append(sb, ControlChar.SPACE);
                    }
                    break;
                }
                case 85:
                {
                    ObjectUtils.append(sb, ControlChar.TAB);
                    break;
                }
                case 84:
                {
                    ObjectUtils.append(sb, ControlChar.LINE_BREAK);
                    break;
                }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Statistics fields share this handler. num-format is appended to the code only for the field
     * kinds the dispatcher uses for page-count and word-count, and is otherwise flagged with code
     * 256.
     */
    private static void importSimpleField(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style, String fieldType, int fieldChar, String code) 
    {
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            switch (fieldNames.indexOf(reader.getLocalName()))
            {
            case 45:
                if (fieldChar == 26 || fieldChar == 27)
                {
                    // The escaped format value is appended straight after the code, for example
                    // NUMPAGES followed by the escaped num-format value.
                    code = StringFormatter.format("{0}{1}", code, PathUtil.escapeValue(reader.getValue()));
                    break;
                }
                context.emit(256, false, fieldType);
                break;
            case 46:
                context.emit(1, false, fieldType);
                break;
            default:
                context.reportUnknown(fieldType, reader.getLocalName());
                break;
            }
        }
        appendSimpleField(context, paragraph, fieldChar, code, runProperties, style);
    }

    /**
     * data-style-name is flagged with code 256, duration and fixed with code 1. Other attributes
     * are ignored silently rather than reported.
     */
    private static void importEditingTime(ImportContext context, Paragraph paragraph, RunProperties runProperties, Style style)
    {
        ControlReader reader = context.getReader();
        while (reader.hasNext())
        {
            String localName = reader.getLocalName();
            if ("data-style-name".equals(localName))
            {
                context.emit(256, false, "text:editing-duration");
            }
            else if ("duration".equals(localName) || "fixed".equals(localName))
            {
                context.emit(1, false, "text:editing-duration");
            }
        }
        appendSimpleField(context, paragraph, 25, "EDITTIME", runProperties, style);
    }

    /**
     * The element's text becomes the field result. The field is never locked on this path.
     */
    private static void appendSimpleField(ImportContext context, Paragraph paragraph, int fieldType, String code, RunProperties runProperties, Style style)
    {
        String result = context.getReader().readText();
        appendComplexField(context, paragraph, fieldType, code, result, runProperties, style, false);
    }

    /**
     * Writes start, code, separator, result and end, all sharing one RunProperties instance. A
     * null instance falls back to the paragraph defaults. Empty code or result text produces no
     * run, but all three field characters are always written. The closing reader.skip() moves past
     * the current element, so callers must finish reading attributes and text before calling this.
     */
    private static void appendComplexField(ImportContext context, Paragraph paragraph, int fieldType, String code, String result, RunProperties runProperties, Style style, boolean isLocked)
    {
        if (runProperties == null)
        {
            runProperties = paragraph.getDefaultRunProperties();
        }
        Document document = context.getDocument();
        appendFieldChar(context, paragraph, style, new FieldStart(document, runProperties, fieldType), isLocked);
        appendRun(context, paragraph, code, runProperties, style);
        appendFieldChar(context, paragraph, style, new FieldSeparator(document, runProperties, fieldType), isLocked);
        appendRun(context, paragraph, result, runProperties, style);
        appendFieldChar(context, paragraph, style, new FieldEnd(document, runProperties, fieldType, true), isLocked);
        context.getReader().skip();
    }

    /**
     * Form fields can go into any composite parent, but default run properties come from a
     * Paragraph only, with fresh ones otherwise. The field node follows the switches run. A
     * separator is written only for kinds FieldTypes reports as 2, and the result run only when
     * result is non-null. The lock applies to the start character alone.
     */
    private static FormField appendFormField(ImportContext context, CompositeNode parent, RunProperties runProperties, Style style, int fieldType, boolean isLocked, String result)
    {
        if (runProperties == null)
        {
            Paragraph paragraph = ObjectUtils.tryCast(parent, Paragraph.class);
            runProperties = (paragraph != null)
                    ? paragraph.getDefaultRunProperties()
                    : new RunProperties();
        }
        Document document = context.getDocument();
        FormField field = new FormField(document, new FormFieldPr(), runProperties);
        boolean paired = FieldTypes.getKind(fieldType) == 2;
        String switches = FieldTypes.getSwitches(fieldType);
        appendFieldChar(context, parent, style, new FieldStart(document, runProperties, fieldType), isLocked);
        appendRun(context, parent, switches, runProperties, style);
        parent.appendChild(field);
        if (paired)
        {
            appendFieldChar(context, parent, style, new FieldSeparator(document, runProperties, fieldType), false);
        }
        if (result != null)
        {
            appendRun(context, parent, result, runProperties, style);
        }
        appendFieldChar(context, parent, style, new FieldEnd(document, runProperties, fieldType, paired), false);
        return field;
    }

    /**
     * The lock and style are set before the node is appended, and post-processing runs after
     * appending, once the character is in its parent.
     */
    private static void appendFieldChar(ImportContext context, CompositeNode parent, Style style, FieldChar fieldChar, boolean locked)
    {
        fieldChar.isLocked(locked);
        ImportContext.applyStyle(fieldChar, style);
        parent.appendChild(fieldChar);
        RunPostProcessor.process(context, fieldChar);
    }

    /**
     * No run is appended when StringUtils.hasText rejects the text, which lets callers pass empty
     * codes or results freely.
     */
    private static void appendRun(ImportContext context, CompositeNode parent, String text, RunProperties runProperties, Style style)
    {
        if (!StringUtils.hasText(text))
            return;
        Run run = new Run(context.getDocument(), text, runProperties);
        ImportContext.applyStyle(run, style);
        parent.appendChild(run);
        RunPostProcessor.process(context, run);
    }

    /**
     * Every switch in this class matches on a position in this list, counting from zero.
     * Inserting, removing or reordering an entry shifts those positions and breaks the cases that
     * rely on them. Element names and attribute names share the list.
     */
    private static final NameTable2 fieldNames = new NameTable2
            (
"bookmark-ref",
    "editing-cycles",
    "editing-duration",
    "keywords",
    "subject",
    "description",
    "a",
    "database-display",
    "database-next",
    "database-row-number",
    "sequence",
    "file-name",
    "template-name",
    "variable-set",
    "variable-get",
    "page-number",
    "author-name",
    "author-initials",
    "initial-creator",
    "date",
    "time",
    "print-date",
    "print-time",
    "creation-date",
    "creation-time",
    "title",
    "modification-time",
    "modification-date",
    "creator",
    "paragraph-count",
    "character-count",
    "page-count",
    "word-count",
    "text-input",
    "drop-down",
    "user-defined",
    "alphabetical-index-mark",
    "user-field-get",
    "fieldmark",
    "name",
    "type",
    "locked",
    "vnd.oasis.opendocument.field.FORMCHECKBOX",
    "data-style-name",
    "display",
    "num-format",
    "num-letter-sync",
    "database-name",
    "table-name",
    "table-type",
    "value",
    "condition",
    "column-name",
    "",
    "connection-resource",
    "boolean-value",
    "date-value",
    "string-value",
    "time-value",
    "fixed",
    "ref-name",
    "formula",
    "key1",
    "key2",
    "key1-phonetic",
    "key2-phonetic",
    "main-entry",
    "string-value-phonetic",
    "page",
    "number",
    "direction",
    "text",
    "chapter",
    "number-no-superior",
    "number-all-superior",
    "target-frame-name",
    "href",
    "style-name",
    "visited-style-name",
    "actuate",
    "show",
    "currency",
    "value-type",
    "label",
    "line-break",
    "tab",
    "s",
    "page-adjust",
    "select-page",
    "time-adjust",
    "date-adjust"
    );

    /**
     * Built once when the class loads, so every checkbox label copy starts from the same values.
     */
    static
    {
        defaultStyle = new RunProperties();
        defaultStyle.set(230, ColorValueConverter.parse("Segoe UI"));
        defaultStyle.set(190, 16);
    }
}
