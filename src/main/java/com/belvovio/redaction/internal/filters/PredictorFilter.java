/*
 * Inflates the whole input with zlib. When the decode parameters ask for predictor 2, it undoes
 * horizontal differencing by running the data through a TIFF pixel decoder and emits packed 3-byte
 * pixels. For any other predictor, or when there are no parameters, the inflated bytes are
 * returned as they are.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imageoptions.TiffOptions;
import com.belvovio.redaction.internal.core.engine.imaging.internal.builders.TiffPixelDecoderBuilder;
import com.belvovio.redaction.internal.core.engine.imaging.internal.compression.ZlibDecoder;
import com.belvovio.redaction.internal.core.engine.imaging.internal.decompressors.TiffDecompressor;
import com.belvovio.redaction.internal.core.engine.imaging.internal.model.DecodeParms;
import com.belvovio.redaction.internal.core.engine.imaging.internal.runtime.TypeHelper;

import java.util.Arrays;

public class PredictorFilter extends Filter {
    @Override
    public boolean decode(com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput output) {
        output.clear();
        byte[] origBytes = super.getStream().readToEnd();

        if (origBytes.length == 0)
            return false;

        byte[] bytes = ZlibDecoder.decompress(origBytes);
        int predictor = 0;
        if (this.parms != null)
            predictor = this.parms.getInt("Predictor");

        // Colors defaults to 1 and BitsPerComponent to 8, while Columns has no default;
        // non-positive colors or columns end decoding with false.
        if (predictor == 2) {
            int bpc = this.parms.get(Integer.class, "BitsPerComponent", 8);
            int colors = this.parms.get(Integer.class, "Colors", 1);
            int columns = this.parms.getInt("Columns");
            if (colors <= 0 || columns <= 0)
                return false;

            // Rows assumes one byte per sample, so 300 bytes with 3 colors and 10 columns gives 10
            // rows; fewer bytes than one row gives 0, and decoding returns false.
            int rows = bytes.length / colors / columns;
            if (rows <= 0)
                return false;

            int[] bitsPor = new int[colors];
            Arrays.fill(bitsPor, bpc & 0xFFFF);
            TiffOptions options = new TiffOptions(0);
            options.setImageWidth(columns & 0xFFFFFFFFL);
            options.setImageLength(rows & 0xFFFFFFFFL);
            options.setPhotometric(2);
            options.setPredictor(predictor);
            options.setCompression(32946);
            options.setBitsPerSample(bitsPor);
            options.setStripOffsets(new long[]{0});
            options.setStripByteCounts(new long[]{TypeHelper.castToLong(origBytes.length, 9)});

            com.belvovio.redaction.internal.core.engine.imaging.internal.decoding.PixelDecoder decoder = new TiffPixelDecoderBuilder(options, columns, rows, null)
                    .create(new TiffDecompressor(options), (int[][]) null, new Rectangle2(0, 0, columns, rows), false);
            // The decoder fills one int per pixel, for the full width times height.
            int[] pixels = new int[columns * rows];
            int[] bytesRead = new int[1];
            decoder.decode(bytes, bytes.length, pixels, pixels.length, bytesRead);

            // Each pixel becomes red, green and blue bytes taken from bits 16-23, 8-15 and 0-7, so
            // 0x112233 is written as 0x11, 0x22, 0x33.
            output.setLength(pixels.length * 3);

            int t = 0;
            for (int p : pixels) {
                output.set(t++, (byte)(p >> 16));
                output.set(t++, (byte)(p >> 8));
                output.set(t++, (byte)p);
            }
        } else
            output.setBytes(bytes);

        return !output.isEmpty();
    }

    @Override
    public void attachParms(com.belvovio.redaction.internal.core.engine.imaging.internal.operands.FilterContext context) {
        if (TypeHelper.isInstanceOf(context.peek(), DecodeParms.class))
            this.parms = context.popAs(DecodeParms.class);
    }
}
