/*
 * Builds an ICO file in two passes: writeFrame encodes each frame into its own memory buffer and
 * records a directory entry with its size, color count, bit depth and data length. endSave then
 * hands the collected entries and buffers to IcoFileWriter along with the stream stored by
 * beginSave. Frame acceptance and whole-image saving are both refused.
 */
package com.belvovio.redaction.internal.imageformats.codecs;

import com.belvovio.redaction.internal.imaging.ImageCodec;
import com.belvovio.redaction.internal.ext.lib.imaging.RasterImage;
import com.belvovio.redaction.internal.imaging.RasterImage3;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.ext.lib.imaging.fileformats.ico.IcoFileWriter;
import com.belvovio.redaction.internal.imageoptions.IcoOptions;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.iconencoding.IconFrameEncoder;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.icons.IconDirectoryEntry;
import com.belvovio.redaction.internal.ext.lib.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.ext.lib.imaging.system.collections.Generic.Dictionary;
import com.belvovio.redaction.internal.ext.lib.imaging.system.io.MemoryStream;
import com.belvovio.redaction.internal.ext.lib.imaging.system.io.Stream;

public class IcoSaver extends FrameSaverBase {
  private Stream outputStream;
  /**
   * Grows by one entry and buffer with each writeFrame call and is never cleared in this class.
   */
  private final Dictionary<IconDirectoryEntry, MemoryStream> frameData;

  @Override
  protected boolean acceptsFrame(RasterImage image, ImageCodec codec) {
    return false;
  }

  @Override
  protected boolean requiresBitmapOutput() {
    return false;
  }

  @Override
  protected void saveImage(RasterImage image, Stream stream, ImageCodec codec, Rectangle2 writeBounds) {
    throw new NotSupportedException();
  }

  public IcoSaver() {
    frameData = new Dictionary<>();
  }

  @Override
  protected void writeFrame(ImageExporter.Context context, RasterImage3 frame, Stream stream, ImageCodec codec, Rectangle2 writeBounds) {
    IcoOptions options = TypeHelper.tryCast(codec, IcoOptions.class);
    // The directory size comes from the frame bounds clipped to defined write bounds, while the
    // encoder receives the write bounds themselves.
    Rectangle2 bounds = frame.getBounds();
    if (!writeBounds.isUndefined()) {
      bounds.clipTo(writeBounds);
    }

    MemoryStream buffer = IconFrameEncoder.encode(frame, options, writeBounds);

    // The color count is 2 to the bit depth for depths up to 8, else 0: 4 bits give 16, 8 give 256
    // and 32 give 0.
    int colorPalette = 0;
    int bitDepth = options.getBitsPerPixel();
    if (bitDepth <= 8) {
      colorPalette = 1 << bitDepth;
    }

    final IconDirectoryEntry subImage = new IconDirectoryEntry(bounds.getWidth(), bounds.getHeight(), colorPalette, bitDepth);
    // The buffer length is narrowed to int for the entry's data size.
    subImage.setDataSize((int) buffer.getLength());
    frameData.add(subImage, buffer);
  }

  @Override
  protected void beginSave(RasterImage image, Stream stream, ImageCodec codec, ImageExporter.Context options, Rectangle2 writeBounds, boolean appendToDocument) {
    this.outputStream = stream;
  }

  @Override
  protected void endSave(boolean appendToDocument, ImageExporter.Context options) {
    // Needs beginSave to have stored the stream and writeFrame to have filled the entries first.
    IcoFileWriter.write(outputStream, frameData);
  }
}
