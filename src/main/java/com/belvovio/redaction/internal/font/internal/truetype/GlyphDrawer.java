/*
 * Draws a glyph outline into a path writer. The base class first computes the glyph transformation
 * and finds the glyph data. This class then wraps the glyph list in a transformer, applies the 2x2
 * part and then the E/F offset in place, and replays each element as a move, line, curve or close
 * call. Composite parts work on a clone of the list rather than the list itself.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.bundled.lib.pd.internal.helpers.TypeChecks;

public class GlyphDrawer extends GlyphOperationBase {

    public GlyphDrawer(PathWriter writer) {
        super(writer);
    }

    @Override
    void applyToOutline(Matrix2x2Components glyphTransformation, GlyphData glyphData, PathSink sink) {
        GlyphTransformer transformer = GlyphOperationsFactory.getInstance().getTransformers().create(glyphData.getGlyphList());

        drawElements(transformer, glyphTransformation, sink);
    }

    @Override
    void applyToClonedOutline(Matrix2x2Components glyphTransformation, GlyphData glyphData, PathSink sink) {
        GlyphTransformer transformer = GlyphOperationsFactory.getInstance().getTransformers().create((GlyphList) glyphData.getGlyphList().clone());

        drawElements(transformer, glyphTransformation, sink);
    }

    private void drawElements(GlyphTransformer transformer, Matrix2x2Components glyphTransformation, PathSink sink) {
        // Order matters: the linear part is applied first and the translation afterwards, so E and
        // F are not themselves scaled; for example, with A=D=2, B=C=0 and E=10, a point at x=1
        // ends at 2+10=12.
        transformer.transform(glyphTransformation);
        transformer.offset(glyphTransformation.getE(), glyphTransformation.getF());

        // If the sink is not a PathWriter, the list has already been transformed but nothing is
        // drawn.
        PathWriter pathWriter = TypeChecks.<PathWriter> cast(sink, PathWriter.class);
        if (pathWriter == null) {
            return;
        }

        // Elements of any type other than the four matched below are skipped.
        for (GlyphElement element : transformer.getGlyphs().getElements()) {
            GlyphPoint point;
            if ((point = TypeChecks.<GlyphPoint> cast(element, GlyphPoint.class)) != null) {
                pathWriter.moveTo(point);
                continue;
            }
            GlyphLine line;
            if ((line = TypeChecks.<GlyphLine> cast(element, GlyphLine.class)) != null) {
                pathWriter.lineTo(line);
                continue;
            }
            GlyphCurve curve;
            if ((curve = TypeChecks.<GlyphCurve> cast(element, GlyphCurve.class)) != null) {
                pathWriter.curveTo(curve);
                continue;
            }
            if (element instanceof GlyphClose) {
                pathWriter.closePath();
            }
        }
    }
}
