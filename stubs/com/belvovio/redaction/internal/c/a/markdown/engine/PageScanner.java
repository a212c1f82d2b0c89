/*
 * Each operator the engine runs at depth zero advances an ordinal into the ContentModel of the
 * current stream, so every recorded glyph names the Op and code slot it came from; operators that
 * another operator runs itself leave the ordinal alone. showTextStrings and showText pick the TJ
 * element (the next COSString, or -1 outside an array) and split it into codes with the current
 * font, and showGlyph numbers those codes in order. showForm saves the model, ordinal, op and
 * depth, switches to the form's model, and restores them afterwards. Models are keyed by COS
 * object, and glyphs and images pile up across scan calls.
 */
package com.belvovio.redaction.internal.c.a.markdown.engine;

import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.OperatorProcessor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorN;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingColorSpace;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceCMYKColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceGrayColor;
import org.apache.pdfbox.contentstream.operator.color.SetNonStrokingDeviceRGBColor;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.contentstream.operator.state.SetGraphicsStateParameters;
import org.apache.pdfbox.contentstream.operator.state.SetMatrix;
import org.apache.pdfbox.contentstream.operator.text.BeginText;
import org.apache.pdfbox.contentstream.operator.text.EndText;
import org.apache.pdfbox.contentstream.operator.text.MoveText;
import org.apache.pdfbox.contentstream.operator.text.MoveTextSetLeading;
import org.apache.pdfbox.contentstream.operator.text.NextLine;
import org.apache.pdfbox.contentstream.operator.text.SetCharSpacing;
import org.apache.pdfbox.contentstream.operator.text.SetFontAndSize;
import org.apache.pdfbox.contentstream.operator.text.SetTextHorizontalScaling;
import org.apache.pdfbox.contentstream.operator.text.SetTextLeading;
import org.apache.pdfbox.contentstream.operator.text.SetTextRenderingMode;
import org.apache.pdfbox.contentstream.operator.text.SetTextRise;
import org.apache.pdfbox.contentstream.operator.text.SetWordSpacing;
import org.apache.pdfbox.contentstream.operator.text.ShowText;
import org.apache.pdfbox.contentstream.operator.text.ShowTextAdjusted;
import org.apache.pdfbox.contentstream.operator.text.ShowTextLine;
import org.apache.pdfbox.contentstream.operator.text.ShowTextLineAndSpace;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDSimpleFont;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDTextState;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Walks the content of a page (and the form XObjects it draws) and records every glyph it shows
 * (text, font, size, box in user space, and the slot of its code in the content stream) and every
 * image XObject it draws (name, resources, box in user space). Boxes use PDF user space with the
 * origin at the lower left.
 */
public final class PageScanner extends PDFStreamEngine {

    /** A glyph shown on the page. */
    public static final class Glyph {
        public final ContentModel model;
        public final ContentModel.ShownString string;
        public final int slot;
        public final String text;
        public final PDFont font;
        public final float fontSize;
        public final Rectangle2D bounds;
        /** The advance, in thousandths of text space (the unit of TJ numbers). */
        public final float advance;
        final float originX;
        final float originY;
        final float endX;
        public final Color color;

        Glyph(ContentModel model, ContentModel.ShownString string, int slot, String text, PDFont font, float fontSize,
              Rectangle2D bounds, float advance, float originX, float originY, float endX, Color color) {
            this.model = model;
            this.string = string;
            this.slot = slot;
            this.text = text;
            this.font = font;
            this.fontSize = fontSize;
            this.bounds = bounds;
            this.advance = advance;
            this.originX = originX;
            this.originY = originY;
            this.endX = endX;
            this.color = color;
        }
    }

    /** An image XObject drawn on the page. */
    public static final class ImagePlacement {
        public final PDImageXObject image;
        public final COSName name;
        public final PDResources resources;
        public final Rectangle2D bounds;

        ImagePlacement(PDImageXObject image, COSName name, PDResources resources, Rectangle2D bounds) {
            this.image = image;
            this.name = name;
            this.resources = resources;
            this.bounds = bounds;
        }
    }

    private final PDDocument document;
    private final Map<Object, ContentModel> models;
    private final List<Glyph> glyphs = new ArrayList<>();
    private final List<ImagePlacement> images = new ArrayList<>();

    private ContentModel model;
    private int ordinal;
    /** Operators an operator runs itself (T* runs Td, ' runs T* and Tj) are not in the stream. */
    private int depth;
    private ContentModel.Op currentOp;
    private COSArray currentArray;
    private int arrayCursor;
    private ContentModel.ShownString currentString;
    private int codeCursor;

    /**
     * @param models the parsed streams, shared by every page scanned for one search so that a form
     *               drawn on several pages is edited once
     */
    public PageScanner(PDDocument document, Map<Object, ContentModel> models) {
        this.document = document;
        this.models = models;
        addOperator(new BeginText(this));
        addOperator(new EndText(this));
        addOperator(new SetFontAndSize(this));
        addOperator(new SetCharSpacing(this));
        addOperator(new SetWordSpacing(this));
        addOperator(new SetTextHorizontalScaling(this));
        addOperator(new SetTextLeading(this));
        addOperator(new SetTextRise(this));
        addOperator(new SetTextRenderingMode(this));
        addOperator(new MoveText(this));
        addOperator(new MoveTextSetLeading(this));
        addOperator(new NextLine(this));
        addOperator(new SetMatrix(this));
        addOperator(new ShowText(this));
        addOperator(new ShowTextAdjusted(this));
        addOperator(new ShowTextLine(this));
        addOperator(new ShowTextLineAndSpace(this));
        addOperator(new Save(this));
        addOperator(new Restore(this));
        addOperator(new Concatenate(this));
        addOperator(new SetGraphicsStateParameters(this));
        addOperator(new SetNonStrokingColorSpace(this));
        addOperator(new SetNonStrokingColor(this));
        addOperator(new SetNonStrokingColorN(this));
        addOperator(new SetNonStrokingDeviceGrayColor(this));
        addOperator(new SetNonStrokingDeviceRGBColor(this));
        addOperator(new SetNonStrokingDeviceCMYKColor(this));
        addOperator(new DrawXObject(this));
    }

    public List<Glyph> glyphs() {
        return glyphs;
    }

    public List<ImagePlacement> images() {
        return images;
    }

    public void scan(PDPage page) throws IOException {
        enter(page);
        processPage(page);
    }

    private void enter(PDContentStream stream) throws IOException {
        Object key = ((COSObjectable) stream).getCOSObject();
        model = models.get(key);
        if (model == null) {
            model = ContentModel.of(document, stream);
            models.put(key, model);
        }
        ordinal = 0;
    }

    @Override
    public void showForm(PDFormXObject form) throws IOException {
        ContentModel savedModel = model;
        int savedOrdinal = ordinal;
        ContentModel.Op savedOp = currentOp;
        int savedDepth = depth;
        enter(form);
        depth = 0;
        try {
            super.showForm(form);
        } finally {
            model = savedModel;
            ordinal = savedOrdinal;
            currentOp = savedOp;
            depth = savedDepth;
        }
    }

    @Override
    protected void processOperator(Operator operator, List<COSBase> operands) throws IOException {
        if (depth == 0) {
            currentOp = model.op(ordinal++);
        }
        depth++;
        try {
            super.processOperator(operator, operands);
        } finally {
            depth--;
        }
    }

    @Override
    public void showTextStrings(COSArray array) throws IOException {
        currentArray = array;
        arrayCursor = 0;
        try {
            super.showTextStrings(array);
        } finally {
            currentArray = null;
        }
    }

    @Override
    protected void showText(byte[] string) throws IOException {
        int element = -1;
        if (currentArray != null) {
            element = arrayCursor;
            while (element < currentArray.size() && !(currentArray.getObject(element) instanceof COSString)) {
                element++;
            }
            arrayCursor = element + 1;
        }
        final PDFont font = getGraphicsState().getTextState().getFont();
        currentString = currentOp == null ? null : currentOp.shown(element, in -> {
            int before = in.available();
            if (font == null) {
                in.read();
            } else {
                font.readCode(in);
            }
            return before - in.available();
        });
        codeCursor = 0;
        try {
            super.showText(string);
        } finally {
            currentString = null;
        }
    }

    @Override
    protected void showGlyph(Matrix trm, PDFont font, int code, Vector displacement) throws IOException {
        int slot = codeCursor++;
        if (currentString == null || slot >= currentString.size()) {
            return;
        }
        PDTextState state = getGraphicsState().getTextState();
        float size = state.getFontSize();
        float advance = displacement.getX() * size + state.getCharacterSpacing();
        if (code == 32 && currentString.codeLength(slot) == 1) {
            advance += state.getWordSpacing();
        }

        float ascent = 0.8f;
        float descent = -0.2f;
        PDFontDescriptor descriptor = font == null ? null : font.getFontDescriptor();
        if (descriptor != null && descriptor.getAscent() > 0) {
            ascent = descriptor.getAscent() / 1000f;
            descent = Math.min(0f, descriptor.getDescent() / 1000f);
        }
        float width = displacement.getX();
        Point2D.Float[] corners = {
                trm.transformPoint(0, descent), trm.transformPoint(width, descent),
                trm.transformPoint(0, ascent), trm.transformPoint(width, ascent)};
        Rectangle2D box = new Rectangle2D.Double(corners[0].x, corners[0].y, 0, 0);
        for (Point2D.Float corner : corners) {
            box.add(corner);
        }
        Point2D.Float end = trm.transformPoint(width, 0);

        glyphs.add(new Glyph(model, currentString, slot, unicode(font, code), font,
                trm.getScalingFactorY(), box, size == 0 ? 0 : advance * 1000f / size,
                trm.getTranslateX(), trm.getTranslateY(), end.x, fillColor()));
    }

    private static String unicode(PDFont font, int code) {
        String text = font == null ? null : font.toUnicode(code);
        if (text == null) {
            text = font instanceof PDSimpleFont || font == null ? String.valueOf((char) code) : "\uFFFD";
        }
        return text;
    }

    private Color fillColor() {
        try {
            return new Color(getGraphicsState().getNonStrokingColor().toRGB());
        } catch (Exception ex) {
            return Color.BLACK;
        }
    }

    /** Do: image XObjects are recorded, forms are walked. */
    private final class DrawXObject extends OperatorProcessor {
        DrawXObject(PDFStreamEngine context) {
            super(context);
        }

        @Override
        public void process(Operator operator, List<COSBase> operands) throws IOException {
            if (operands.isEmpty() || !(operands.get(0) instanceof COSName)) {
                return;
            }
            COSName name = (COSName) operands.get(0);
            PDResources resources = getResources();
            PDXObject xobject = resources == null ? null : resources.getXObject(name);
            if (xobject instanceof PDImageXObject) {
                Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
                Rectangle2D box = new Rectangle2D.Double(ctm.getTranslateX(), ctm.getTranslateY(), 0, 0);
                box.add(ctm.transformPoint(1, 0));
                box.add(ctm.transformPoint(0, 1));
                box.add(ctm.transformPoint(1, 1));
                images.add(new ImagePlacement((PDImageXObject) xobject, name, resources, box));
            } else if (xobject instanceof PDFormXObject) {
                showForm((PDFormXObject) xobject);
            }
        }

        @Override
        public String getName() {
            return "Do";
        }
    }
}
