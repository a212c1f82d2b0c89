/*
 * Converts grouping-box math objects between their model form and box-property elements.
 * createGroupBox reads the base shape through ShapeWriter and then overlays the optional flags,
 * the break alignment and control properties. writeGroupBox reverses this, writing only
 * non-default values and finally the base shape. The two sides share one convention: noBreak
 * defaults to true, the other flags to false, and alignment is written only when its low byte is
 * positive.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.internal.elements.BoxPr;
import com.belvovio.redaction.internal.c.a.s.internal.elements.CtrlPr;
import com.belvovio.redaction.internal.c.a.s.internal.elements.SpacingElement;
import com.belvovio.redaction.internal.c.a.s.internal.functional.LazyValue;

class GroupBoxSerializer {
    /**
     * Flags absent from the element come back as false through toBoolean; when the whole BoxPr is
     * absent the box keeps whatever GroupBox's constructor set.
     */
    public static GroupBox createGroupBox(com.belvovio.redaction.internal.c.a.s.internal.elements.GroupElementData groupElementData, FormatOptions options) {
        if (groupElementData == null) throw new ArgumentNullException("elementData");

        GroupShape shape = ShapeWriter.read(groupElementData.getBaseElement(), options);
        GroupBox box = new GroupBox(shape);
        if (groupElementData.getBoxPr() != null) {
            BoxPr boxPr = groupElementData.getBoxPr();
            box.setOperatorEmulator(ValueConverter.toBoolean(boxPr.getOpEmu()));
            // noBreak treats a missing value as true, which is why writeGroupBox emits it only
            // when false.
            box.setNoBreak(ValueConverter.toBooleanDefaultTrue(boxPr.getNoBreak()));
            box.setDifferential(ValueConverter.toBoolean(boxPr.getDiff()));
            box.setAligned(ValueConverter.toBoolean(boxPr.getAln()));
            // Alignment is read only when a break element exists; otherwise the box keeps its
            // constructor value.
            if (boxPr.getBrk() != null) box.setAlignAt(boxPr.getBrk().getAlignAt());

            ElementWriter.read(box.control, boxPr.getCtrlPr(), options);
        }
        return box;
    }

    /**
     * Both arguments are required; a BoxPr is added even when every value is at its default, in
     * which case it holds only control properties.
     */
    public static void writeGroupBox(GroupBox groupBox, com.belvovio.redaction.internal.c.a.s.internal.elements.GroupElementData groupElementData, PptxExportContext ctx) {
        if (groupBox == null) throw new ArgumentNullException("groupBox");
        if (groupElementData == null) throw new ArgumentNullException("elementData");

        final BoxPr boxPr = groupElementData.addBoxPr();
        if (groupBox.isOperatorEmulator()) {
            boxPr.setOpEmu(ValueConverter.fromBoolean(groupBox.isOperatorEmulator()));
        }
        if (!groupBox.isNoBreak()) {
            boxPr.setNoBreak(ValueConverter.fromBoolean(groupBox.isNoBreak()));
        }
        if (groupBox.isDifferential()) {
            boxPr.setDiff(ValueConverter.fromBoolean(groupBox.isDifferential()));
        }
        if (groupBox.isAligned()) {
            boxPr.setAln(ValueConverter.fromBoolean(groupBox.isAligned()));
        }
        // The value is masked to its low byte and treated as unsigned: 3 writes a break with
        // alignAt 3, while 0 writes no break element.
        if ((groupBox.getAlignAt() & 0xFF) > 0) {
            SpacingElement spacing = new SpacingElement();
            spacing.setAlignAt(groupBox.getAlignAt());

            boxPr.setBrk(spacing);
        }

        // The control-properties element is created only if ElementWriter invokes this lazy
        // creator.
        ElementWriter.write(groupBox.control, new LazyValue<CtrlPr>() {
            @Override
            public String getKey() {
                return System.identityHashCode(boxPr)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_BoxPrElementData.AddCtrlPr()";
            }

            @Override
            public CtrlPr invoke() {
                return boxPr.addCtrlPr();
            }

        }, ctx);

        // The base shape is written after the box properties, onto the same element data.
        ShapeWriter.write(groupElementData.getBaseElement(), groupBox.getBaseShape(), ctx);
    }
}
