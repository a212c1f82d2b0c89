/*
 * Turns a form control's caption or value, font and color into a text box shape with no stroke or
 * fill, and renders it as a positioned Drawing. Each create overload copies one control type's
 * properties into the fields, with fixed choices per type: check box, option, toggle and command
 * buttons are vertically centered, labels and text displays never wrap, and a text box wraps only
 * when it is multiline. render builds the shape in the factory's document and enlarges the page to
 * at least the shape plus margins. It then renders the shape and places the result inside the
 * target bounds through positionContent.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BoundsRect;
import com.belvovio.redaction.internal.chart.axis.internal.BoundsCalculator;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.Drawable;
import com.belvovio.redaction.internal.chart.axis.internal.Drawing;
import com.belvovio.redaction.internal.chart.axis.internal.IdentityTransform;

import java.awt.SystemColor;

final class ControlTextBoxFactory {
    /**
     * The document from source.getClonedDocument(true). render appends its shape to this
     * document's first paragraph and changes its page setup, and repeated calls keep adding
     * shapes.
     */
    private Document document;

    private String text;
    private boolean wordWrap;
    private String fontName;
    private int fontSize;
    /**
     * Bit flags read in createTextBoxShape: 1, 2 and 8 set run attributes, and 4 turns underline
     * on.
     */
    private int fontStyle;
    /**
     * Holds the raw value copied from getFontItalic, not a paragraph alignment. toAlignment maps
     * it for the paragraph, while positionContent reads 2 and 3 directly.
     */
    private int alignment;
    private ColorValue foreColor;
    private boolean verticallyCentered;

    private ControlTextBoxFactory(DocumentBase source) throws Exception
    {
        document = source.getClonedDocument(true);
    }

    public static ControlTextBoxFactory create(TextBoxControl control, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);
        factory.text = control.getValue();
        // Wrapping needs both flags: for example, WordWrap on with Multiline off gives no wrap.
        factory.wordWrap = control.getWordWrap() && control.getMultiline();
        factory.fontName = control.getFontName();
        factory.fontSize = control.getFontSize();
        factory.fontStyle = control.getFontWeight();
        factory.alignment = control.getFontItalic();
        factory.foreColor = ColorValue.fromColor(control.getForeColor());
        factory.verticallyCentered = false;
        return factory;
    }

    public static ControlTextBoxFactory create(FormOleControl control, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);

        factory.text = control.getCaption();
        factory.wordWrap = control.getWordWrap();
        factory.fontName = control.getFontName();
        factory.fontSize = control.getFontSize();
        factory.fontStyle = control.getFontWeight();
        factory.alignment = control.getFontItalic();
        factory.foreColor = ColorValue.fromColor(control.getForeColor());
        factory.verticallyCentered = false;
        return factory;
    }

    public static ControlTextBoxFactory create(CheckBoxControl control, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);
        factory.text = control.getCaption();
        factory.wordWrap = control.getWordWrap();
        factory.fontName = control.getFontName();
        factory.fontSize = control.getFontSize();
        factory.fontStyle = control.getFontWeight();
        factory.alignment = control.getFontItalic();
        // Check boxes ignore the control's fore color and use the default.
        factory.foreColor = ColorValue.DEFAULT_FORE_COLOR;
        factory.verticallyCentered = true;
        return factory;
    }

    public static ControlTextBoxFactory create(LabelControl canvas, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);
        factory.text = canvas.getValue();
        factory.wordWrap = false;
        factory.fontName = canvas.getFontName();
        factory.fontSize = canvas.getFontSize();
        factory.fontStyle = canvas.getFontWeight();
        factory.alignment = canvas.getFontItalic();
        factory.foreColor = ColorValue.fromColor(canvas.getForeColor());
        factory.verticallyCentered = false;
        return factory;
    }

    public static ControlTextBoxFactory create(TextDisplayControl canvas, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);
        factory.text = canvas.getDisplayText();
        factory.wordWrap = false;
        factory.fontName = canvas.getFontName();
        factory.fontSize = canvas.getFontSize();
        factory.fontStyle = canvas.getFontWeight();
        factory.alignment = canvas.getFontItalic();
        factory.foreColor = ColorValue.fromColor(canvas.getForeColor());
        factory.verticallyCentered = false;
        return factory;
    }

    public static ControlTextBoxFactory create(OptionButtonControl control, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);
        factory.text = control.getCaption();
        factory.wordWrap = control.getWordWrap();
        factory.fontName = control.getFontName();
        factory.fontSize = control.getFontSize();
        factory.fontStyle = control.getFontWeight();
        factory.alignment = control.getFontItalic();
        factory.foreColor = ColorValue.DEFAULT_FORE_COLOR;
        factory.verticallyCentered = true;
        return factory;
    }

    public static ControlTextBoxFactory create(ToggleButtonControl control, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);
        factory.text = control.getCaption();
        factory.wordWrap = control.getWordWrap();
        factory.fontName = control.getFontName();
        factory.fontSize = control.getFontSize();
        factory.fontStyle = control.getFontWeight();
        factory.alignment = control.getFontItalic();
        // A toggle whose value parses to -1 is drawn in the system inactive-text color instead of
        // its fore color.
        factory.foreColor = ColorValue.fromColor((CheckStateParser.parse(control.getValue()) == -1 ? SystemColor.textInactiveText : control.getForeColor()));
        factory.verticallyCentered = true;
        return factory;
    }

    public static ControlTextBoxFactory create(CommandButtonControl control, DocumentBase source) throws Exception {
        ControlTextBoxFactory factory = new ControlTextBoxFactory(source);
        factory.text = control.getCaption();
        factory.wordWrap = control.getWordWrap();
        factory.fontName = control.getFontName();
        factory.fontSize = control.getFontSize();
        factory.fontStyle = control.getFontWeight();
        // Command buttons always use 1, which toAlignment maps to 0 and which positionContent
        // leaves unshifted.
        factory.alignment = 1;
        factory.foreColor = ColorValue.fromColor(control.getForeColor());
        factory.verticallyCentered = true;
        return factory;
    }

    /**
     * Order matters: the shape is added to the document and the page enlarged before
     * renderToDrawable runs.
     */
    public final Drawable render(BoundsRect onArea) throws Exception
    {
        Shape drawnShape = createTextBoxShape(onArea);

        document.getFirstSection().getBody().getFirstParagraph().appendChild(drawnShape);
        
        PageSetup setup = document.getFirstSection().getPageSetup();

        // dx and dy are the total horizontal and vertical margins. Example: a page 612 wide with
        // content 468 gives dx 144. A wrapped shape 300 wide asks for 444, so the width stays 612;
        // without wrapping the width grows to 1584.
        double dx = setup.getPageWidth() - setup.getContentWidth();
        double dy = setup.getPageHeight() - setup.getContentHeight();
        
        double autoSizeWidth = 1584;
        if (wordWrap)
            autoSizeWidth = drawnShape.getWidth() + dx;

        // Page size only grows, and the height becomes at least the shape height plus the vertical
        // margins.
        setup.setPageWidth(Math.max(setup.getPageWidth(), autoSizeWidth));
        setup.setPageHeight(Math.max(setup.getPageHeight(), drawnShape.getHeight() + dy));
        
        ShapeRenderer renderer = drawnShape.getShapeRenderer();
        Drawing drawing = new Drawing();
        drawing.addChild((Drawable)renderer.renderToDrawable());
        positionContent(drawing, onArea);
        return drawing;
    }

    /**
     * The shape is sized to onArea with zero internal margins. Wrap mode is 0 with wordWrap and 2
     * without, and the shape does not resize to fit its text.
     */
    private Shape createTextBoxShape(BoundsRect onArea) throws Exception {
        Shape drawingTextBox = new Shape(document, 202);
        drawingTextBox.setWidth(onArea.getWidth());
        drawingTextBox.setHeight(onArea.getHeight());
        drawingTextBox.setStroked(false);
        drawingTextBox.setFilled(false);
        drawingTextBox.getTextBox().setInternalMarginLeft(0);
        drawingTextBox.getTextBox().setInternalMarginRight(0);
        drawingTextBox.getTextBox().setInternalMarginTop(0);
        drawingTextBox.getTextBox().setInternalMarginBottom(0);
        drawingTextBox.getTextBox().setLayoutFlow(0);
        drawingTextBox.getTextBox().setTextBoxWrapMode(wordWrap ? 0 : 2);
        drawingTextBox.getTextBox().setFitShapeToText(false);
        Paragraph para = new Paragraph(document);
        para.getParagraphProperties().setAlignment(toAlignment(alignment));
        para.getParagraphProperties().setWidowControl(false);
        drawingTextBox.appendChild(para);
        Run run = new Run(document, this.text);
        // fontSize is read as an unsigned 32-bit value and divided by 10, so 120 gives 12 and -1
        // gives 429496729. Both size and secondary size get this value.
        run.getRunProperties().setSize((int)(((long)fontSize & 0xFFFFFFFFL) / 10));
        run.getRunProperties().setSecondarySize((int)(((long)fontSize & 0xFFFFFFFFL) / 10));
        run.getRunProperties().setName(fontName);
        run.getRunProperties().setAttribute(60, BooleanValue.valueOf((fontStyle & 1) != 0));
        run.getRunProperties().setAttribute(70, BooleanValue.valueOf((fontStyle & 2) != 0));
        run.getRunProperties().setUnderline((fontStyle & 4) != 0 ? 1 : 0);
        run.getRunProperties().setAttribute(80, BooleanValue.valueOf((fontStyle & 8) != 0));
        run.getRunProperties().setColor(foreColor);
        para.appendChild(run);
        return drawingTextBox;
    }

    /**
     * Maps 2 to 2 and 3 to 1; every other value gives 0.
     */
    private static int toAlignment(int fontItalic) {
        int alignment;

        switch (fontItalic)
        {
            case 2:     //Right
                alignment = 2;
                break;
            case 3:     //Center
                alignment = 1;
                break;
            default:    //Left
                alignment = 0;
                break;
        }

        return alignment;
    }

    /**
     * Horizontal shift happens only without wrapping and when the area is wider than the rendered
     * bounds. Alignment 2 moves by the whole gap and 3 by half; for example, area 100 and content
     * 60 centered gives dx 20.
     */
    private void positionContent(Drawing drawing, BoundsRect onArea) throws Exception {
        float dx = 0;
        float dy = 0;

        BoundsRect boundsRect = new BoundsCalculator().calculate((Drawable)drawing);
        if (!wordWrap && (onArea.getWidth() > boundsRect.getWidth())) {
                switch (alignment) {
                    case 2: //Right
                        dx = onArea.getWidth() - boundsRect.getWidth();
                        break;
                    case 3: //Center
                        dx = (onArea.getWidth() - boundsRect.getWidth()) / 2;
                        break;
                    default:
                        break;
                }
        }

        if (verticallyCentered) {
            // dy turns negative when the content is taller than the area, which moves it up.
            dy = (onArea.getHeight() - boundsRect.getHeight()) / 2;
        }

        // A missing transform is replaced by an identity transform so translate always has a
        // target.
        if (drawing.getTransform() == null) {
            drawing.setTransform(new IdentityTransform());
        }

        // The final offset is the area's top-left corner plus dx and dy.
        drawing.getTransform().translate(onArea.getLeft() + dx, onArea.getTop() + dy, 0);
    }
}
