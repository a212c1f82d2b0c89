/*
 * Shared flow for glyph operations: each entry combines the caller's matrix with the font's own
 * matrix, obtains glyph data, and passes both, together with the stored sink, to a subclass hook.
 * applyToGlyph looks the data up in the context's glyph cache and calls applyToOutline.
 * applyToComposite takes the data from the caller and calls applyToClonedOutline. Null glyph data
 * ends either call without invoking a hook.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

public abstract class GlyphOperationBase implements GlyphOperation {

    /**
     * Set once at construction and passed unchanged to every hook call.
     */
    private PathSink sink;

    GlyphOperationBase(PathSink sink) {
        this.sink = sink;
    }

    @Override
    public void applyToGlyph(GlyphContext context, PdfObject glyphId, Matrix2x2Components transformation) {
        Matrix2x2Components glyphTransformation = transformGlyph(context, glyphId, transformation);
        GlyphData glyphData = lookupPath(context, glyphId, glyphTransformation);
        if (glyphData == null) {
            return;
        }

        applyToOutline(glyphTransformation, glyphData, sink);
    }

    @Override
    public void applyToComposite(GlyphContext context, PdfObject glyphId, GlyphData glyphData, Matrix2x2Components transformation) {
        Matrix2x2Components glyphTransformation = transformGlyph(context, glyphId, transformation);
        if (glyphData == null) {
            return;
        }

        applyToClonedOutline(glyphTransformation, glyphData, sink);
    }

    private Matrix2x2Components transformGlyph(GlyphContext context, PdfObject glyphId, Matrix2x2Components transformation) {
        // The font transform is given a field-by-field copy, so the caller's matrix object is
        // never the one passed on.
        Matrix2x2Components copy = new Matrix2x2Components();
        copy.setA(transformation.getA());
        copy.setB(transformation.getB());
        copy.setC(transformation.getC());
        copy.setD(transformation.getD());
        copy.setE(transformation.getE());
        copy.setF(transformation.getF());

        Matrix2x2Components glyphTransformation;
        // CFF fonts take the matrix from the glyph's own charstring; other formats use the font
        // program's font matrix.
        if (context.getFontFormat() == FontFormat.CFF) {
            glyphTransformation = ((CffFont) context.getFontProgram()).getCharString(glyphId).transform(copy);
        } else {
            glyphTransformation = context.getFontProgram().getFontMatrix().transform(copy);
        }

        return glyphTransformation;
    }

    private GlyphData lookupPath(GlyphContext context, PdfObject glyphId, Matrix2x2Components glyphTransformation) {
        // The transformation argument is not used, so the lookup depends only on the glyph id.
        return context.getGlyphCache().lookup(glyphId);
    }

    abstract void applyToOutline(Matrix2x2Components glyphTransformation, GlyphData glyphData, PathSink sink);

    abstract void applyToClonedOutline(Matrix2x2Components glyphTransformation, GlyphData glyphData, PathSink sink);
}
