/*
 * Translates a run's formatting attributes, and optionally the document's default run formatting,
 * into the attributes of one ODF style:text-properties element. A call to writeRun or
 * hasRunProperties first rebuilds the shared runProps object through read. read fills runProps
 * from the direct attributes and then from the referenced style, keeping a running count of how
 * many properties will produce output. writeRun emits the element only when that count is
 * positive, and writeTextProperties and its helpers then read runProps back attribute by
 * attribute. Property ids are dispatched by number in applyProperties, with helpers for borders,
 * underline, locales, font sizes and paragraph-level flags.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class RunStyleWriter {
    private ExportContext context;
    /**
     * Document theme captured once at construction and used to resolve font names in
     * applyProperties.
     */
    private Theme theme;
    /**
     * The property set being built; read replaces it on each call, so writeTextProperties only
     * sees the most recent read, and calling it before any read would throw a
     * NullPointerException.
     */
    private RunTextProperties runProps;
    private boolean inTextProperties;

    RunStyleWriter(ExportContext context) {
        this.context = context;
        theme = context.getDocument().getTheme();
    }

    /**
     * Builds runProps from the element and its properties, then writes nothing unless at least one
     * counted property remains, so a run with only null or unsupported attributes leaves no empty
     * style:text-properties element.
     */
    final void writeRun(StyleTarget element, RunProperties runProperties, boolean forDefaults) {
        read(element, (AttrOwner) runProperties, forDefaults);
        if (runProps.getCount() > 0) {
            writeTextProperties(forDefaults);
        }
    }

    /**
     * Writes every collected value into one style:text-properties element in a fixed order. The
     * underline and hyphenation attributes go through helpers so that their extra conditions
     * apply, and all attributes must be written before the end element.
     */
    final void writeTextProperties(boolean forDefaults) {
        inTextProperties = true;
        XmlWriter jx;
        (jx = context.getWriter()).writeStartElement("style:text-properties");
        jx.writeAttribute("fo:letter-spacing", runProps.getLetterSpacing());
        jx.writeAttribute("style:text-scale", runProps.getTextScale());
        jx.writeAttribute("style:text-blinking", runProps.getTextBlinking());
        jx.writeAttribute("text:display", runProps.getTextDisplay());
        jx.writeAttribute("fo:text-shadow", runProps.getTextShadow());
        jx.writeAttribute("style:font-relief", runProps.getFontRelief());
        jx.writeAttribute("style:text-outline", runProps.getTextOutline());
        jx.writeAttribute("style:use-window-font-color", runProps.getUseWindowFontColor());
        jx.writeAttribute("fo:background-color", runProps.getBackgroundColor());
        jx.writeAttribute("style:text-position", runProps.getTextPosition());
        jx.writeAttribute("style:text-line-through-type", runProps.getLineThroughType());
        jx.writeAttribute("style:text-line-through-style", runProps.getLineThroughStyle());
        jx.writeAttribute("fo:text-transform", runProps.getTextTransform());
        jx.writeAttribute("fo:font-variant", runProps.getFontVariant());
        jx.writeAttribute("fo:font-style", runProps.getFontStyle());
        jx.writeAttribute("style:font-style-asian", runProps.getFontStyleAsian());
        jx.writeAttribute("style:font-style-complex", runProps.getFontStyleComplex());
        jx.writeAttribute("fo:color", runProps.getColor());
        jx.writeAttribute("style:font-name", runProps.getFontName());
        jx.writeAttribute("fo:font-size", runProps.getFontSize());
        jx.writeAttribute("style:font-name-asian", runProps.getFontNameAsian());
        jx.writeAttribute("style:font-size-asian", runProps.getFontSizeAsian());
        jx.writeAttribute("style:font-name-complex", runProps.getFontNameComplex());
        jx.writeAttribute("style:font-size-complex", runProps.getFontSizeComplex());
        jx.writeAttribute("fo:language", runProps.getLanguage());
        jx.writeAttribute("fo:language-asian", runProps.getLanguageAsian());
        jx.writeAttribute("fo:language-complex", runProps.getLanguageComplex());
        jx.writeAttribute("fo:country", runProps.getCountry());
        jx.writeAttribute("fo:country-asian", runProps.getCountryAsian());
        jx.writeAttribute("fo:country-complex", runProps.getCountryComplex());
        jx.writeAttribute("fo:font-weight", runProps.getFontWeight());
        jx.writeAttribute("style:font-weight-asian", runProps.getFontWeightAsian());
        jx.writeAttribute("style:font-weight-complex", runProps.getFontWeightComplex());
        jx.writeAttribute("style:text-rotation-angle", runProps.getTextRotationAngle());
        jx.writeAttribute("style:text-rotation-scale", runProps.getTextRotationScale());

        writeUnderline();
        writeHyphenation(forDefaults);

        // These two counts are set only by applyParagraphFlags, together with the hyphenate flag
        // written just above.
        jx.writeAttribute("fo:hyphenation-remain-char-count", runProps.getHyphenationRemainCharCount());
        jx.writeAttribute("fo:hyphenation-push-char-count", runProps.getHyphenationPushCharCount());
        jx.writeOptionalAttribute("style:letter-kerning", runProps.getLetterKerning());
        jx.writeEndElement("style:text-properties");
        inTextProperties = false;
    }

    /**
     * For default formatting the hyphenate flag comes from the document's hyphenation options and
     * is written only when auto hyphenation is on; for ordinary runs it is the value
     * applyParagraphFlags stored in runProps.
     */
    private void writeHyphenation(boolean forDefaults) {
        XmlWriter jx = context.getWriter();
        if (forDefaults) {
            boolean autoHyphenation;
            if (autoHyphenation = context.getDocument().getHyphenationOptions().getAutoHyphenation())
                jx.writeAttribute("fo:hyphenate", "true");
        } else {
            jx.writeAttribute("fo:hyphenate", runProps.getHyphenate());
        }
    }

    /**
     * Writes the underline style first, then the type, width, mode and color only when an
     * underline is actually drawn. The color is written as "font-color" when it matches the font
     * color or was never set, so an underline that follows the text color keeps doing so.
     */
    private void writeUnderline() {
        XmlWriter jx;
        (jx = context.getWriter()).writeAttribute("style:text-underline-style", runProps.getUnderlineStyle());

        // A null or "none" style means no underline, so the remaining underline attributes would
        // describe nothing; the count adjustment near the end of applyProperties matches this
        // early return.
        if (isUnderlineNone())
            return;

        jx.writeAttribute("style:text-underline-type", runProps.getUnderlineType());
        jx.writeAttribute("style:text-underline-width", runProps.getUnderlineWidth());
        jx.writeAttribute("style:text-underline-mode", runProps.getUnderlineMode());

        jx.writeAttribute("style:text-underline-color", isUnderlineColorSameAsFont() ? "font-color" : runProps.getUnderlineColor());
    }

    //        Check if the underline color is the same as the font color or not set.
    private boolean isUnderlineColorSameAsFont() {
        return (StringFormatter.areEqual(runProps.getColor(), runProps.getUnderlineColor()) || runProps.getUnderlineColor() == null);
    }

    private boolean isUnderlineNone() {
        return ("none".equals(runProps.getUnderlineStyle()) || runProps.getUnderlineStyle() == null);
    }

    /**
     * Reports whether the element has any exportable run formatting by running the same read as
     * writeRun without default handling; it also leaves runProps filled, replacing whatever was
     * there before.
     */
    final boolean hasRunProperties(StyleTarget element, RunProperties runProperties) {
        return read(element, runProperties, false);
    }

    /**
     * Collects properties in two passes into a fresh runProps: direct attributes first, then the
     * run attributes of the style that the first pass may have recorded. Both passes write into
     * the same object, so the style pass runs with the direct values already in place. The result
     * is true exactly when the final count is positive.
     */
    private boolean read(StyleTarget element, AttrOwner properties, boolean forDefaults) {
        runProps = new RunTextProperties();

        //  First, gather all direct attributes:
        applyProperties(element, properties, forDefaults);

        //  Second, add all attributes defined in the style:
        if (runProps.getStyle() != null) {
            applyProperties(element, runProps.getStyle().getRunAttributes(), forDefaults);
            runProps.setCount(runProps.getCount() - 1);
        }

        if (runProps.getCount() > 0)
            return true;
        return false;
    }

    /**
     * Fills runProps from one property set. The element decides the extra steps: paragraphs may
     * skip the per-id loop through checkListFormatting, default styles get merged defaults and
     * fallback font sizes, and Run elements with a symbol font may get an Asian font name. Each
     * value that will reach the output adds one to the count, and each step that drops or replaces
     * a value takes one back, so the count tells writeRun whether anything is left to write.
     */
    private void applyProperties(StyleTarget element, AttrOwner properties, boolean forDefaults) {
        Paragraph paragraph;
        boolean isParagraph;
        if (isParagraph = (element instanceof Paragraph))
            paragraph = (Paragraph) element;
        else
            paragraph = null;

        // For the default style this is a merged set built from the document defaults; otherwise
        // it is the given set itself.
        AttrOwner props = mergeStyleProperties(element, properties, forDefaults);

        // When this returns false the per-id loop, the borders and the language codes are all
        // skipped, while the font-size, numbering, paragraph-flag and kerning steps below still
        // run.
        if (checkListFormatting(isParagraph, paragraph)) {
            for (int i = 0; i < props.getCount(); i++) {
                int propertyId = props.getKey(i);
                Object value;
                if ((value = props.getValue(i)) == null)
                    continue;
                // Counted before the switch so that each case only has to decide whether to keep
                // the count.
                runProps.setCount(runProps.getCount() + 1);

                // A "continue" keeps the counted property; a "break" uncounts it below.
                switch (propertyId) {
                    // These ids are reported to the context as unsupported for runs and then
                    // uncounted by the break.
                    case 10:
                    case 16:
                    case 45:
                    case 132:
                    case 202:
                    case 240:
                    case 265:
                    case 268:
                    case 330:
                    case 360:
                    case 400:
                    case 402:
                    case 440:
                    case 460:
                    case 470:
                    case 480:
                    case 490:
                    case 500:
                    case 510:
                    case 520:
                    case 521:
                    case 522:
                    case 523:
                    case 700:
                    case 710:
                    case 720:
                    case 730:
                    case 740:
                    case 750:
                    case 760:
                    case 770:
                    case 790:
                    case 810:
                    case 815:
                    case 820:
                    case 825:
                    case 830:
                    case 835:
                    case 840:
                    case 850:
                    case 855:
                    case 860:
                    case 865:
                    case 870:
                        context.reportUnsupported(propertyId, "run", true, false);
                        break;
                    // Replacing an earlier background color first takes back that earlier count,
                    // so the attribute is never counted twice; id 370 uses the same rule. For
                    // example, a color from id 20 counts one, then a non-empty shading from id 370
                    // adds one and removes one, leaving one; an empty shading breaks and leaves
                    // zero.
                    case 20:
                        if (StringUtils.isNotEmpty(runProps.getBackgroundColor()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setBackgroundColor(PathUtil.formatColor((ColorValue) value, false));
                        if (!StringUtils.isNotEmpty(runProps.getBackgroundColor()))
                            break;
                        continue;
                    // Also unsupported, but reported with the other flag set; RunNodeFilter
                    // ignores these two ids as well.
                    case 30:
                    case 40:
                        context.reportUnsupported(propertyId, "run", false, true);
                        break;
                    // The same weight is copied to the complex-script weight, so one id yields two
                    // attributes while counting once; id 70 does the same for the font style.
                    case 60:
                        runProps.setFontWeight(PathUtil.read((BooleanValue) value, element,
                                propertyId, "bold", "normal"));
                        runProps.setFontWeightComplex(runProps.getFontWeight());
                        continue;
                    case 70:
                        runProps.setFontStyle(PathUtil.read((BooleanValue) value, element,
                                propertyId, "italic", "normal"));
                        runProps.setFontStyleComplex(runProps.getFontStyle());
                        continue;
                    case 90:
                        runProps.setTextOutline(PathUtil.read((BooleanValue) value, element,
                                propertyId, "true"));
                        continue;
                    case 100:
                        runProps.setTextShadow(PathUtil.read((BooleanValue) value, element,
                                propertyId, "1pt 1pt"));
                        continue;
                    case 110:
                        runProps.setFontVariant(PathUtil.read((BooleanValue) value, element,
                                propertyId, "small-caps"));
                        continue;
                    // Same replace-then-count rule as for background color, applied to the text
                    // transform; id 130 applies it to the text display.
                    case 120:
                        if (StringUtils.isNotEmpty(runProps.getTextTransform()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setTextTransform(PathUtil.read((BooleanValue) value,
                                element, propertyId, "uppercase"));
                        if (!StringUtils.isNotEmpty(runProps.getTextTransform()))
                            break;
                        continue;
                    case 130:
                        if (StringUtils.isNotEmpty(runProps.getTextDisplay()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setTextDisplay(PathUtil.read((BooleanValue) value,
                                element, propertyId, "none", "true"));
                        if (!StringUtils.isNotEmpty(runProps.getTextDisplay()))
                            break;
                        continue;
                    case 140:
                        applyUnderlineStyle(value);
                        continue;
                    case 150:
                        runProps.setLetterSpacing(context.formatLength((Integer) value));
                        continue;
                    case 160:
                        if (StringUtils.isNotEmpty(runProps.getColor()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setColor(PathUtil.formatFontColor((ColorValue) value));
                        if (!StringUtils.isNotEmpty(runProps.getColor()))
                            break;
                        continue;
                    case 170:
                        runProps.setFontRelief(PathUtil.read((BooleanValue) value, element,
                                propertyId, "embossed"));
                        continue;
                    // Ids 170 and 180 both set the font relief, so when both are present the one
                    // met later in the set is the one written.
                    case 180:
                        runProps.setFontRelief(PathUtil.read((BooleanValue) value, element,
                                propertyId, "engraved"));
                        continue;
                    // The Latin size is copied to the Asian size; for the default style
                    // applyDefaultFontSizes later copies the Asian size on to the complex size.
                    case 190:
                        runProps.setFontSize(PathUtil.formatFontSize(value));
                        runProps.setFontSizeAsian(runProps.getFontSize());
                        continue;
                    // The position is formatted with the size of the property set being read,
                    // which needs props to be a RunProperties here.
                    case 200:
                        runProps.setTextPosition(PathUtil.formatPosition(value, ((RunProperties) props).getSize()));
                        continue;
                    // Replaces any earlier text position. The converted vertical position is
                    // written with a fixed 58% scale, so a converted value X becomes "X 58%",
                    // while an empty conversion clears the position and uncounts it.
                    case 210: {
                        if (StringUtils.isNotEmpty(runProps.getTextPosition()))
                            runProps.setCount(runProps.getCount() - 1);
                        String text;
                        if (StringUtils.isNotEmpty(text = OdtValueConverter.getVerticalPosition((Integer) value))) {
                            runProps.setTextPosition(StringFormatter
                                    .format("{0} 58%", text));
                            continue;
                        }
                        runProps.setTextPosition("");
                        break;
                    }
                    // Only a positive value turns blinking on.
                    case 220:
                        if ((Integer) value > 0)
                            runProps.setTextBlinking(true);
                        continue;
                    // Font names are resolved through the converter with the theme read in the
                    // constructor; ids 235 and 270 do the same for the Asian and complex names.
                    case 230:
                        runProps.setFontName(ColorValueConverter.read(value, theme));
                        continue;
                    case 235:
                        runProps.setFontNameAsian(ColorValueConverter.read(value, theme));
                        continue;
                    case 250:
                        runProps.setFontWeightAsian(PathUtil.read((BooleanValue) value, element,
                                propertyId, "bold", "normal"));
                        continue;
                    case 260:
                        runProps.setFontStyleAsian(PathUtil.read((BooleanValue) value, element,
                                propertyId, "italic", "normal"));
                        continue;
                    case 270:
                        runProps.setFontNameComplex(ColorValueConverter.read(value, theme));
                        continue;
                    case 290:
                        runProps.setTextScale(StringFormatter.format("{0}%", (Integer) value));
                        continue;
                    // Only a nonzero value sets the window-font-color flag; zero is uncounted.
                    case 310:
                        if (((Integer) value).intValue() != 0) {
                            runProps.setUseWindowFontColor("true");
                            continue;
                        }
                        break;
                    // A locale keeps its count only when it converts to a non-empty name other
                    // than "none"; otherwise one is taken back so the id adds nothing. Ids 380 and
                    // 390 follow the same pattern for the Asian and complex locales, and all three
                    // names become language and country codes in applyAsianComplexFallbacks.
                    case 340:
                        if (StringUtils.isNotEmpty(runProps.getLocale())
                                && "none".equals(runProps.getLocale()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setLocale(OdtValueConverter.getLocaleName((Integer) value));
                        if (StringUtils.isNotEmpty(runProps.getLocale())
                                && !"none".equals(runProps.getLocale()))
                            continue;
                        runProps.setCount(runProps.getCount() - 1);
                        continue;
                    case 350:
                        runProps.setFontSizeComplex(PathUtil.formatFontSize(value));
                        continue;
                    case 370:
                        if (StringUtils.isNotEmpty(runProps.getBackgroundColor()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setBackgroundColor(PathUtil.formatShading((Shading) value));
                        if (!StringUtils.isNotEmpty(runProps.getBackgroundColor()))
                            break;
                        continue;
                    case 380:
                        if (StringUtils.isNotEmpty(runProps.getLocaleAsian())
                                && "none".equals(runProps.getLocaleAsian()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setLocaleAsian(OdtValueConverter.getLocaleName((Integer) value));
                        if (StringUtils.isNotEmpty(runProps.getLocaleAsian())
                                && !"none".equals(runProps.getLocaleAsian()))
                            continue;
                        runProps.setCount(runProps.getCount() - 1);
                        continue;
                    case 390:
                        if (StringUtils.isNotEmpty(runProps.getLocaleComplex())
                                && "none".equals(runProps.getLocaleComplex()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setLocaleComplex(OdtValueConverter.getLocaleName((Integer) value));
                        if (StringUtils.isNotEmpty(runProps.getLocaleComplex())
                                && !"none".equals(runProps.getLocaleComplex()))
                            continue;
                        runProps.setCount(runProps.getCount() - 1);
                        continue;
                    // Underline color follows the replace-then-count rule; whether it is written
                    // at all depends on the underline style, see writeUnderline.
                    case 450:
                        if (StringUtils.isNotEmpty(runProps.getUnderlineColor()))
                            runProps.setCount(runProps.getCount() - 1);
                        runProps.setUnderlineColor(PathUtil.formatColor((ColorValue) value, false));
                        if (!StringUtils.isNotEmpty(runProps.getUnderlineColor()))
                            break;
                        continue;
                    // One value can set both the rotation scale and, when vertical, a 90 degree
                    // rotation angle; either way the id stays counted.
                    case 780: {
                        LineSpacing lineSpacing;
                        if ((lineSpacing = (LineSpacing) value)
                                .isFitToLine())
                            runProps.setTextRotationScale("line-height");
                        if (lineSpacing.isVertical())
                            runProps.setTextRotationAngle("90");
                        continue;
                    }
                    // Hands the AuthorChange value to runProps to read.
                    case 10010:
                        runProps.read((AuthorChange) value);
                        continue;
                    // Unknown ids fall through to the uncount below, so they never make the
                    // element non-empty.
                    default:
                        break;
                }
                runProps.setCount(runProps.getCount() - 1);
            }
            // Borders and language codes are derived after the loop so they see the final values
            // from every id in this pass.
            applyBorders(props, element);
            applyAsianComplexFallbacks();
        }

        // Runs even when checkListFormatting skipped the loop, so a default style still gets its
        // fallback sizes.
        applyDefaultFontSizes(element);

        applyNumberingStyle(element, isParagraph);

        applyParagraphFlags(paragraph);

        // An underline color without a drawn underline is never written by writeUnderline, so its
        // count is removed here to keep the count in step with the output.
        if (("none".equals(runProps.getUnderlineStyle()) || runProps.getUnderlineStyle() == null)
                && (StringUtils.isNotEmpty(runProps.getUnderlineColor())))
            runProps.setCount(runProps.getCount() - 1);

        // Default formatting always enables letter kerning, counted as one property.
        if (forDefaults) {
            runProps.setLetterKerning("true");
            runProps.setCount(runProps.getCount() + 1);
        }

        // For symbol runs without an Asian font name, reuse the run's font name.
        Run run;
        if ((run = ObjectUtils.safeCast(element, Run.class)) != null)
            if (run.hasSymbolFont() && !StringFormatter.isNullOrEmpty(runProps.getFontName())
                    && StringFormatter.isNullOrEmpty(runProps.getFontNameAsian())) {
                runProps.setFontNameAsian(runProps.getFontName());
                runProps.setCount(runProps.getCount() + 1);
            }
    }

    /**
     * Returns true for non-paragraph elements, for paragraphs without children or with a
     * suppressed list label, and for list paragraphs with label run properties where no inline
     * child lacks one of those properties. A list paragraph where some inline child lacks a label
     * property gets a warning before returning false. Any other paragraph with children returns
     * false without a warning.
     */
    private boolean checkListFormatting(boolean isParagraph, Paragraph paragraph) {
        // For list items the ODF exported run formatting could be incompatible with the list settings. 
        if (!isParagraph || !paragraph.hasChildNodes() || PathUtil.isListLabelSuppressed(paragraph))
            return true;
        if (paragraph.getParaPr().getListId() != 0
                && paragraph.getListLabelRunProperties().getCount() > 0) {
            NodeCollection collection;
            // RunNodeFilter matches inline children missing a label property, so an empty iterator
            // means every child carries all of them.
            if (!(collection = new NodeCollection<>(paragraph, new RunNodeFilter(
                    paragraph.getListLabelRunProperties()), true)).iterator().hasNext())
                return true;

            context.warn(64 * 1024,
                    "Cannot preserve list number/symbol formatting on saving to ODT file format.",
                    true);
        }
        return false;
    }

    /**
     * For a non-paragraph node whose parent paragraph sits in a cell or frame, reads attribute
     * 3050 from the parent container's format and converts it to a text rotation angle, counting
     * it only when the conversion is non-null. Paragraphs and other nodes leave runProps
     * unchanged.
     */
    private void applyNumberingStyle(StyleTarget element, boolean isParagraph) {
        Paragraph paragraph;

        if (!isParagraph && element instanceof Node
                && (paragraph = ObjectUtils.safeCast(
                ((Node) element).getParentNode(), Paragraph.class)) != null) {
            Object o = null;
            if (paragraph.isInCell() || paragraph.isInFrame())
                o = paragraph.getParentContainer().getFormatAttributes().get(3050);
            if (o == null)
                return;
            runProps.setTextRotationAngle(OdtValueConverter.getRotationAngle((Integer) o));
            if (runProps.getTextRotationAngle() != null)
                runProps.setCount(runProps.getCount() + 1);
        }
    }

    /**
     * When paragraph property 1410 is present and true, hyphenation is turned off with remain and
     * push counts of 2, and the three values are counted as a single property. A null paragraph,
     * meaning the element was not a paragraph, changes nothing.
     */
    private void applyParagraphFlags(Paragraph paragraph) {
        if (paragraph == null)
            return;
        Object o;
        if ((o = paragraph.getParaPr().get(1410)) != null && ((Boolean) o).booleanValue()) {
            runProps.setHyphenate("false");
            runProps.setHyphenationRemainCharCount("2");
            runProps.setHyphenationPushCharCount("2");
            runProps.setCount(runProps.getCount() + 1);
        }
    }

    /**
     * Maps the underline value to a style; an unmapped value uncounts the id, since without a
     * style writeUnderline writes nothing else. Otherwise the width is mapped from the same value,
     * 3 and 43 add a double type, and 2 adds the skip-white-space mode.
     */
    private void applyUnderlineStyle(Object o) {
        int intValue = (Integer) o;
        runProps.setUnderlineStyle(OdtValueConverter.getUnderlineStyle(intValue));
        if (runProps.getUnderlineStyle() == null) {
            runProps.setCount(runProps.getCount() - 1);

        } else {
            runProps.setUnderlineWidth(OdtValueConverter.getUnderlineWidth(intValue));
            if (intValue == 3 || intValue == 43)
                runProps.setUnderlineType("double");
            if (intValue == 2)
                runProps.setUnderlineMode("skip-white-space");
        }
    }

    /**
     * Splits each locale held in runProps into language and country codes, passing null where no
     * locale was set. These six values add nothing to the count, which relies on the locale cases
     * alone.
     */
    private void applyAsianComplexFallbacks() {
        runProps.setLanguageAsian(OdtValueConverter.getLanguageCode(runProps.getLocaleAsian()));
        runProps.setCountryAsian(OdtValueConverter.getCountryCode(runProps.getLocaleAsian()));
        runProps.setLanguageComplex(OdtValueConverter.getLanguageCode(runProps.getLocaleComplex()));
        runProps.setCountryComplex(OdtValueConverter.getCountryCode(runProps.getLocaleComplex()));
        runProps.setLanguage(OdtValueConverter.getLanguageCode(runProps.getLocale()));
        runProps.setCountry(OdtValueConverter.getCountryCode(runProps.getLocale()));
    }

    /**
     * For anything but the default style, returns the given set unchanged. For the default style
     * it starts from cloneAttributes of the document's default run properties, removes the
     * style-only ids, and then copies the given properties onto that set so the element's own
     * values are added last.
     */
    private AttrOwner mergeStyleProperties(StyleTarget element, AttrOwner mergedProps, boolean forDefaults) {

        AttrOwner properties;

        if (!ExportContext.isDefaultStyle(element, forDefaults))
            return mergedProps;

        // Start from the document's default run properties without the style-only ones.
        RunProperties styleProperties;
        styleProperties = context.getDocument().getStyles().getDefaultRunProperties();
        properties = styleProperties.cloneAttributes();
        // Iterates backwards so removing an entry does not shift the indices still to be visited.
        for (int i = properties.getCount() - 1; i >= 0; i--) {
            int propertyId = properties.getKey(i);
            if (isStyleOnlyProperty(propertyId))
                properties.removeAt(i);
        }

        mergedProps.copyTo(properties);
        return properties;
    }

    /**
     * Only for the default style, and without the defaults flag, fills missing Latin and Asian
     * sizes with the fallback and then copies the Asian size to the complex size, replacing any
     * complex size from id 350. Example: Latin null and Asian "12pt" give Latin "10pt", counted
     * once, with Asian and complex both "12pt".
     */
    private void applyDefaultFontSizes(StyleTarget element) {
        if (!ExportContext.isDefaultStyle(element, false))
            return;
        runProps.setFontSize(defaultFontSize(runProps.getFontSize()));
        runProps.setFontSizeAsian(defaultFontSize(runProps.getFontSizeAsian()));
        runProps.setFontSizeComplex(runProps.getFontSizeAsian());
    }

    /**
     * Strike-through is derived from ids 80 and 300 and counts as one property when either is
     * present. A value of 1 from id 80 gives a single solid line, otherwise 1 from id 300 gives a
     * solid double line, and anything else, including an absent id read as -1, gives "none".
     * Example: 80 absent and 300 reading 1 give solid and double.
     */
    private void applyBorders(AttrOwner props, StyleTarget element) {
        if (!props.containsAny(new int[]{80,
                300}))
            return;
        runProps.setCount(runProps.getCount() + 1);
        byte borderStyle1, borderStyle2;

        borderStyle1 = getBorderStyle(props, element,
                80);
        borderStyle2 = getBorderStyle(props, element,
                300);

        if (borderStyle1 == 1)
            runProps.setLineThroughStyle("solid");
        else if (borderStyle2 == 1) {
            runProps.setLineThroughStyle("solid");
            runProps.setLineThroughType("double");
        } else
            runProps.setLineThroughStyle("none");
    }

    /**
     * Returns -1 for an absent id so it cannot be confused with the value 1 tested in
     * applyBorders.
     */
    private static byte getBorderStyle(AttrOwner props,
                                       StyleTarget element, int propertyId) {
        byte res;
        Object o;
        if ((o = props.get(propertyId)) != null)
            res = PathUtil.read((BooleanValue) o, element, propertyId);
        else
            return -1;
        return res;
    }

    private String defaultFontSize(String fontSize) {
        // A missing font size falls back to 10pt and is counted as a set property.
        String result;
        if (StringUtils.isNotEmpty(fontSize))
            return fontSize;
        result = "10pt";
        runProps.setCount(runProps.getCount() + 1);
        return result;
    }

    //        True for properties removed from the default run properties before merging.
    private static boolean isStyleOnlyProperty(final int propertyId) {
        // The ids removed are those of the font-name and locale cases in applyProperties, plus
        // 240, which applyProperties reports as unsupported.
        if (propertyId == 230)
            return true;
        if (propertyId == 235)
            return true;
        if (propertyId == 240)
            return true;
        if (propertyId == 270)
            return true;
        if (propertyId == 340)
            return true;
        if (propertyId == 380)
            return true;
        if (propertyId == 390)
            return true;
        return false;
    }

    /**
     * Node filter used by checkListFormatting to find inline nodes whose run properties lack one
     * of the list label's property ids.
     */
    static final class RunNodeFilter extends NodeFilter {

        private RunProperties propertyIds;

        RunNodeFilter(RunProperties propertyIds) {
            this.propertyIds = propertyIds;
        }

        /**
         * Nodes that are not InlineAccessor never match, and an empty label property set never
         * matches either, since the loop body never runs.
         */
        @Override
        final boolean read(Node node) {
            if (node instanceof InlineAccessor) {
                // Matches an inline node that lacks one of the given run properties.
                RunProperties runPr_IInline = ((InlineAccessor) node).getRunPr_IInline();
                for (int i = 0; i < propertyIds.getCount(); i++) {
                    final int propertyId = propertyIds.getKey(i);
                    if (!isIgnoredId(propertyId)) {
                        if (!runPr_IInline.contains(propertyId))
                            return true;
                    }
                }
            }
            return false;
        }

        /**
         * Ids 30 and 40 are left out of the comparison; they are the same two ids that
         * applyProperties reports with its second unsupported flag set.
         */
        private static boolean isIgnoredId(int propertyId) {
            if (propertyId == 30)
                return true;
            if (propertyId == 40)
                return true;
            return false;
        }

        @Override
        final boolean stopOnMatch() {
            return false;
        }
    }
}
