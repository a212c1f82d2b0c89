package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlidePictures;
import com.belvovio.redaction.internal.codesets.slides.SlideRendering;
import org.apache.poi.sl.usermodel.Sheet;
import org.apache.poi.sl.usermodel.Slide;

/**
 * Stands in for the presentation engine's slide: a POI slide (or, reached through getLayoutSlide, the
 * layout or master a slide follows).
 */
public class PresentationSlide
{
    private final Presentation presentation;
    private final Sheet<?, ?> sheet;

    PresentationSlide(Presentation presentation, Sheet<?, ?> sheet)
    {
        this.presentation = presentation;
        this.sheet = sheet;
    }

    final Sheet<?, ?> getSheet()
    {
        return sheet;
    }

    /** The slide number, 1-based by position; 0 for a layout or master. */
    public int getSlideNumber()
    {
        return presentation.getSlideShow().getSlides().indexOf(sheet) + 1;
    }

    public String getName()
    {
        return sheet instanceof Slide ? ((Slide<?, ?>) sheet).getSlideName() : null;
    }

    public Background getBackground()
    {
        return new Background();
    }

    /** The layout (OOXML) or master (binary) the slide follows. */
    public PresentationSlide getLayoutSlide()
    {
        return new PresentationSlide(presentation, sheet instanceof Slide ? ((Slide<?, ?>) sheet).getSlideLayout() : sheet.getMasterSheet());
    }

    public Shapes getShapes()
    {
        return new Shapes();
    }

    /** The slide drawn at sx, sy times its size in points. */
    public SlideImage getImage(float sx, float sy)
    {
        return new SlideImage(SlideRendering.draw(presentation.getSlideShow(), (Slide<?, ?>) sheet, sx, sy));
    }

    public class Background
    {
        public FillFormat getFillFormat()
        {
            return FillFormat.of(SlidePictures.backgroundPicture(sheet));
        }
    }

    /** The top-level shapes, 0-based. */
    public class Shapes
    {
        public int size()
        {
            return sheet.getShapes().size();
        }

        public PresentationShape get(int index)
        {
            return PresentationShape.of(sheet.getShapes().get(index));
        }
    }
}
