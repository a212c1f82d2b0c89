/*
 * Collects pixel data handed over through write into the encoding controller's per-component
 * buffers, then pads them to whole blocks and emits the JPEG stream. Each call to write splits
 * interleaved pixel bytes into separate planes. A running pixel count across calls decides when
 * the whole region has arrived. At that point the right and bottom edges are extended by repeating
 * the last real column and row. The markers, frame header and scans are then written to the shared
 * output stream in that order.
 */
package com.belvovio.redaction.internal.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ColorModel;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ImageBounds;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ImageSource;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.ObjectComparer;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.EncodeController;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.imageoptions.EncodeOptions;
import com.belvovio.redaction.internal.shaded.dotnet.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelDataSink;

public class JpegBlockWriter implements PixelDataSink {
    private final JpegStreamWriter output;
    private EncodeOptions options;
    private final ColorModel colorModel;
    private EncodeController controller;
    /**
     * Running count of pixels copied so far across all write calls; it is compared with the
     * region's area to detect the last call.
     */
    private int blocksWritten;
    private ImageBounds region = new ImageBounds();


    /**
     * Initialize JpegBlockWriter
     *
     * @param destination Compressed jpeg byte stream
     */
    public JpegBlockWriter(JpegStreamWriter destination, EncodeOptions imageOptions, ImageSource image, ColorModel model, EncodeController encodingController) {
        output = destination;
        options = imageOptions;
        colorModel = model;
        blocksWritten = 0;
        image.getBounds().copyTo(region);
        // A null options argument is replaced by a default EncodeOptions.
        if (options == null) {
            options = new EncodeOptions();
        }
        controller = encodingController;
    }

    @Override
    public void write(ImageBounds bounds, byte[] data, ObjectComparer location, ObjectComparer schemaRect) {
        for (int by = bounds.getTop(); by < bounds.getBottom(); by++) {
            for (int bx = bounds.getLeft(); bx < bounds.getRight(); bx++) {
                for (int c = 0; c < colorModel.getBytesPerPixel(); c++) {
                    // Source index is bytesPerPixel × (row offset within bounds × bounds width +
                    // column offset) + c, and the destination row stride is blocksPerLine ×
                    // BLOCK_SIZE. Example: 3 bytes per pixel, bounds 10 wide starting at (0,0),
                    // pixel (2,1), component 1 gives source index 3 × (10 + 2) + 1 = 37.
                    controller.getComponentBuffers()[c][by * controller.getImageData().getBlocksPerLine() * JpegConstants.BLOCK_SIZE + bx] = ((short) (data[colorModel.getBytesPerPixel() * (bounds.getWidth() * (by - bounds.getTop()) + (bx - bounds.getLeft())) + c] & 0xFF));
                }
                blocksWritten++;
            }
        }
        // Runs only on the call where the running count equals width × height exactly.
        if (blocksWritten == region.getWidth() * region.getHeight()) {
            // align block data
            for (int by = 0; by < region.getHeight(); by++) {
                // Fills the columns past the image's right edge, up to the padded stride, with the
                // last real column. Example: with a stride of 104 and a right edge of 100, columns
                // 100 to 103 copy column 99.
                for (int bx = region.getRight(); bx < controller.getImageData().getBlocksPerLine() * JpegConstants.BLOCK_SIZE; bx++) {
                    for (int c = 0; c < colorModel.getBytesPerPixel(); c++) {
                        controller.getComponentBuffers()[c][by * controller.getImageData().getBlocksPerLine() * JpegConstants.BLOCK_SIZE + bx] = controller.getComponentBuffers()[c][by * controller.getImageData().getBlocksPerLine() * JpegConstants.BLOCK_SIZE + region.getRight() - 1];
                    }
                }
            }

            // Fills every row below the image, down to blocksPerColumn × BLOCK_SIZE, with a copy
            // of the last real row, which by now already includes its right-side padding.
            for (int by = region.getBottom(); by < controller.getImageData().getBlocksPerColumn() * JpegConstants.BLOCK_SIZE; by++) {
                for (int c = 0; c < colorModel.getBytesPerPixel(); c++) {
                    System.arraycopy(controller.getComponentBuffers()[c], (region.getBottom() - 1) * JpegConstants.BLOCK_SIZE * controller.getImageData().getBlocksPerLine(), controller.getComponentBuffers()[c], by * JpegConstants.BLOCK_SIZE * controller.getImageData().getBlocksPerLine(), JpegConstants.BLOCK_SIZE * controller.getImageData().getBlocksPerLine());
                }
            }

            writeMarkers();
        }
    }

    /**
     * Writes each marker on its own, then the frame header, then the scans, so the scan data
     * follows the frame header in the stream.
     */
    private void writeMarkers()
    {
        //markers
        for(JpegMarker marker: controller.getImageData().getMarkers().getItems())
        {
            JpegMarker.write(output, new JpegMarker[]{marker});
        }

        //frame
        FrameHeader.write(output, controller.getImageData().getFrame());

        //scans
        controller.writeScans(output);
    }
}
