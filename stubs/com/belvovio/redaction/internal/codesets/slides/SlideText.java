package com.belvovio.redaction.internal.codesets.slides;

import org.apache.poi.hslf.model.textproperties.TextPropCollection;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.GroupShape;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.ShapeContainer;
import org.apache.poi.sl.usermodel.Sheet;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.TableCell;
import org.apache.poi.sl.usermodel.TableShape;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextLineBreak;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Text of slides through POI's common text model (TextShape, TextParagraph, TextRun), and the
 * two edits the redaction needs: a paragraph's text replaced by one run in the first run's
 * format, and a paragraph's runs rebuilt from format snapshots taken before the runs were
 * removed (XSLF: a copy of the run properties; HSLF: a copy of the character style).
 */
public final class SlideText
{
    private SlideText()
    {
    }

    /** The text shapes of a sheet, with those inside groups and the cells of tables. */
    public static List<TextShape<?, ?>> textShapes(Sheet<?, ?> sheet)
    {
        List<TextShape<?, ?>> result = new ArrayList<>();
        collect(sheet, result);
        return result;
    }

    private static void collect(ShapeContainer<?, ?> container, List<TextShape<?, ?>> result)
    {
        for (Shape<?, ?> shape : container.getShapes())
        {
            if (shape instanceof TextShape)
                result.add((TextShape<?, ?>) shape);
            else if (shape instanceof GroupShape)
                collect((GroupShape<?, ?>) shape, result);
            else if (shape instanceof TableShape)
            {
                TableShape<?, ?> table = (TableShape<?, ?>) shape;
                for (int row = 0; row < table.getNumberOfRows(); row++)
                    for (int column = 0; column < table.getNumberOfColumns(); column++)
                    {
                        TableCell<?, ?> cell = table.getCell(row, column);
                        if (cell != null)
                            result.add(cell);
                    }
            }
        }
    }

    /** The masters of the presentation and, for OOXML, their layouts. */
    public static List<Sheet<?, ?>> masterSheets(SlideShow<?, ?> show)
    {
        List<Sheet<?, ?>> result = new ArrayList<>();
        if (show instanceof XMLSlideShow)
            for (XSLFSlideMaster master : ((XMLSlideShow) show).getSlideMasters())
            {
                result.add(master);
                result.addAll(List.of(master.getSlideLayouts()));
            }
        else
        {
            result.addAll(show.getSlideMasters());
            result.addAll(((HSLFSlideShow) show).getTitleMasters());
        }
        return result;
    }

    public static String text(TextParagraph<?, ?, ?> paragraph)
    {
        StringBuilder text = new StringBuilder();
        for (TextRun run : paragraph.getTextRuns())
            text.append(text(run));
        return text.toString();
    }

    public static String text(TextRun run)
    {
        return run.getRawText() == null ? "" : run.getRawText();
    }

    /** The paragraph's text replaced by one run in the format of its first run. */
    public static void setText(TextParagraph<?, ?, ?> paragraph, String text)
    {
        List<? extends TextRun> runs = paragraph.getTextRuns();
        Object format = runs.isEmpty() ? null : formatOf(runs.get(0));
        removeRuns(paragraph);
        appendRun(paragraph, format, false, text);
    }

    /** A copy of the run's own format that outlives the run's removal. */
    public static Object formatOf(TextRun run)
    {
        if (run instanceof HSLFTextRun)
            return ((HSLFTextRun) run).getCharacterStyle().copy();
        CTTextCharacterProperties properties = ((XSLFTextRun) run).getRPr(false);
        return properties == null ? null : properties.copy();
    }

    public static boolean isLineBreak(TextRun run)
    {
        return run instanceof XSLFTextRun && ((XSLFTextRun) run).getXmlObject() instanceof CTTextLineBreak;
    }

    public static void removeRuns(TextParagraph<?, ?, ?> paragraph)
    {
        if (paragraph instanceof HSLFTextParagraph)
        {
            paragraph.getTextRuns().clear();
            ((HSLFTextParagraph) paragraph).setDirty();
        }
        else
        {
            XSLFTextParagraph xslf = (XSLFTextParagraph) paragraph;
            for (XSLFTextRun run : new ArrayList<>(xslf.getTextRuns()))
                xslf.removeTextRun(run);
        }
    }

    /**
     * HSLF writes on saving only the changed text of a slide's own shapes, not of shapes in groups
     * and tables or on masters: the shape's text is stored into its records here.
     */
    private static void store(HSLFTextParagraph paragraph)
    {
        try
        {
            Method store = HSLFTextShape.class.getDeclaredMethod("storeText");
            store.setAccessible(true);
            store.invoke(paragraph.getParentShape());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Appends a run with the text in a snapshotted format (null: the paragraph's defaults). */
    public static TextRun appendRun(TextParagraph<?, ?, ?> paragraph, Object format, boolean lineBreak, String text)
    {
        if (paragraph instanceof HSLFTextParagraph)
        {
            HSLFTextParagraph hslf = (HSLFTextParagraph) paragraph;
            HSLFTextRun run = new HSLFTextRun(hslf);
            if (format != null)
                run.setCharacterStyle(((TextPropCollection) format).copy());
            hslf.addTextRun(run);
            run.setText(text);
            hslf.setDirty();
            store(hslf);
            return run;
        }
        XSLFTextParagraph xslf = (XSLFTextParagraph) paragraph;
        XSLFTextRun run = lineBreak ? xslf.addLineBreak() : xslf.addNewTextRun();
        if (format != null)
            run.getRPr(true).set((CTTextCharacterProperties) format);
        if (!lineBreak)
            run.setText(text);
        return run;
    }
}
