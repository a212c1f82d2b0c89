/*
 * Decodes a CCITT fax-compressed bilevel image, held in the filter's whole input stream, into a
 * byte buffer. Decode parameters attached earlier by attachParms set the coding scheme, polarity,
 * byte alignment and image size. Decode then wraps the bytes as a single strip, picks a fax
 * decoder from K and lets it write into a bilevel pixel sink that covers the whole image.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.engine.imaging.internal.fax.FaxDecoder;
import com.belvovio.redaction.internal.core.engine.imaging.internal.fax.MhDecoder;
import com.belvovio.redaction.internal.core.engine.imaging.internal.fax.MmrDecoder;
import com.belvovio.redaction.internal.core.engine.imaging.internal.fax.MrDecoder;
import com.belvovio.redaction.internal.core.engine.imaging.internal.model.DecodeParms;
import com.belvovio.redaction.internal.core.engine.imaging.internal.runtime.TypeHelper;
import com.belvovio.redaction.internal.core.engine.imaging.internal.strips.BilevelPixelSink;
import com.belvovio.redaction.internal.core.engine.imaging.internal.strips.StripReader;

public class CcittFaxFilter extends Filter {
    /**
     * These fields keep their values between calls, so a decode without attached parameters reuses
     * the previous settings; if none were ever attached, K is 0 and rows is 0.
     */
    private int k;
    private boolean blackIs1;
    private boolean encodedByteAlign;
    private int columns = 1728;
    private int rows;

    @Override
    public boolean decode(com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput output) {
        output.clear();
        byte[] bytes = super.getStream().readToEnd();

        if (bytes == null || bytes.length == 0)
            return false;

        // Columns defaults to 1728 and Rows to 1 when the dictionary lacks them; K, BlackIs1 and
        // EncodedByteAlign have no defaults here.
        if (this.parms != null) {
            this.k = this.parms.getInt("K");
            this.blackIs1 = parms.get(Boolean.class, "BlackIs1");
            this.encodedByteAlign = this.parms.get(Boolean.class, "EncodedByteAlign");
            this.columns = this.parms.get(Integer.class, "Columns", 1728);
            this.rows = this.parms.get(Integer.class, "Rows", 1);
        }

        Rectangle2 bounds = new Rectangle2(0, 0, this.columns, this.rows);
        TiffOptions tiffOptions;

        if (this.k < 0)
            tiffOptions = new TiffOptions(7);
        else
            tiffOptions = new TiffOptions(6);

        // The photometric value flips with BlackIs1, so the strip reader reads set bits with the
        // same polarity the sink was built with.
        tiffOptions.setPhotometric(this.blackIs1 ? 0 : 1);

        // The whole input forms one strip at offset 0 whose byte count is the input length; for
        // example, 512 input bytes give a strip byte count of 512.
        long[] stripOffsets = new long[1];
        stripOffsets[0] = 0;

        long[] stripByteCounts = new long[1];
        stripByteCounts[0] = TypeHelper.castToLong(bytes.length, 9);

        BilevelPixelSink pictureSource = new BilevelPixelSink(bounds, bounds.getWidth(), 0, this.blackIs1);
        StripReader jpegSource = new StripReader(new com.belvovio.redaction.internal.core.engine.imaging.fileformats.tiff.filemanagement.ByteArraySource(bytes), tiffOptions, bounds.getHeight(), stripOffsets, stripByteCounts, bounds.getHeight());
        FaxDecoder imageDecoder;

        // K < 0: Group 4, K == 0: Group 3 one-dimensional, K > 0: Group 3 two-dimensional
        if (this.k < 0)
            imageDecoder = new MmrDecoder(bounds.getWidth(), jpegSource, pictureSource, null, bounds);
        else if (this.k == 0)
            imageDecoder = new MhDecoder(bounds.getWidth(), jpegSource, pictureSource, null, bounds);
        else
            imageDecoder = new MrDecoder(bounds.getWidth(), jpegSource, pictureSource, null, bounds);

        imageDecoder.setEncodedByteAlign(this.encodedByteAlign);
        // The reader is placed at its only strip before decoding; the decoder pulls bits from it
        // and returns the rendered bytes for the full bounds.
        jpegSource.seekStrip(0);
        byte[] result = imageDecoder.decode(bounds);
        output.setBytes(result);

        return !output.isEmpty();
    }

    /**
     * The decode parameters are taken only when the top of the context is a DecodeParms; otherwise
     * the context and any earlier parms stay unchanged.
     */
    @Override
    public void attachParms(com.belvovio.redaction.internal.core.engine.imaging.internal.operands.FilterContext context) {
        if (TypeHelper.isInstanceOf(context.peek(), DecodeParms.class))
            this.parms = context.popAs(DecodeParms.class);
    }
}
