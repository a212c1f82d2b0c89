/*
 * Converts MathML, given as a string or an XML reader, into an OfficeMath tree in two passes. The
 * read pass (readElement, readChildren, readChild) builds a tree of MathElement nodes linked to
 * their parent and siblings, drops elements from foreign namespaces and turns malformed children
 * into warnings. The conversion pass (convertChildren) walks that tree through a chain of
 * MathTreeBuilder contexts, maps each element name to an office math object, recurses into its
 * children and attaches the result to the enclosing context. Stray mo fence characters are paired
 * into delimiters by switching the current context between siblings, and rows after script or
 * fraction-like objects may be folded into expandable symbols. Unexpected attributes and values
 * are reported through the optional warning callback, and conversion continues.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.SplitOptions;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Holds the state for one conversion: the reader, target document, warning callback and root
 * element. The constructor is private, so instances come only from the two static factory methods.
 */
final class MathMlParser {
    /**
     * Separators for splitting the menclose notation attribute; the split drops empty entries, so
     * runs of several whitespace characters are harmless.
     */
    private static char[] WHITESPACE_CHARS = {' ', '\t', '\r', '\n'};
    /**
     * Shared by the whole read pass; readElement and readChildren advance it, so elements are read
     * strictly in document order.
     */
    private com.belvovio.redaction.internal.chart.axis.internal.XmlReader reader;
    private Document document;
    private IWarningCallback warningCallback;
    /**
     * Set by buildOfficeMath to the first element read; conversion starts from its children, so
     * the root element itself produces no object.
     */
    private MathElement rootElement;
    /**
     * The switches in convertChildren, applyMpaddedAttributes, applyMfencedAttributes and
     * applyNotation select on positions in this list (mstyle is 0, mtext 23, width 24, right 37),
     * so inserting or reordering names silently changes which case runs. Element names and
     * attribute or notation words share one table; a name that lands on a case meant for another
     * switch falls to that switch's default, or in convertChildren is skipped.
     */
    private static final com.belvovio.redaction.internal.chart.axis.internal.NameTable2 KNOWN_ELEMENTS = new com.belvovio.redaction.internal.chart.axis.internal.NameTable2(
            "mstyle", "semantics", "mfenced", "mfrac", "msup", "msub", "msubsup", "munderover", "mmultiscripts",
            "mprescripts", "mroot", "msqrt", "mtable", "mtr", "mtd", "menclose", "munder", "mover", "mpadded", "mrow",
            "mi", "mo", "mn", "mtext", "width", "height", "depth", "open", "close", "separators", "verticalstrike",
            "horizontalstrike", "downdiagonalstrike", "updiagonalstrike", "top", "bottom", "left", "right");

    /**
     * The document and callback given here are handed on to every MathTreeBuilder this parser
     * creates.
     */
    private MathMlParser(Document document, IWarningCallback warningCallback,
            com.belvovio.redaction.internal.chart.axis.internal.XmlReader reader) {
        this.document = document;
        this.warningCallback = warningCallback;
        this.reader = reader;
    }

    // ** Entry point **
    static OfficeMath fromString(String mathMl, Document document, IWarningCallback warningCallback) throws Exception {
        // Load xml from string
        com.belvovio.redaction.internal.chart.axis.internal.XmlReader xmlReader = new com.belvovio.redaction.internal.chart.axis.internal.XmlReader(
                new com.belvovio.redaction.internal.chart.axis.internal.BufferStream(
                        com.belvovio.redaction.internal.chart.axis.internal.Encoding.getUtf8().getBytes(mathMl)),
                true, true);

        // Create the new MathMlParser instance
        MathMlParser mathMlParser = new MathMlParser(document, warningCallback, xmlReader);

        // Start parsing from the top
        return mathMlParser.buildOfficeMath();
    }

    /**
     * Parses from a reader the caller has already opened; unlike fromString it declares no checked
     * exception.
     */
    static OfficeMath fromReader(com.belvovio.redaction.internal.chart.axis.internal.XmlReader reader,
            Document document, IWarningCallback warningCallback) {
        MathMlParser parser = new MathMlParser(document, warningCallback, reader);
        return parser.buildOfficeMath();
    }

    /**
     * Reads the whole element tree first, then converts it. The top-level OfficeMath starts with a
     * NullMathObject and the root context has no parent, so objects produced for the root's
     * children are appended under it; if nothing converts, the empty object is still returned.
     */
    private OfficeMath buildOfficeMath() {
        // Empty top level math item
        final OfficeMath math = new OfficeMath(document, new NullMathObject());
        rootElement = readElement(reader, null);
        MathElement top = rootElement;
        // The root context takes the root element's name; mstyle, semantics and opening fences
        // later copy it through getElementName into their own contexts.
        MathTreeBuilder rootContext = createContext(null, math, rootElement.getName());

        // Convert math ML elements to office math ones
        convertChildren(rootContext, top);

        return math;
    }

    /**
     * Collects the current element's attributes keyed by local name, keeping document order
     * through LinkedHashMap, while the stored pair keeps the full name from getName. When two
     * attributes share a local name, for example with different prefixes, the first wins and the
     * later ones are dropped.
     */
    private static LinkedHashMap<String, NameValuePair> readAttributes(
            com.belvovio.redaction.internal.chart.axis.internal.XmlReader reader) {
        // Read element attributes
        LinkedHashMap<String, NameValuePair> attributes = new LinkedHashMap<String, NameValuePair>();
        for (; reader.hasNextAttribute(); ) {
            String attributeName = reader.getLocalName();
            // Save the value of the attribute in the dictionary, skip attributes with duplicating names
            if (!attributes.containsKey(attributeName)) {
                com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.put(attributes, attributeName,
                        new NameValuePair(reader.getName(), reader.getValue()));
            }
        }
        return attributes;
    }

    /**
     * Reads the element at the reader's position and its subtree. Returns null for elements in a
     * namespace other than MathML, which readChild then discards; an element with no namespace URI
     * is accepted as MathML.
     */
    private MathElement readElement(com.belvovio.redaction.internal.chart.axis.internal.XmlReader reader,
            MathElement parent) {
        LinkedHashMap<String, NameValuePair> attributes = readAttributes(reader);
        reader.moveToContent();

        // skip elements from a namespace other than the MathML one
        if (com.belvovio.redaction.internal.chart.axis.internal.StringUtils.isNotNullOrEmpty(reader.getNamespaceURI())
                && !"http://www.w3.org/1998/Math/MathML".equals(reader.getNamespaceURI())) {
            return null;
        }

        // read element
        MathElement element = new MathElement(reader.getLocalName(), attributes, parent);

        // A node with an empty name is text content: its value becomes the element's value and it
        // gets no children.
        if ("".equals(reader.getName())) {
            // Static text is returned as a text element
            element.setValue(reader.getValue());
        } else if (reader.isEndElement() == false) {
            // Reached only when the node is not an end element. An IllegalStateException from the
            // subtree becomes a warning of type 1, and the element is kept with whatever children
            // were read before the failure.
            try {
                readChildren(reader, element);
            } // Parsing error, ignore the wrong item
            catch (IllegalStateException e) {
                emitWarning(1,
                        com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.format(
                                "A child MathML element of '{0}' is malformed and has been ignored.",
                                element.getName())); // message
            }
        }

        return element;
    }

    /**
     * Reads children until hasMoreChildren reports none or the reader reaches this element's end.
     * Before each child, consecutive end tags whose name matches the parent's are stepped over,
     * and only then is the end check made.
     */
    private void readChildren(com.belvovio.redaction.internal.chart.axis.internal.XmlReader reader,
            MathElement element) {
        while (reader.hasMoreChildren(element.getName(), 1)) {
            // Step over nodes with the same name as the parent
            while (reader.isEndElement() && com.belvovio.redaction.internal.chart.axis.internal.StringFormatter
                    .namesMatch(element.getName(), reader.getName())) {
                reader.moveNext();
            }

            // Stop at the matching end element
            if (reader.isEndOf(element.getName())) {
                break; // while
            }

            readChild(reader, element);
        }
    }

    /**
     * Appends one child and keeps the sibling links consistent: the previous last child gets its
     * next link, the new child gets the previous one and a null next. isStretchyOperator and its
     * helpers rely on both links. A null from readElement leaves the list and links untouched.
     */
    private void readChild(com.belvovio.redaction.internal.chart.axis.internal.XmlReader reader,
            MathElement element) {
        MathElement child = readElement(reader, element);
        if (child == null) {
            return;
        }
        MathElement previousSibling = null;
        if (element.getChildren().size() > 0) {
            previousSibling = element.getChildren().get(element.getChildren().size() - 1);
            previousSibling.setNextSibling(child);
        }

        child.setPreviousSibling(previousSibling);
        child.setNextSibling(null);

        com.belvovio.redaction.internal.chart.axis.internal.ListUtil.add(element.getChildren(), child);
    }

    /**
     * Converts each child of the element into office math inside the given context. Most cases
     * create a new object, which the block after the switch fills by recursing with a fresh
     * context and attaches unless that context marked itself visited. Some cases rebind the local
     * context variable instead, so every later sibling goes into the new context: an opening fence
     * moves into its delimiter, a matching closing fence moves back out, and mprescripts jumps to
     * the base context.
     */
    private void convertChildren(MathTreeBuilder context, MathElement element) {
        // Script index handed to the next mrow; -1 when none is pending
        int structureChildIndex = -1;

        // Convert child nodes one by one
        MathTreeBuilder innerContext = null;
        // structureChildIndex is set by msub (0), msubsup (0) and munderover (1), passed to the
        // next mrow that reaches createStructure and reset there to -1; msup leaves it unchanged.
        for (MathElement child : element.getChildren()) {
            MathElement mc = child;

            // Create office math object of some type corresponding to the current mc element
            OfficeMath math = null;
            
            // Element names are case sensitive
            String name = mc.getName();
            
            // Case labels are positions in KNOWN_ELEMENTS, as noted beside each. Names not in the
            // list, and entries with no case here such as width or top, produce nothing.
            switch (KNOWN_ELEMENTS.indexOf(name)) {
                
                // Simple elements without any parameters, just take the content
                case 0: // mstyle
                case 1: // semantics
                    // mstyle and semantics add no object: their children are converted in a child
                    // context that shares the current math and element name, so they land in the
                    // same object as if written in place.
                    innerContext = createContext(context, context.getMath(), context.getElementName());
                    convertChildren(innerContext, mc);
                    break; // switch simple element

                // Other elements
                case 2: // mfenced
                    // Each element that takes a slot in its parent bumps the context's child index
                    // first; createStructure reads that index to decide what the next row becomes.
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, new DelimiterProperties());
                    applyMfencedAttributes(math, mc);
                    break; // switch mfenced

                case 3: // mfrac
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, new MathFraction());
                    applyFractionAttributes(math, mc);
                    break;

                case 4: // msup >> {0}^{1}
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, new SuperscriptProperties());
                    break; // switch msup

                case 5: // msub >> {0}_{1}
                    context.setChildIndex(context.getChildIndex() + 1);
                    // Handed to the next mrow, which passes it to isScriptStructure as the
                    // symbol's script index.
                    structureChildIndex = 0;
                    math = new OfficeMath(document, new SubscriptProperties());
                    break; // switch msub

                case 7: // munderover >> {0}_{1}^{2}
                case 6: // msubsup >> {0}_{1}^{2}
                    context.setChildIndex(context.getChildIndex() + 1);
                    // Both names share this case; msubsup hands index 0 to the next mrow and
                    // munderover hands 1.
                    structureChildIndex = "msubsup".equals(name) ? 0 : 1;
                    math = new OfficeMath(document, new ScriptProperties());
                    break; // switch msubsup

                case 8: // mmultiscripts
                {
                    context.setChildIndex(context.getChildIndex() + 1);
                    // convertScripts builds and appends its own object, so math stays null here
                    // and the block after the switch is skipped.
                    convertScripts(context, mc);
                    break; // switch mmultiscripts
                }

                case 9: // mprescripts
                {
                    // Return to the base of the scripts.
                    context = context.getNextSibling();
                    // getNextSibling returns the base context that convertScripts links to the
                    // scripts context when both pre- and postscripts are present; the remaining
                    // children of mmultiscripts go to that base context.
                    context.saveNextIndex();
                    break; // switch mprescripts
                }

                case 11: // msqrt
                    context.setChildIndex(context.getChildIndex() + 1);
                    // msqrt maps to an n-ary object that already holds a CharacterProperties(7)
                    // child when its own children are converted.
                    math = createNaryWithLimits();
                    break;

                case 12: // mtable
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = createBlockMath();
                    break;
                
                case 10: // mroot
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, new NaryProperties());
                    break;

                case 13: // mtr
                    math = new OfficeMath(document, new TableDescriptor());
                    // Rows and cells do not bump the child index; startRow and addCell record the
                    // table structure on the current context instead.
                    context.startRow();
                    break;

                case 14: // mtd
                    math = new OfficeMath(document, new CharacterProperties(8));
                    context.addCell();
                    break;

                case 15: // menclose
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, new EncloseProperties());
                    applyMencloseAttributes(math, mc);
                    break;

                case 16: // munder
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, createAccentUnder(mc));
                    break;

                case 17: // mover
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, createAccent(mc));
                    break;

                case 18: // mpadded
                    context.setChildIndex(context.getChildIndex() + 1);
                    math = new OfficeMath(document, new PaddedProperties());
                    applyMpaddedAttributes(math, mc);
                    break;

                case 19: // mrow
                    context.setChildIndex(context.getChildIndex() + 1);
                    // If the context supplies an existing object for this row, the row's children
                    // go straight into it and no new object is made; otherwise createStructure
                    // picks a type, or folds the row in itself and returns null.
                    OfficeMath findMath = context.findExistingMath();

                    if (findMath != null) {
                        innerContext = createContext(context, findMath, name);
                        convertChildren(innerContext, mc);
                    } else {
                        math = createStructure(context, structureChildIndex, mc);
                        // Reset only on this path, so a pending script index survives an mrow
                        // absorbed by an existing object.
                        structureChildIndex = -1;
                    }

                    break; // switch mrow                
                
                case 20: // mi
                case 21: // mo
                case 22: // mn
                    // A qualifying mo fence changes the context instead of producing a run; a null
                    // from handleOperator means the fence was placed without opening or closing a
                    // scope, so the context stays.
                    if (isStretchyOperator(context, mc)) {
                        MathTreeBuilder t = handleOperator(context, mc);
                        if (t != null) {
                            context = t;
                        }
                    } else {
                        // Convert the token itself
                        context.setChildIndex(context.getChildIndex() + 1);

                        // convert the character to a run
                        convertToken(context, mc);
                    }
                    break; // switch mi, mo, mn

                case 23: // mtext
                {
                    context.setChildIndex(context.getChildIndex() + 1);
                    convertMtext(context, mc);
                    break; // switch mtext
                }

            } /*end switch*/

            // Convert the children into the new object and attach it
            // unless the inner context has already placed it.
            if (math != null) {
                // A fresh context rooted at the new object receives the element's children. If
                // that context marks itself visited while converting, for example when
                // convertToken stores a token as a property, the object is not appended.
                innerContext = createContext(context, math, name);
                convertChildren(innerContext, mc);
                if (!innerContext.isVisited()) {
                    context.appendNode(math, name);
                }
            }
        } /*end foreach*/
    }

    // Defines whether the operator is a fence that opens or closes a delimiter
    private static boolean isStretchyOperator(MathTreeBuilder context, MathElement op) {
        // Only mo tokens can be stretchy fences; mi and mn go straight to convertToken in
        // convertChildren.
        if (!"mo".equals(op.getName())) {
            return false;
        }
        // Inside a script base the fence is left to convertToken as a plain character.
        if (context.hasScriptBase()) {
            return false;
        }

        char opChar = CharUtils.getCharValue(op);
        if (CharUtils.isOpenFence(opChar) == false && CharUtils.isCloseFence(opChar) == false) {
            return false; // not an opening or closing character
        }

        // A fence at the edge of its parent has nothing to enclose on that side, such as ( as the
        // first child or ) as the last one, so it stays a plain token.
        if ((CharUtils.isOpenFence(opChar) && op.getPreviousSibling() == null)
                || (CharUtils.isCloseFence(opChar) && op.getNextSibling() == null)) {
            return false; // fence at the edge of its parent
        }
        // Adjacent fence pairs such as ) ( stay plain characters on both sides: the opening one
        // through isPrescriptedBase, the closing one through isUnderOverBase.
        if (isPrescriptedBase(op) || isUnderOverBase(op)) {
            return false;
        }

        // An opening fence whose earlier siblings already hold its partner inside a nested element
        // (see hasBalancedChar) is not turned into a delimiter.
        if (CharUtils.isOpenFence(opChar) && hasBalancedChar(op, opChar)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the context the caller must continue in, or null to keep the current one. An opening
     * fence appends a delimiter with no closing character and returns a context rooted at it,
     * whose parent is the current context. A closing fence climbs parent contexts while their math
     * has type 6, asking each for a delimiter waiting for this character; when one is found its
     * close character is set and that context's parent is returned, ending the scope.
     */
    private MathTreeBuilder handleOperator(MathTreeBuilder context, MathElement op) {
        char opChar = CharUtils.getCharValue(op);

        if (CharUtils.isOpenFence(opChar)) {
            OfficeMath delim = createDelimiter(document, opChar, '\0');
            context.appendNode(delim, "mo");

            // Create a new context to handle all related items
            MathTreeBuilder closeContext = new MathTreeBuilder(delim, context.getElementName(), context, document,
                    warningCallback);
            return closeContext;
        } else if (CharUtils.isCloseFence(opChar)) {
            MathTreeBuilder testContext = context;

            // Find an unfinished delimiter
            for (; testContext.getMath().getMathObjectType() == 6;
                    testContext = testContext.getParent()) {
                DelimiterProperties fence = testContext.findFenceFor(opChar);
                if (fence != null) {
                    fence.setCloseChar(opChar);
                    return testContext.getParent();
                }
            }

            // If no delimiter may be built here, show the operator as a simple character
            if (testContext.isBlockAllowed() == false) {
                // Place the operator as is
                testContext.setChildIndex(testContext.getChildIndex() + 1);
                // With no waiting delimiter and no block allowed, the fence is counted and written
                // as an ordinary run in the context where the climb stopped.
                convertToken(testContext, op);
                return null; // no new context created
            }

            // Wrap the part in a single delimiter with the closing character only
            OfficeMath delim = createDelimiter(document, '\0', opChar);

            // Otherwise the content gathered so far is wrapped in a new delimiter that has only a
            // closing character.
            if (context.getMath().getMathObjectType() == 6) {
                testContext.wrapContent(delim);
            } else {
                testContext.wrapContent(delim);
                // Add a space in an empty operand
                Run space;
                // The operand is taken as the delimiter's first child; when it has no children, a
                // single space run is added so the delimiter is not empty.
                OfficeMath operand = (OfficeMath) delim.getFirstChild();
                if (operand.getFirstChild() == null) {
                    (space = new Run(document)).setText(" ");
                    operand.appendChild(space);
                }
            }
        }

        return null; // context unchanged
    }

    /**
     * '\0' marks a missing open or close side, and the separator is always '\0' here.
     */
    private static OfficeMath createDelimiter(DocumentBase document, char openChar, char closeChar) {
        DelimiterProperties props = new DelimiterProperties();
        props.setOpenChar(openChar);
        props.setCloseChar(closeChar);
        props.setSeparatorChar('\0');
        return new OfficeMath(document, props);
    }

    /**
     * The parent link is what handleOperator follows with getParent to climb back out of fence
     * contexts.
     */
    private MathTreeBuilder createContext(MathTreeBuilder context, OfficeMath office, String name) {
        return new MathTreeBuilder(office, name, context, document, warningCallback);
    }

    // An opening fence directly preceded by a closing fence
    private static boolean isPrescriptedBase(MathElement element) {
        // Checks only the immediate previous sibling; in ) ( the second fence qualifies.
        MathElement backward = element;
        if (CharUtils.isOpenFence(CharUtils.getCharValue(element)) && element.getPreviousSibling() != null
                && CharUtils.isCloseFence(CharUtils.getCharValue(backward = element.getPreviousSibling()))) {
            return true;
        }
        return false;
    }

    // A closing fence directly followed by an opening fence
    private static boolean isUnderOverBase(MathElement element) {
        // Mirror of isPrescriptedBase on the immediate next sibling; in ) ( the first fence
        // qualifies.
        MathElement forward = element;
        if (CharUtils.isCloseFence(CharUtils.getCharValue(element)) && element.getNextSibling() != null
                && CharUtils.isOpenFence(CharUtils.getCharValue(forward = element.getNextSibling()))) {
            return true;
        }
        return false;
    }

    /**
     * Scans earlier siblings from nearest to farthest. A bare copy of the opening fence raises a
     * counter and a bare closing fence lowers it, but a closing fence met with the counter at zero
     * returns false at once. Any other sibling that holds the closing fence somewhere in its
     * subtree makes the result true. Example for ( preceded by an mrow containing ) and then x: x
     * has no ), the mrow does, so the result is true.
     */
    private static boolean hasBalancedChar(MathElement element, char openChar) {
        boolean balanced = false;
        char closeChar = CharUtils.getMatchingFence(openChar);
        int openCount = 0;

        for (MathElement prev = element.getPreviousSibling(); prev != null; prev = prev.getPreviousSibling()) {
            char prevChar;
            if ((prevChar = CharUtils.getCharValue(prev)) == openChar) {
                openCount++;
            } else if (prevChar == closeChar) {
                if (openCount == 0) {
                    return false;
                }
                openCount--;
            } else if (balanced == false && containsChar(prev, closeChar)) {
                balanced = true;
            }
        }

        return balanced;
    }

    /**
     * Depth-first search of the element and all its descendants; CharUtils.getCharValue decides
     * which character each element holds.
     */
    private static boolean containsChar(MathElement element, char opChar) {
        if (CharUtils.getCharValue(element) == opChar) {
            return true;
        }

        // Search the descendants as well
        for (MathElement child : element.getChildren()) {
            MathElement ch = child;
            if (containsChar(ch, opChar)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the mmultiscripts object and appends it unless the script context marks itself
     * visited. With both pre- and postscripts, a ScriptProperties object is nested inside the
     * operand of a RadicalProperties object, and the script context is linked to a base context as
     * its next sibling so the mprescripts case can switch to it. With only prescripts the element
     * maps to a RadicalProperties object, otherwise to a ScriptProperties object.
     */
    private void convertScripts(MathTreeBuilder context, MathElement element) {
        MathTreeBuilder innerContext;
        OfficeMath math;
        boolean hasPrescripts = hasPrescripts(element);

        if (hasPrescripts && hasPostscripts(element)) {
            math = new OfficeMath(document, new RadicalProperties());

            // operand
            OfficeMath operand = new OfficeMath(document, new CharacterProperties(8));
            math.appendChild(operand);

            // scripts inside the operand
            OfficeMath subscript = new OfficeMath(document, new ScriptProperties());
            operand.appendChild(subscript);

            // Create an inner context for the scripts and return back to the main one
            MathTreeBuilder baseContext = createContext(context, math, element.getName());
            // The base context starts at child index 0, so the children it receives after
            // mprescripts are counted from the start.
            baseContext.setChildIndex(0);
            innerContext = createContext(baseContext, subscript, element.getName());
            innerContext.setNextSibling(baseContext);
        } else {
            MathObjectProperties props;

            if (hasPrescripts) {
                props = new RadicalProperties();
            } else {
                props = new ScriptProperties();
            }

            math = new OfficeMath(document, props);
            innerContext = createContext(context, math, element.getName());
        }

        // Convert internal children
        convertChildren(innerContext, element);
        // The outer object is appended, not the script object, which already sits inside the
        // operand.
        if (!innerContext.isVisited()) {
            context.appendNode(math, element.getName());
        }
    }

    /**
     * Looks at direct children only; an mprescripts nested deeper is not found.
     */
    private static boolean hasPrescripts(MathElement element) {
        for (MathElement child : element.getChildren()) {
            MathElement c = child;
            if ("mprescripts".equals(c.getName())) {
                return true;
            }
        }

        return false;
    }

    // More than one named child before mprescripts
    private static boolean hasPostscripts(MathElement element) {
        // Counts named children before the first mprescripts; more than one means a base plus at
        // least one postscript. Example: x, a, mprescripts, b gives 2 and true; x, mprescripts, b
        // gives 1 and false. Children with an empty name, such as text nodes, are not counted.
        int count = 0;
        for (MathElement child : element.getChildren()) {
            MathElement c = child;
            if ("mprescripts".equals(c.getName())) {
                break;
            }

            // count elements that have a name
            if (StringUtils.isNotNullOrEmpty(c.getName())) {
                count++;
            }
        }

        if (count > 1) {
            return true;
        }
        return false;
    }

    /**
     * mtable maps to an equation array with hide-leading-space set; mtr and mtd later fill it
     * through startRow and addCell.
     */
    private OfficeMath createBlockMath() {
        // create equation array
        EquationArrayProperties props = new EquationArrayProperties();
        props.setHideLeadingSpace(true);
        return new OfficeMath(document, props);
    }

    /**
     * The base operand is appended and property 15540 set before any of the element's children are
     * converted.
     */
    private OfficeMath createNaryWithLimits() {
        OfficeMath nary = new OfficeMath(document, new NaryProperties());
        OfficeMath base = new OfficeMath(document, new CharacterProperties(7));
        nary.getProperties().setProperty(15540, true);
        nary.appendChild(base);
        return nary;
    }
    
    /**
     * Writes a token either as a character property of an enclosing mover or munder construct or
     * as a run. The nearest mover ancestor is preferred, and munder is tried only when none is
     * found. A single-character token, while that ancestor's child index is 1, is stored as
     * property 15040 on the current math when its type is 2 or as 15280 on the ancestor when its
     * type is 15, and then produces no run.
     */
    private void convertToken(MathTreeBuilder context, MathElement token) {
        // Normalization happens first, so the one-character and multi-character checks below
        // measure the normalized text.
        String text = MathStringUtils.normalize(token.getText());
        boolean found = false;
        MathTreeBuilder mover;

        // Check if this element can be a modifier of some other elements
        if ((mover = context.findMoverAncestor()) == null) {
            mover = context.findMunderAncestor();
        }

        if (text.length() == 1 && mover != null && mover.getChildIndex() == 1) {
            if (context.getMath().getProperties().getMathObjectType() == 2) {
                context.getMath().getProperties().setProperty(15040, text.charAt(0));
                found = true;

                if (context.getMath().getProperties().getMathObjectType() == 8) {
                    context.setVisited(true);
                }
            }

            if (mover.getMath().getProperties().getMathObjectType() == 15) {
                mover.getMath().getProperties().setProperty(15280, text.charAt(0));
                found = true;

                if (context.getMath().getProperties().getMathObjectType() == 8) {
                    context.setVisited(true);
                }
            }
        }

        // Otherwise add the token as a regular run
        if (found == false) {
            // The text style depends on the value of mathvariant
            String variant = token.getAttributeValue("mathvariant", null);

            // The value of the mathcolor attribute should be a color definition like "red" or "rgb(123,234,210)" or "#e00"
            String color = token.getAttributeValue("mathcolor", null);

            Run simpleChar;
            (simpleChar = new Run(document, text)).getFont().setName("Cambria Math");

            if (color != null) {
                simpleChar.getFont().setColor(ColorParser.parse(color));
            }

            // An "mi" of several characters without mathvariant is shown upright
            if (!StringUtils.isNotNullOrEmpty(variant) &&
            // special case for "mi"
            "mi".equals(token.getName())) {
                // Example: <mi>sin</mi> without mathvariant becomes normal, while <mi>x</mi> keeps
                // the default italic; mo and mn tokens are not changed by this check.
                if (text.length() > 1) {
                    variant = "normal";
                }
            }

            // italic is the default, nothing to apply
            if (StringUtils.isNotNullOrEmpty(variant) && !"italic".equals(variant)) {
                // A known variant sets both style flags and weight from the table entry; one
                // unknown to findTextStyle leaves the run at the default style and raises an
                // unsupported-value warning.
                TextStyle style;
                if ((style = MathStringUtils.findTextStyle(variant)) != null) {
                    simpleChar.getFont().setStyleFlags(style.getStyle());
                    simpleChar.getFont().setWeight(style.getWeight());
                } else {
                    // unknown value, put a warning here
                    reportUnsupportedValue("mathvariant", variant);
                }
            }

            context.appendNode(simpleChar, token.getName());
        }
    }

    
    /**
     * Decides what an mrow becomes from the parent's math type and its child index, already bumped
     * for this row. Listed parent types yield a new CharacterProperties operand, code 8 unless the
     * index selects another: parent type 10 gives 12 at index 0 and 11 otherwise, and types 26 and
     * 28 give 24 at index 1 and 25 at index 2. Any other parent type produces no new object and
     * null is returned.
     */
    private OfficeMath createStructure(MathTreeBuilder parent, int parentChildIndex, MathElement mrow) {
        // Select a predefined object
        int typeCode = 8;
        
        switch (parent.getMath().getMathObjectType()) {
            case 6:
            case 15:
                break;

            case 10:
                typeCode = parent.getChildIndex() == 0 ? 12 : 11;
                break;

            case 13:
                if (parent.getChildIndex() == 0) {
                    typeCode = 14;
                }
                break;

            case 17:
                if (parent.getChildIndex() == 1) {
                    typeCode = 16;
                }
                break;

            case 18:
                if (parent.getChildIndex() == 1) {
                    typeCode = 16;
                }
                break;

            case 23:
                if (parent.getChildIndex() == 1) {
                    typeCode = 7;
                }
                break;

            case 26:
            case 28:
                if (parent.getChildIndex() == 1) {
                    typeCode = 24;
                }
                if (parent.getChildIndex() == 2) {
                    typeCode = 25;
                }
                break;

            case 27:
                if (parent.getChildIndex() == 1) {
                    typeCode = 24;
                }
                break;

            case 29:
                if (parent.getChildIndex() == 1) {
                    typeCode = 25;
                }
                break;

            default:
                // First tries to fold the row into a symbol built from the preceding script or
                // fraction-like object; parentChildIndex is the script index handed over by
                // convertChildren.
                if (isScriptStructure(parent, parentChildIndex, mrow)) {
                    return null;
                }

                // Place the operand content directly in the parent object
                MathTreeBuilder innerContext = createContext(parent, parent.getMath(), "mrow");
                // The row's children go straight into the parent's math, then any function-apply
                // sequence among the parent's children is regrouped.
                convertChildren(innerContext, mrow);

                // Group the arguments of functions
                groupFunctionArgs(parent.getMath());
                return null; // nothing new
        } /*end switch*/

        return new OfficeMath(document, new CharacterProperties(typeCode));
    }

    /**
     * Acts only when a direct child is the single U+2061 function application character. The node
     * just before it, the character and everything after are replaced by one function group
     * appended at the end. Example: a, +, sin, U+2061, x with apply index 3 keeps a and + and
     * gains a group whose name is sin and argument x.
     */
    private void groupFunctionArgs(OfficeMath parent) {
        int applyIndex;
        if ((applyIndex = indexOfFunctionApply(parent)) < 0) {
            return; // not a function apply
        }
        OfficeMath fGroup = buildFunctionGroup(parent, applyIndex);
        // rebuild parent from all function's arguments
        removeFromIndex(parent, applyIndex);
        parent.appendChild(fGroup);
    }

    /**
     * Nodes are deep-cloned into the name or argument operand; the originals are removed
     * afterwards by removeFromIndex. The loop starts one before the apply index, so the name holds
     * exactly one node, and any later U+2061 character is skipped rather than copied.
     */
    private OfficeMath buildFunctionGroup(OfficeMath parent, int applyIndex) {
        OfficeMath fGroup = new OfficeMath(document, new FunctionGroupProperties());

        OfficeMath fName = new OfficeMath(document, new CharacterProperties(14)); // function name
        OfficeMath fArg = new OfficeMath(document, new CharacterProperties(8)); // function argument
        fGroup.appendChild(fName);
        fGroup.appendChild(fArg);

        boolean argument = false;
        for (int i = applyIndex - 1; i < parent.getChildNodes(0, false).getCount(); i++) {
            // Iterate child nodes
            Node node = parent.getChildNodes(0, false).get(i);
            String nodeText = node.getText();

            // Skip the apply function character
            if (nodeText.length() == 1 && nodeText.charAt(0) == '\u2061') {
                argument = true;
            } // Add a node
            else if (argument == false) {
                // Function name
                fName.appendChild(node.deepClone(true));
            } else {
                // function argument
                fArg.appendChild(node.deepClone(true));
            }
        }

        return fGroup;
    }

    /**
     * mtext becomes one non-italic Cambria Math run with optional mathcolor; unlike convertToken
     * it never checks for mover or munder ancestors and ignores mathvariant.
     */
    private void convertMtext(MathTreeBuilder parent, MathElement mtext) {
        // The value of the mathcolor attribute should be a color definition like "red" or "rgb(123,234,210)" or "#e00"
        String color = mtext.getAttributeValue("mathcolor", null);
        String contents = MathStringUtils.normalize(mtext.getText());
        Run mtextRun;
        (mtextRun = new Run(document, contents)).getFont().setNoItalic(true);
        mtextRun.getFont().setName("Cambria Math");
        if (color != null) {
            mtextRun.getFont().setColor(ColorParser.parse(color));
        }

        parent.appendNode(mtextRun, "mtext");
    }

    /**
     * Removes from the last child down to index - 1, so no removal shifts a position still to be
     * visited; with five children and index 3, positions 4, 3 and 2 go.
     */
    private static void removeFromIndex(OfficeMath office, int index) {
        for (int i = office.getChildNodes(0, false).getCount() - 1; i >= index - 1; i--) {
            office.getChildNodes(0, false).removeAt(i);
        }
    }

    // Finds the index of the function apply operator
    private static int indexOfFunctionApply(OfficeMath parent) {
        // Returns the position of the first direct child whose whole text is the single U+2061
        // character, or -1 when there is none.
        for (int i = 0; i < parent.getChildNodes(0, false).getCount(); i++) {
            Node node = parent.getChildNodes(0, false).get(i);
            String nodeText = node.getText();

            // Apply a function sign
            if (nodeText.length() == 1 && nodeText.charAt(0) == '\u2061') {
                return i;
            }
        }

        return -1;
    }

    /**
     * Tries to turn the object just before the row into a MathSymbol that takes the row as its
     * content. The parent's last child must be an OfficeMath that is a limits pair or
     * fraction-like, and its first child's text must be one character. On success that character
     * and the script index go into the new symbol, the remaining operands are deep-cloned into it,
     * the original object is removed, and the converted row is appended last. When a check fails,
     * nothing has been attached yet and false is returned.
     */
    private boolean isScriptStructure(MathTreeBuilder parent, int parentChildIndex, MathElement mrow) {
        OfficeMath base;
        // The base must be the last one
        if ((base = ObjectUtils.tryCast(parent.getMath().getLastChild(), OfficeMath.class)) == null) {
            return false; // invalid structure
        }

        boolean isSimpleSubSup = isLimitsPair(base);

        if (isSimpleSubSup == false && isFractionLike(base) == false) {
            return false; // fallback with new context
        }

        OfficeMath sym = new OfficeMath(document, new MathSymbol());
        NodeCollection childNodes = base.getChildNodes(0, false);

        // check if the first child contains a single character
        String baseText = childNodes.get(0).getText();
        if (baseText.length() != 1) {
            return false; // invalid structure
        }

        // configure expandable symbol
        MathObjectProperties symbolProps = sym.getProperties();
        symbolProps.setProperty(15045, baseText.charAt(0));
        // parentChildIndex comes from structureChildIndex: 0 after msub or msubsup, 1 after
        // munderover, -1 when none was pending.
        symbolProps.setProperty(15510, parentChildIndex);

        // attach expandable symbol
        parent.getMath().appendChild(sym);

        // add children to expandable symbol
        if (isSimpleSubSup) {
            // A limits pair contributes its second and third children directly as the symbol's two
            // script operands.
            sym.appendChild(childNodes.get(1).deepClone(true));
            sym.appendChild(childNodes.get(2).deepClone(true));
        } else {
            // A fraction-like base sets flag 15530 and contributes only the children of its second
            // child, wrapped in one CharacterProperties(24) operand.
            symbolProps.setProperty(15530, true);

            // create subscript operand
            OfficeMath scriptOperand = new OfficeMath(document, new CharacterProperties(24));

            // add subscript items
            CompositeNode fractionBar;
            NodeCollection barChildren;
            Iterator iterator = (barChildren = (fractionBar = (CompositeNode) childNodes.get(1)).getChildNodes(0, false))
                    .iterator();
            while (iterator.hasNext()) {
                scriptOperand.appendChild(((Node) iterator.next()).deepClone(true));
            }

            sym.appendChild(scriptOperand);
        }

        // delete original object
        base.remove();

        // create contents
        OfficeMath content = new OfficeMath(document, new CharacterProperties(8));
        // The content operand gets its own context named mrow, so the row's children land inside
        // it before it is attached as the symbol's last child.
        MathTreeBuilder innerContext = createContext(parent, content, "mrow");

        // add script base to expandable symbol
        convertChildren(innerContext, mrow);
        sym.appendChild(content);

        return true;
    }

    // OfficeMath with exactly 3 elements to be transformed into sub and sup
    private static boolean isLimitsPair(OfficeMath office) {
        // Limits pair: type 28 with exactly three child nodes, the first supplying the symbol
        // character.
        if (office.getProperties().getMathObjectType() == 28
                && office.getChildNodes(0, false).getCount() == 3) {
            return true;
        }

        return false;
    }

    /**
     * Fraction-like: type 17, 18 or 27 with exactly two child nodes; the first supplies the symbol
     * character and the second's children become the script operand.
     */
    private static boolean isFractionLike(OfficeMath office) {
        int mathType;
        if ((mathType = office.getProperties().getMathObjectType()) == 17
                || mathType == 18 || mathType == 27) {
            // additional check
            if (office.getChildNodes(0, false).getCount() == 2) {
                return true;
            }
        }

        return false;
    }

    /**
     * An accent attribute equal to "true" selects MathCharacter; any other value, or none, selects
     * MathObjectNodeMatcher.
     */
    private static MathObjectProperties createAccent(MathElement mover) {
        if (mover.attributeEquals("accent", "true")) {
            return new MathCharacter();
        }
        return new MathObjectNodeMatcher();
    }

    /**
     * An accentunder attribute equal to "true" selects MathOperator with property 15290 set to 1;
     * otherwise UnderAccentProperties.
     */
    private static MathObjectProperties createAccentUnder(MathElement mover) {
        MathObjectProperties underProps;

        if (mover.attributeEquals("accentunder", "true")) {
            underProps = new MathOperator();
            underProps.setProperty(15290, 1);
        } else {
            underProps = new UnderAccentProperties();
        }
        return underProps;
    }

    /**
     * Sets property 15460 to 2 when linethickness parses to a zero length and to 3 when bevelled
     * is "true". Bevelled is checked last, so with both present the value ends as 3; with neither
     * the property is untouched.
     */
    private static void applyFractionAttributes(OfficeMath office, MathElement mfrac) {
        NameValuePair nameValue;

        // linethickness - The line thickness attribute for fraction
        if ((nameValue = mfrac.getAttribute("linethickness")) != null
                && MathUtil.isZero(MathStringUtils.parseLength(nameValue.getValue(), 1.0))) {
            office.getProperties().setProperty(15460, 2);
        }

        // bevelled - Whether the bevelled fraction style should be used
        if (mfrac.attributeEquals("bevelled", "true")) {
            office.getProperties().setProperty(15460, 3);
        }
    }

    private void applyMpaddedAttributes(OfficeMath office, MathElement mpadded) {
        for (NameValuePair attribute : mpadded.getAttributes().values()) {
            // A value counts as zero only with exactly three characters and a leading '0', so
            // "0em" or "0pt" gives true while "0", "0.5em" or "10%" gives false.
            boolean zero = attribute.getValue().length() == 3 && attribute.getValue().charAt(0) == '0';
            // Attribute names are looked up in the shared KNOWN_ELEMENTS table; only width, height
            // and depth have cases, and every other name warns.
            switch (KNOWN_ELEMENTS.indexOf(attribute.getName())) {
                case 25: // height
                    office.getProperties().setProperty(15330, zero);
                    break; // switch height
                case 26: // depth
                    office.getProperties().setProperty(15340, zero);
                    break; // switch depth
                case 24: // width
                    office.getProperties().setProperty(15450, zero);
                    break; // switch width

                default:
                    reportUnexpectedAttribute("mpadded", attribute.getName());
                    break; // switch other
            } /*end switch*/
        } /*end foreach*/
    }

    /**
     * open, close and separators map to delimiter properties 15180, 15190 and 15200; any other
     * attribute only raises an unexpected-attribute warning.
     */
    private void applyMfencedAttributes(OfficeMath delim, MathElement mfenced) {
        for (NameValuePair attribute : mfenced.getAttributes().values()) {
            switch (KNOWN_ELEMENTS.indexOf(attribute.getName())) {
                case 27: // open
                    setCharProperty(delim, 15180, attribute.getValue());
                    break; // switch open
                case 28: // close
                    setCharProperty(delim, 15190, attribute.getValue());
                    break; // switch close
                case 29: // separators
                    setCharProperty(delim, 15200, attribute.getValue());
                    break; // switch separators
                default:
                    reportUnexpectedAttribute("mfenced", attribute.getName());
                    break; // switch other
            }
        }
    }

    /**
     * Only a one-character or empty value is applied; a longer value such as separators ",;"
     * leaves the property as it was.
     */
    private static void setCharProperty(OfficeMath delim, int propertyId, String value) {
        // Only a single character is taken
        if (value.length() == 1) {
            delim.getProperties().setProperty(propertyId, value.charAt(0));
        }

        // An empty value means no character
        if ("".equals(value)) {
            delim.getProperties().setProperty(propertyId, '\0');
        }
    }

    /**
     * All four flags that top, bottom, left and right later clear are turned on first, so an
     * menclose without a notation keeps them all set.
     */
    private void applyMencloseAttributes(OfficeMath menclose, MathElement element) {
        // Set the four border flags before the notation is applied
        menclose.getProperties().setProperty(15050, true);
        menclose.getProperties().setProperty(15060, true);
        menclose.getProperties().setProperty(15080, true);
        menclose.getProperties().setProperty(15070, true);

        boolean notationFound = false;
        for (NameValuePair attribute : element.getAttributes().values()) {
            // Parse notation encoding, only the first one is used
            if ("notation".equals(attribute.getName())) {
                // Only the first notation attribute met is applied; any other attribute warns.
                if (notationFound == false) {
                    applyNotation(menclose, attribute.getValue());
                    notationFound = true;
                }
            } else {
                reportUnexpectedAttribute("menclose", attribute.getName());
            }
        }
    }

    // Encoding of the notation attribute for menclose
    private void applyNotation(OfficeMath menclose, String notation) {
        String[] notations;
        // Example: "top  updiagonalstrike" splits into top and updiagonalstrike, clearing 15060
        // and setting 15090. Side words clear a flag set by applyMencloseAttributes; strike words
        // set a strike flag.
        notations = StringFormatter.split(notation, WHITESPACE_CHARS, SplitOptions.REMOVE_EMPTY_ENTRIES);

        // Encode lines
        for (String n : notations) {
            switch (KNOWN_ELEMENTS.indexOf(n)) {
                case 32: // downdiagonalstrike
                    menclose.getProperties().setProperty(15110, true);
                    break;
                case 34: // top
                    menclose.getProperties().setProperty(15060, false);
                    break;
                case 33: // updiagonalstrike
                    menclose.getProperties().setProperty(15090, true);
                    break;
                case 35: // bottom
                    menclose.getProperties().setProperty(15050, false);
                    break;

                case 30: // verticalstrike
                    menclose.getProperties().setProperty(15120, true);
                    break;
                case 31: // horizontalstrike
                    menclose.getProperties().setProperty(15100, true);
                    break;
                case 36: // left
                    menclose.getProperties().setProperty(15070, false);
                    break;
                case 37: // right
                    menclose.getProperties().setProperty(15080, false);
                    break;

                // Other values are not supported
                default:
                    // Any other word, including element or attribute names from the shared table,
                    // raises an unsupported-value warning and is otherwise ignored.
                    reportUnsupportedValue("notation", n);
                    break;
            }
        }
    }

    /**
     * Unsupported values and unexpected attributes share warning type 16777216, while malformed
     * children use type 1.
     */
    private void reportUnsupportedValue(String attributeName, String attributeValue) {
        emitWarning(16777216,
                com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.format(
                        "Attribute '{0}' has unsupported value '{1}'.", attributeName, attributeValue)); // messages
    }

    private void reportUnexpectedAttribute(String elementContext, String attributeName) {
        emitWarning(16777216,
                com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.format(
                        "Attribute '{0}' is unexpected for '{1}' element.", attributeName, elementContext)); // messages
    }

    /**
     * Without a callback warnings are dropped; with one, each message is wrapped in a WarningInfo
     * whose second argument is fixed at 20.
     */
    private void emitWarning(int warningType, String message) {
        if (warningCallback != null) {
            warningCallback.warning(new WarningInfo(warningType, 20, message));
        }
    }
}
