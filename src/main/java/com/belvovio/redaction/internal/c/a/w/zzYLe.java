/*
 * Turns an element that refers to a form control into document content. zzZuS finds the control
 * named by the reader's "control" attribute and reads the remaining attributes into it. The
 * placement step then either reuses the given node or wraps the control in a new Shape holding one
 * Paragraph. zzYhZ consumes the element's children, and the control's type name picks which
 * StructuredDocumentTag builder runs. All steps read from the reader held by context, so
 * attributes must be read before children.
 */
package com.belvovio.redaction.internal.c.a.w;

import com.belvovio.redaction.internal.chart.axis.internal.zzWk4;
import com.belvovio.redaction.internal.chart.axis.internal.zzZiH;

final class zzYLe {
    /**
     * Shared name table for every switch here: each case number is the position of a name in this
     * list, e.g. "as-char" is 5 and "title" is 29, so inserting or reordering names shifts every
     * case.
     */
    private final static zzZiH zzVXr = new zzZiH("checkbox", "text", "textarea", "listbox", "date", "as-char", "page", "control", "width", "height", "anchor-type", "text-style-name", "style-name", "caption-id", "class-names", "id", "layer", "name", "transform", "z-index", "x", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "glue-point", "desc", "title");

    static void zzls(zzTk context, CompositeNode node, zz1j properties, Style style) {
        context.zz2W(null);
        zzgO control = zzZuS(context);
        CompositeNode parent = zzls(context, node, control);
        zzYhZ(context);
        // A null control leaves node unchanged, because the placement step returns it as is, but
        // the children are still consumed by zzYhZ before this return.
        if (control == null) {
            return;
        }

        // Only positions 0 to 4 are control types; any other type name, including table names such
        // as "page", throws here after the placement step may already have added a shape.
        switch (zzVXr.zzYWO(control.zzX6l())) {
            case 0: /* checkbox */ {
                // Only checkboxes receive the properties and style arguments.
                zzTs.zzls(context, parent, (zzYPv) control, properties, style);
                break;
            }
            case 1: /* text */ {
                zzls(context, parent, (zzWp4) control, false);
                break;
            }
            case 2: /* textarea */ {
                zzls(context, parent, (zzWp4) control, true);
                break;
            }
            case 3: /* listbox */ {
                zzls(context, parent, (zzXr3) control);
                break;
            }
            case 4: /* date */ {
                zzls(context, parent, (zzus) control);
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    // Wraps the control in its own shape unless it can be placed directly into the given node.
    private static CompositeNode zzls(zzTk context, CompositeNode node, zzgO control) {
        // False only for a checkbox anchored "as-char" inside an existing node (or a null control),
        // which is then placed inline.
        if (!zzls(node, control)) {
            // An inline checkbox goes straight into node, so no shape is created.
            return node;
        }

        Shape shape = new Shape(context.getDocument(), 202);
        shape.zzZl5().zzvc(508, Boolean.FALSE);
        shape.zzZl5().zzvc(135, 1);
        control.zzZl5().zzls(shape.zzZl5());

        zzZpq.zzWKM(context, shape.zzZl5());
        switch (zzVXr.zzYWO(control.zzYZn())) {
            // Anchor types other than these two leave the shape as configured above.
            case 5: /* as-char */ {
                shape.setWrapType(0);
                break;
            }
            case 6: /* page */ {
                shape.zzZl5().zzvc(912, 1);
                shape.zzZl5().zzvc(914, 1);
                break;
            }
            default: /* other */ {
                break;
            }
        }

        // With no node to receive it, the shape is handed to the context instead of being
        // appended.
        if (node == null) {
            context.zzls((CompositeNode) null, shape);
        } else {
            node.appendChild(shape);
        }

        // This paragraph inside the new shape becomes the parent of the control's tag in the entry
        // method.
        return shape.appendChild(new Paragraph(context.getDocument()));
    }

    /**
     * False for a null control, true for a null node, otherwise true unless the control is a
     * checkbox anchored "as-char".
     */
    private static boolean zzls(CompositeNode node, zzgO control) {
        if (control == null) {
            return false;
        }

        if (node == null) {
            return true;
        }

        if (!"checkbox".equals(control.zzX6l())) {
            return true;
        }

        if (!"as-char".equals(control.zzYZn())) {
            return true;
        }

        return false;
    }

    private static zzgO zzZuS(zzTk context) {
        zzWc4 reader = context.zzYzI();
        // A missing attribute is looked up as ""; when the lookup yields null, the other
        // attributes are left unread.
        zzgO control = context.zzZnw().zzoS(reader.zzXmB("control", ""));
        if (control == null) {
            return null;
        }

        reader.zzXYt();
        while (reader.zzWhZ()) {
            // Attributes that zzYcY accepts are left to the context and not examined here.
            if (context.zzYcY(reader)) {
                /* pass */
            } else {
                // Each attribute that zzYcY does not accept is passed with the control's property
                // set before its name is switched on.
                context.zzY4S(context, control.zzZl5(), "control");
                switch (zzVXr.zzYWO(reader.getLocalName())) {
                    case 7: /* control */ {
                        break;
                    }
                    case 8: /* width */ {
                        control.setWidth(zzY0Y.zzZTt(reader.getValue()));
                        break;
                    }
                    case 9: /* height */ {
                        control.setHeight(zzY0Y.zzZTt(reader.getValue()));
                        break;
                    }
                    case 10: /* anchor-type */ {
                        // anchor-type is reported with the same call as the names below and is
                        // also kept on the control, where the placement step and the inline check
                        // read it.
                        context.zzls(256, false, "control");
                        control.zzYAS(reader.getValue());
                        break;
                    }
                    case 11: /* text-style-name */ {
                        control.zzWuO(reader.getValue());
                        break;
                    }
                    case 12: /* style-name */
                    case 13: /* caption-id */
                    case 14: /* class-names */
                    case 15: /* id */
                    case 16: /* layer */
                    case 17: /* name */
                    case 18: /* transform */
                    case 19: /* z-index */
                    case 20: /* x */
                    case 21: /* y */
                    case 22: /* end-cell-address */
                    case 23: /* end-x */
                    case 24: /* end-y */
                    case 25: /* table-background */
                    case 26: /* anchor-page-number */ {
                        // These names are only reported with this call; their values are not kept.
                        context.zzls(256, false, "control");
                        break;
                    }
                    default: /* other */ {
                        // Names outside the table go to zzVWg instead.
                        context.zzVWg("control", reader.getLocalName());
                        break;
                    }
                }
            }
        }

        return control;
    }

    private static void zzYhZ(zzTk context) {
        zzWc4 reader = context.zzYzI();
        // Loops while zzZfo reports another element inside "control"; it must run after zzZuS
        // because both use the same reader.
        while (reader.zzZfo("control")) {
            switch (zzVXr.zzYWO(reader.getLocalName())) {
                case 27: /* glue-point */
                case 28: /* desc */
                case 29: /* title */ {
                    context.zzls(1, true, "control");
                    break;
                }
                default: /* other */ {
                    // Elements not in the three names above are passed to zzWwP.
                    reader.zzWwP();
                    break;
                }
            }
        }
    }

    private static void zzls(zzTk context, CompositeNode node, zzus info) {
        StructuredDocumentTag sdt = new StructuredDocumentTag(context.getDocument(), 6, 1);
        sdt.zzXMt(info.zzY9A());
        // zzZiu may return null when no transform or format is found for the current element.
        sdt.setDateDisplayFormat(zzZiu(context));

        node.appendChild(sdt);
    }

    private static void zzls(zzTk context, CompositeNode node, zzXr3 listInfo) {
        StructuredDocumentTag sdt = new StructuredDocumentTag(context.getDocument(), 4, 1);
        // Options are added in order; if several are marked selected, each call replaces the
        // selection, so the last one wins.
        for (zzX5b option : listInfo.zzYT2()) {
            // Options whose display text satisfies zzWk4.zzWw5 are dropped entirely.
            if (zzWk4.zzWw5(option.zzWtP())) {
                continue;
            }

            // When the value satisfies zzWk4.zzWw5, the item is built from the display text alone.
            SdtListItem item = zzWk4.zzWw5(option.getValue()) ? new SdtListItem(option.zzWtP()) : new SdtListItem(option.zzWtP(), option.getValue());
            sdt.getListItems().add(item);
            if (option.getSelected()) {
                sdt.getListItems().setSelectedValue(item);
            }
        }

        node.appendChild(sdt);
    }

    private static void zzls(zzTk context, CompositeNode node, zzWp4 textInfo, boolean multiline) {
        StructuredDocumentTag sdt = new StructuredDocumentTag(context.getDocument(), 12, 1);
        sdt.setMultiline(multiline);

        // When the text satisfies zzWk4.zzWw5, the tag keeps the children it was created with.
        if (!zzWk4.zzWw5(textInfo.zzZVJ())) {
            sdt.removeAllChildren();
            // The text is passed through zzWk4.zzls with line feed (10) and char 11 before
            // becoming the tag's only run.
            sdt.appendChild(new Run(context.getDocument(), zzWk4.zzls(textInfo.zzZVJ(), (char) 10, (char) 11)));
        }

        node.appendChild(sdt);
    }

    private static String zzZiu(zzTk context) {
        zzZp2 resources = context.zzY5K();
        // Looks up the "graphic" resource for the current element; a null at this lookup or the
        // next gives a null format.
        zzX7p transform = (zzX7p) resources.zzZWq(context.zzVR7(), "graphic", context.zzYAN(), true);
        if (transform == null) {
            return null;
        }

        zzWuY format = (zzWuY) resources.zzWEa(transform.zzXca(), null);
        if (format == null) {
            return null;
        }

        return format.zzls(resources);
    }
}
