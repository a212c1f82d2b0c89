package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

public class FormField extends SpecialChar implements RunAttributeTarget {
    private FormFieldPr formFieldPr;
    private Field cachedField;
    static String blankMarker = StringFormatter.repeat('\u2002', 5);
    private static final NameTable2 caseModes = new NameTable2("uppercase", "lowercase", "first capital", "title case");

    FormField(DocumentBase doc, FormFieldPr formFieldPr, RunProperties runPr) {
        super(doc, '\u0001', runPr);
        this.formFieldPr = formFieldPr;
    }

    @Override
    @Deprecated
    public void setRunAttr(int attrId, Object objValue) {
        this.getRunPr().setAttr(attrId, objValue);
        if (this.getField() == null) {
            return;
        }
        for (Node n : this.getField().getNodes()) {
            RunAttributeTarget attrTarget;
            if (n == this || (attrTarget = ObjectUtils.read(n, RunAttributeTarget.class)) == null) continue;
            attrTarget.setRunAttr(attrId, objValue);
        }
    }

    @Override
    final Node copyNode(boolean isCopyChildren, CloneOptions options) {
        FormField newField = (FormField)super.copyNode(isCopyChildren, options);
        newField.formFieldPr = (FormFieldPr)this.formFieldPr.copy();
        newField.cachedField = null;
        return newField;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return visitorActionToBool(visitor.visitFormField(this));
    }

    private FieldStart findFieldStart() {
        int nestCount = 0;
        NodeWalker walker = NodeWalker.create(this);
        do {
            Node curNode;
            switch ((curNode = walker.getNode()).getNodeType()) {
                case 22: {
                    if (nestCount == 0) {
                        return (FieldStart)curNode;
                    }
                    --nestCount;
                    break;
                }
                case 24: {
                    ++nestCount;
                    break;
                }
            }
        } while (walker.read(null, false, true, true, false, false));
        return null;
    }

    private void applyRunPr(Inline inlineNode) {
        if (inlineNode == null) {
            return;
        }
        this.setRunPr((RunProperties)inlineNode.getRunPr().copy());
        if (this.getField() == null) {
            return;
        }
        for (Node n : this.getField().getNodes()) {
            Inline child;
            if (n == this || (child = ObjectUtils.read(n, Inline.class)) == null) continue;
            child.setRunPr((RunProperties)inlineNode.getRunPr().copy());
        }
    }

    @Override
    public int getNodeType() {
        return 25;
    }

    public String getName() {
        return this.formFieldPr.getName();
    }

    public void setName(String value) throws Exception {
        ObjectUtils.requireNonNull(value, "value");
        this.formFieldPr.setName(value);
        BookmarkStart start;
        if ((start = this.getBookmarkStart()) != null) {
            BookmarkEnd end;
            if ((end = BookmarkLookup.read(start.getStory(), start.getName(), start)) != null) {
                start.getBookmark().setName(this.formFieldPr.getName());
            }
        }
    }

    public int getType() {
        if (this.getField() != null) {
            return this.getField().getType();
        }
        return 0;
    }

    final int getFieldTypeIndex() {
        int fieldType;
        switch (fieldType = this.getType()) {
            case 70: {
                return 0;
            }
            case 71: {
                return 1;
            }
            case 83: {
                return 2;
            }
        }
        throw new IllegalStateException("Unknown form field type.");
    }

    final Field getField() {
        FieldStart startNode;
        if (this.cachedField == null && (startNode = this.findFieldStart()) != null) {
            this.cachedField = startNode.getField();
        }
        return this.cachedField;
    }

    public String getResult() {
        int fieldType;
        switch (fieldType = this.getType()) {
            case 70: {
                if (this.getField() == null) {
                    return "";
                }
                String fieldResult = this.getField().getResultText(true);
                if (StringFormatter.equals(fieldResult, blankMarker)) {
                    return "";
                }
                return fieldResult;
            }
            case 71: {
                if (this.getChecked()) {
                    return "1";
                }
                return "0";
            }
            case 83: {
                return this.getDropDownSelectedText();
            }
        }
        throw new IllegalStateException("Unknown form field type.");
    }

    public void setResult(String value) throws Exception {
        int fieldType;
        switch (fieldType = this.getType()) {
            case 70: {
                Inline inlineNode = this.findInlineInField();
                this.getField().setResult(value != null ? value : this.getTextInputDefault());
                if (inlineNode == null) break;
                this.applyRunPr(inlineNode);
                break;
            }
            case 71: {
                ObjectUtils.requireNonNull(value, "value");
                this.setChecked(ColorFormatter.parse(value) != 0);
                break;
            }
            case 83: {
                ObjectUtils.requireNonNull(value, "value");
                this.selectDropDownItem(value);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown form field type.");
            }
        }
    }

    public String getStatusText() {
        return this.formFieldPr.getStatusText();
    }

    public boolean getOwnStatus() {
        return this.formFieldPr.hasOwnStatus();
    }

    public String getHelpText() {
        return this.formFieldPr.getHelpText();
    }

    public boolean getOwnHelp() {
        return this.formFieldPr.hasOwnHelp();
    }

    public boolean getCalculateOnExit() {
        return this.formFieldPr.isCalculateOnExit();
    }

    public String getEntryMacro() {
        return this.formFieldPr.getEntryMacro();
    }

    public String getExitMacro() {
        return this.formFieldPr.getExitMacro();
    }

    public boolean getEnabled() {
        return this.formFieldPr.getEnabled();
    }

    public void setEnabled(boolean value) {
        this.formFieldPr.setEnabled(value);
    }

    public String getTextInputFormat() {
        return this.formFieldPr.getTextInputFormat();
    }

    public void setTextInputFormat(String value) {
        this.formFieldPr.setTextInputFormat(value);
    }

    public int getTextInputType() {
        return this.formFieldPr.getTextInputType();
    }

    public void setTextInputType(int value) {
        this.formFieldPr.setTextInputType(value);
    }

    public String getTextInputDefault() {
        return this.formFieldPr.getTextInputDefault();
    }

    public int getMaxLength() {
        return this.formFieldPr.getMaxLength();
    }

    public void setMaxLength(int value) {
        this.formFieldPr.setMaxLength(value);
    }

    public DropDownItemCollection getDropDownItems() {
        return this.formFieldPr.getDropDownItems();
    }

    public int getDropDownSelectedIndex() {
        return this.formFieldPr.hasProperty(21070) ? this.formFieldPr.getDropDownSelectedIndexEx() : this.formFieldPr.getDropDownSelectedIndexDefault();
    }

    public void setDropDownSelectedIndex(int value) {
        this.formFieldPr.setDropDownSelectedIndex(value);
    }

    final String getDropDownSelectedText() {
        int index;
        if ((index = this.getDropDownSelectedIndex()) < 0 || index >= this.getDropDownItems().getCount()) {
            return "";
        }
        return this.getDropDownItems().get(index);
    }

    final void selectDropDownItem(String text) {
        for (int i = 0; i < this.getDropDownItems().getCount(); ++i) {
            if (!StringUtils.equalsIgnoreCase(this.getDropDownItems().get(i), text)) continue;
            this.setDropDownSelectedIndex(i);
            return;
        }
    }

    public boolean getChecked() {
        return this.formFieldPr.hasProperty(21010) ? this.formFieldPr.isCheckedEx() : this.formFieldPr.isChecked();
    }

    public void setChecked(boolean value) {
        this.formFieldPr.setChecked(value);
    }

    public void setDefault(boolean value) {
        this.formFieldPr.setDefault(value);
    }

    public boolean isCheckBoxExactSize() {
        return !this.formFieldPr.isAutoSize();
    }

    public void isCheckBoxExactSize(boolean value) {
        this.formFieldPr.setAutoSize(!value);
    }

    public double getCheckBoxSize() {
        int sizeValue;
        return (double)(sizeValue = this.formFieldPr.getCheckBoxSizeRaw()) / 2.0;
    }

    public void setCheckBoxSize(double value) {
        this.formFieldPr.setCheckBoxSizeRaw(ObjectUtils.toInt(value * 2.0));
    }

    final BookmarkStart getBookmarkStart() {
        if (this.getField() == null) {
            return null;
        }
        BookmarkStart nextStart;
        if ((nextStart = ObjectUtils.read(this.getField().getStart().getNextSibling(), BookmarkStart.class)) != null) {
            return nextStart;
        }
        BookmarkStart prevStart;
        if ((prevStart = ObjectUtils.read(this.getField().getStart().getPreviousSibling(), BookmarkStart.class)) != null) {
            return prevStart;
        }
        return FormField.findBookmarkNearStart(this.getField().getStart());
    }

    private Inline findInlineInField() {
        if (this.getField() == null) {
            return null;
        }
        for (Node n : this.getField().getNodes()) {
            Inline child;
            if ((child = ObjectUtils.read(n, Inline.class)) == null) continue;
            return child;
        }
        return null;
    }

    private static BookmarkStart findBookmarkNearStart(FieldStart start) {
        if (start.getParentNode() == null) {
            return null;
        }
        if (!start.hasBookmarkLink()) {
            return null;
        }
        return ObjectUtils.read(start.getParentNode().getPreviousSibling(), BookmarkStart.class);
    }

    final FormFieldPr getFormFieldPr() {
        return this.formFieldPr;
    }
}
