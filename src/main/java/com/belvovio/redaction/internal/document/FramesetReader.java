/*
 * Reads frameset markup from the XML reader into a tree of Frameset objects. parseFrameset loops
 * over the children of a frameset element, recursing for nested framesets and handing splitbar and
 * frame elements to their own loops. Every element and value name is matched by its position in
 * one shared name table, and unknown elements are skipped. A frame is stored as a child Frameset,
 * so frames and framesets share one type. The useIds flag is passed down unchanged and only
 * decides how a frame's source URL is read.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

final class FramesetReader {

    /**
     * Unit suffixes that are trimmed from a size value before its number is parsed.
     */
    private static char[] unitSymbols = {'*', '%'};
    /**
     * Holds both element names and the scrollbar values on, off and auto. The switch cases below
     * depend on these positions, so inserting or reordering entries changes which branch runs.
     */
    private static final NameTable2 attributeNames = new NameTable2(
            "framesetSplitbar",
            "frameLayout",
            "sz",
            "title",
            "frame",
            "frameset",
            "flatBorders",
            "noBorder",
            "color",
            "w",
            "name",
            "sourceFileName",
            "scrollbar",
            "noResizeAllowed",
            "linkedToFile",
            "marH",
            "marV",
            "longDesc",
            "on",
            "off",
            "auto"
    );

    static void parseFrameset(ReaderContext context, Frameset frameset, boolean useIds) {
        XmlReader reader = context.getReader();

        while (reader.readToChild("frameset")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 0: {
                    parseFramesetSplitbar(context, frameset);
                    break;
                }

                // A nested frameset is attached to its parent before being parsed, and parsing
                // recurses with the same useIds flag.
                case 5: {
                    Frameset child = new Frameset();
                    frameset.getChildFramesets().add(child);
                    parseFrameset(context, child, useIds);
                    break;
                }

                // A frame element becomes a child Frameset whose frame properties are filled in by
                // parseFrame.
                case 4: {
                    Frameset child = new Frameset();
                    frameset.getChildFramesets().add(child);
                    parseFrame(context, child, useIds);
                    break;
                }

                case 3: {
                    frameset.setTitle(reader.getAttribute("val", null));
                    break;
                }

                case 2: {
                    parseSize(frameset, reader.getAttribute("val", null));
                    break;
                }

                case 1: {
                    frameset.setLayoutType(UnitParser.parseFrameLayout(reader.getAttribute("val", null)));
                    break;
                }

                default: {
                    reader.skip();
                }
            }
        }
    }

    private static void parseFramesetSplitbar(ReaderContext context, Frameset frameset) {
        XmlReader reader = context.getReader();
        FormatDetector detector = context.getDetector();

        while (reader.readToChild("framesetSplitbar")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                // flatBorders and noBorder set the border style from the element's own name, and
                // only when its boolean value is true. A false value leaves the current style in
                // place.
                case 6:
                case 7: {
                    boolean val;
                    if (val = reader.readBoolValue()) {
                        frameset.setBorderStyle(UnitParser.parseBorderType(reader.getLocalName()));
                    }
                    break;
                }

                case 8: {
                    frameset.setSplitbarColor(ColorParser.parseColor(reader.getAttribute("val", null)));
                    break;
                }

                case 9: {
                    frameset.setSplitbarWidth(reader.readWidth(detector));
                    break;
                }
                default: {
                    reader.skip();
                }
            }
        }
    }

    private static void parseFrame(ReaderContext context, Frameset frameset, boolean useIds) {
        XmlReader reader = context.getReader();

        while (reader.readToChild("frame")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 17:
                    break; // longDesc is ignored

                case 16: {
                    frameset.setMarginHeight(reader.readIntValue());
                    break;
                }

                case 15: {
                    frameset.setMarginWidth(reader.readIntValue());
                    break;
                }

                case 14: {
                    frameset.setFrameLinkToFile(reader.readBoolValue());
                    break;
                }

                case 13: {
                    frameset.setNoResizeAllowed(reader.readBoolValue());
                    break;
                }

                case 12: {
                    parseScrolling(frameset, reader.getAttribute("val", null));
                    break;
                }

                // With useIds, the id attribute names a relationship whose target becomes the URL;
                // otherwise the val attribute holds the URL itself.
                case 11: {
                    String url = useIds
                            ? context.getRelationshipTarget(reader.getAttribute("id", null))
                            : reader.getAttribute("val", null);
                    frameset.setFrameDefaultUrl(url);
                    break;
                }

                case 10: {
                    frameset.setName(reader.getAttribute("val", null));
                    break;
                }

                case 3: {
                    frameset.setTitle(reader.getAttribute("val", null));
                    break;
                }

                case 2: {
                    parseSize(frameset, reader.getAttribute("val", null));
                    break;
                }

                default: {
                    reader.skip();
                }
            }
        }
    }

    /**
     * Maps on, off and auto to scrollbar types 1, 2 and 0. Any other string is rejected with an
     * IllegalStateException.
     */
    private static void parseScrolling(Frameset frameset, String val) {
        switch (attributeNames.indexOf(val)) {
            case 18: {
                frameset.setScrollbarType(1);
                break;
            }

            case 19: {
                frameset.setScrollbarType(2);
                break;
            }

            case 20: {
                frameset.setScrollbarType(0);
                break;
            }

            default:
                throw new IllegalStateException(StringFormatter.format("Invalid scroll type value {0}.", val));
        }
    }

    /**
     * The suffix chooses the unit stored through setFrameBorder: 2 for a trailing percent sign, 3
     * for a trailing star, and 1 otherwise. Both symbols are then trimmed and the remainder is
     * parsed as an integer. For example, "25%" gives unit 2 and size 25, and "3*" gives unit 3 and
     * size 3.
     */
    private static void parseSize(Frameset frameset, String val) {
        if (StringFormatter.endsWith(val, "%", StringComparison.ORDINAL)) {
            frameset.setFrameBorder(2);
        } else if (StringFormatter.endsWith(val, "*", StringComparison.ORDINAL)) {
            frameset.setFrameBorder(3);
        } else {
            frameset.setFrameBorder(1);
        }

        frameset.setSize(ColorFormatter.parseInt(StringFormatter.trim(val, unitSymbols)));
    }

}
