package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.slides.SlideText;
import org.apache.poi.sl.usermodel.Sheet;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.TextShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the presentation engine's text-frame collector: the text shapes of every slide
 * (SlideText.textShapes) and, with the flag, of the masters and layouts.
 */
public class TextFrameCollector
{
    /**
     * The text frames of the slides, then (withMasters) those of masters and layouts. A frame's
     * paragraphs have the slide as parent (PresentationSlide); on a master or layout the parent is that sheet.
     */
    public static TextFrame[] getAllTextFrames(Presentation presentation, boolean withMasters)
    {
        List<TextFrame> frames = new ArrayList<>();
        for (Slide<?, ?> slide : presentation.getSlideShow().getSlides())
            for (TextShape<?, ?> shape : SlideText.textShapes(slide))
                frames.add(new TextFrame(new PresentationSlide(presentation, slide), shape));
        if (withMasters)
            for (Sheet<?, ?> sheet : SlideText.masterSheets(presentation.getSlideShow()))
                for (TextShape<?, ?> shape : SlideText.textShapes(sheet))
                    frames.add(new TextFrame(sheet, shape));
        return frames.toArray(new TextFrame[0]);
    }
}
